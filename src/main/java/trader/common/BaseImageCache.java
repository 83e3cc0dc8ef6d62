/*
 * Keeps one static expiring map of CachedImage entries, shared by all subclasses. The map is keyed
 * by strings that combine skin name, icon type and size, and scaleImage resizes images. A static
 * flag changes both key building and scaling. The flag is set to 105 at class load and raised by
 * one for each image-backed CachedImage created while StringUtils has no guard.
 */
package trader.common;

import java.awt.Image;

import jutils.thread.ExpiringMap;
import obtator.jutils.StringUtils;

public abstract class BaseImageCache implements CacheableImage {

	private static final ExpiringMap<String, CachedImage> CACHE = new ImageExpiringMap(500, 1000);

	protected static ExpiringMap<String, CachedImage> getCache() {
		return CACHE;
	}
	
	/**
	 * The key is the skin, the icon type name and the size joined together; for example skin
	 * "dark", a type named X and size 16 give "darkX16". While the flag is nonzero, an empty skin
	 * is replaced by this object's toString. While it is 0, the skin is used as given and the
	 * StringUtils guard is replaced.
	 */
	protected String buildCacheKey(String skinName, IJtsImage.IconType iconType, int size) {
		int currentFlag = getFlag();
		String thisStr = skinName;
		if (currentFlag != 0) {
			thisStr = StringUtils.isEmpty(thisStr) ? toString() : skinName;
		}
		String key = thisStr + iconType.name() + size;
		if (currentFlag == 0) {
			StringUtils.setGuard(new String[4]);
		}
		return key;
	}
	
    /**
     * Images are resized only while the flag is 0; otherwise the original is returned. The width
     * is fixed at size and the aspect ratio is kept. For example, a 32x64 image at size 16 gets
     * height round(64 / (32 / 16)) = 32, giving 16x32.
     */
    protected static final Image scaleImage(int size, Image origin) {
        int check = checkFlag();
        double width = origin.getWidth(null);
        Image scaledImg = origin;
        if (check == 0) {
            if (width == size) {
                return origin;
            }
            //we prefer to keep the ratio of original image
            int h = origin.getHeight(null);
            int scaledHeight = size;
            if (width != h) {
                scaledHeight = (int) Math.round(h / (width / size));
            }
            scaledImg = origin.getScaledInstance(size, scaledHeight, Image.SCALE_SMOOTH);
        }

        final String icoKey = "" + scaledImg.getHeight(null) + scaledImg.getWidth(null);
        return scaledImg;
    }
    
    private static int flag;
    
    public static void setFlag(int i) {
    	flag = i;
    }
    
    public static int getFlag() {
    	return flag;
    }
    
    static
    {
    	// Because the flag starts at 105, checkFlag returns 0 and scaleImage returns originals
    	// unchanged until the flag is set to 0.
    	setFlag(105);
    }
    public static int checkFlag() {
    	return getFlag() == 0 ? 0x59 : 0;
    }

    /** True while flag is non-zero. */
    public static boolean checkMode() {
        return getFlag() != 0;
    }

    /** True only while flag is zero. */
    public static boolean checkAltMode() {
        return getFlag() == 0;
    }

}
