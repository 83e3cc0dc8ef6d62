/*
 * Gathers the fields of an auto-restart descriptor through chained setters that each return the
 * builder. build hands the builder itself to the AutoRestartDescriptor constructor. The
 * package-private static getters let other classes of the package read the collected values
 * without public getters. Unset fields stay null, or false for paperMode; AutoRestart.load, for
 * example, leaves sessionToken null when the token value is empty.
 */
package obtator.autorestart;

import obtator.jauthentication.SessionToken;

/** Collects the fields of an AutoRestartDescriptor. */
public class AutoRestartDescriptorBuilder {
    private AutoRestartType autoRestartType;
    private String sessionId;
    private String loginName;
    private SessionToken sessionToken;
    private boolean paperMode;

    public AutoRestartDescriptorBuilder setAutoRestartType(AutoRestartType autoRestartType) {
        this.autoRestartType = autoRestartType;
        return this;
    }

    public AutoRestartDescriptorBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AutoRestartDescriptorBuilder setLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    public AutoRestartDescriptorBuilder setSessionToken(SessionToken sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public AutoRestartDescriptorBuilder setPaperMode(boolean paperMode) {
        this.paperMode = paperMode;
        return this;
    }

    public AutoRestartDescriptor build() {
        // The builder is passed whole and the second argument is null; each call makes a new
        // descriptor from the current field values.
        return new AutoRestartDescriptor(this, null);
    }

    static AutoRestartType getAutoRestartType(AutoRestartDescriptorBuilder builder) {
        return builder.autoRestartType;
    }

    static String getSessionId(AutoRestartDescriptorBuilder builder) {
        return builder.sessionId;
    }

    static String getLoginName(AutoRestartDescriptorBuilder builder) {
        return builder.loginName;
    }

    static SessionToken getSessionToken(AutoRestartDescriptorBuilder builder) {
        return builder.sessionToken;
    }

    static boolean isPaperMode(AutoRestartDescriptorBuilder builder) {
        return builder.paperMode;
    }
}
