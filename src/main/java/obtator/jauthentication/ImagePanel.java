/*
 * Draws one image centred in the panel and reports the image's size as both its preferred and
 * minimum size. A null image is replaced by a blank 240x32 RGB image, and any other image is
 * rescaled through the owner's scaled method whenever the owner's scale is not 1.
 */
package obtator.jauthentication;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import obtator.trader.common.ComponentUtils;

class ImagePanel extends JPanel {

    private BufferedImage image;
    private Dimension size;

    final CardDialog owner;

    ImagePanel(CardDialog owner, BufferedImage image) {
        super();
        this.owner = owner;
        setImage(image);
    }

    /**
     * Synchronized together with painting and the size getters, so image and size are always
     * replaced as a pair and never read half-updated.
     */
    synchronized void setImage(BufferedImage src) {
        if(src == null) {
            int w = 240;
            int h = 32;
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        } else if(owner.scale != 1f) {
            // The target passed to scaleImage is the owner's scaled value of the source height.
            image = ComponentUtils.scaleImage(src, owner.scaled(src.getHeight()));
        } else {
            image = src;
        }
        size = new Dimension(image.getWidth(), image.getHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        synchronized(this) {
            // Centring example: a panel 300 wide holding a 240-wide image gives x = (300 - 240) /
            // 2 = 30; a smaller panel gives a negative offset and the image is clipped on both
            // sides.
            int x = (getWidth() - size.width) / 2;
            int y = (getHeight() - size.height) / 2;
            g.drawImage(image, x, y, this);
        }
    }

    @Override
    public synchronized Dimension getPreferredSize() {
        return size;
    }

    @Override
    public synchronized Dimension getMinimumSize() {
        return size;
    }
}
