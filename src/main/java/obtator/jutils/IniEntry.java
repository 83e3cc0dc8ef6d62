package obtator.jutils;

/**
 * One key=value line of an ini section; the key keeps its original case.
 */
public class IniEntry {
    public final String key;
    public String value;

    public IniEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
