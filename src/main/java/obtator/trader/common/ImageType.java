package obtator.trader.common;

/**
 * How an image is drawn: DEFAULT images are redrawn as needed, ANIMATED ones keep their frames.
 */
public enum ImageType {
    DEFAULT, ANIMATED
}
