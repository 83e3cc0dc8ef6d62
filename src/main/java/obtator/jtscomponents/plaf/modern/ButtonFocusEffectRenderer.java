/*
 * Paints a rounded button's focus ring as a 2-pixel outline in the current palette's focus colour,
 * sized to the component less the UI's border width.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import obtator.jtscomponents.effect.ComponentEffect;
import obtator.jtscomponents.plaf.ThemeSettings;

/** Draws the focus ring of a rounded button: its rounded outline in the palette's focus colour. */
class ButtonFocusEffectRenderer extends ComponentEffect {
    private final AbstractModernRoundedButtonUI ui;
    private final JComponent button;

    ButtonFocusEffectRenderer(AbstractModernRoundedButtonUI ui, JComponent button) {
        this.ui = ui;
        this.button = button;
    }

    @Override
    public void paint(Graphics g, Component c) {
        int border = ui.getBorderWidth();
        g.setColor(ThemeSettings.current().getFocusColor());
        ((Graphics2D) g).setStroke(new BasicStroke(2f));
        // The stroke wider than 1 makes paintRoundRect outline the shape instead of filling it;
        // without a ButtonSize client property the corners use REGULAR rounding (arc 10).
        ButtonPainter.paintRoundRect(g, 0, 0, c.getWidth() - border, c.getHeight() - border, button,
                (ModernUIUtils.ButtonSize) button.getClientProperty("ButtonSize"));
    }
}
