package obtator.jtscomponents;

/**
 * A component shown in a root pane's layered pane that Escape dismisses.
 */
public interface LayeredOverlay {
    void dismiss();
}
