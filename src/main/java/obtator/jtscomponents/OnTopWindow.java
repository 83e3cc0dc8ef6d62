package obtator.jtscomponents;

/**
 * A window whose always-on-top state the user can pin.
 */
public interface OnTopWindow {
    boolean onTop();

    void setOnTop(boolean onTop);
}
