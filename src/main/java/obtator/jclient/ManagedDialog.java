/*
 * Dialog base class whose showing and raising go through the shared WindowFrontManager instead of
 * going straight to JDialog. setVisible and toFront hand the request to the manager.
 * setVisibleJts, toFrontJts, internalSetVisible and internalToFront are the entry points that
 * reach the real JDialog behavior, and toFrontJts passes the ToFrontTask built once per dialog.
 * fireShown runs the onVisible hook and then raises the modal dialogs of the same owner.
 */
package obtator.jclient;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

import obtator.jutils.DialogUtils;
import obtator.jutils.WindowFrontManager;
import obtator.trader.common.BaseUICommon;
import obtator.trader.common.ComponentUtils;

public abstract class ManagedDialog extends JDialog implements IToFrontAsGroupWindow {
    private final Runnable frontRunnable;
    private final Window parentWindow;

    public Window getParentWindow() {
        return this.parentWindow;
    }

    public ManagedDialog(Window parent, String title, boolean useModal) {
        this(parent, title, useModal, BaseUICommon.WindowType.DONT_CHANGE_PARENT);
    }

    public ManagedDialog(Window parent, String title, boolean useModal, BaseUICommon.WindowType windowType) {
        // findDialogParent resolves the owner from the window type and runs twice: once for the
        // JDialog owner and once for parentWindow. initContent is called last, inside this
        // constructor, so a subclass's own field initializers and constructor body have not run
        // yet when it executes.
        super(
                ComponentUtils.findDialogParent(parent, windowType),
                title,
                useModal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
        this.frontRunnable = new ToFrontTask(this);
        this.parentWindow = ComponentUtils.findDialogParent(parent, windowType);
        registerWithOwner(windowType);
        registerComponentListener();
        initContent();
    }

    public ManagedDialog(Window owner) {
        this(owner, "", false, BaseUICommon.WindowType.NONE);
    }

    @Override
    public void setVisible(boolean value) {
        WindowFrontManager.getInstance().setWindowVisible(this, value);
    }

    private void registerComponentListener() {
        addComponentListener(new ManagedDialogShownListener(this));
    }

    @Override
    public final void setVisibleJts(boolean visible) {
        // Always-on-top is updated before super.setVisible shows the window.
        updateAlwaysOnTop(visible);
        internalSetVisible(visible);
    }

    private void updateAlwaysOnTop(boolean visible) {
        int flag = LauncherFrame.altFlowFlag();
        if (visible) {
            Window parent = (Window) getParent();
            boolean onTop = isAlwaysOnTop();
            if (flag != 0) {
                return;
            }
            // Makes the dialog always on top when its parent is always on top and the dialog is
            // not yet, or when the dialog is modal. Hiding never clears the flag.
            if ((!onTop && parent != null && parent.isAlwaysOnTop()) || isModal()) {
                DialogUtils.setAlwaysOnTop(this, true);
            }
        }
    }

    @Override
    public final void toFront() {
        WindowFrontManager.getInstance().bringToFront(this);
    }

    @Override
    public final void toFrontJts() {
        WindowFrontManager.runToFront(this, this.frontRunnable);
    }

    @Override
    public void internalSetVisible(boolean value) {
        super.setVisible(value);
    }

    @Override
    public void internalToFront() {
        super.toFront();
    }

    private void registerWithOwner(BaseUICommon.WindowType windowType) {
        int flag = LauncherFrame.altFlowFlag();
        Window owner = getOwner();
        // When altFlowFlag() is 0, the dialog registers only if its owner is a DialogOwnerWindow.
        if (flag == 0) {
            if (!(owner instanceof DialogOwnerWindow)) {
                return;
            }
            owner = getOwner();
        }
        ((DialogOwnerWindow) owner).registerDialog(this, windowType);
    }

    private void notifyShown() {
        onVisible();
        bringModalSiblingsToFront(this);
    }

    // Brings the modal dialogs owned by the window's owner to the front.
    private static void bringModalSiblingsToFront(Window window) {
        int flag = LauncherFrame.flowFlag();
        if (flag == 0) {
            return;
        }
        Window owner = window != null ? window.getOwner() : null;
        if (owner == null) {
            return;
        }
        // Only modal JDialog siblings are raised, and that includes this dialog itself if it is
        // modal.
        for (Window w : owner.getOwnedWindows()) {
            if (w instanceof JDialog && ((JDialog) w).isModal()) {
                w.toFront();
            }
        }
    }

    /**
     * Hook for subclasses, called from fireShown before the modal siblings are raised; it is empty
     * by default.
     */
    protected void onVisible() {
    }

    protected abstract void initContent();

    static void fireShown(ManagedDialog dialog) {
        dialog.notifyShown();
    }
}
