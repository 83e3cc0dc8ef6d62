/*
 * Centered label used as a header cell for a keyboard key, always painted with the shaded 3D
 * gradient UI. The key-bearing constructor shows item.getLabel(false). The no-argument constructor
 * leaves the key null, so getItem() then returns null.
 */
package obtator.jclient;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.LabelUI;

import obtator.jsetting.JtsIniFile;
import obtator.jtable.basic.GradientLabel;
import obtator.jtable.basic.HeaderCell;
import obtator.jtable.basic.ui3d.Shaded3DLabelUI;

class HeaderLabel extends JLabel implements HeaderCell, GradientLabel {
    private KeyboardKey item;

    public HeaderLabel(KeyboardKey item) {
        super(item.getLabel(false));
        this.item = item;
        setHorizontalAlignment(CENTER);
    }

    public HeaderLabel() {
        setHorizontalAlignment(CENTER);
    }

    @Override
    public boolean isHeaderCell() {
        return true;
    }

    /** Keys are painted with the shaded gradient of the 3D label UI. */
    @Override
    public boolean isGradientEnabled() {
        return true;
    }

    /**
     * Ignores the UI passed in and always installs a new Shaded3DLabelUI. When flowFlag() is
     * nonzero, the color comes from the on-screen keyboard key or the list header background key,
     * depending on the override setting. If that key is missing it falls back to light blue (153,
     * 204, 255), and the 1-pixel border uses a darker shade of the color.
     */
    @Override
    public void setUI(LabelUI ui) {
        int flag = LauncherFrame.flowFlag();
        super.setUI(new Shaded3DLabelUI());
        Color color = UIManager.getColor(JtsIniFile.isOverrideEnabled() ? "ModernonScreenKeyboard.background" : "ListItemHeader.background");
        if (flag != 0) {
            if (color == null) {
                color = new Color(153, 204, 255);
            }
            setBorder(BorderFactory.createLineBorder(color.darker(), 1));
            setBackground(color);
            setForeground(UIManager.getColor("ListItemHeader.foreground"));
        }
    }

    public KeyboardKey getItem() {
        return item;
    }
}
