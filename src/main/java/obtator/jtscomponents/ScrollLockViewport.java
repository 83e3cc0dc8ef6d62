/*
 * A viewport with two flags, both honoured only in display mode 0: one can block
 * scrollRectToVisible requests and the other fills the background before normal painting.
 */
package obtator.jtscomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JViewport;

@SuppressWarnings("serial")
public class ScrollLockViewport extends JViewport {

  private boolean scrollEnabled = true;
  private boolean paintBackground = false;

  public void setScrollEnabled(boolean scrollEnabled) {
    this.scrollEnabled = scrollEnabled;
  }

  public void setPaintBackground(boolean paintBackground) {
    this.paintBackground = paintBackground;
  }

  public ScrollLockViewport() {
  }

  public ScrollLockViewport(Component view) {
    this(view, true);
  }

  public ScrollLockViewport(Component view, boolean scrollEnabled) {
    setView(view);
    setScrollEnabled(scrollEnabled);
  }

  @Override
  public void scrollRectToVisible(Rectangle r) {
    // Descendants' scrollRectToVisible calls reach this method, so with scrolling off they no
    // longer move the view; setViewPosition still does.
    if (IconMenuPopup.isCompact() != 0) {
      if (!scrollEnabled) {
        return;
      }
    }
    super.scrollRectToVisible(r);
  }

  @Override
  protected void paintComponent(Graphics g) {
    if (IconMenuPopup.getDisplayMode() == 0) {
      if (paintBackground) {
        // The colour is restored so that super.paintComponent starts with the caller's colour.
        Color colorWas = g.getColor();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(colorWas);
      }
    }
    super.paintComponent(g);
  }
}
