package trader.common;

import java.awt.Image;

import javax.swing.Icon;

/**
 * An image resource that serves its image and icons in several sizes and forms.
 */
public interface CacheableImage extends IJtsImage {

    void setScale(double scale);

    Image getImage2();

    Image getScaledImage(int size);

    Icon getIcon(int size);

    Icon getDimmedIcon();

    Icon getNormalIcon();

    Icon getNormalIcon(int size);

    Icon getDisabledIcon();

    Icon getDisabledIcon(int size);

    Image getSmallImage();

    Image getDefaultSizeImage();

    CacheableImage getParent();

    Image getSizedImage(int size);

    Image getSizedImage(int size, float dim);

    Image getAlphaImage();

    /** The icon at its own size. */
    default Icon getIcon() {
        return getIcon(-1);
    }

    default Image getImage() {
        return getImage2();
    }

    /** The full-colour icon, or the plain icon where there is none. */
    default Icon getRolloverIcon() {
        Icon icon = getNormalIcon();
        return icon != null ? icon : getIcon();
    }

    default Icon getPressedIcon() {
        return getRolloverIcon();
    }
}
