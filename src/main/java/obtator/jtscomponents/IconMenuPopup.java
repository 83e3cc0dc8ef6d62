/*
 * Builds a popup below an owner component from a private copy of an entry list. In display mode 0
 * each entry becomes a GradientPanel row holding an icon button, a label and trailing glue, and
 * the rows are stacked in a vertical panel. Row clicks and button presses get listeners bound to
 * their entry; selectEntry and dismissEntry hide the popup and pass the entry to the selection or
 * dismiss handler. The static display mode is shared by every popup and by other components in
 * this package, and it decides font, icon scaling and width rules. show() recomputes the size each
 * time before placing the popup.
 */
package obtator.jtscomponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import obtator.LauncherFontUpdater;
import obtator.jutils.StringUtils;
import obtator.jtscomponents.plaf.IconButtonUI;
import trader.common.CacheableImage;
import obtator.trader.common.CommonImages;
import obtator.trader.common.UiComponents;

/**
 * Popup menu that lists items, each shown as a row with a button and a text label.
 *
 * <p>Supports a custom font for the item labels and sizes itself to its content and,
 * in display mode 0, to at least the owner's width.
 */
public class IconMenuPopup extends JPopupMenu {

  private final static Border ITEM_PADDING_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  /**
   * Base edge in pixels of the item button and its icons, before it is multiplied by the launcher
   * scale factor.
   */
  private static int ICON_SIZE = 12;
  private final Font menuFont;

  private final EntrySelectionListener selectionHandler;
  private final JPanel itemPanel;

  private final List<SelectableEntry> items;

  private final EntrySelectionListener dismissHandler;
  private final List<GradientPanel> rows = new ArrayList<>();

  private final JComponent owner;
  /**
   * Horizontal and vertical sums of the popup border insets, taken once in the constructor.
   */
  private final Dimension insetSize;

  /**
   * Global for all popups. The constructor reads it once, so a later change does not rebuild
   * existing rows, while painting and event code reads it on every call.
   */
  private static int displayMode = 0;


  public List<SelectableEntry> getItems() {
    return items;
  }

  public IconMenuPopup(JComponent owner, List<SelectableEntry> items,
                       EntrySelectionListener selectionHandler,
                       EntrySelectionListener dismissHandler) {
    this(owner, items, selectionHandler, dismissHandler, null);
  }

