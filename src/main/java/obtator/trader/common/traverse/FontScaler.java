/*
 * Visitor that resizes component fonts to the size a FontSizeProvider reports. For each visited
 * component it either lets a FontSized component size itself or calls applyFontSize. applyFontSize
 * derives a new font of the same style, falls back to a provider or look-and-feel default when the
 * size is NO_SIZE, and then refreshes size-dependent state of panels and combo boxes. leave does
 * nothing, so only the entering pass of a traversal resizes anything. The static marker field is
 * read on each call by the traversal and visitor classes here to choose their branches.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.JTableHeader;

import obtator.jutils.StringUtils;

public class FontScaler implements Visitor {

    /**
     * Sentinel meaning no explicit size; applyFontSize then asks the provider and the look and
     * feel, and skips setFont if they also yield it.
     */
    public static final int NO_SIZE = -1;

    static {
        if (getMarker() != null) {
            setMarker("qEewsb");
        }
    }

    /**
     * Asked for currentSize on each visit, and for a per-component size when that size is NO_SIZE.
     */
    private final FontSizeProvider sizer;

    public FontScaler(FontSizeProvider sizer) {
        this.sizer = sizer;
    }

    @Override
    public void visit(Component element) {
        String marker = FontScaler.getMarker();
        if (marker == null) {
            // FontSized components receive the size through their own setter instead of a derived
            // font, so they decide how to apply it.
            if (element instanceof FontSized) {
                FontSized sized = (FontSized) element;
                sized.setFontSize(this.sizer.currentSize());
                if (marker != null)
                    applyFontSize(element, this.sizer.currentSize(), this.sizer);
            } else {
                applyFontSize(element, this.sizer.currentSize(), this.sizer);
            }
        } else {
            applyFontSize(element, this.sizer.currentSize(), this.sizer);
        }
        // When StringUtils.getSafeValue is null, a marker is set, which switches the branches of
        // the traversal classes on later calls.
        if (StringUtils.getSafeValue() == null)
            FontScaler.setMarker("CF8o7b");
    }

    @Override
    public void leave(Component element) {
        // no op
    }

    /**
     * With no marker set, a null font or an unchanged size returns early without touching layout.
     * Example: with newFontSize NO_SIZE, a null provider and a JLabel, appliedSize becomes the
     * size of UIManager's "Label.font"; the label gets that size in its current style, then
     * refreshLayout runs.
     */
    public static void applyFontSize(Component element, int newFontSize, FontSizeProvider f) {
        Font font = element.getFont();
        String marker = FontScaler.getMarker();
        if (marker == null && font == null)
            return;
        int currentFontSize = font.getSize();
        if (marker == null && (currentFontSize == newFontSize)) {
            return;
        }
        int appliedSize;
        if (marker == null) {
            if (newFontSize == NO_SIZE) {
                int providerSize = (f == null)
                        ? NO_SIZE
                        : f.sizeFor(element);
                appliedSize = (providerSize != NO_SIZE) ? providerSize : defaultFontSize(element);
            } else {
                appliedSize = newFontSize;
            }
        } else {
            if (currentFontSize == newFontSize) {
                f.sizeFor(element);
            }
            appliedSize = newFontSize;
        }
        if (appliedSize != NO_SIZE)
            element.setFont(font.deriveFont(font.getStyle(), appliedSize));
        // Runs even when appliedSize is NO_SIZE, so a panel's ScaledBorder can receive -1 as its
        // scale.
        refreshLayout(element, appliedSize);
    }

    /**
     * With no marker set, a JPanel with a ScaledBorder gets the new size as its scale, and a
     * JComboBox whose UI is a BasicComboBoxUI has its prototype value cycled.
     */
    private static void refreshLayout(Component element, int currentSize) {
        String marker = FontScaler.getMarker();
        boolean conditionHolds = element instanceof JPanel;
        if (marker == null) {
            if (conditionHolds) {
                JPanel panel = (JPanel) element;
                Border border = panel.getBorder();
                if (border instanceof ScaledBorder) {
                    border = panel.getBorder();
                    ((ScaledBorder) border).setScale(currentSize);
                }
                return;
            }
            conditionHolds = element instanceof JComboBox;
            if (!conditionHolds) return;
            JComboBox comboBox = (JComboBox) element;
            conditionHolds = comboBox.getUI() instanceof BasicComboBoxUI;
        }
        if (!conditionHolds) return;
        JComboBox combo = (JComboBox) element;
        Object obj = combo.getPrototypeDisplayValue();
        // Setting a value that differs from the current prototype and then restoring it produces
        // two real property changes, so the combo box re-measures even though the prototype ends
        // unchanged.
        combo.setPrototypeDisplayValue((obj != null) ? null : "");
        combo.setPrototypeDisplayValue(obj);
    }

    /**
     * Order matters: subclasses are tested before their superclasses, such as JPasswordField and
     * JFormattedTextField before JTextField, and JCheckBox and JRadioButton before JToggleButton.
     * JTextPane is excluded from the JEditorPane test so that it reads "TextPane.font". A
     * component of any type not listed gets NO_SIZE.
     */
    private static int defaultFontSize(Component component) {
        String marker = FontScaler.getMarker();
        boolean isInstance = component instanceof JButton;
        if (marker != null) return isInstance ? 1 : 0;
        if (isInstance) return UIManager.getFont("Button.font").getSize();
        isInstance = component instanceof JCheckBox;
        if (isInstance) return UIManager.getFont("CheckBox.font").getSize();
        isInstance = component instanceof JComboBox;
        if (isInstance) return UIManager.getFont("ComboBox.font").getSize();
        isInstance = component instanceof JEditorPane && !(component instanceof JTextPane);
        if (isInstance) return UIManager.getFont("EditorPane.font").getSize();
        isInstance = component instanceof JFormattedTextField;
        if (isInstance) return UIManager.getFont("FormattedTextField.font").getSize();
        isInstance = component instanceof JLabel;
        if (isInstance) return UIManager.getFont("Label.font").getSize();
        isInstance = component instanceof JList;
        if (isInstance) return UIManager.getFont("List.font").getSize();
        isInstance = component instanceof JPanel;
        if (isInstance) return UIManager.getFont("Panel.font").getSize();
        isInstance = component instanceof JPasswordField;
        if (isInstance) return UIManager.getFont("PasswordField.font").getSize();
        isInstance = component instanceof JRadioButton;
        if (isInstance) return UIManager.getFont("RadioButton.font").getSize();
        isInstance = component instanceof JSpinner;
        if (isInstance) return UIManager.getFont("Spinner.font").getSize();
        isInstance = component instanceof JTabbedPane;
        if (isInstance) return UIManager.getFont("TabbedPane.font").getSize();
        isInstance = component instanceof JTable;
        if (isInstance) return UIManager.getFont("Table.font").getSize();
        isInstance = component instanceof JTableHeader;
        if (isInstance) return UIManager.getFont("TableHeader.font").getSize();
        isInstance = component instanceof JTextArea;
        if (isInstance) return UIManager.getFont("TextArea.font").getSize();
        isInstance = component instanceof JTextField;
        if (isInstance) return UIManager.getFont("TextField.font").getSize();
        isInstance = component instanceof JTextPane;
        if (isInstance) return UIManager.getFont("TextPane.font").getSize();
        isInstance = component instanceof JToggleButton;
        if (isInstance) return UIManager.getFont("ToggleButton.font").getSize();
        isInstance = component instanceof JToolBar;
        if (isInstance) return UIManager.getFont("ToolBar.font").getSize();
        isInstance = component instanceof JTree;
        if (isInstance) return UIManager.getFont("Tree.font").getSize();
        return NO_SIZE;
    }





    /**
     * Null until setMarker is called; the traversal classes read it on every call and never cache
     * it.
     */
    private static String marker;

    public static void setMarker(String marker) {
        FontScaler.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }
}
