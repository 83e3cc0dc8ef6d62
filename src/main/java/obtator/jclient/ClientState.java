package obtator.jclient;

import obtator.jclient.login.LoginLauncher;

/**
 * Client-side flags kept across starts as [Logon] dsaAdInfo: whether the second-factor notice was
 * shown or its panel hidden, and whether the login used a token.
 */
public class ClientState {
    public static final int PANEL_HIDDEN = 1;
    public static final int NOTICE_SHOWN = 2;
    public static final int TOKEN_LOGIN = 4;

    private int flags;
    private boolean dirty;
    private boolean connected;

    public ClientState(int flags) {
        this.flags = flags;
    }

    /** Reads the saved form; a missing or unreadable value gives no flags. */
    public static ClientState parse(String value) {
        int flags = 0;
        if (value != null) {
            try {
                flags = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                flags = 0;
            }
        }
        return new ClientState(flags);
    }

    /** The saved form. */
    public String getDsaAdInfo() {
        return Integer.toString(flags);
    }

    public boolean isSet(int flag) {
        return (flags & flag) != 0;
    }

    public void set(int flag) {
        if (!isSet(flag)) {
            flags |= flag;
            dirty = true;
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Re-reads the connection state before a save. */
    public void refresh() {
        connected = LoginLauncher.getConnection() != null;
    }

    /** Something changed and has not been saved yet. */
    public boolean isReady() {
        return dirty;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return connected;
    }

    /** The notice may be shown until the user hides its panel. */
    public boolean isNoticeEnabled() {
        return !isSet(PANEL_HIDDEN);
    }

    public boolean isNoticeShown() {
        return isSet(NOTICE_SHOWN);
    }

    public void markNoticeShown() {
        set(NOTICE_SHOWN);
    }
}
