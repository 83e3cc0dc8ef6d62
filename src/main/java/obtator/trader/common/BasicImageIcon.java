package obtator.trader.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import trader.common.BaseImageCache;
import trader.common.CacheableImage;
import trader.common.CachedImage;
import trader.common.IJtsImage.IconType;

import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;

/**
 * This class is responsible for loading, modifying and caching an image for use in an application.  A single instance is responsible to 
 * represent a single image resource.
 * 
 * <p>
 * Methods which allow the creation of {@link ImageIcon} instances have the benefit that the {@link Image} instance which they use is only
 * created once.
 * 
 * <p>
 * The {@link #NORMAL_SCALE} and {@link #DIMMED_SCALE} constants represent the percentage to which the image shall be dimmed when
 * generating grey-scale icon at request.
 * 
 * @see ImageLoader
 * @see CommonImageLoader
 * 
 */
public class BasicImageIcon extends BaseImageCache implements CacheableImage {

  /**
   * The default {@link ImageLoader} instance.
   */
  public static final ImageLoader DEFAULT_LOADER = new CommonImageLoader(false);

  /**
   * One tracker is shared by every instance. It is used to wait until an image has finished
   * loading before its size or pixels are read.
   */
  private static final ImageTracker TRACKER = new ImageTracker();

  /**
   * The scale at which the colors of the image are kept unchanged.
   */
  public static final float NORMAL_SCALE = 1;

  /**
   * When generating dimmed icon, the colors of the image will be moved toward grey by an amount specified by this constant. A value of 1.0
   * indicates no dimming.
   * 
   */
  public static final float DIMMED_SCALE = .25f;

  private final String name;
  private final String alternateName;
  private final String disabledName;

  private final ImageLoader loader;

  private final ImageLoader baseLoader;

  private Image scaledImage = null;
  private ImageIcon normalIcon = null;
  private ImageIcon dimmedIcon = null;
  private ImageIcon disabledIcon = null;

  private final int width;
  private final int height;
  private Image alphaImage, smallImage;
  private CacheableImage parent;

  private double scale = 1.;
  private final ImageType imageType;

  /**
   * EMPTY_IMAGE and EMPTY_ICON are sentinels compared by identity (!=), never by content. The
   * memoizing getters store them to mark a missing image and turn them into null before returning.
   */
  public static final Image EMPTY_IMAGE = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
  public static final ImageIcon EMPTY_ICON = new ImageIcon(new byte[0]);

  private double getScale() {
    return scale;
  }

  /**
   * Tells the name of the image which provides the basis for this instance.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the composite image this image belongs to.
   */
  public void setParent(CacheableImage parent) {
    this.parent = parent;
  }

