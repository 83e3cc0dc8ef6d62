package obtator.feature.configupload;

/** The user's choice to keep the settings on the server, and whether it was written yet. */
public class ConfigUpload {
    private final boolean content;
    private boolean uploaded;

    public ConfigUpload(boolean content) {
        this.content = content;
    }

    /** True to use the settings stored on the server. */
    public boolean getContent() {
        return this.content;
    }

    public boolean isUploaded() {
        return this.uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
