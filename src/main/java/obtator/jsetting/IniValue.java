package obtator.jsetting;

/** One key of a loaded ini file together with its default; writes go to the file's contents. */
public class IniValue {
    private final JtsIniFile ini;
    private final String section;
    private final String key;
    private final String defaultValue;

    public IniValue(JtsIniFile ini, String section, String key, String defaultValue) {
        this.ini = ini;
        this.section = section;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public IniValue(JtsIniFile ini, String section, String key, int defaultValue) {
        this(ini, section, key, Integer.toString(defaultValue));
    }

    public IniValue(JtsIniFile ini, String section, String key, boolean defaultValue) {
        this(ini, section, key, Boolean.toString(defaultValue));
    }

    /** The stored value, or null when the key is absent. */
    public String getValue() {
        return this.ini.getString(this.section, this.key);
    }

    /** The stored value, or the default when the key is absent. */
    public String getString() {
        String value = getValue();
        return value != null ? value : this.defaultValue;
    }

    /** "1" and "true" (any case) read as true. */
    public boolean getBoolean() {
        String value = getString();
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public int getInt() {
        return JtsIniFile.parseIntOr(getValue(), JtsIniFile.parseIntOr(this.defaultValue, 0));
    }

    public void setValue(String value) {
        this.ini.setString(this.section, this.key, value);
    }

    public void setBooleanValue(boolean value) {
        this.ini.setBoolean(this.section, this.key, value);
    }
}
