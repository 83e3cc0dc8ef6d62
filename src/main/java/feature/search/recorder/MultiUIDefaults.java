package feature.search.recorder;

import javax.swing.UIDefaults;

/**
 * UIDefaults that fall back on further tables for keys they do not hold themselves.
 */
@SuppressWarnings("serial")
class MultiUIDefaults extends UIDefaults {
    private final UIDefaults[] tables;

    MultiUIDefaults(UIDefaults[] tables) {
        this.tables = tables != null ? tables : new UIDefaults[0];
    }

    @Override
    public Object get(Object key) {
        Object value = super.get(key);
        for (int i = 0; value == null && i < tables.length; i++) {
            value = tables[i].get(key);
        }
        return value;
    }
}
