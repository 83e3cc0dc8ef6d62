package obtator.iserver;

/**
 * A running server instance as seen by the log layout (InstanceIdLookup).
 */
public interface ServerInstance {
    boolean hasInstanceId();

    String getInstanceId();
}
