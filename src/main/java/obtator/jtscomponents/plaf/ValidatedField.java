package obtator.jtscomponents.plaf;

/** A field whose input is validated; refresh repaints it after its validity changed. */
public interface ValidatedField {
    boolean getValid();

    void refresh();
}
