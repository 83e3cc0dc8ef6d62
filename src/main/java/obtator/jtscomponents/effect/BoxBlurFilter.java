package obtator.jtscomponents.effect;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * BoxBlurFilter class implements a blur filter,
 * using a box blur that is repeated a specified amount of times.
 */
public class BoxBlurFilter implements BufferedImageOp {
    private int hRadius;
    private int vRadius;
    private int iterations;

    /**
     * Constructs a BoxBlurFilter with the specified number of iterations,
     * amount of horizontal blur and vertical blur
     * @param iterations the number of iterations a box blur is applied
     * @param hRadius the amount of horizontal blur
     * @param vRadius the amount of vertical blur
     */
    public BoxBlurFilter(int iterations, int hRadius, int vRadius) {
        this.hRadius = hRadius;
        this.vRadius = vRadius;
        this.iterations = iterations;
    }

    /**
     * Performs one pass of the box blur filter. The output is written
     * transposed, so the next pass blurs along the other axis.
     * @param srcPixels the pixels to blur
     * @param dstPixels the output pixels
     * @param w the width of the image
     * @param h the height of the image
     * @param radius the amount of blur to apply
     */
    public void blurPass(int[] srcPixels, int[] dstPixels, int w, int h, int radius) {
        int mrad = radius;      // moving radius
        int pos;                // current position
        int out;                // position of value being added
        int in;                 // position of value being removed
        int lastAlpha;
        int lastRed;
        int lastGreen;
        int lastBlue;
        // Every output channel is a window sum divided by lenRadius. A sum is at most 255 *
        // lenRadius, so this table of 256 * lenRadius entries replaces the division. With radius
        // 2, lenRadius is 5 and a sum of 1000 maps to 200.
        int lenRadius = 2 * radius + 1;
        int[] radiusConvert = new int[256 * lenRadius];

        for (int i = 0; i < (256 * lenRadius); i += 1) {
            radiusConvert[i] = i / lenRadius;
        }

        int srcOffset = 0;

        for (int y = 0; y < h; y += 1) {
            lastAlpha = 0;
            lastRed = 0;
            lastGreen = 0;
            lastBlue = 0;

            // The first window spans -radius..radius with indices clamped to the row, so edge
            // pixels repeat. With radius 2 at x = 0, pixel 0 is counted three times.
            out = -mrad;

            for (int x = out; x <= mrad; x += 1) {
                pos = srcPixels[srcOffset + clampIndex(x, 0, w - 1)];
                lastAlpha += ((pos >> 24) & 0xff);
                lastRed += ((pos >> 16) & 0xff);
                lastGreen += ((pos >> 8) & 0xff);
                lastBlue += ((pos) & 0xff);
            }

            // Output is transposed: source row y becomes destination column y, stepping by h, so
            // dst is h wide and w tall.
            pos = y;

            for (int x = 0; x < w; x += 1) {
                dstPixels[pos] =
                        radiusConvert[lastAlpha] << 24 | radiusConvert[lastRed] << 16 | radiusConvert[lastGreen] << 8 |
                                radiusConvert[lastBlue];
                // Slide the window one step: add the pixel at x + radius + 1 and drop the one at x
                // - radius, both clamped to the row edges.
                out = x + mrad + 1;
                if (out > (w - 1)) {
                    out = w - 1;
                }
                in = x - mrad;
                if (in < 0) {
                    in = 0;
                }
                // From here out and in hold pixel values rather than indices.
                out = srcPixels[srcOffset + out];
                in = srcPixels[srcOffset + in];
                lastAlpha += ((out >> 24) & 0xff) - ((in >> 24) & 0xff);
                // Masking before shifting keeps the difference signed. Alpha is shifted and masked
                // first because its top bit is the sign bit.
                lastRed += ((out & 0xff0000) - (in & 0xff0000)) >> 16;
                lastGreen += ((out & 0xff00) - (in & 0xff00)) >> 8;
                lastBlue += ((out & 0xff) - (in & 0xff));
                pos += h;
            }

            srcOffset += w;
        }
    }

