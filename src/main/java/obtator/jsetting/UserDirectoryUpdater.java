/*
 * Rebuilds the UserNameToDirectory list in the default ini file's Logon section, a ';'-separated
 * list of user,directory pairs. With filtering on, pairs matching the current user are replaced by
 * the current pair and the others are kept; without filtering, the current pair is appended to the
 * stored text. The key is set and the file saved on every path, and the run mode may be advanced
 * afterwards.
 */
package obtator.jsetting;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import obtator.jauthentication.ByteCodec;
import obtator.jutils.CollectionUtils;
import obtator.jutils.StringUtils;

final class UserDirectoryUpdater implements Runnable {

    final boolean useFilter;
    final String userName;
    final AtomicBoolean demoMode;
    final String directory;
    final String userDirectory;

    UserDirectoryUpdater(
        boolean useFilter,
        String userName,
        AtomicBoolean demoMode,
        String directory,
        String userDirectory
    ) {
        this.useFilter = useFilter;
        this.userName = userName;
        this.demoMode = demoMode;
        this.userDirectory = userDirectory;
        this.directory = directory;
    }

    public void run() {
        final JtsIniFile ini = new JtsIniFile();
        int iControlValue = JtsIniFile.getControlValue();
        String sIbcFileName = JtsIniFile.getDefaultIniPath();
        ini.loadFile(sIbcFileName);
        String originalUserNameToDirectoryStr = ini.getString("Logon", "UserNameToDirectory");

        StringBuilder userNameToDirectoryBld = new StringBuilder();
        if (originalUserNameToDirectoryStr != null) {
            if (iControlValue == 0 && useFilter) {
                for (String userNameToDirectoryVal: StringUtils.split(originalUserNameToDirectoryStr, ";")) {
                    List<String> userNameToDirectory = StringUtils.split(userNameToDirectoryVal, ",");
                    if (CollectionUtils.isEmpty(userNameToDirectory)) {
                        continue;
                    }
                    // Entries with fewer than two fields are skipped, so they disappear from the
                    // rewritten list.
                    if (userNameToDirectory.size() <= 1) {
                        continue;
                    }
                    boolean bReset = StringUtils.isSameText(userNameToDirectory.get(0), userName);
                    // In demo mode an entry also matches when its first field equals the encoded
                    // directory string.
                    if (!bReset && demoMode.get()) {
                        bReset = StringUtils.isSameText(userNameToDirectory.get(0), ByteCodec.encodeString(directory));
                    }
                    // e.g. stored "u1,d1;u2,d2" with user "u2" and user directory "d3" becomes
                    // "u1,d1;u2,d3". If no entry matches, no pair for the current user is added.
                    if (bReset) {
                        // The matching entry is replaced by the current one
                        appendEntry(userNameToDirectoryBld);
                    } else {
                        if (userNameToDirectoryBld.length() > 0) {
                            userNameToDirectoryBld.append(";");
                        }
                        userNameToDirectoryBld.append(userNameToDirectoryVal);
                    }
                }
            } else {
                // The stored text is kept whole here. appendEntry adds the current pair only when
                // getControlValue returns 0.
                appendEntry(userNameToDirectoryBld.append(originalUserNameToDirectoryStr));
                if (iControlValue != 0) {
                    appendEntry(userNameToDirectoryBld);
                }
            }
        } else {
            // With no stored list, the result is just the current pair, or empty text when
            // appendEntry adds nothing.
            appendEntry(userNameToDirectoryBld);
        }

        ini.setString("Logon", "UserNameToDirectory", userNameToDirectoryBld.toString());
        JtsIniFile.saveFileOn(ini, sIbcFileName);

        // When StringUtils.getFlags() returns null, the run mode is set to the control value read
        // at the start plus one.
        if (StringUtils.getFlags() == null) {
            iControlValue++;
            JtsIniFile.setRunMode(iControlValue);
        }
    }

    /**
     * Appends userName,userDirectory, preceded by ';' only when the builder already has non-blank
     * content; nothing is appended unless the control value is 0.
     */
    private void appendEntry(StringBuilder stringBuilder) {
        int iControlValue = JtsIniFile.getControlValue();
        if (iControlValue == 0) {
            boolean bEmpty = StringUtils.isBlank(stringBuilder);
            if (iControlValue != 0) {
                return;
            }

            if (!bEmpty && stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append(userName).append(",").append(userDirectory);
        }
    }

}
