package obtator.jclient;

/**
 * A window known by a tag, so it can be found and restored again.
 */
public interface TaggedWindow {
    default String windowTag() {
        return getClass().getName();
    }

    default String windowTagSecondary() {
        return null;
    }
}
