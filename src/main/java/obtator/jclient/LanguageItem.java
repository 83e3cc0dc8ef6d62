/*
 * One row of the language popup: a flag icon and display name on the left and, on the right, a
 * selected-language icon that is visible only while the row is selected. select and deselect swap
 * the background between the two theme colours and toggle that icon. Mouse events go to a
 * LanguageItemListener that also holds the owning selector.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import obtator.trader.common.ComponentUtils;

class LanguageItem extends JPanel {

    private final String name;
    private final Icon icon;
    private final Locale locale;
    private final JLabel selectedLabel;
    final LanguageSelector owner;

    public String getLanguageName() {
        return name;
    }

    public LanguageItem(final LanguageSelector owner, final String name, final Icon icon, final Locale locale) {
        super();
        this.owner = owner;
        this.name = name;
        this.icon = icon;
        this.locale = locale;
        // Created before layoutItem, which adds it to the east side.
        this.selectedLabel = new JLabel((Icon) UIManager.get("ModernlanguageSelectedIcon"));
        layoutItem();
        addMouseListener(new LanguageItemListener(this, owner));
    }

    Locale getItemLocale() {
        return locale;
    }

    /**
     * Selecting one row does not clear the others; the owner deselects all rows when the locale
     * changes.
     */
    public void select() {
        this.setBackground(UIManager.getColor("LoginLanguageSelectionSelected.background"));
        selectedLabel.setVisible(true);
    }

    public void deselect() {
        this.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
        selectedLabel.setVisible(false);
    }


    private void layoutItem() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Starts in the deselected state, matching deselect.
        setBackground(UIManager.getColor("LoginLanguageSelection.background"));
        JLabel iconComp = new JLabel(icon);
        iconComp.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));
        iconComp.setOpaque(false);

        JLabel nameComp = new JLabel(name);
        nameComp.setForeground(UIManager.getColor("ModernprimaryText.foreground"));
        nameComp.setOpaque(false);

        add(ComponentUtils.createTransparentBoxPanel(BoxLayout.X_AXIS, new Component[]{iconComp, nameComp}), BorderLayout.WEST);

        // The right padding keeps the marker clear of the row's edge.
        selectedLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, SizeUtil.unitWidth(ModernLoginUIConstants.Size.L)));
        selectedLabel.setVisible(false);
        add(selectedLabel, BorderLayout.EAST);
    }

}
