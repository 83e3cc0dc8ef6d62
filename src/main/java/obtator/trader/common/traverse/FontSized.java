package obtator.trader.common.traverse;

/**
 * A component that sets its own font size when FontScaler reaches it.
 */
public interface FontSized {
    void setFontSize(int size);
}
