/*
 * Frame base class whose setVisible and toFront go through the shared WindowFrontManager.
 * setVisibleJts, toFrontJts, internalSetVisible and internalToFront reach the real JFrame methods.
 * toFrontJts hands the manager the WindowToFrontTask built in the constructor. Unlike
 * ManagedDialog, showing a frame adds no always-on-top handling.
 */
package obtator.jclient;

import javax.swing.JFrame;

import obtator.jutils.WindowFrontManager;

public abstract class ManagedFrame extends JFrame implements IToFrontAsGroupWindow {
    private final Runnable frontRunnable;

    @Override
    public boolean isMinimized() {
        // Masking ICONIFIED also detects a window that is iconified and maximized at once.
        return (getExtendedState() & ICONIFIED) == ICONIFIED;
    }

    /**
     * Each constructor must create frontRunnable, because the field is final and toFrontJts uses
     * it.
     */
    protected ManagedFrame() {
        this.frontRunnable = new WindowToFrontTask(this);
    }

    protected ManagedFrame(String title) {
        super(title);
        this.frontRunnable = new WindowToFrontTask(this);
    }

    @Override
    public final void setVisibleJts(boolean visible) {
        internalSetVisible(visible);
    }

    @Override
    public final void toFrontJts() {
        WindowFrontManager.runToFront(this, this.frontRunnable);
    }

    @Override
    public void setVisible(boolean value) {
        WindowFrontManager.getInstance().setWindowVisible(this, value);
    }

    @Override
    public void toFront() {
        WindowFrontManager.getInstance().bringToFront(this);
    }

    @Override
    public void internalSetVisible(boolean value) {
        super.setVisible(value);
    }

    @Override
    public void internalToFront() {
        super.toFront();
    }
}
