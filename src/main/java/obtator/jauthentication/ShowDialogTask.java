package obtator.jauthentication;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import obtator.jclient.readonly.ReadOnlyHelper;
import obtator.jutils.Log2;
import obtator.jutils.inputmethod.DeliveryMethodDialog;
import obtator.trader.common.tag.Tags;
import obtator.trader.common.url.MiscUrlLoader;

/**
 * Asks for the SMS code (or, without an SMS result, the security code) on the event thread and
 * sends it back as an AuthenticationMessage subtype 3 (or starts the read-only login); the paused
 * round timer resumes then. An SMS result offering more than one delivery method first asks for
 * the method and requests the code by it.
 */
class ShowDialogTask implements Runnable {
    private final int msgId;
    private final AuthResponder responder;
    private final AuthCompletion completion;
    private final SecureContext secureContext;
    private final AuthenticationProtocol protocol;
    private final AuthenticationResultMessage message;

    ShowDialogTask(int msgId, AuthResponder responder, AuthCompletion completion, SecureContext secureContext,
            AuthenticationProtocol protocol, AuthenticationResultMessage message) {
        this.msgId = msgId;
        this.responder = responder;
        this.completion = completion;
        this.secureContext = secureContext;
        this.protocol = protocol;
        this.message = message;
    }

    @Override
    public void run() {
        AuthPromptBuilder builder = new AuthPromptBuilder()
                .setAllowCancel(ReadOnlyHelper.canStartReadOnly(secureContext))
                .setChoices(protocol.getAuthConfigs());
        PromptResult result;
        int methods = message == null ? 0 : AuthenticationResultMessage.extraValueOf(message);
        if (Integer.bitCount(methods & (AuthenticationMessageSWTK.DeliveryMethod.SMS.code()
                | AuthenticationMessageSWTK.DeliveryMethod.VOICE.code())) > 1) {
            // more than one delivery method offered: the user picks one, and the SMS request (as
            // AuthenticationResultMessage.create sends it) carries the chosen method's code
            DeliveryMethodDialog choice = new DeliveryMethodDialog(AuthenticationResultMessage.extraTextOf(message), methods);
            JOptionPane pane = new JOptionPane(null, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            pane.setUI(choice);
            JDialog dialog = pane.createDialog(DialogUtils.findActiveWindow(), Tags.pickYourDeliveryMethod.getText());
            dialog.setVisible(true);
            dialog.dispose();
            if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
                Log2.log("Requesting Sms by " + choice.getSelectedMethod());
                AuthenticationResultMessage request = new AuthenticationResultMessage(4,
                        Integer.toString(protocol.getTokenSubType()));
                request.setResultCode(String.valueOf(choice.getSelectedMethod().code()));
                completion.complete();
                responder.respond(msgId, request);
                return;
            }
            // closed without a choice: as the SMS dialog's Cancel
            result = new PromptResult(null, false, true, false, false);
        } else if (message != null) {
            // the server's text names where the code was sent
            builder.setMessage(AuthenticationResultMessage.extraTextOf(message));
            result = SmsCodeDialog.create(DialogUtils.findActiveWindow(), builder).buildSettings();
        } else {
            result = DialogUtils.showPrompt(DialogUtils.findActiveWindow(), Tags.secondFactorAuth.getText(),
                    MiscUrlLoader.SDSA_HELP, builder);
        }
        if (result == null || result.isDismissed()) {
            if (result == null || !result.isHandled()) {
                responder.abort();
            }
            return;
        }
        if (result.isReadOnlyRequested()) {
            // "Enter Read-Only" on the prompt, as in AuthTask
            ReadOnlyHelper.performReadOnlyLogin(secureContext, protocol, responder, completion, msgId);
            return;
        }
        if (result.isCancelled()) {
            completion.cancel();
            responder.cancelLogin(msgId);
            return;
        }
        Log2.info("Response: ***");
        AuthenticationMessage answer = new AuthenticationMessage(3);
        answer.setMessage(result.getText() == null ? "" : result.getText());
        completion.complete();
        responder.respond(msgId, answer);
    }
}
