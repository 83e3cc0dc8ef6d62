package obtator;

import java.awt.Component;
import java.awt.Container;

/**
 * UI scale derived from the launcher font size (see LauncherFontUpdater).
 */
public final class UiScale {
    /** Icon edge in pixels at the default font size. */
    private static final int BASE_ICON_SIZE = 16;

    private UiScale() {
    }

    public static float getScaleFactor() {
        return LauncherFontUpdater.getScaleFactor();
    }

    public static int getIconSize() {
        return LauncherFontUpdater.scaleFontDefault(BASE_ICON_SIZE);
    }

    /**
     * Takes apart a component tree that is about to be rebuilt at a new scale, so listeners that
     * still hold one of its parts do not keep the whole old tree alive.
     */
    public static void release(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof Container)
                release((Container) child);
        }
        container.removeAll();
    }
}
