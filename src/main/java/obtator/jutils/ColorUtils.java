/*
 * Static helpers for java.awt.Color that derive new colors by per-channel arithmetic, compare
 * colors by channel distance and luma, format them as hex strings, and check whether the screen
 * can show translucent colors. Most methods read the 0..255 integer channels, compute new values
 * and build a fresh Color, often through shared helpers such as screen, mix, shiftChannels,
 * manhattanDistance and luma. The only mutable state is the shade cache, which is guarded by its
 * own lock.
 */
package obtator.jutils;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BiPredicate;

@SuppressWarnings("PMD.GodClass")
public class ColorUtils {

    /**
     * Threshold for manhattanDistance, whose range is 0..765; isDistinct requires at least this
     * much.
     */
    public static final int MIN_COLOR_DISTANCE = 192;
    /**
     * Required luma gap in isDistinct and contrastWith; luma runs 0..255.
     */
    public static final int MIN_LUMA_DIFFERENCE = 90;
    private static final String ZERO_PAD = "0";
    private static final String HEX_PREFIX = "#";
    /**
     * Split point in shade: channels below it are raised and channels at or above it are lowered.
     */
    private static final int HALF_CHANNEL = 0x80;

    private ColorUtils () {
    }

    /**
     * Moves each RGB channel toward max through screenChannel, clamped to 0..255; alpha is not
     * carried over, so the result is opaque.
     */
    public static Color screen (Color color, int adjust, int max) {
        return new Color(
            screenChannel(color.getRed(), adjust, max),
            screenChannel(color.getGreen(), adjust, max),
            screenChannel(color.getBlue(), adjust, max));
    }

    /**
     * Same call as brighten. For channel 100, 100*120/255 is 47, so delta is 73 and the result is
     * 173.
     */
    public static Color lighten (Color c) {
        return screen(c, 120, 255);
    }

    /**
     * Mirror of screen that uses darkenChannel; the result is opaque.
     */
    public static Color darken (Color color, int adjust, int max) {
        return new Color(
            darkenChannel(color.getRed(), adjust, max),
            darkenChannel(color.getGreen(), adjust, max),
            darkenChannel(color.getBlue(), adjust, max));
    }

