package obtator.jutils.thread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * A wrapper for assigning a description to the ActionListener, which is used
 *   as the action for the Timer.
 */
class SnoozerActionListener implements ActionListener {

    /**
     * The task and the timer are read through the owner on every call, not captured when the
     * listener is built.
     */
    final AwtSnoozer owner;

    SnoozerActionListener(AwtSnoozer owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Run the task.
        AwtSnoozer.getTask(this.owner).run();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AwtSnoozer task:");
        sb.append(AwtSnoozer.getTask(owner));
        // Shows "(repeats)" whenever the owner's timer is enabled.
        sb.append(AwtSnoozer.getTimer(owner).isEnabled() ? "(repeats)" : "");
        return sb.toString();
    }
}
