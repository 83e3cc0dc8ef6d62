/*
 * A horizontal row panel that runs a Runnable when clicked. While its gradient flag is set and the
 * display mode is 0, it paints a two-tone background before its children. Its colours come from
 * the nearest opaque ancestor's background, shaded by isDark, darken and ColorUtils.screen. The
 * constructor registers a toolkit-wide mouse-motion listener bound to the panel, and that listener
 * stays registered until destroy() is called.
 */
package obtator.jtscomponents;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import obtator.jutils.ColorUtils;
import obtator.trader.common.Destroyable;

@SuppressWarnings("serial")
class GradientPanel extends JPanel implements Destroyable {

  private boolean gradientEnabled = false;

  private final AWTEventListener globalListener = new ClickOutsideListener(this);

  public GradientPanel(Runnable onClick) {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder());
    addMouseListener(new RunnableClickListener(this, onClick));
    // The default Toolkit holds this listener, so the panel stays referenced and gets every
    // mouse-motion event until destroy() runs.
    Toolkit.getDefaultToolkit().addAWTEventListener(globalListener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  // Walks up the parent chain until an opaque component supplies a background.
  private Color findOpaqueBackground() {
    // In display mode 0 only an opaque component's background counts, and the search climbs the
    // parents; in other modes the panel's own background is returned, even if it is null.
    boolean compact = IconMenuPopup.getDisplayMode() == 0;
    Component curr = this;
    Color col = compact ? (curr.isOpaque() ? curr.getBackground() : null) : curr.getBackground();
    while (col == null) {
      if (compact) {
        if (curr == null) {
          return null;
        }
        curr = curr.getParent();
      }
      col = compact ? (curr.isOpaque() ? curr.getBackground() : null) : curr.getBackground();
      if (!compact) {
        break;
      }
    }

    return col;
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (IconMenuPopup.getDisplayMode() == 0) {
      if (gradientEnabled) {
        Graphics2D g2 = (Graphics2D) g;
        Color top = findOpaqueBackground();
        Color bottom = isDark(top) ? darken(top) : ColorUtils.screen(top, 50, 255);
        // The left half gets the shaded colour and the right half fades from it to the ancestor
        // background; the panel is not opaque, so super.paintComponent does not paint over this.
        paintGradient(g2, bottom, findOpaqueBackground());
      }
    }
    super.paintComponent(g);
  }

  /**
   * Subtracts 20 from each channel, e.g. (100,120,140) becomes (80,100,120). A channel below 20
   * becomes 0, because Color rejects negative components.
   */
  public static Color darken(Color color) {
    int r = Math.max(color.getRed() - 20, 0);
    int gr = Math.max(color.getGreen() - 20, 0);
    int b = Math.max(color.getBlue() - 20, 0);
    return new Color(r, gr, b);
  }

  private void paintGradient(Graphics2D g2, Color c1, Color c2) {
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int w2 = getWidth() / 2;
    int h = getHeight();
    int x1 = 0, y1 = 0, x2 = getWidth(), y2 = 0;
    g2.setColor(c1);
    g2.fillRect(x1, y1, getWidth() - w2, h);

    // The gradient starts at the midpoint: for width 201, w2 is 100, so the solid part covers x 0
    // to 100 and the gradient runs from x 101 to 201.
    GradientPaint gp = new GradientPaint(getWidth() - w2, y1, c1, x2, y2, c2);
    g2.setPaint(gp);
    g2.fillRect(getWidth() - w2, y1, x2, h);
  }

  private static final double DARKEN_RATIO = 0.85;

  private static final double GRADIENT_SPLIT = 2.0;

  private static boolean isDark(Color c) {
    double luminance = (
            (0.299 * (double) c.getRed()) + (0.587 * (double) c.getGreen()) + (0.114 * (double) c.getBlue())
    ) / 255.0;
    // cmp is 1, 0 or -1 as luminance is above, equal to or below 0.5; white gives 1.0 and
    // (100,120,140) gives about 0.456.
    int cmp = luminance > 0.5 ? 1 : luminance == 0.5 ? 0 : -1;
    if (IconMenuPopup.isCompact() != 0) {
      cmp = cmp > 0 ? 1 : 0;
    }
    // In display mode 0 this is true only above 0.5, so paintComponent darkens light colours; in
    // other modes any value except exactly 0.5 gives true, since -1 & 1 is 1.
    return (cmp & 1) != 0;
  }

  static boolean isGradientEnabled(GradientPanel panel) {
    return panel.gradientEnabled;
  }

  /**
   * Only stores the flag; no repaint is requested.
   */
  static void setGradientEnabled(GradientPanel panel, boolean enabled) {
    panel.gradientEnabled = enabled;
  }

  @Override
  public void destroy() {
    Toolkit.getDefaultToolkit().removeAWTEventListener(globalListener);
  }
}
