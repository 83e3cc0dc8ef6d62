package obtator.jutils;

import java.awt.event.ActionListener;

/**
 * Action listener that is told the key of each item it is attached to.
 */
public interface ActionCallback extends ActionListener {
    void registerKey(String key);
}
