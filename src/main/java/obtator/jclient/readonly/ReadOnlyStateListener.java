package obtator.jclient.readonly;

/**
 * Told when read-only mode is switched on or off.
 */
public interface ReadOnlyStateListener {
    void onStateChanged(boolean active);
}
