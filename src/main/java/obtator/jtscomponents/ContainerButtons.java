/*
 * Exposes the AbstractButton children of an AWT Container as an indexed list, skipping every other
 * kind of child and keeping component order. Each call rescans the container, so results always
 * follow its current children.
 */
package obtator.jtscomponents;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

public class ContainerButtons implements ButtonContainer {
    private final Container container;

    public ContainerButtons(Container container) {
        this.container = container;
    }

    @Override
    public AbstractButton getButton(int position) {
        int pos = 0;
        int count = 0;

        // count walks every child while pos counts only buttons; for children [label, buttonA,
        // separator, buttonB], getButton(1) returns buttonB and getButtonCount gives 2.
        while (count < container.getComponentCount()) {
            Component component = container.getComponent(count);
            if (component instanceof AbstractButton) {
                if (pos == position) {
                    return (AbstractButton) component;
                }
                pos += 1;
            }
            count += 1;
        }

        // Negative or too-large positions fall through to null.
        return null;
    }
    
    @Override
    public int getButtonCount() {
        int count = 0;
        int pos = 0;
        while (pos < container.getComponentCount()) {
            Component component = container.getComponent(pos);
            if (component instanceof AbstractButton) {
                count += 1;
            }
            pos += 1;
        }
        return count;
    }
}
