package obtator.jsetting;

import obtator.autorestart.AutoRestartDescriptor;
import obtator.iserver.ServerState;
import obtator.jclient.login.DefaultLaunchOptions;
import obtator.jclient.login.LaunchOptions;
import obtator.jutils.StringUtils;

/**
 * Static access to the launch options in use, shared by all callers.
 */
public class SettingsAccess {
    // Accessors to the current settings store; the server state's store takes precedence while it is active
    private static LaunchOptions settingsStore = new DefaultLaunchOptions();
    private static final SettingsAccess instance = new SettingsAccess();

    public static SettingsAccess getInstance() {
        return instance;
    }

    public static String getSettingsDir() {
        return getStore().getSettingsDir();
    }

    /** The restart descriptor travels with the current store to the login. */
    public void setRestartDescriptor(AutoRestartDescriptor descriptor) {
        getStore().setAutoRestartDescriptor(descriptor);
    }

    /** Whether the saved font size offset also applies to the modern layout: no setting of the code turns it on. */
    public boolean isFontOffsetEnabled() {
        return false;
    }
    
    /**
     * While the server state is active the call is ignored, so a store passed in then is not kept.
     */
    public static void setStore(LaunchOptions settingsStore) {
        if (!ServerState.getInstance().isActive())
            SettingsAccess.settingsStore = settingsStore;
    }
    
    /**
     * Returns the server state's options while it is active. Otherwise it returns the last store
     * set here, initially a DefaultLaunchOptions.
     */
    public static LaunchOptions getStore() {
        if (ServerState.getInstance().isActive())
            return ServerState.getInstance().getLaunchOptions();
        
       return settingsStore;
    }
    
    public static String getString(String sName) {
        return getStore().getString(sName);
    }
    
    public static void removeKey(String sName) {
        getStore().removeKey(sName);
    }

    public static String getRawIniValue() {
        return getStore().getRawIniValue();
    }

    public static String getSetting(String sName) {
        return getStore().getSetting(sName);
    }

    /**
     * Compares the normalized raw ini text of the current store with the normalized argument.
     */
    public static boolean sameAs(String another) {
        return StringUtils.isSameText(StringUtils.normalize(getStore().getRawIniValue()), StringUtils.normalize(another));
    }
}
