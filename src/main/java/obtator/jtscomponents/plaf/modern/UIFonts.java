/*
 * Picks the UI font family and size: CJK locales get Dialog at 13 points, other locales get 10
 * points and Verdana when that family is installed and the server state is not active, else
 * Dialog.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.GraphicsEnvironment;

import obtator.iserver.ServerState;
import obtator.i18n.LocaleUtils;
import obtator.jutils.StringUtils;

public class UIFonts
{
    private static final String DIALOG_FAMILY = "Dialog";
    private static final String PREFERRED_FAMILY = "Verdana";
    private static final int LARGE_SIZE = 13;
    private static final int SMALL_SIZE = 10;

    public static String getFontFamily()
    {
        if (LocaleUtils.isCjk()) {
            return DIALOG_FAMILY;
        }
        // Stays null unless Verdana is found, which makes the method fall back to Dialog.
        String family = null;
        // the installed font families are only queried when the server state check is false
        if (!ServerState.getInstance().isActive()) {
            String[] familyList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            // Stops at the first installed family equal to the preferred name.
            for (String name : familyList) {
                if (StringUtils.isEqual(PREFERRED_FAMILY, name)) {
                    family = PREFERRED_FAMILY;
                    break;
                }
            }
        }
        return family == null ? DIALOG_FAMILY : family;
    }

    public static int getFontSize()
    {
        return LocaleUtils.isCjk() ? LARGE_SIZE : SMALL_SIZE;
    }
}
