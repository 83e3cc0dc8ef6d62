package obtator.jtscomponents.plaf;

/**
 * A button that is one half of a two-part switch. getIndex gives the side its square edge joins
 * the other half on (SwingConstants.RIGHT or LEFT).
 */
public interface SwitchOffsetAware {
    int getIndex();
}
