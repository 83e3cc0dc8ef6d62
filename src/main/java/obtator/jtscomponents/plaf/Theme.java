package obtator.jtscomponents.plaf;

/** A theme of the look and feel, backed by a colour palette. */
public interface Theme {
    ColorPalette getPalette();
}
