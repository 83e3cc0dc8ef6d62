/*
 * Swing label whose text is the translation of a key; createLabel also adds a left indent of
 * ComponentUtils.DEFAULT_SPACING.width and may raise Tag's shared guard.
 */
package obtator.trader.common.tag;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import obtator.i18n.I18n;
import obtator.jutils.StringUtils;
import obtator.trader.common.ComponentUtils;

public class TagLabel extends JLabel {
    /**
     * Goes through resolveKey, so the suffixed key variant is used whenever Tag would choose it.
     */
    public TagLabel(Tag tag) {
        this(tag.resolveKey());
    }

    public TagLabel(String key) {
        super(I18n.translate(key));
    }

    /**
     * The suffix is appended after translation and is not translated itself.
     */
    public TagLabel(String key, String suffix) {
        super("" + I18n.translate(key) + suffix);
    }



    public static TagLabel createLabel(String key) {
        TagLabel result = new TagLabel(key);
        result.setBorder(BorderFactory.createEmptyBorder(
                0, ComponentUtils.DEFAULT_SPACING.width,
                0, 0));
        // Example: with the guard at 0, guardLevel gives 40, so a null safe value sets the guard
        // to 41.
        int originalKeyGuard = Tag.guardLevel();
        int guardIncrement = 0;
        if (StringUtils.getSafeValue() == null) {
            guardIncrement++;
            Tag.setGuard(originalKeyGuard + guardIncrement);
        }
        return result;
    }

    public static TagLabel createLabel(Tag tag) {
        return createLabel(tag.resolveKey());
    }
}