  /**
   * This method is used to indicate a secondary factor for changing image size. This factor is combined with the requested size to produce an
   * intermediate result. This intermediate result is actually used as the requested size.
   */
  @Override
  public void setScale(double scale) {
    this.scale = scale;
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only).
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * @param name The absolute or relative path of the image.
   * @param type The type of image
   */
  public BasicImageIcon(String name,ImageType type) {
    this(name, null, null, DEFAULT_LOADER, -1, -1,type);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only).
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * <p>
   * The default image loading strategy is used.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   */
  public BasicImageIcon(String name) {
    this(name, -1);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only) and an associated,
   * use-specific <code>size</code> parameter.
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * <p>
   * The default image loading strategy is used.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param size The size used as both width and height of the image.
   * 
   */
  public BasicImageIcon(String name, int size) {
    this(name, (String) null, size);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only) and an associated,
   * use-specific <code>size</code> parameter.
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * <p>
   * The default image loading strategy is used.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param width The width of the image
   * @param height the height of the image
   * 
   */
  public BasicImageIcon(String name, int width, int height) {
    this(name, (String) null, width, height);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only), a loading strategy
   * and an associated, use-specific <code>size</code> parameters
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param loader The loading strategy to be used
   * @param width The width of the image
   * @param height the height of the image
   * 
   */
  public BasicImageIcon(String name, ImageLoader loader, int width, int height) {
    this(name, null, null, loader, width, height);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only), a loading strategy
   * and an associated, use-specific <code>size</code> parameters
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param loader The loading strategy to be used
   * @param size a general size parameter specified (which may be <code>-1</code> to indicate no constraint).
   * 
   */
  public BasicImageIcon(String name, ImageLoader loader, int size) {
    this(name, null, null, loader, size, size);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only) and a loading
   * strategy.
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param loader The loading strategy to be used
   * 
   */
  public BasicImageIcon(String name, ImageLoader loader) {
    this(name, loader, -1);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only) and an alternate image
   * name, used for the normal icon.
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * <p>
   * The default image loading strategy is used.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param alternateName An alternative name used for the normal icon.
   * @param width The width of the image
   * @param height the height of the image
   * 
   */
  public BasicImageIcon(String name, String alternateName, int width, int height) {
    this(name, alternateName, null, DEFAULT_LOADER, width, height);

  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only) and an alternate image
   * name, used for the normal icon.
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * <p>
   * The default image loading strategy is used.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param alternateName An alternative name used for the normal icon.
   * @param size an associated size parameter.
   * 
   */
  public BasicImageIcon(String name, String alternateName, int size) {
    this(name, alternateName, DEFAULT_LOADER, size, size);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only), an alternate image
   * name, used for the normal icon, an image loading strategy, size parameters
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param alternateName An alternative name used for the normal icon.
   * @param loader The loading strategy to be used
   * @param width The width of the image
   * @param height the height of the image
   * 
   */
  public BasicImageIcon(String name, String alternateName, ImageLoader loader, int width, int height) {
    this(name, alternateName, null, loader, width, height);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only), an alternate image
   * name, used for the normal icon, a second alternate image name, used for the disabled state of the image, and size parameters
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * <p>
   * The default image loading strategy is used.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param alternateName An alternative name used for the normal icon.
   * @param disabledName An alternative name specifically for the disabled state
   * @param width The width of the image
   * @param height the height of the image
   * 
   */
  public BasicImageIcon(String name, String alternateName, String disabledName, int width, int height) {
    this(name, alternateName, disabledName, DEFAULT_LOADER, width, height);
  }

  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only), an alternate image
   * name, used for the normal icon, a second alternate image name, used for the disabled state of the image, image loading strategy and size
   * parameters
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param alternateName An alternative name used for the normal icon.
   * @param disabledName An alternative name specifically for the disabled state
   * @param loader The loading strategy to be used
   * @param width The width of the image
   * @param height the height of the image
   * 
   */
  public BasicImageIcon(String name, String alternateName, String disabledName, ImageLoader loader, int width, int height) {
    this(name, alternateName ,disabledName, loader, width, height, ImageType.DEFAULT);
  }
  
  /**
   * The <code>BasicImageIcon</code> constructor is passed the name of an image (which may resolve to a relative path only), an alternate image
   * name, used for the normal icon, a second alternate image name, used for the disabled state of the image, image loading strategy and size
   * parameters
   * 
   * <p>
   * The object is constructed lazily; no attempt is made to load the image at the time the object is constructed. The image will be loaded the
   * first time a request is made for something that requires it.
   * 
   * 
   * @param name The name of the image to be loaded (relative or absolute).
   * @param alternateName An alternative name used for the normal icon.
   * @param disabledName An alternative name specifically for the disabled state
   * @param loader The loading strategy to be used
   * @param width The width of the image
   * @param height the height of the image
   * @param imageType The type of image
   * 
   */
  public BasicImageIcon(String name, String alternateName, String disabledName, ImageLoader loader, int width, int height, ImageType imageType) {
    super();
    this.name = name;
    this.alternateName = alternateName;
    this.disabledName = disabledName;
    this.loader = loader;
    // Alpha images are fetched through the loader's alternate when it has one, otherwise through
    // the loader itself. The loader must not be null, because it is dereferenced here.
    this.baseLoader = loader.getAlternate() != null ? loader.getAlternate() : loader;
    this.width = width;
    this.height = height;
    // A null type is stored as DEFAULT, so the ANIMATED comparison in makeIcon never sees null.
    this.imageType = imageType != null ? imageType : ImageType.DEFAULT;
  }

  @Override
  public Image getImage2() {
    final boolean mode = BaseImageCache.checkMode();
    Image rv = this.scaledImage;
    if (mode) {
      // The image is loaded once and memoized. A null from the loader leaves the field null, so
      // loading is tried again on the next call.
      if (null == rv)
        this.scaledImage = loadImage(name);
      rv = this.scaledImage;
    }
    if (mode)
      rv = EMPTY_IMAGE != rv ? this.scaledImage : null;
    return rv;
  }

  @Override
  public Image getScaledImage(int size) {
    final boolean altMode = BaseImageCache.checkAltMode();

    // A negative size means no constraint and returns the unsized image.
    if (size < 0)
      return getImage2();

    Image rv = null;
    // The requested size is multiplied by the secondary scale and truncated. Size 16 at scale 1.3
    // gives 20.8, which becomes 20.
    final int globalSize = (int) (size * getScale());
    // The key includes the scaled size, so each size is cached separately.
    final String key = buildCacheKey(this.name, IconType.IMAGE, globalSize);
    CachedImage cachedImage = getCache().get(key);
    if (!altMode) {
      if (null == cachedImage) {
        rv = loadImage(this.name, globalSize);
        // Only real images are cached, so a missing image is reloaded on each call.
        if (null != rv && EMPTY_IMAGE != rv)
          getCache().put(key, new CachedImage(rv));
      } else {
        rv = cachedImage.getImage();
      }
    } else {
      rv = cachedImage.getImage();
    }
    if (!altMode)
      rv = EMPTY_IMAGE != rv ? rv : null;
    return rv;
  }

  @Override
  public Icon getIcon(int size) {
    final boolean mode = BaseImageCache.checkMode();
    int globalSize = size;
    if (mode) {
      if (size < 0)
        return getDimmedIcon();
      globalSize = (int) (size * getScale());
      // Only a plain image from a non-fallback loader is served in its dimmed form. Otherwise the
      // normal form is used.
      if (null == this.alternateName && !loader.isFallback())
        return lookupIcon(name, IconType.DIMMED, globalSize);
    }
    return lookupIcon(name, IconType.NORMAL, globalSize);
  }

  @Override
  public Icon getDimmedIcon() {
    final boolean altMode = BaseImageCache.checkAltMode();
    Icon result = dimmedIcon;
    if (!altMode) {
      if (null == dimmedIcon) {
        // Dimming is applied only with no alternate name, a fixed width and a non-fallback loader.
        // Every other case builds the icon at full colour. Either way it is built once and kept.
        if (null == alternateName && -1 != this.width && !loader.isFallback())
          dimmedIcon = makeIcon(name, DIMMED_SCALE);
        else
          dimmedIcon = makeIcon(name, NORMAL_SCALE);
      }
      result = EMPTY_ICON != dimmedIcon ? dimmedIcon : null;
    }
    return result;
  }

  /**
   * Provides an icon whose content has been generated in the specified algorithm and width. A width of zero or less returns
   * {@link #getDimmedIcon()}.
   * 
   * @param iconType
   * @param width
   */
  public Icon getIcon(IconType iconType, int width) {
    if (width > 0) {
      return lookupIcon(name, iconType, width);
    }
    return getDimmedIcon();
  }

  /**
   * Unlike getScaledImage, the result is cached even when it is EMPTY_ICON. A missing image is
   * therefore not retried, and callers receive EMPTY_ICON rather than null.
   */
  private Icon lookupIcon(final String imageName, final IconType iconType, final int width) {
    final String key = buildCacheKey(imageName, iconType, width);
    final boolean altMode = BaseImageCache.checkAltMode();
    CachedImage icon = getCache().get(key);
    boolean altModeCopy = altMode;
    if (!altModeCopy)
      if (null == icon) {
        ImageIcon result = makeIcon(imageName, iconType == IconType.DIMMED ? DIMMED_SCALE : NORMAL_SCALE, width);
        getCache().put(
            key, new CachedImage(result));
        return result;
      } else {
        return icon.getIcon();
      }
    return icon.getIcon();
  }

  private ImageIcon makeIcon(final String name, final float scale) {
    final boolean mode = BaseImageCache.checkMode();
    // A null name and a failed load both give EMPTY_ICON.
    Image image = null != name ? this.loader.getImage(name) : null;
    if (null == image)
      return EMPTY_ICON;
    // With a fixed width the image is redrawn at width x height with the dim applied. Otherwise
    // animated images take the loader's own icon, since drawing into a BufferedImage keeps a
    // single frame. If the loader has no icon, it falls back to shading at the intrinsic size.
    if (mode && this.width != -1)
      return new ImageIcon(scaleImage(image, scale));
    if (!mode || this.imageType == ImageType.ANIMATED) {
      ImageIcon rv = this.loader.getIcon(name);
      if (!mode || null != rv)
        return rv;
    }
    return new ImageIcon(shadeImage(image, scale));
  }

  private ImageIcon makeIcon(String name, float scale, int width) {
    final boolean mode = BaseImageCache.checkMode();
    Image image=null != name ? loader.getImage(name) : null;
    if (mode) {
      if (null == image)
        return EMPTY_ICON;
      // Shading happens before resizing, so dimming and alpha work at the source resolution.
      image = shadeImage(image, scale);
    }
    int intrinsicWidth = image.getWidth(null);
    int intrinsicHeight = intrinsicWidth;
    if (mode) {
      // When the source already has the requested width it is used unscaled.
      if (intrinsicWidth == width)
        return new ImageIcon(image);
      intrinsicHeight = image.getHeight(null);
    }
    // Height keeps the aspect ratio. A 32x24 source at width 16 gives ratio 2.0 and height 12,
    // while a square source keeps height equal to width. Width must be positive for this division
    // to be meaningful.
    final double ratio = intrinsicWidth / (double) width;
    int height = width;
    if (!mode || intrinsicWidth != intrinsicHeight)
      height = (int) Math.round(intrinsicHeight / ratio);
    return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
  }

  @Override
  public Icon getNormalIcon() {
    final boolean mode = BaseImageCache.checkMode();
    Icon result = normalIcon;
    if (mode) {
      if (null == normalIcon) {
        // Without an alternate name, a fixed width and a non-fallback loader, the alternate name
        // is loaded. A null alternate name then yields EMPTY_ICON and the getter returns null.
        if (null == alternateName && -1 != this.width && !loader.isFallback())
          normalIcon = makeIcon(name, NORMAL_SCALE);
        else
          normalIcon = makeIcon(alternateName, NORMAL_SCALE);
      }
      result = EMPTY_ICON != normalIcon ? normalIcon : null;
    }
    return result;
  }

  @Override
  public Icon getNormalIcon(int size) {
    final int globalSize = (int) (size * getScale());
    final boolean mode = BaseImageCache.checkMode();
    if (size < 0)
      return getNormalIcon();
    // With checkMode true a missing alternate name falls back to the main name.
    final String normalName = mode ? null == alternateName ? name : alternateName : alternateName;
    return lookupIcon(normalName, IconType.NORMAL, globalSize);
  }

  /**
   * Returns the icon for the disabled state. The icon is created on the first call and kept afterwards.
   */
  @Override
  public Icon getDisabledIcon() {
    final boolean mode = BaseImageCache.checkMode();
    Icon result = disabledIcon;
    if (mode) {
      if (null == disabledIcon) {
        // Without a disabled name the normal icon is reused. The cast holds because getNormalIcon
        // returns either the ImageIcon field or null. A null result leaves disabledIcon null, so
        // it is built again on the next call.
        if (null == disabledName && -1 != this.width && !loader.isFallback())
          disabledIcon = (ImageIcon) getNormalIcon();
        else
          disabledIcon = makeIcon(disabledName, NORMAL_SCALE);
      }
      result = EMPTY_ICON != disabledIcon ? disabledIcon : null;
    }
    return result;
  }

  @Override
  public Icon getDisabledIcon(int size) {
    final boolean mode = BaseImageCache.checkMode();
    final int globalSize = mode && size >= 0 ? (int) (size * getScale()) : size;
    if (mode && size < 0)
      return getDisabledIcon();
    // Without a disabled name the sized normal icon is used instead.
    if (mode && null == disabledName)
      return getNormalIcon(size);
    return lookupIcon(disabledName, IconType.NORMAL, globalSize);
  }

  private Image loadImage(String name) {
    return loadImage(name, -1);
  }

  private Image loadImage(String name, int size) {
    final boolean altMode = BaseImageCache.checkAltMode();
    // A null name yields the EMPTY_IMAGE sentinel, while a failed load yields null.
    Image rv=name != null ? loader.getImage(name) : EMPTY_IMAGE;
    if (!altMode && EMPTY_IMAGE != rv && rv != null) {
      // A fixed width wins over size: the image is drawn at width x height. A size of -1 returns
      // the image as loaded. Any other size gets a shaded copy at full colour before resizing.
      if (width != -1)
        return scaleImage(rv, 1.f);
      if (size == -1)
        return rv;
      return scaleImage(size, shadeImage(rv, 1.0f));
    }
    return rv;
  }

  /**
   * Does the same thing as {@link #getColoredIcon(Color, int)} with size passed by image width.
   * 
   * @param color
   */
  public Icon getColoredIcon(final Color color) {
    return getColoredIcon(color, this.width);
  }

  /**
   * Takes a monochromatic icon with alpha transparency and tints it so that it becomes colored.
   * 
   * @param color The color for the tint
   * @param size The size for the image
   */
  public Icon getColoredIcon(Color color, int size) {
    // The dimmed icon is the base for tinting, and it is drawn without edge hardening and without
    // dimming. The height is always the instance's height, whatever size is passed.
    final Icon i = getDimmedIcon();
    if (null == i)
      return null;
    Image img = ((ImageIcon) i).getImage();
    return new ImageIcon(renderImage(img, size, height, false, 1.f, color));
  }

  @Override
  public Image getSmallImage() {
    final boolean altMode = BaseImageCache.checkAltMode();
    Image rv = smallImage;
    // The default-size image is built once and kept.
    if (!altMode && null == rv)
      smallImage = getDefaultSizeImage();
    if (!altMode)
      rv = smallImage;
    return rv;
  }

  @Override
  public Image getDefaultSizeImage() {
    // The default size is 36 pixels wide.
    return getSizedImage(36);
  }

  @Override
  public CacheableImage getParent() {
    return parent;
  }

  @Override
  public Image getSizedImage(int size) {
    return getSizedImage(size, 1.f);
  }

  /**
   * Returns an image rendered at the requested width, keeping the aspect ratio of the source image.
   * 
   * @param size
   * @param dim
   */
  @Override
  public Image getSizedImage(int size, float dim) {
    final boolean altMode = BaseImageCache.checkAltMode();
    if (!altMode) {
      // Without a fixed width this delegates to getScaledImage, and dim is not applied on that
      // path.
      if (-1 == this.width) {
        return getScaledImage(size);
      }
    }
    //
    Image result;
    if (!altMode) {
      // A null name renders the 1x1 EMPTY_IMAGE.
      result = null == this.name ? EMPTY_IMAGE : this.loader.getImage(this.name);
    } else {
      result = this.loader.getImage(this.name);
    }
    //
    Image source = result;
    if (null == source)
      return null;
    // The size is read only after loading completes, because getWidth and getHeight report -1
    // before that.
    TRACKER.awaitImage(source);
    double sourceWidth = source.getWidth(null);
    int sourceHeight = source.getHeight(null);
    int intHeight = size;
    if (!altMode) {
      if (sourceWidth != sourceHeight) {
        // This keeps the aspect ratio: a 48x32 source at size 24 gives 32 / (48 / 24) = 16. A
        // square source uses size for both sides.
        intHeight = (int) Math.round(sourceHeight / (sourceWidth / size));
      }
    } else {
      intHeight = (int) Math.round(sourceHeight / (sourceWidth / sourceHeight));
    }
    //
    return renderImage(source, size, intHeight, true, dim);
  }

  /**
   * Returns a copy of a BufferedImage at the width and height as the class holds constant.
   */
  public Image scaleImage(Image source) {
    // Edges are hardened here (onlyScale true). The private overload below keeps soft alpha and
    // applies a dim factor.
    return renderImage(source, this.width, this.height, true, 1.f);
  }

  private Image scaleImage(Image source, float dim) {
    return renderImage(source, this.width, this.height, false, dim);
  }

  private Image renderImage(final Image source, final int width, final int height, final boolean useOwnAlpha, final float dim) {
    return renderImage(source, width, height, useOwnAlpha, dim, null);
  }

  /**
   * Renders image or dims it and sets scale of image to the requested size. The alpha channel is taken from the alpha image,
   * or from the source when there is none.
   * 
   * @param source The source image
   * @param width The width of the resulting image
   * @param height The height of the resulting image
   * @param onlyScale Whether each pixel is made either fully opaque or fully transparent
   * @param dim The dimming factor
   * @param newBase The color to tint the image with, or null
   */
  public Image renderImage(final Image source, int width, final int height, boolean onlyScale, float dim, final Color newBase) {
    RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    final Image alphaImage = getAlphaImage();
    // An AWT image may still be loading and report -1 for its size, so drawing waits on the shared
    // tracker first.
    TRACKER.awaitImage(source);
    //
    BufferedImage dimmedImage;
    BufferedImage alphaDimmedImage;
    WritableRaster targetRaster;
    WritableRaster alphaRaster;
    // Draw the source and the alpha image into new buffered images
    dimmedImage=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    alphaDimmedImage=new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
    final Graphics2D dimmedGfx = dimmedImage.createGraphics();
    final Graphics2D alphaDimmedGfx = alphaDimmedImage.createGraphics();

    dimmedGfx.setRenderingHints(hints);
    alphaDimmedGfx.setRenderingHints(hints);
    //
    dimmedGfx.drawImage(source, 0, 0, width, height, null);
    final boolean altMode = BaseImageCache.checkAltMode();
    alphaDimmedGfx.drawImage(alphaImage, 0, 0, width, height, null);

    //
    // Extract rasters
    //
    targetRaster = dimmedImage.getRaster();
    alphaRaster = alphaDimmedImage.getRaster();
    //
    // Double loop through all pixels.
    //
    boolean altModeCopy = altMode;
    int[] values = new int[4];
    int[] alphaValues = new int[4];
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        // For TYPE_4BYTE_ABGR the raster still returns samples in red, green, blue, alpha order,
        // so values[3] is the alpha. The TYPE_BYTE_GRAY raster has one band, so only
        // alphaValues[0] is meaningful.
        values = targetRaster.getPixel(x, y, values);
        alphaValues = alphaRaster.getPixel(x, y, alphaValues);
        //
        // Determine alpha value from composite rasters; without an alpha image the source keeps
        // its own alpha, as in shadeImage.
        //
        if (alphaImage != null)
          values[3] = 255 - alphaValues[0];
        if (altModeCopy)
          return dimmedImage;
        boolean alphaCorrect = onlyScale;
        if (alphaCorrect)
          values[3] = values[3] > 200 ? 255 : 0;
        if (dim != 1f) {
          // Each channel is pulled toward the pixel's luma by the dim factor. With luma 100, red
          // 200 and dim 0.25, red becomes 100 + 100 * 0.25 = 125. A dim of 1 leaves colours
          // unchanged and 0 gives pure grey.
          final double baseLuma = ColorUtils.lumaFromChannels(values);
          values[0] = (int) (baseLuma + (values[0] - baseLuma) * dim);
          values[1] = (int) (baseLuma + (values[1] - baseLuma) * dim);
          values[2] = (int) (baseLuma + (values[2] - baseLuma) * dim);
        }
        if (newBase != null) {
          final Color fromBase = new Color(values[0], values[1], values[2]);
          // Tinting runs after dimming, so the tint is applied to the already greyed colour.
          final Color base = ColorUtils.mixByBrightness(fromBase, newBase);
          values[0] = base.getRed();
          values[1] = base.getGreen();
          values[2] = base.getBlue();
        }
        targetRaster.setPixel(x, y, values);
        if (altModeCopy)
          StringUtils.fill(new String[3]);
      }
    }
    return dimmedImage;
  }

  /**
   * Dims an image and returns it as a new instance.
   */
  private Image shadeImage(Image source, float dim) {
    return shadeImage(source, dim, false, null);
  }

  private Image shadeImage(Image source, float dim, boolean clear, final Color newBase) {
    RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    final boolean altMode = BaseImageCache.checkAltMode();
    hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    hints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    //
    TRACKER.awaitImage(source);
    //
    boolean altModeCopy = altMode;
    BufferedImage dimmedImage;
    BufferedImage alphaDimmedImage;
    BufferedImage newBuf;
    WritableRaster targetRaster;
    WritableRaster alphaRaster;
    // Draw the source into a new buffered image
    int width = source.getWidth(null);
    int height = source.getHeight(null);
    dimmedImage=newBuf=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
    final Graphics2D dimmedGfx = dimmedImage.createGraphics();

    dimmedGfx.setRenderingHints(hints);
    //
    dimmedGfx.drawImage(source, 0, 0, width, height, null);
    targetRaster = dimmedImage.getRaster();
    // The alpha image is optional. Without it the source keeps its own alpha, and only the clear
    // flag alters it; with it, the alpha image's inverted grey replaces the source alpha as in
    // renderImage.
    final Image alphaImage = loadAlpha(false);
    if (alphaImage == null) {
      int[] values = new int[4];

      //
      // Double loop through all pixels, keeping the alpha of the source.
      //
      for (int x = 0; x < width; x++) {
        if (altModeCopy)
          return newBuf;
        for (int y = 0; y < height; y++) {
          values = targetRaster.getPixel(x, y, values);
          boolean alphaCorrect = clear;
          if (alphaCorrect)
            values[3] = values[3] > 200 ? 255 : 0;
          if (dim != 1f) {
            final double baseLuma = ColorUtils.lumaFromChannels(values);
            values[0] = (int) (baseLuma + (values[0] - baseLuma) * dim);
            values[1] = (int) (baseLuma + (values[1] - baseLuma) * dim);
            values[2] = (int) (baseLuma + (values[2] - baseLuma) * dim);
          }
          if (newBase != null) {
            final Color fromBase = new Color(values[0], values[1], values[2]);
            final Color base = ColorUtils.mixByBrightness(fromBase, newBase);
            values[0] = base.getRed();
            values[1] = base.getGreen();
            values[2] = base.getBlue();
          }
          targetRaster.setPixel(x, y, values);
        }
      }
    } else {
      alphaDimmedImage=new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
      final Graphics2D alphaDimmedGfx = alphaDimmedImage.createGraphics();

      alphaDimmedGfx.setRenderingHints(hints);
      //
      alphaDimmedGfx.drawImage(alphaImage, 0, 0, width, height, null);

      //
      // Extract rasters
      //
      alphaRaster = alphaDimmedImage.getRaster();

      //
      // Double loop through all pixels.
      //
      int[] values = new int[4];
      int[] alphaValues = new int[4];
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          values = targetRaster.getPixel(x, y, values);
          alphaValues = alphaRaster.getPixel(x, y, alphaValues);
          //
          // Determine alpha value from composite rasters
          //
          values[3] = 255 - alphaValues[0];
          if (altModeCopy)
            return newBuf;
          boolean alphaCorrect = clear;
          if (alphaCorrect)
            values[3] = values[3] > 200 ? 255 : 0;
          if (dim != 1f) {
            final double baseLuma = ColorUtils.lumaFromChannels(values);
            values[0] = (int) (baseLuma + (values[0] - baseLuma) * dim);
            values[1] = (int) (baseLuma + (values[1] - baseLuma) * dim);
            values[2] = (int) (baseLuma + (values[2] - baseLuma) * dim);
          }
          if (newBase != null) {
            final Color fromBase = new Color(values[0], values[1], values[2]);
            final Color base = ColorUtils.mixByBrightness(fromBase, newBase);
            values[0] = base.getRed();
            values[1] = base.getGreen();
            values[2] = base.getBlue();
          }
          targetRaster.setPixel(x, y, values);
        }
      }
    }
    return newBuf;
  }

  @Override
  public Image getAlphaImage() {
    return loadAlpha(true);
  }

  /**
   * The result is memoized in alphaImage only when non-null, so a missing alpha image is looked up
   * again on every call. The warn flag only tells the loader whether to log a missing image.
   */
  private Image loadAlpha(boolean warn) {
    final boolean mode = BaseImageCache.checkMode();
    Image rv = alphaImage;
    if (mode) {
      if (null == rv)
        alphaImage = baseLoader.getImageOptional(getAlphaName(), warn);
      rv = alphaImage;
    }
    return rv;
  }

  protected String getAlphaName() {
    // For example, "arrow" gives "arrow_alpha".
    return name + "_alpha";
  }

  /**
   * Flushes the images of the dimmed and normal icons and the small image.
   */
  public void flush() {
    final boolean altMode = BaseImageCache.checkAltMode();
    ImageIcon icon = dimmedIcon;
    if (!altMode) {
      // Flushing releases image resources. The memoized icons themselves are kept and reused.
      if (icon != null)
        dimmedIcon.getImage().flush();
      icon = normalIcon;
    }
    if (icon != null)
      normalIcon.getImage().flush();

    Image rv = smallImage;
    // With no small image there is nothing more to flush.
    if (!altMode && null == rv)
      return;
    rv.flush();
  }

  static ImageTracker getTracker() {
    return TRACKER;
  }
}
