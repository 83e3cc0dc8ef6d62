/*
 * Checks the rules of jts.ini reading and writing inside a temporary settings directory. Before
 * each test the settings are initialised as at program start and the settings store is pointed at
 * that directory, so JtsIniFile's static reads and writes go to iniPath. The tests cover how lines
 * are parsed, overrides winning over file values, writes that need an existing file, and the
 * deduplicated list of rejected time zones.
 */
package obtator.jsetting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obtator.jclient.login.ConnectionSettings;
import obtator.jclient.login.DefaultLaunchOptions;
import obtator.jutils.StringUtils;

/** The rules of jts.ini reading and writing. */
class JtsIniFileTest {
    @TempDir
    Path settings;
    Path iniPath;

    @BeforeEach
    void useSettingsDir() {
        // initSettings runs before the store is set, in the same order as the program start.
        StringUtils.initSettings(new ConnectionSettings()); // as the start does, before any ini read
        DefaultLaunchOptions options = new DefaultLaunchOptions();
        options.setSettingsDir(settings.toString());
        SettingsAccess.setStore(options);
        iniPath = settings.resolve("jts.ini");
    }

    @Test
    void fileReadRules() throws Exception {
        // The lines cover these cases: a key before any section, a padded section name, padded key
        // and value with a second "=", a line without "=", a true flag, a non-boolean word, and a
        // malformed number.
        Files.writeString(iniPath, "orphan=1\n[ Logon ]\n key = a=b \nno separator\nflag=TRUE\nother=yes\nnum=12a\n");
        JtsIniFile ini = new JtsIniFile();
        assertTrue(ini.loadFile(iniPath.toString()));
        // "LOGON" finds "[ Logon ]", so section names match with case ignored and padding trimmed.
        // The value is split at the first "=" and trimmed.
        assertEquals("a=b", ini.getString("LOGON", "key"));
        assertTrue(ini.getBoolean("Logon", "flag"));
        // "yes" does not count as true.
        assertFalse(ini.getBoolean("Logon", "other"));
        // "12a" is not a number, so the default 7 is returned.
        assertEquals(7, ini.getInt("Logon", "num", 7));
        // A key that appears before any section header belongs to no section and is not found.
        assertEquals(null, ini.getString("Logon", "orphan"));
        assertFalse(new JtsIniFile().loadFile(settings.resolve("missing.ini").toString()));
    }

    @Test
    void overrideWinsOverTheFileValue() throws Exception {
        Files.writeString(iniPath, "[Logon]\nLocale=en\nother=x\n");
        java.util.Properties overrides = new java.util.Properties();
        // Override keys take the form "Section.Key".
        overrides.setProperty("Logon.Locale", "de");
        JtsIniFile.setOverrides(overrides);
        assertEquals("de", JtsIniFile.readIniStringOrDefault("Logon", "Locale", "fr"));
        assertEquals("x", JtsIniFile.readIniStringOrDefault("Logon", "other", "fr"));
        // The default is used only when neither the overrides nor the file have the key.
        assertEquals("fr", JtsIniFile.readIniStringOrDefault("Logon", "missing", "fr"));
    }

    @Test
    void writesNeedAnExistingFile() {
        JtsIniFile.writeIniString("Logon", "LastUser", "alice");
        // Without an existing jts.ini the write creates nothing.
        assertFalse(Files.exists(iniPath));
    }

    @Test
    void rejectedTimeZonesAddedOnce() throws Exception {
        // Creating the file first allows the writes that follow.
        Files.writeString(iniPath, "[Logon]\n");
        JtsIniFile.addRejectedTimeZone("Asia/Tokyo");
        JtsIniFile.addRejectedTimeZone("Europe/Paris");
        JtsIniFile.addRejectedTimeZone("Asia/Tokyo");
        // Entries are joined with commas in the order they were added, and the repeated zone is
        // not added again.
        assertEquals("Asia/Tokyo,Europe/Paris", JtsIniFile.readIniString("Logon", "RejectedTimeZones", ""));
    }
}
