/*
 * Managed dialog for a file chooser. It is identified by the shared file-chooser tag plus a
 * per-instance number. Its window properties describe a plain window that is always on top, never
 * minimized or destroyed, and has no internal frame, container marker or desktop tab.
 */
package obtator.jtscomponents;

import java.awt.Dialog;
import java.awt.Frame;

import obtator.desktop.DesktopInternalFrame;
import obtator.jclient.ManagedDialog;
import obtator.jclient.TaggedWindow;

class FileChooserDialog extends ManagedDialog
        implements TaggedWindow {
    /**
     * Each instance takes the next value of the shared counter, so dialogs created one after
     * another get different secondary tags.
     */
    private final String instanceTag =
            String.valueOf(JtsFileChooser.getSharedCounter().getAndIncrement());

    public final int frameState() {
        return 0;
    }

    public String windowTag() {
        return JtsFileChooser.FILE_CHOOSER_KEY;
    }

    public String windowTagSecondary() {
        return instanceTag;
    }

    public DesktopInternalFrame internalFrame() {
        return null;
    }

    public boolean isMinimized() {
        return false;
    }

    public boolean onTop() {
        return true;
    }

    public boolean groupSnapped() {
        return false;
    }

    public String containerMarker() {
        return null;
    }

    public String desktopTabName() {
        return null;
    }

    public boolean destroyed() {
        return false;
    }

    /**
     * Left empty, so no content is built here.
     */
    protected void initContent() {
    }

    public FileChooserDialog(Frame parent, String s, boolean modal) {
        super(parent, s, modal);
    }

    public FileChooserDialog(Dialog parent, String s, boolean modal) {
        super(parent, s, modal);
    }
}
