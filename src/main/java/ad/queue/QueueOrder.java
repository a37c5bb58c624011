/*
 * Two orders: first in first out, or last in first out.
 */
package ad.queue;

/**
 * The order in which queued tasks run.
 */
public enum QueueOrder {
    FIFO, LIFO
}
