package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * A timer that fires its action listener on the Swing event thread.
 */
public interface ActionTimer {
    void setCancelled(boolean b);

    void removeListener(ActionListener removed);

    void setDelay(int delay);

    int getDelay();

    void setInitialDelay(int initialDelay);

    int getInitialDelay();

    void setEnabled(boolean flag);

    boolean isEnabled();

    void schedule();

    boolean isRepeating();

    void cancel();

    void restart();
}
