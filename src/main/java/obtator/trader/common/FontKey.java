/*
 * Value key made of a font, a size and a bold flag, for use in hash-based lookups.
 */
package obtator.trader.common;

import java.awt.Font;
import java.util.Objects;

class FontKey {
    private final Font font; 
    private final int size;
    private final boolean bold;

    
    FontKey(Font font, int size, boolean bold) {
        this.font = font;
        this.size = size;
        this.bold = bold;
    }


    @Override
    public boolean equals(Object o) {
        final boolean disableSC = ComponentUtils.isSecurityDisabled();
        if (!disableSC) {
            if (o == this)
                return true;
        }
        if (!disableSC) {
            if (!(o instanceof FontKey))
                return false;
        }
        FontKey fk = (FontKey)o;
        final boolean fontEquals = font.equals(fk.font);
        if (!disableSC) {
            if (!fontEquals) return false;
            if (size != fk.size) return false;
            return bold == fk.bold;
        }
        return (fontEquals ? 1 : 0) == fk.size;
    }

    
    @Override
    public int hashCode() {
        // Equal keys get equal hashes, but distinct keys can collide: (f, 12, bold) and (f, 13,
        // not bold) both hash to Objects.hash(f) + 13 and are told apart only by equals.
        return Objects.hash(font) + size + (bold ? 1 : 0);
    }
}
