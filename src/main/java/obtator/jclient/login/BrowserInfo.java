/*
 * Pairs a browser's path with a Firefox flag; both are set once in the constructor and only read
 * afterwards.
 */
package obtator.jclient.login;

/** A web browser found on the PATH. */
public class BrowserInfo {
    private final String path;
    private final boolean firefox;

    public BrowserInfo(String path, boolean firefox) {
        this.path = path;
        this.firefox = firefox;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isFirefox() {
        return this.firefox;
    }
}
