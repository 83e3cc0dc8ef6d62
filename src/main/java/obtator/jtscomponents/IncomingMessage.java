package obtator.jtscomponents;

/**
 * Repaints a hover panel on the event thread after its highlight changed.
 */
class IncomingMessage implements Runnable {
    private final ClickOutsideListener listener;

    IncomingMessage(ClickOutsideListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.component.repaint();
    }
}
