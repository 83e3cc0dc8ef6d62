package obtator.jclient.login;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static obtator.jsetting.JtsIniFile.USER_HISTORY;

import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.SelectableEntry;
import obtator.jutils.IniSection;

/**
 * The users who logged in from this settings directory, oldest first, as [Logon] UserHistory
 * keeps them (the entries offered are the email ones), and the demo users of the ini's demo section.
 */
public class LoginHandler {
    private final List<SelectableEntry> entries = new ArrayList<>();
    private final List<String> users = new ArrayList<>();
    private final List<String> demoUsers = new ArrayList<>();

    public LoginHandler(JtsIniFile ini) {
        String history = ini.getString(JtsIniFile.LOGON_SECTION, USER_HISTORY);
        for (String user : history == null ? new String[0] : history.split(",")) {
            if (!user.trim().isEmpty()) {
                this.users.add(user.trim());
            }
            if (LoginCredentials.isEmailAddress(user.trim())) {
                this.entries.add(new UserEntry(user.trim()));
            }
        }
        IniSection demo = ini.getSection(JtsIniFile.DEMO);
        if (demo != null) {
            Map<String, String> sorted = new LinkedHashMap<>();
            for (int i = 1; demo.getValue(Integer.toString(i)) != null; i++) {
                sorted.put(Integer.toString(i), demo.getValue(Integer.toString(i)));
            }
            this.demoUsers.addAll(sorted.values());
        }
    }

    public List<SelectableEntry> entries() {
        return this.entries;
    }

    public int entryCount() {
        return this.entries.size();
    }

    /** How many users have logged in from here; 0 before the first login. */
    public int getLoginStatus() {
        return this.entries.size();
    }

    public Collection<String> getDemoUsers() {
        return this.demoUsers;
    }

    /** Drops the user from the history, in memory and in the ini file. */
    public void removeEntry(SelectableEntry entry) {
        this.entries.removeIf(e -> e.getText().equals(entry.getText()));
        this.users.remove(entry.getText());
        JtsIniFile.saveUserHistory(users);
    }

    static final class UserEntry implements SelectableEntry {
        private final String user;

        UserEntry(String user) {
            this.user = user;
        }

        public String getText() {
            return this.user;
        }

        @Override
        public String toString() {
            return this.user;
        }
    }
}
