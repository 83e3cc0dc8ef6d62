package obtator.jutils;

/**
 * Called when a {@link FuseThread} has burned down.
 */
public interface FuseCallback {
    void onFuse(FuseThread fuse);
}
