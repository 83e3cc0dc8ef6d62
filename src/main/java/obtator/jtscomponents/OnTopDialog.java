/*
 * JDialog that carries an on-top flag, reported by onTop and announced as the "tws_ontop" property
 * change, plus its own ButtonBarManager. All constructors funnel into two full ones, one for each
 * parent type. Under a display-mode condition, those set the Swing name from the QualifiedName and
 * run initDialog. Titles are mirrored into the component name. In display mode zero, a modal
 * dialog is marked on top; otherwise a DialogWindowListener is attached.
 */
package obtator.jtscomponents;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import obtator.jclient.TaggedWindow;
import obtator.jutils.Log2;
import obtator.trader.common.BrowserLinkBase;
import obtator.trader.common.ButtonBarManager;

public class OnTopDialog extends JDialog
        implements OnTopWindow, TaggedWindow {
    /**
     * Changed only through setOnTop, so every change fires a property event.
     */
    private boolean alwaysOnTop;
    /**
     * Created once per dialog from this dialog and a browser link base that may be null.
     */
    private final ButtonBarManager context;

    public boolean onTop() {
        return alwaysOnTop;
    }

    public ButtonBarManager getContext() {
        return context;
    }

    public OnTopDialog(Frame parent) {
        this(parent, (QualifiedName) null, false);
    }

    public OnTopDialog(Frame parent, boolean modal) {
        this(parent, (QualifiedName) null, modal);
    }

    public OnTopDialog(Frame parent, QualifiedName name) {
        this(parent, name, false);
    }

    public OnTopDialog(Frame parent, String title) {
        this(parent, title, false);
    }

    public OnTopDialog(Frame parent, String title, boolean modal) {
        this(parent, new QualifiedName(title), modal);
    }

    public OnTopDialog(Frame parent, QualifiedName name, boolean modal) {
        this(parent, name, modal, null);
    }

    public OnTopDialog(Frame parent, QualifiedName name,
                       boolean modal, BrowserLinkBase browserLinkBase) {
        // The title is the full qualified name, or null when there is no name. Naming and
        // initDialog run only when compact mode is non-zero, unlike the Dialog-parent constructor.
        super(parent, name != null ? name.toString() : null, modal);
        int mode = IconMenuPopup.isCompact();
        context = new ButtonBarManager(this, browserLinkBase);
        if (mode != 0) {
            if (name != null)
                setName(name.getName());
            initDialog();
        }
    }

    public OnTopDialog(Dialog parent) {
        this(parent, (QualifiedName) null, false);
    }

    public OnTopDialog(Dialog parent, boolean modal) {
        this(parent, (QualifiedName) null, modal);
    }

    public OnTopDialog(Dialog parent, QualifiedName name, boolean modal) {
        this(parent, name, modal, null);
    }

    public OnTopDialog(Dialog parent, String title, boolean modal) {
        this(parent, title, modal, null);
    }

    public OnTopDialog(Dialog parent, String title, boolean modal,
                       BrowserLinkBase browserLinkBase) {
        this(parent, new QualifiedName(title), modal, browserLinkBase);
    }

    public OnTopDialog(Dialog parent, QualifiedName name,
                       boolean modal, BrowserLinkBase browserLinkBase) {
        super(parent, name != null ? name.toString() : null, modal);
        context = new ButtonBarManager(this, browserLinkBase);
        // Here naming and initDialog depend on the display mode being zero.
        int mode = IconMenuPopup.getDisplayMode();
        if (mode == 0) {
            if (name != null)
                setName(name.getName());
            initDialog();
        }
    }

    /**
     * The Swing name follows the title, so lookups by name match the visible title.
     */
    public final void setTitle(String title) {
        setName(title);
        super.setTitle(title);
    }

    /**
     * The Swing name gets the bare name and the title gets the full form. Example: "Orders" with
     * prefix "My " yields name "Orders" and title "My Orders" in display mode zero.
     */
    public final void applyName(QualifiedName name) {
        setName(name.getName());
        super.setTitle(name.toString());
    }

    /**
     * In display mode zero, a modal dialog is marked on top and returns without a listener. Every
     * other case gets a DialogWindowListener.
     */
    private void initDialog() {
        int mode = IconMenuPopup.getDisplayMode();
        OnTopDialog dialog = this;
        boolean modal = false;
        if (mode == 0) {
            modal = isModal();
            dialog = this;
            if (mode == 0) {
                if (modal) {
                    modal = true;
                    setOnTop(modal);
                    if (mode == 0)
                        return;
                }
                dialog = this;
            }
        }
        dialog.addWindowListener(new DialogWindowListener(this));
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * In display mode zero, the modality is passed to JDialog, and only turning it on marks the
     * dialog on top; turning it off leaves the flag as it was. In other modes the modality is not
     * changed, and the flag takes the given value.
     */
    public void setModal(boolean modal) {
        int mode = IconMenuPopup.getDisplayMode();
        boolean onTop = modal;
        if (mode == 0) {
            super.setModal(modal);
            if (!modal) {
                return;
            }
            onTop = true;
        }
        setOnTop(onTop);
    }

    public void setOnTop(boolean onTop) {
        boolean previous = alwaysOnTop;
        alwaysOnTop = onTop;
        // firePropertyChange sends nothing when the old and new values are equal, so listeners
        // hear only real changes.
        firePropertyChange("tws_ontop", previous, alwaysOnTop);
    }

    public void show() {
        int mode = IconMenuPopup.isCompact();
        // In compact mode, showing a modal dialog is first checked against the event thread and
        // traced, because a modal show blocks its caller.
        if (mode != 0) {
            if (isModal()) {
                checkEventThread();
                Log2.trace();
            }
        }
        super.show();
    }

    /**
     * Only logs an error; the caller continues even when it is off the event thread.
     */
    public static void checkEventThread() {
        if (!SwingUtilities.isEventDispatchThread())
            Log2.err("this method should be called only from event dispatcher thread");
    }
}
