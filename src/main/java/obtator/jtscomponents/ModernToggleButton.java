/*
 * A toggle button tied to a ToggleButtonPanel. It stores its look as client properties, taking the
 * selected colour from the owner and the hover colour from UIManager. It reports its switch side
 * through getIndex and registers itself with the ClientSession2 instance.
 */
package obtator.jtscomponents;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

import obtator.jclient.ClientSession2;
import obtator.jtscomponents.effect.FocusEffects;
import obtator.jtscomponents.plaf.SwitchOffsetAware;
import obtator.jtscomponents.plaf.modern.ModernUIUtils;

@SuppressWarnings("serial")
class ModernToggleButton extends JToggleButton implements SwitchOffsetAware {

  private int index;
  final ToggleButtonPanel owner;

  /**
   * index is the switch side (SwingConstants.RIGHT or LEFT) returned by getIndex().
   */
  public ModernToggleButton(ToggleButtonPanel owner, String text, int index) {
    super(text);
    this.owner = owner;
    this.index = index;

    putClientProperty("JTS_COMPONENT_UI_PROTECTED", true);
    putClientProperty(FocusEffects.SUPPRESS_FOCUS_EFFECT_KEY, true);
    putClientProperty("ButtonStyle", ModernUIUtils.ButtonStyle.TOGGLE_BUTTON);
    applyStyle();
    // The extra height is the owner's gap as read at construction; reapplyStyle does not refresh
    // it.
    putClientProperty("extraHeight", owner.getGap());

    ClientSession2.getInstance().registerComponent(this);
  }

  /** Reads the owner's colours again, e.g. after the button was released by the session. */
  static void reapplyStyle(ModernToggleButton button) {
    button.applyStyle();
  }

  private void applyStyle() {
    // UIManager returns null for a missing key, and putting a null value removes the client
    // property.
    putClientProperty("hoverOverColor", UIManager.getColor("ModernToggleButtonhoverOver.background"));
    putClientProperty(ToggleButtonPanel.SELECTED_BG_COLOR_KEY, owner.getButtonBackground());
  }

  @Override
  public int getIndex() {
    return index;
  }
}
