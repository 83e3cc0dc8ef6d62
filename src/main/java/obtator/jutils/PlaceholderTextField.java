/*
 * Text field that paints a placeholder string over itself while it is empty and unfocused. The
 * placeholder is set at construction or through setPlaceholder, which repaints only when the value
 * changes. paint draws the normal field first and then the hint.
 */
package obtator.jutils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import obtator.trader.common.UiComponents;

public class PlaceholderTextField extends JTextField {

    private String placeholder;

    public PlaceholderTextField() {
        this(null, null, 0);
    }

    public PlaceholderTextField(String text) {
        this(null, text, 0);
    }

    public PlaceholderTextField(int columns) {
        this(null, null, columns);
    }

    public PlaceholderTextField(String text, int columns) {
        this(null, text, columns);
    }

    public PlaceholderTextField(Document doc, String text, int columns) {
        this(doc, text, columns, null);
    }

    public PlaceholderTextField(Document document, String content, int columns, String placeholderText) {
        super(document, content, columns);
        placeholder = placeholderText;
    }

    public void setPlaceholder(String placeholder) {
        // Equal values are skipped to avoid a needless repaint; passing null clears the
        // placeholder, as clearPlaceholder does.
        if (Log2.areEqual(placeholder, this.placeholder)) return;
        this.placeholder = placeholder;

        repaint();
    }

    public void clearPlaceholder() {
        setPlaceholder(null);
    }

    @Override
    public void paint(Graphics g) {
        // The field is painted first so the placeholder is drawn on top of it.
        super.paint(g);
        try {
            String content = getDocument().getText(0, getDocument().getLength());
            if (placeholder == null) return;
            // show the placeholder only while the field is empty and unfocused
            if (hasFocus() || content.trim().length() != 0) return;
            UiComponents.paintText((Graphics2D) g, this, placeholder);
        } catch (BadLocationException e) {
        }
    }

}
