package obtator.jclient;

/**
 * Which rows the login window builds: the full credentials form, or the user-name-only form used
 * while an email address is entered for the demo.
 */
public enum LoginMode {
    STANDARD(false),
    DEMO_CAPTION(true);

    private final boolean demoCaption;

    LoginMode(boolean demoCaption) {
        this.demoCaption = demoCaption;
    }

    public boolean addDemoCaptionFields() {
        return demoCaption;
    }

    public boolean addPasswordField() {
        return !demoCaption;
    }

    public boolean addTradingModeFields() {
        return !demoCaption;
    }

    public boolean addLoginSwitchToDemoCaptionRowFields(boolean showAllFields) {
        return demoCaption;
    }

    public boolean showHorizontallyStretchedLoginFields(boolean showAllFields) {
        return false;
    }

    public boolean addRemoteSettings(boolean showAllFields) {
        return !demoCaption && showAllFields;
    }
}
