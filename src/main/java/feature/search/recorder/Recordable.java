package feature.search.recorder;

/**
 * Marks a window whose components the UI search may record.
 */
public interface Recordable {
}
