package obtator.jutils.thread;

import java.awt.event.ActionListener;

/**
 * A timer listener that accepts firing up to the given number of milliseconds late.
 */
public interface CoarseListener extends ActionListener {
    int getCoarseDelay();
}
