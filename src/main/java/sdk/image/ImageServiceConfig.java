/*
 * Settings holder filled through a fluent Builder. Fields that are not set keep their defaults:
 * normal thread priority, FIFO order, disk cache size 0, no file name generator, multiple sizes
 * allowed in memory, and no debug logs.
 */
package sdk.image;

import android.content.Context;

import ad.queue.QueueOrder;
import sdk.disk.FileNameHasher;

/**
 * Settings of the image service: thread priority, memory and disk cache, task order, logging.
 */
public class ImageServiceConfig {
    public Context context;
    public int threadPriority = Thread.NORM_PRIORITY;
    public boolean denyMultipleSizesInMemory;
    public FileNameHasher fileNameGenerator;
    public int diskCacheSize;
    public QueueOrder order = QueueOrder.FIFO;
    public boolean debugLogs;

    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it as it is. Setters called
         * after build therefore still change the built config, and two builds return the same
         * object.
         */
        private final ImageServiceConfig config = new ImageServiceConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder threadPriority(int priority) {
            config.threadPriority = priority;
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            config.denyMultipleSizesInMemory = true;
            return this;
        }

        public Builder diskCacheFileNameGenerator(FileNameHasher generator) {
            config.fileNameGenerator = generator;
            return this;
        }

        public Builder diskCacheSize(int bytes) {
            config.diskCacheSize = bytes;
            return this;
        }

        public Builder tasksProcessingOrder(QueueOrder order) {
            config.order = order;
            return this;
        }

        public Builder writeDebugLogs() {
            config.debugLogs = true;
            return this;
        }

        public ImageServiceConfig build() {
            return config;
        }
    }
}
