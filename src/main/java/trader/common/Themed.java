package trader.common;

/**
 * Marks a component that paints its own themed background, so background changes skip it.
 */
public interface Themed {
}
