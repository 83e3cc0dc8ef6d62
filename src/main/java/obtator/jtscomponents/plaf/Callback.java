package obtator.jtscomponents.plaf;

/** Called back when something in the UI needs a refresh. */
public interface Callback {
    void invoke();
}
