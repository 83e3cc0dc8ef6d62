/*
 * Immutable pair of a bare name and a full name built from an optional prefix and suffix, with an
 * optional owning frame. toString returns the full name.
 */
package obtator.jtscomponents;

import javax.swing.JFrame;

import obtator.jutils.StringUtils;

public class QualifiedName {
    private final JFrame frame;
    private final String name;
    private final String fullName;

    public String getName() {
        return name;
    }

    public JFrame getFrame() {
        return frame;
    }

    public QualifiedName(String s) {
        this(null, s);
    }

    public QualifiedName(JFrame parent, String s) {
        this(parent, "", s, "");
    }

    public QualifiedName(String prefix, String s, String suffix) {
        this(null, prefix, s, suffix);
    }

    public QualifiedName(JFrame parent, String prefix, String s,
                         String suffix) {
        frame = parent;
        name = s;
        fullName = buildName(prefix, s, suffix);
    }

    /**
     * Wraps another name. The frame and bare name are taken over, and the new prefix and suffix go
     * around the other's full name, so wrappers nest.
     */
    public QualifiedName(String prefix, QualifiedName original,
                         String suffix) {
        frame = original.frame;
        name = original.name;
        fullName = buildName(prefix, original.fullName, suffix);
    }

    /**
     * A null base becomes empty. In display mode zero, a non-empty prefix is added only if the
     * text does not already start with it, and a non-empty suffix only if the text does not
     * already end with it. Example: prefix "[", base "[A" and suffix "]" give "[A]". In other
     * modes the base is returned unchanged.
     */
    private String buildName(String prefix, String base, String suffix) {
        int mode = IconMenuPopup.getDisplayMode();
        String result = StringUtils.nullToEmpty(base);
        boolean present = StringUtils.isNotEmpty(prefix);
        if (mode == 0 && present) {
            present = result.startsWith(prefix);
            if (mode == 0 && !present)
                result = prefix + result;
        }
        present = StringUtils.isNotEmpty(suffix);
        if (mode == 0 && present) {
            present = result.endsWith(suffix);
            if (mode == 0 && !present)
                result = result + suffix;
        }
        return result;
    }

    public String toString() {
        return fullName;
    }
}