    /**
     * Subtracts each channel from 255, so (10, 200, 255) becomes (245, 55, 0); alpha is dropped.
     */
    public static Color invert (Color c) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        r = 255 - r;
        g = 255 - g;
        b = 255 - b;
        return new Color(r, g, b);
    }

    public static Color withAlpha (Color c, int alpha) {
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    /**
     * The push shrinks linearly as the channel grows, from adjust at channel 0 to 0 at channel
     * max. Integer division truncates, and a max of zero makes the division throw
     * ArithmeticException.
     */
    private static int screenChannel (int channel, int adjust, int max) {
        int delta = adjust - channel * adjust / max;
        return clampChannel(channel + delta);
    }

    /**
     * Uses the same delta as screenChannel but subtracts it, so low channels fall furthest. With
     * adjust 120 and max 255, channel 0 gives -120, which is clamped to 0, and channel 100 gives
     * 27.
     */
    private static int darkenChannel (int channel, int adjust, int max) {
        int delta = adjust - channel * adjust / max;
        return clampChannel(channel - delta);
    }

    public static Color dim (Color color) {
        // Halves each channel with truncation, so 255 becomes 127; alpha is dropped.
        int r = (int)((double)color.getRed() * 0.5D);
        int g = (int)((double)color.getGreen() * 0.5D);
        int b = (int)((double)color.getBlue() * 0.5D);
        return new Color(r, g, b);
    }

    public static Color brighten (Color color) {
        return screen(color, 120, 255);
    }

    /**
     * The integer average truncates, so red values of 3 and 4 give 3; the result is opaque.
     */
    public static Color average (Color c1, Color c2) {
        return new Color((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2, (c1.getBlue() + c2.getBlue()) / 2);
    }

    /**
     * Multiplies every channel by the factor. Above 1 the results are capped at 255, so 200 * 1.5
     * = 300 becomes 255; otherwise they are floored at 0.
     */
    public static Color scale (Color color, float saturation) {
        if (saturation > 1.0F) {
            return new Color(Math.min((int)((float)color.getRed() * saturation), 255),
                    Math.min((int)((float)color.getGreen() * saturation), 255),
                    Math.min((int)((float)color.getBlue() * saturation), 255));
        } else {
            return new Color(Math.max((int)((float)color.getRed() * saturation), 0),
                    Math.max((int)((float)color.getGreen() * saturation), 0),
                    Math.max((int)((float)color.getBlue() * saturation), 0));
        }
    }

    /**
     * Holds one entry per distinct input color. Keys compare by Color.equals, which includes
     * alpha.
     */
    private static final transient HashMap<Color, Color> shadeCache = new HashMap<>();

    public static Color shade (Color color) {
        @SuppressWarnings({ "AssignmentOrReturnOfFieldWithMutableType", "MismatchedQueryAndUpdateOfCollection", "IfStatementMissingBreakInLoop" })
        Color c;
        // The read is locked because a HashMap may be mid-put in another thread.
        synchronized (shadeCache) {
            c = shadeCache.get(color);
        }
        if (c == null) {
            // Rechecked under the lock so that two threads missing the same color do not both
            // compute and store it.
            synchronized (shadeCache) {
                c = shadeCache.get(color);
                if (c == null) {
                    int r = color.getRed();
                    int g = color.getGreen();
                    int b = color.getBlue();
                    // Each channel moves 96 into the other half: 100 becomes 196 and 200 becomes
                    // 104. Results stay within 32..223, so no clamping is needed.
                    r = r < HALF_CHANNEL ? r + 96 : r - 96;
                    g = g < HALF_CHANNEL ? g + 96 : g - 96;
                    b = b < HALF_CHANNEL ? b + 96 : b - 96;
                    // Alpha is forced to 255 whatever the input's alpha.
                    c = new Color(r, g, b, 255);
                    shadeCache.put(color, c);
                }
            }
        }
        return c;
    }

    /**
     * Linear blend of the normalized components: blendRatio 0 returns c1, 1 returns c2, and 0.25
     * lands a quarter of the way to c2. mix[3] holds a blended alpha, but the three-float
     * constructor makes the result opaque.
     */
    public static Color mix (Color c1, Color c2, float blendRatio) {
        float[] comps1 = c1.getRGBComponents(null);
        float[] comps2 = c2.getRGBComponents(null);
        float[] mix = new float[4];
        for (int i = 0; i < mix.length; i++) {
            mix[i] = comps1[i] * (1.0F - blendRatio) + comps2[i] * blendRatio;
        }
        return new Color(mix[0], mix[1], mix[2]);
    }

    public static Color mixByAlpha (Color c1, Color c2) {
        // The more opaque c2 is, the closer the result leans toward it; a fully opaque c2 gives
        // c2's RGB.
        return mix(c1, c2, (float)c2.getAlpha() / 255.0F);
    }

    public static Color mixByBrightness (Color c1, Color c2) {
        // The ratio is 1 minus c1's mean channel divided by 255. A black c1 gives 1 and returns
        // c2; a white c1 gives 0 and returns c1.
        return mix(c1, c2, (255.0F - ((float)c1.getRed() + (float)c1.getGreen() + (float)c1.getBlue()) / 3.0F) / 255.0F);
    }

    public static int maxChannel (Color c) {
        return Math.max(c.getRed(), Math.max(c.getBlue(), c.getGreen()));
    }

    public static Color shiftChannels (Color c, int amount, int scale) {
        // Scales each channel by scale/255, adds amount and keeps alpha. Nothing is clamped, so
        // results must stay within 0..255 or the Color constructor throws
        // IllegalArgumentException.
        int r = c.getRed() * scale / 255 + amount;
        int g = c.getGreen() * scale / 255 + amount;
        int b = c.getBlue() * scale / 255 + amount;

        int a = c.getAlpha();

        return new Color(r, g, b, a);
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public static Color interpolate (Color start, Color end, double percent) {
        // percent 1 yields start and 0 yields end. For example, red start 200, red end 100 and
        // percent 0.25 give 25 + 100 = 125.
        int r = (int)(percent * (start.getRed() - end.getRed())) + end.getRed();
        int g = (int)(percent * (start.getGreen() - end.getGreen())) + end.getGreen();
        int b = (int)(percent * (start.getBlue() - end.getBlue())) + end.getBlue();

        int a = (int)(percent * (start.getAlpha() - end.getAlpha())) + end.getAlpha();

        return new Color(r, g, b, a);
    }

    public static Color contrastLight (Color c) {
        // Dark colors get a larger lift: a max channel of 64 gives 64*200/255 = 50, plus 65, which
        // is 115. Brighter colors map to at most 100 + 40 = 140.
        if (maxChannel(c) < 0x41) {
            return shiftChannels(c, 0x41, 200);
        } else {
            return shiftChannels(c, 40, 100);
        }
    }

    public static Color contrastDark (Color c) {
        // A max channel of 64 gives 50 + 40 = 90; otherwise channels are scaled by 100/255 with
        // nothing added, so 255 becomes 100.
        if (maxChannel(c) < 0x41) {
            return shiftChannels(c, 40, 200);
        } else {
            return shiftChannels(c, 0, 100);
        }
    }

    @SuppressWarnings("PMD.ShortMethodName")
    public static String toHex (Color c) {
        return toHexString(c, 0);
    }

    /**
     * Returns null for a null color; minLength counts hex digits without the '#'.
     */
    public static String toHexString (Color color, int minLength) {
        if (color == null) {
            return null;
        } else {
            // The shift pair clears the alpha byte. Integer.toHexString omits leading zeros, so
            // pure blue gives "ff", and toHex, which passes 0, returns "#ff".
            StringBuilder stringBuilder = new StringBuilder(Integer.toHexString(color.getRGB() << 8 >>> 8));
            // Prepends zeros until the digit count reaches minLength, so minLength 6 turns "ff"
            // into "0000ff".
            for (int i = stringBuilder.length(); i < minLength; ++i) {
                stringBuilder.insert(0, ZERO_PAD);
            }
            stringBuilder.insert(0, HEX_PREFIX);

            return stringBuilder.toString();
        }
    }

    public static boolean isClose (Color c1, Color c2) {
        // Every channel must differ by less than 64; a single channel that is off by 64 or more
        // fails the test.
        return Math.abs(c1.getRed() - c2.getRed()) < 0x40
            && Math.abs(c1.getGreen() - c2.getGreen()) < 0x40
            && Math.abs(c1.getBlue() - c2.getBlue()) < 0x40;
    }

    public static boolean similarComponents (Color c1, Color c2) {
        if (c1 == null) {
            return false;
        } else if (c2 == null) {
            return false;
        } else {
            // For sRGB colors this yields three floats in 0..1, so the tolerance of 0.1 is about
            // 25 on the 0..255 scale.
            float[] comp1 = c1.getColorComponents(null);
            float[] comp2 = c2.getColorComponents(null);
            int sims = 0;

            for (int i = 0; i < comp1.length && i < comp2.length; ++i) {
                if (Math.abs(comp1[i] - comp2[i]) < 0.1F) {
                    ++sims;
                }
            }

            // Two components within tolerance are enough, so one very different channel still
            // counts as similar.
            return sims >= 2;
        }
    }

    public static boolean closeComponents (Color c1, Color c2) {
        if (c1 == null) {
            return false;
        } else if (c2 == null) {
            return false;
        } else {
            float[] comp1 = c1.getColorComponents(null);
            float[] comp2 = c2.getColorComponents(null);

            // Any single component that is more than 0.3 apart (about 77 of 255) fails the whole
            // check.
            for (int i = 0; i < comp1.length && i < comp2.length; ++i) {
                if (Math.abs(comp1[i] - comp2[i]) > 0.3F) {
                    return false;
                }
            }

            return true;
        }
    }

    public static boolean isNotSimilar (Color c1, Color c2) {
        return isDistinct(c1, c2);
    }

    public static boolean isDistinct (Color c1, Color c2) {
        // Both tests must pass. Black and white (distance 765, luma gap 255) are distinct. Pure
        // red and black are not: their distance is 255, but the luma gap of 76.2 is under 90.
        if (manhattanDistance(c1, c2) >= MIN_COLOR_DISTANCE) {
            double l1 = luma(c1);
            double l2 = luma(c2);
            return Math.abs(l1 - l2) >= MIN_LUMA_DIFFERENCE;
        } else {
            return false;
        }
    }

    public static double luma (Color c) {
        int[] channels = new int[] { c.getRed(), c.getGreen(), c.getBlue() };
        return lumaFromChannels(channels);
    }

    public static double lumaFromChannels (int[] channels) {
        // Weighted sum of red, green and blue in that order. The array needs at least three
        // entries.
        return 0.299 * channels[0] + .587 * channels[1] + .114 * channels[2];
    }

    public static boolean isDark (Color c) {
        return (luma(c) < 128.0);
    }

    public static Color contrastWith (Color c, Color bg) {
        double l1 = luma(c);
        double l2 = luma(bg);
        // A dark c (luma under 128) gets a white tint. For example, with c black and bg
        // (50,50,50), the gap of 50 is under 90, so bg is mixed 75% toward white, which gives
        // about 204 per channel.
        if (Math.abs(l1 - l2) < MIN_LUMA_DIFFERENCE) {
            Color tint = (l1 < 128.0) ? Color.WHITE : Color.BLACK;
            return mix(bg, tint, 0.75f);
        } else {
            return bg;
        }
    }

    public static Color soften (Color color) {
        float[] c = color.getRGBColorComponents(null);
        return new Color(softenChannel(c[0]), softenChannel(c[1]), softenChannel(c[2]));
    }

    public static float softenChannel (float fc) {
        // Moves a normalized channel 30% of the way toward 1: 0 becomes 0.3, 0.5 becomes 0.65, and
        // 1 stays 1.
        return 1.0f - ((1.0f - fc) * 0.7f);
    }

    public static Color lightenByFactor (Color c, double f) {
        // A non-positive f gives factor 0 and returns c's RGB; red is never changed. With f 0.25
        // and green 55, the factor is 0.5, dg is 100, and green becomes 155.
        double factor = (f > 0) ? f * 2 : 0;
        int dg = (int)(factor * (255 - c.getGreen()));
        int db = (int)(factor * (255 - c.getBlue()));

        return new Color(
            c.getRed(),
            c.getGreen() + dg,
            c.getBlue() + db);
    }

    public static Color darkenByFactor (Color c, double f) {
        // An f of 1 or more gives factor 0. Below 1, red and blue grow by (2 - 2f) times their
        // distance from 255, while green stays the same. With f 0.75 and red 55, red becomes 155.
        double factor = (f < 1) ? 2 - (f * 2) : 0;
        int dr = (int)(factor * (255 - c.getRed()));
        int db = (int)(factor * (255 - c.getBlue()));

        return new Color(
            c.getRed() + dr,
            c.getGreen(),
            c.getBlue() + db);
    }

    public static int averageChannel (Color c) {
        // Truncating integer mean of the three channels.
        return (c.getRed() + c.getBlue() + c.getGreen()) / 3;
    }

    public static String toHexUpper (Color color) {
        // Uses the same alpha-stripping shift as toHexString, but the result is upper case and
        // padded to six digits, so pure blue gives "#0000FF".
        String hex = Integer.toHexString(color.getRGB() << 8 >>> 8).toUpperCase();

        while (hex.length() < 6) {
            hex = "0" + hex;
        }

        return "#" + hex;
    }

    /**
     * Ranges from 0 for equal RGB up to 765 for black against white; alpha is ignored.
     */
    public static int manhattanDistance (Color c1, Color c2) {
        return Math.abs(c1.getRed() - c2.getRed())
            + Math.abs(c1.getGreen() - c2.getGreen())
            + Math.abs(c1.getBlue() - c2.getBlue());
    }

    public static Color pickDistinct (Color c0, Color c1) {
        return invertUntilDistinct(c0, c1, ColorUtils::isClose);
    }

    /**
     * Returns c0 unchanged unless the predicate calls it similar to c1.
     */
    public static Color invertUntilDistinct (Color c0, Color c1, BiPredicate<Color,Color> similar) {
        if (similar.test(c0, c1)) {
            Color inv = invert(c0);
            boolean keep = similar.test(inv, c1);
            if (!keep) {
                return inv;
            } else {
                // both still similar: take whichever lies further from c1
                int dc0 = manhattanDistance(c0, c1);
                int dcinv = manhattanDistance(inv, c1);
                // With isClose, c0 (128,128,128) and c1 (130,130,130), the inverse (127,127,127)
                // is still close. dc0 is 6 and dcinv is 9, so the inverse wins; a tie keeps c0.
                return dcinv > dc0 ? inv : c0;
            }
        } else {
            return c0;
        }
    }

    public static int clampChannel (int c) {
        return c > 255 ? 255 : c < 0 ? 0 : c;
    }

    public static Color blendChannels (Color c0, Color c1, double d) {
        return new Color(
            lerpChannel(c0.getRed(), c1.getRed(), d),
            lerpChannel(c0.getGreen(), c1.getGreen(), d),
            lerpChannel(c0.getBlue(), c1.getBlue(), d));
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    private static int lerpChannel (int a, int b, double ratio) {
        // Always counts up from the smaller endpoint, so the argument order does not matter: (200,
        // 100, 0.25) and (100, 200, 0.25) both give 125. Ratio 0 gives the smaller value, and
        // blendChannels gives the same result with its colors swapped.
        return a > b
            ? b + (int)((a - b) * ratio)
            : a + ((int)((b - a) * ratio));
    }

    public static Color withAlphaFactor (Color c, double f) {
        // Alpha becomes 255 times f, truncated, so f 0.5 gives 127.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), lerpChannel(0, 255, f));
    }

    public static boolean supportsTranslucency () {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration gc = env.getDefaultScreenDevice().getDefaultConfiguration();
        // Checks the default configuration first, then scans every configuration of the default
        // screen device; any one that supports translucency is enough.
        return gc.isTranslucencyCapable()
            || Arrays.asList(gc.getDevice().getConfigurations()).stream().anyMatch(ColorUtils::isTranslucent);
    }

    private static boolean isTranslucent (GraphicsConfiguration gc) {
        return gc.isTranslucencyCapable();
    }

    public static Color opaqueIfUnsupported (Color color) {
        // Translucency support is queried first and short-circuits the StringUtils checks. Any
        // true condition returns an opaque copy with the same RGB. Each call queries the graphics
        // environment again.
        return !supportsTranslucency() || StringUtils.disablesTranslucency() || StringUtils.forcesOpaqueColors() || StringUtils.prefersOpaqueColors()
            ? new Color(color.getRed(), color.getGreen(), color.getBlue())
            : color;
    }

}
