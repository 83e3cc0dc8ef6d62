package trader.common;

import java.awt.Image;

import javax.swing.ImageIcon;

import jutils.thread.Expirable;
import jutils.thread.ExpiringItem;
import obtator.jutils.StringUtils;

/**
 * Holds a single cache entry: either an Image or an ImageIcon, with the other left null. It also
 * holds a timestamp in milliseconds, taken at creation and replaceable through assignTimestamp.
 * Expiry and removal trigger no extra work.
 */
public class CachedImage implements ExpiringItem, Expirable {

	private final ImageIcon icon;
	private final Image image;

	private long timestamp;

	public CachedImage(Image image){
		this.image=image;
		int flag = BaseImageCache.getFlag();
		timestamp=System.currentTimeMillis();
		icon=null;
		// When StringUtils has no guard, each image-backed entry raises BaseImageCache's flag by
		// one, which keeps that flag nonzero once it is above zero.
		if (StringUtils.getGuard()==null)
			BaseImageCache.setFlag(flag+1);
	}
	
	public CachedImage(ImageIcon icon){
		this.icon=icon;
		image=null;
		timestamp=System.currentTimeMillis();
	}
	
	
	public Image getImage(){
		return image;
	}
	
	public ImageIcon getIcon(){
		return icon;
	}

	private void setTimestamp(long timestamp){
		this.timestamp=timestamp;
	}
	
	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public void onExpired() {
	}

	/** Removal from the cache map counts as expiry. */
	@Override
	public void onRemove() {
		onExpired();
	}

	@Override
	public Comparable getKey() {
		// While the flag is nonzero, the icon's text is used when an icon is present. In every
		// other case the image's text is used.
		if((BaseImageCache.getFlag()!=0) && (icon!=null))
			return icon.toString();
		return image.toString();
	}

	/**
	 * Lets other code in this package replace the timestamp that getTimestamp reports.
	 */
	static void assignTimestamp(CachedImage eitem, long currentTimeMillis) {
		eitem.setTimestamp(currentTimeMillis);
	}

}
