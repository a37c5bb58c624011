package sdk.disk;

/**
 * Names the image service's disk cache files.
 */
public class FileNameHasher {
}
