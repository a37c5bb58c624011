/*
 * Keeps the image service's settings from init on one eager instance, and logs the disk cache size
 * and task order when debug logs are on.
 */
package sdk.image;

import core.log.Logger;

/**
 * The ad SDK's image service; init gives it its settings.
 */
public class ImageService {
    private static final ImageService INSTANCE = new ImageService();
    private ImageServiceConfig config;

    public static ImageService getInstance() {
        return INSTANCE;
    }

    public void init(ImageServiceConfig config) {
        this.config = config;
        if (config.debugLogs) {
            Logger.d("adsdk", "image service: disk cache " + config.diskCacheSize + " bytes, " + config.order);
        }
    }
}
