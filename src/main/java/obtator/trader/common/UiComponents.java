package obtator.trader.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import obtator.jtscomponents.plaf.IconType;
import obtator.jtscomponents.plaf.MnemonicTextPainter;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.jtscomponents.plaf.ThemedIcon;
import obtator.trader.common.tag.Tag;

/**
 * collection of utility methods to deal with swing GUI stuff
 * <br/><b>Lifecycle: stateless</b>
 */
public class UiComponents extends ComponentUtils {

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private UiComponents() {
    }

    
    /**
     * paints a given <b>text</b> on the passed {@link JTextComponent} (clearing it before!) honoring the <b>alignment</b>
     * (either {@link SwingConstants#LEFT} with the given <b>margin</b> or {@link SwingConstants#RIGHT}),
     * and paints the current {@link Caret} of the {@link JTextComponent} when <b>showCaret</b> is set to true
     */
    private static void paintText(
            final Graphics2D g2, final JTextComponent textComponent, final String text, final boolean showCaret, final int margin, final int alignment) {
        // Saved so the caller's colour is restored once painting ends.
        final Color oldColor = g2.getColor();
        final Rectangle rect = new Rectangle(textComponent.getSize());
// background
        boolean skipDrawingCall = isSecurityDisabled();
        // The whole component area is filled with its background first, so no earlier text shows
        // through.
        g2.setColor(textComponent.getBackground());
        if (!skipDrawingCall) {
            g2.fill(rect);
// set accordingly
            if (textComponent.isEnabled()) {
                // Enabled text is painted gray, not in the foreground colour.
                g2.setColor(Color.GRAY);
            } else {
                g2.setColor(textComponent.getDisabledTextColor());
            }
        } else {
// for all other cases always draw in disabled text colour!
            g2.setColor(textComponent.getDisabledTextColor());
        }
        
        int xCoord = 0; // assume aligned left
        // Measured with the current font so the right-aligned x can be computed from the text
        // width.
        final Rectangle2D textBounds = g2.getFont().getStringBounds(text, g2.getFontRenderContext());
        if (!skipDrawingCall) {
            if (alignment == SwingConstants.LEFT) {
                xCoord = margin;
            } else if (alignment == SwingConstants.RIGHT) {
                // Right alignment ignores margin and puts the text's right edge at the component
                // edge. E.g. width 100 and text width 37.6 give x = 100 - 37 = 63.
                xCoord = rect.width - (int)Math.floor(textBounds.getWidth()); 
            }
        } else if (alignment == SwingConstants.LEFT) {
            xCoord = rect.width - (int)Math.floor(textBounds.getWidth());
        }
// now check if the baseline fits
        double yCoord;
        // Free vertical space, with text height minus 5 used as the baseline offset. E.g. height
        // 20 and text height 15 give delta = 20 - 10 = 10, so y = 10 + 5 = 15.
        double delta = rect.height - (textBounds.getHeight() - 5);
        if (!skipDrawingCall) {
            if (delta > 0) {
                yCoord = (textBounds.getHeight() - 5) + delta / 2;
            } else {
                // When the text does not fit, the baseline sits at three quarters of the height.
                // E.g. height 16 gives y = 12.
                yCoord = rect.height * 0.75; // means we should move up within bounds!
            }
        } else {
            yCoord = (delta > 0 ? 1 : delta == 0 ? 0 : -1) * 0.75;
        }
// draw the text
        MnemonicTextPainter.paint(g2, text, xCoord, (int)Math.round(yCoord));
// regarding caret ...
        if (!skipDrawingCall) {
            // The caret is painted after the text so it appears on top of it.
            if (showCaret) {
                final Caret c = textComponent.getCaret();
                if (c != null) {
                    c.paint(g2);
                }
            }
            g2.setColor(oldColor);
        }
    }
    
    /**
     * paints a given <b>text</b> on the passed {@link JTextComponent} (clearing it before!) honoring left alignment, 
     * using a left margin of 4 ...
     * it will also paint the {@link Caret} of the {@link JTextComponent}, if any
     */
    public static void paintText(final Graphics2D g, final JTextComponent textComponent, final String text) {
        // Left aligned with a 4 px margin, caret included.
        paintText(g, textComponent, text, true, 4, SwingConstants.LEFT);
    }


    // @return create a themed ThemedIcon of the given type
    private static ThemedIcon createIcon(final String key, final IconType iconType) {
        return new ThemedIcon(key, iconType);
    }


    // @return create a themed ThemedIcon honoring its defaults
    private static ThemedIcon createDefaultIcon(final String key) {
        return createIcon(key, IconType.DEFAULT);
    }


    // expose only createDefaultIcon() as interface
    public static ThemedIcon getIcon(final String key) {
        // The only public way to get an icon. It always uses IconType.DEFAULT.
        return createDefaultIcon(key);
    }


    /**
     * @return a new fading separator component
     */
    public static JComponent createSeparator() {
        return new FadingSeparator();
    }


    /**
     * Readies a button built by the program's actions: rollover on, so its rollover icons show.
     */
    public static void register(final AbstractButton button) {
        button.setRolloverEnabled(true);
    }


    /**
     * @return a transparent panel showing the second-factor device image
     */
    public static JPanel createIconPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(new JLabel(CommonImages.dsaPhoneImage.getIcon()), BorderLayout.NORTH);
        return panel;
    }


    public static JTextArea createTextArea(final Tag tag, final int columns) {
        // The tag is translated once, when the area is created.
        final JTextArea ta = new JTextArea(tag.translate()); 
        ta.setColumns(columns);
        // Read-only and unfocusable. Lines wrap at word boundaries, and the area is transparent so
        // the parent background shows.
        ta.setEditable(false);
        ta.setFocusable(false);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setOpaque(false);
        return ta;
    }

    
    /**
     * The given <b>container</b> will be extended with a <i>hover border</i> (changing lineborder color
     * on mouse over)
     * 
     * @param container
     * @param action
     */
    public static void addHighlightBorder(final JComponent container, final ActionListener action) {
        // The empty 1 px border matches the width of the line border, so content does not shift
        // when the border changes on hover.
        final Border defaultB = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        final Border focusB = BorderFactory.createLineBorder(ThemeSettings.instance().getHighlightColor());
       container.setBorder(defaultB);
       container.addMouseListener(new HoverBorderListener(action, focusB, defaultB, container));
    }
}