  public IconMenuPopup(JComponent owner, List<SelectableEntry> items,
                       EntrySelectionListener selectionHandler,
                       EntrySelectionListener dismissHandler, Font menuFont) {
    int mode = IconMenuPopup.getDisplayMode();
    // A copy, so later changes to the caller's list do not affect getItems() or the rows.
    this.items = new ArrayList<>(items);
    this.itemPanel = new JPanel();
    this.dismissHandler = dismissHandler;
    this.owner = owner;

    this.selectionHandler = selectionHandler;
    setLayout(new BorderLayout());
    add(itemPanel, BorderLayout.LINE_START);
    itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.Y_AXIS));
    itemPanel.setBorder(BorderFactory.createEmptyBorder());
    itemPanel.setBackground(Color.RED);
    this.menuFont = menuFont;

    // Expects a border to be installed; e.g. insets of 1 on each side give an insetSize of 2 by 2.
    Insets insets = getBorder().getBorderInsets(this);
    this.insetSize = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    // Not opaque, so the red background set above is never filled.
    this.itemPanel.setOpaque(false);
    for (SelectableEntry item : this.items) {
      GradientPanel panel = new GradientPanel(new ItemRunnable(this, item));
      rows.add(panel);
      AbstractButton button = createButton();
      button.addActionListener(new ItemActionListener(this, panel, item));
      JLabel label = createLabel(item.getText());
      label.setBorder(ITEM_PADDING_BORDER);

      panel.add(button);
      panel.add(label);
      panel.add(Box.createHorizontalGlue());
      panel.setAlignmentX(Component.LEFT_ALIGNMENT);
      panel.setOpaque(false);
      // The owner's width inside its insets, e.g. an owner 150 wide with 2 on each side gives 146.
      int ownerWidth = owner.getSize().width - owner.getInsets().left - owner.getInsets().right;
      if (mode != 0) return;
      int panelW = panel.getPreferredSize().width;
      // A row is widened to at least the owner's inner width: a preferred width of 120 becomes
      // 146, while 180 stays 180.
      panelW = mode != 0 ? panelW : (panelW > ownerWidth ? panel.getPreferredSize().width : ownerWidth);
      panel.setPreferredSize(new Dimension(panelW, panel.getPreferredSize().height));
      itemPanel.add(panel);
      if (mode != 0) {
        String[] values = new String[5];
        StringUtils.isNull(values);
        break;
      }
    }

    addPopupMenuListener(new PopupHideListener(this));
  }

  @Override
  public void show() {
    updatePopupSize();
    // Placed at the owner's left edge directly below it, in the owner's coordinates.
    super.show(owner, 0, owner.getBounds().height);
  }

  private void updatePopupSize() {
    // Clearing the fixed size lets the layout recompute it from the current rows.
    itemPanel.setPreferredSize(null);
    int compact = IconMenuPopup.isCompact();
    Dimension pref = itemPanel.getPreferredSize();
    Dimension d = new Dimension(pref.width + insetSize.width, pref.height + insetSize.height);
    // In display mode 0 the popup is never narrower than the owner: content of 140 by 60 with
    // insets of 2 by 2 gives 142 by 62, which a 160-wide owner widens to 160.
    int w = compact != 0 ? (d.width > owner.getBounds().width ? d.width : owner.getBounds().width) : d.width;
    setPopupSize(w, d.height);
  }

  /**
   * Returns 1 while the display mode is 0, otherwise 0.
   */
  public static int isCompact() {
    if (IconMenuPopup.getDisplayMode() == 0) {
      return 1;
    }
    return 0;
  }

  /**
   * In display mode 0 an icon is left as it is when the scale factor is 1.0 or it is not an
   * ImageIcon; otherwise it becomes a square whose side LauncherFontUpdater.scaleFont computes
   * from its height and ICON_SIZE.
   */
  private static Icon scaleIcon(Icon icon) {
    boolean compact = IconMenuPopup.isCompact() != 0;
    float scaleFactor = LauncherFontUpdater.getScaleFactor();
    boolean scaling = scaleFactor != 1.0f;
    if (compact) {
      if (!scaling) return icon;
      scaling = icon instanceof ImageIcon;
    }
    if (scaling) {
      ImageIcon imageIcon = (ImageIcon) icon;
      int newDim = LauncherFontUpdater.scaleFont(imageIcon.getIconHeight(), ICON_SIZE);
      return new ImageIcon(
              imageIcon.getImage().getScaledInstance(newDim, newDim, Image.SCALE_SMOOTH));
    } else {
      return icon;
    }
  }

  private JLabel createLabel(String text) {
    JLabel label = new JLabel(text);

    int newFontSize = LauncherFontUpdater.getFontSize();
    // In display mode 0, menuFont is used unless StringUtils.isNull rejects it; in that case the
    // default label font is derived at the launcher font size, or at 12 when that size is 0. In
    // other modes menuFont is used as given.
    Font font = IconMenuPopup.isCompact() != 0
            ? (StringUtils.isNull(menuFont)
            ? label.getFont().deriveFont((float) (newFontSize != 0 ? newFontSize : 12))
            : menuFont)
            : menuFont;

    label.setFont(font);

    // The text is always black, whatever foreground the look-and-feel sets.
    label.setForeground(Color.BLACK);
    return label;
  }

  private static AbstractButton createButton() {
    JButton button = new JButton();
    button.setBorder(UiComponents.createScaledBorder(2, 2, 2, 2, LauncherFontUpdater.getScaleFactor()));

    CacheableImage icon = CommonImages.redCloseUpIcon;
    button.setIcon(scaleIcon(icon.getIcon()));
    button.setRolloverIcon(scaleIcon(icon.getRolloverIcon()));
    button.setPressedIcon(scaleIcon(icon.getPressedIcon()));

    // Truncated to an int: a factor of 1.5 gives 18 pixels and 1.25 gives 15.
    int size = (int) (ICON_SIZE * LauncherFontUpdater.getScaleFactor());
    button.setPreferredSize(new Dimension(size, size));
    button.setMinimumSize(new Dimension(size, size));
    button.setUI(new IconButtonUI());

    Color transparentColor = new Color(255, 255, 255, 0);
    button.setBackground(transparentColor);
    button.setOpaque(true);
    button.setContentAreaFilled(false);
    button.setBorder(null);
    return button;
  }

  public static void setDisplayMode(int mode) {
    IconMenuPopup.displayMode = mode;
  }

  public static int getDisplayMode() {
    return IconMenuPopup.displayMode;
  }

  /**
   * Returns the live list, not a copy.
   */
  static List<GradientPanel> getRows(IconMenuPopup popup) {
    return popup.rows;
  }

  /** Hides the popup and tells the selection handler which entry was picked. */
  static void selectEntry(IconMenuPopup popup, SelectableEntry entry) {
    // The popup is hidden before the handler runs.
    popup.setVisible(false);
    popup.selectionHandler.entrySelected(entry);
  }

  /** Hides the popup and tells the dismiss handler which entry's button was pressed. */
  static void dismissEntry(IconMenuPopup popup, SelectableEntry entry) {
    popup.setVisible(false);
    popup.dismissHandler.entrySelected(entry);
  }
}
