package obtator.jclient.login;

/** Whether this session runs as a read-only login. */
public class ReadOnlyMode {
    private volatile boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
