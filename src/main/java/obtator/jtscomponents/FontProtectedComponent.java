package obtator.jtscomponents;

/**
 * Marks a component whose font font scaling leaves alone.
 */
public interface FontProtectedComponent {
}
