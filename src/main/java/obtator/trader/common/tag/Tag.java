/*
 * Wraps one translation key and turns it into display text through I18n, preferring a "__WB"
 * variant of the key when a local connection is active and that variant exists. resolveKey picks
 * the key, and translate, getText, getName and toString all build on it. format and translateAll
 * fill this tag's translated text with parameters. A static guard number is shared by every tag
 * and by TagLabel, which can raise it.
 */
package obtator.trader.common.tag;

import obtator.i18n.I18n;
import obtator.jconnection.ActiveConnection;
import obtator.jconnection.ConnectionRegistry;
import obtator.jutils.StringUtils;

public class Tag {
    private static int guard;

    static {
        if (Tag.getGuard() != 0) {
            Tag.setGuard(68);
        }
    }

    /**
     * Raw key, never suffixed; getKey returns it, while every text lookup goes through resolveKey.
     */
    private final String key;

    public static final String SUFFIX = "__WB";

    /**
     * Example: for key "OK" with a current non-remote connection, this returns "OK__WB" only if
     * I18n has that key; with no connection or a remote one it returns "OK".
     */
    public String resolveKey() {
        ActiveConnection ac = ConnectionRegistry.current();
        if (ac == null || ac.isRemote())
            return key;
        String candidate = key + SUFFIX;
        return I18n.exists(candidate) ? candidate : key;
    }

    public Tag(String key) {
        this.key = key;
    }

    public String translate() {
        return I18n.translate(resolveKey());
    }

    public String getText() {
        return translate();
    }

    public String getKey() {
        return key;
    }

    /** The key, used as the name of components built from this tag. */
    public String getName() {
        return resolveKey();
    }

    @Override
    public String toString() {
        return translate();
    }

    /**
     * Each argument tag is translated and passed as a parameter to this tag's own text. When the
     * guard is nonzero the loop stops after the first tag, so the later parameters stay null.
     */
    public String translateAll(Tag... tags) {
        int originalKeyGuard = Tag.getGuard();
        String[] params = new String[tags.length];
        for (int index = 0; index < tags.length; index++) {
            Tag tag = tags[index];
            params[index] = tag.translate();
            if (originalKeyGuard != 0) {
                StringUtils.validate(new String[2]);
                break;
            }
        }
        return format(params);
    }

    public String format(String... params) {
        return StringUtils.format(translate(), params);
    }
    public static void setGuard(int guard) {
        Tag.guard = guard;
    }

    public static int getGuard() {
        return guard;
    }

    /**
     * Returns 0 once a guard is set and 40 while it is 0; TagLabel.createLabel adds one to this
     * value.
     */
    public static int guardLevel() {
        return (getGuard() != 0) ? 0 : 40;
    }
}
