package obtator.jutils;

/**
 * An object identified by a key string.
 */
public interface Keyed {
    String getKey();
}
