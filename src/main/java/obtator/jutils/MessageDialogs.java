/*
 * Passes a message and its parent component straight to Dialogs.showMessage.
 */
package obtator.jutils;

import java.awt.Component;

public final class MessageDialogs {
    private MessageDialogs() {
    }

    public static void showMessage(Component parent, String text) {
        Dialogs.showMessage(parent, text);
    }
}
