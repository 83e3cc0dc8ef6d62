package trader.common;

/**
 * Base of the program's images; IconType names the form an image is served in.
 */
public interface IJtsImage {

    enum IconType {
        NORMAL, DIMMED, IMAGE
    }
}
