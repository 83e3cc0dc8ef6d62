package obtator.trader.common.traverse;

import java.awt.Component;

/**
 * Supplies the font size FontScaler applies.
 */
public interface FontSizeProvider {
    /** The size to apply, or FontScaler.NO_SIZE. */
    int currentSize();

    /** The size for a component when no current size is chosen, or FontScaler.NO_SIZE. */
    int sizeFor(Component component);
}
