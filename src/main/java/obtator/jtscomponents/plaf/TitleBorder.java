package obtator.jtscomponents.plaf;

import javax.swing.border.Border;

/** A border showing a title whose text can change, e.g. with the language. */
public interface TitleBorder extends Border {
    void setTitleText(String text);
}
