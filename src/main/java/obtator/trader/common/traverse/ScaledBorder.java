package obtator.trader.common.traverse;

/**
 * A border whose insets follow the font size FontScaler applies.
 */
public interface ScaledBorder {
    void setScale(int fontSize);
}
