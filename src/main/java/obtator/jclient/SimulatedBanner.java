/*
 * Banner panel that shows a centred SIMULATED TRADING strip at its top; with skipFlag zero it is
 * white on dark red, or uses the theme's banner colour and label font when the override setting is
 * on. setBannerVisible rebuilds the contents on each call, and under the override setting a hidden
 * banner leaves a spacer as tall as the label and a transparent panel.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.jsetting.JtsIniFile;
import obtator.trader.common.ComponentUtils;

class SimulatedBanner extends JPanel {
    private static final Color BANNER_COLOR = new Color(0x87, 0x00, 0x00);
    private final JLabel label = new JLabel("SIMULATED TRADING");

    SimulatedBanner() {
        super(new BorderLayout(0, 0));
        styleBanner();
    }

    private void styleBanner() {
        int skip = ClientSession2.skipFlag();
        if (skip == 0) {
            label.setForeground(Color.WHITE);
            if (JtsIniFile.isOverrideEnabled()) {
                Font font = UIManager.getFont("Label.font");
                ComponentUtils.protectFont(label);
                label.setFont(font);
                label.setBackground(UIManager.getColor("SimulatedTradingBanner.background"));
            } else {
                label.setBackground(BANNER_COLOR);
            }
        } else {
            label.setBackground(Color.WHITE);
        }
        label.setHorizontalAlignment(JLabel.CENTER);
        // A JLabel paints its background only when opaque.
        label.setOpaque(true);
    }

    void setBannerVisible(boolean visible) {
        // Clearing first stops repeated calls from stacking labels.
        removeAll();

        int skip = ClientSession2.skipFlag();
        if (skip == 0) {
            if (visible) {
                add(label, BorderLayout.NORTH);
            }
            if (!JtsIniFile.isOverrideEnabled()) {
                revalidate();
                repaint();
                return;
            }
        }
        if (!visible) {
            // The spacer takes the label's current height, which is 0 if it was never laid out.
            add(Box.createRigidArea(new Dimension(5, label.getHeight())), BorderLayout.NORTH);
            setOpaque(false);
            if (skip != 0) {
                setOpaque(true);
            }
        } else {
            setOpaque(true);
        }

        revalidate();
        repaint();
    }

}
