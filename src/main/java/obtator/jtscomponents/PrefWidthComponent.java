package obtator.jtscomponents;

/**
 * A component whose preferred width layouts may leave out; it then adds only to the height.
 */
public interface PrefWidthComponent {
    boolean isWidthIgnored();
}
