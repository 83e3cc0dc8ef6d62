/*
 * Holds one auto-restart request: its type, session id, login name, session token and paper-mode
 * flag, each copied once from a builder and then only read through getters. A static int flag, set
 * by setFlag and read by checkFlag, also changes what toString does. The static block runs at
 * class load, while the flag is still 0, so it sets the flag to 0x15.
 */
package obtator.autorestart;

import obtator.jauthentication.SessionToken;
import obtator.jutils.StringUtils;

/**
 * Auto-restart descriptor holding data.
 */
public class AutoRestartDescriptor {

    private final AutoRestartType autoRestartType;
    private final String sessionId;
    private final String loginName;
    private final SessionToken sessionToken;
    private final boolean paperMode;

    /**
     * Each value is taken from the builder through its static accessors and stored in a final
     * field, so later calls on the builder do not change this descriptor.
     */
    private AutoRestartDescriptor(AutoRestartDescriptorBuilder builder) {
        autoRestartType = AutoRestartDescriptorBuilder.getAutoRestartType(builder);
        sessionId = AutoRestartDescriptorBuilder.getSessionId(builder);
        loginName = AutoRestartDescriptorBuilder.getLoginName(builder);
        sessionToken = AutoRestartDescriptorBuilder.getSessionToken(builder);
        paperMode = AutoRestartDescriptorBuilder.isPaperMode(builder);
    }

    AutoRestartDescriptor(AutoRestartDescriptorBuilder builder, BuilderAccess access) {
        this(builder);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AutoRestartDescriptor[");
        builder.append("autoRestartType=");
        builder.append(autoRestartType);
        builder.append(",sessionId=");
        builder.append(sessionId);
        builder.append(",sessionToken=");
        // Nonzero only while the flag is 0; in that case the guard in StringUtils is replaced by a
        // new five-element array once the text is built. The text covers type, session id, token
        // and paper mode but not loginName.
        int check = checkFlag();
        builder.append(sessionToken);
        builder.append(",paperMode=");
        builder.append(paperMode);
        builder.append("]");
        String result = builder.toString();
        if (check != 0) {
            StringUtils.setGuard(new String[5]);
        }
        return result;
    }

    public AutoRestartType getAutoRestartType() {
        return autoRestartType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginName() {
        return loginName;
    }

    public SessionToken getSessionToken() {
        return sessionToken;
    }

    public boolean isPaperMode() {
        return paperMode;
    }

    
    static
    {
    	if(checkFlag()!=0) setFlag(0x15);
    }

    private static int flag;
    
    public static void setFlag(int i) {
    	flag = i;
    }
    
    public static int getFlag() {
    	return flag;
    }
    
    /**
     * Returns 0x58 when the flag is 0 and 0 otherwise. After class load the flag is 0x15, so this
     * returns 0 until setFlag(0) is called.
     */
    public static int checkFlag() {
    	return getFlag() == 0 ? 0x58 : 0;
    }
}
