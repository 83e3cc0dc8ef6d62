/*
 * Tracks whether the pointer is over a HelpIconLabel, repainting the label on each enter and exit,
 * and shows its tooltip at once on a click.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverMouseListener extends MouseAdapter {

  private boolean hovered = false;

  final HelpIconLabel owner;

  @Override
  public void mouseEntered(MouseEvent e) {
    hovered = true;
    owner.repaint();
  }

  @Override
  public void mouseExited(MouseEvent e) {
    hovered = false;
    owner.repaint();
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // In display mode 0 a click with no source component is ignored.
    if (IconMenuPopup.getDisplayMode() == 0) {
      Component comp = e.getComponent();
      if (comp == null) {
        return;
      }
    }
    HelpIconLabel.showTooltipImmediately(e);
  }

  public boolean isHovered() {
    return hovered;
  }

  HoverMouseListener(HelpIconLabel owner) {
    this.owner = owner;
  }
}