    /**
     * Blurs the src image and writes the result to the dst image.
     * If dst is null a compatible destination image is created.
     * @param src the source image
     * @param dst the destination image
     * @return The filtered BufferedImage.
     */
    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (dst == null) {
            dst = createCompatibleDestImage(src, null);
        }

        // Two w * h buffers; pixels holds the result after each full iteration.
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];

        getPixels(src, 0, 0, w, h, pixels);
        for (int i = 0; i < iterations; i++) {
            blurPass(pixels, tmp, w, h, hRadius);
            // The second pass swaps w and h, so it blurs the transposed rows, which are the
            // original columns, and transposes back. With iterations 0 the source is copied
            // unchanged; radius 0 blurs nothing.
            blurPass(tmp, pixels, h, w, vRadius);
        }
        setPixels(dst, 0, 0, w, h, pixels);
        return dst;
    }

    /**
     * Returns the bounding box of the filtered destination image.
     * @param src the source image
     */
    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
        return new Rectangle(0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * Returns a new destination image with the specified
     * width, height, and input color model
     * @param src the source image
     */
    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destColorModel) {
        ColorModel model = destColorModel;
        if (model == null) {
            model = src.getColorModel();
        }
        return new BufferedImage(model, model.createCompatibleWritableRaster(src.getWidth(), src.getHeight()),
                model.isAlphaPremultiplied(), null);
    }

    /**
     * Converts from a source point to the destination point
     * @param src the source point
     * @param dst the destination point
     */
    @Override
    public Point2D getPoint2D(Point2D src, Point2D dst) {
        Point2D d = dst;
        if (d == null) {
            d = new Point2D.Double();
        }
        // Blurring moves no pixels, so each point maps to itself.
        d.setLocation(src.getX(), src.getY());
        return d;
    }

    /**
     * Returns the rendering hints for this filter.
     * @return the rendering hints for this filter
     * @see RenderingHints
     */
    @Override
    public RenderingHints getRenderingHints() {
        return null;
    }

    /**
     * Helper function to get pixels from a BufferedImage in an optimal fashion
     * @param img the image to retrieve pixels from
     * @param x the starting x coordinate to retrieve
     * @param y the starting y coordinate to retrieve
     * @param w the width of pixels to retrieve
     * @param h the height of pixels to retrieve
     * @param pixels the destination pixel array
     * @return the array holding the retrieved pixels
     */
    public int[] getPixels(BufferedImage img, int x, int y, int w, int h, int[] pixels) {
        int type = img.getType();
        // For int pixel types the raster data is read directly. Other types go through getRGB's
        // conversion to default ARGB.
        if ((type == BufferedImage.TYPE_INT_ARGB) || (type == BufferedImage.TYPE_INT_RGB)) {
            return (int[]) img.getRaster().getDataElements(x, y, w, h, pixels);
        } else {
            return img.getRGB(x, y, w, h, pixels, 0, w);
        }
    }

    /**
     * Helper function to set pixels on a BufferedImage in an optimal fashion
     * @param img the image to set pixels to
     * @param x the starting x coordinate
     * @param y the starting y coordinate
     * @param w the width of pixels
     * @param h the height of pixels
     * @param pixels  the pixel array
     */
    public void setPixels(BufferedImage img, int x, int y, int w, int h, int[] pixels) {
        int type = img.getType();
        if ((type == BufferedImage.TYPE_INT_ARGB) || (type == BufferedImage.TYPE_INT_RGB)) {
            img.getRaster().setDataElements(x, y, w, h, pixels);
        } else {
            img.setRGB(x, y, w, h, pixels, 0, w);
        }
    }

    // UTILITY METHOD

    private int clampIndex(int x, int xmin, int xmax) {
        return (x < xmin) ? xmin : (x > xmax) ? xmax : x;
    }
}
