package obtator.jtscomponents.plaf.modern;

import obtator.LauncherFontUpdater;

/** Scales modern layout sizes with the launcher font size. */
public final class ModernScaler {
    private ModernScaler() {
    }

    /** E.g. 14 with factor 1.0 at a 1.5 font scale gives 21. */
    public static int scale(int value, double factor) {
        return (int) Math.round(value * factor * LauncherFontUpdater.getScaleFactor());
    }
}
