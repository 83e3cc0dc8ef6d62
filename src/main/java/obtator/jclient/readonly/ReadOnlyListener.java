package obtator.jclient.readonly;

/**
 * Receiver of a read-only controller's callbacks; the controller keeps the first one registered.
 */
public interface ReadOnlyListener {
}
