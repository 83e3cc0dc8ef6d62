package obtator.jclient;

/**
 * The log of server messages; flushed before an authentication starts.
 */
public interface ServerLog {
    void flush();
}
