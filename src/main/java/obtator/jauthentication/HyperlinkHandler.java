/*
 * Listens for links in a PasswordNoticeFrame. On an activated link it looks for the
 * change-password or customer-service anchor in the link description and opens the matching URL in
 * the owner's notice pane. Hover enter and exit events are ignored.
 */
package obtator.jauthentication;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import obtator.trader.common.url.MiscUrlLoader;

class HyperlinkHandler implements HyperlinkListener {
    final PasswordNoticeFrame owner;

    HyperlinkHandler(final PasswordNoticeFrame frame) {
        owner = frame;
    }

    @Override
    public void hyperlinkUpdate(final HyperlinkEvent event) {
        final int[] flags = Flags.getBuffer();
        if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
            final String description = event.getDescription();
            boolean changePass = description.contains("#change_pass");
            if (flags == null) {
                // When the shared Flags buffer is null, #change_pass wins and returns before
                // #contact_cs is tested.
                if (changePass) {
                    MiscUrlLoader.PASS_CHANGE_IB.loadUrl(PasswordNoticeFrame.getNoticePane(owner));
                    if (flags == null)
                        return;
                }
                changePass = description.contains("#contact_cs");
            }
            if (changePass) {
                MiscUrlLoader.CUSTOMER_SERVICE.loadUrl(PasswordNoticeFrame.getNoticePane(owner));
            }
        }
    }
}
