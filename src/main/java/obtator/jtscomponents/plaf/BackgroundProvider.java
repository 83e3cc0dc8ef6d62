package obtator.jtscomponents.plaf;

import java.awt.Color;

/** A component that supplies the background colour its children should take; null for none. */
public interface BackgroundProvider {
    Color getBackgroundColor();
}
