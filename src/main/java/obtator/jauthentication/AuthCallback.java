/*
 * Receives the progress, result, failure and cancel events of a login run and routes them to the
 * owning handler's protocol, UI callbacks and context. onResult processes each message and waits
 * until the protocol reports it has started. At that point it either hands the authenticated
 * session token and pc to the owner and signals completion, or clears them through finish. When a
 * second factor has to be chosen again (onRetry, or read-only was requested but cannot start),
 * complete resets the auth context. It then, on the Swing event thread, closes dialogs owned by
 * the active window and shows the account selection dialog, whose outcome restarts authentication
 * with this callback, starts a read-only login, or cancels.
 */
package obtator.jauthentication;

import javax.swing.SwingUtilities;

import obtator.jclient.readonly.ReadOnlyHelper;
import obtator.jsetting.JtsIniFile;

class AuthCallback implements AuthResponder
{
   /**
    * Handler whose protocol, UI callbacks, context, user and session state every callback reads or
    * writes through the handler's static accessors.
    */
   final ProtocolAuthenticationHandler owner;

   AuthCallback(ProtocolAuthenticationHandler o)
   {
      owner = o;
   }

   @Override
   public void onResult(int state, BaseMessage message)
   {
      // each result is a step of the login: the splash's bar moves on
      onProgress( state );
      // done stays false until the protocol reports it has started; while it is false no
      // completion or cleanup runs, so intermediate results only move progress and status.
      boolean done = false;
      // A null message is not processed; the three branches below compute done the same way and
      // differ only in whether the status is refreshed.
      if ( message != null )
         ProtocolAuthenticationHandler.processMessageFor( owner, state, message );

      if ( null == message )
      {
         done = ProtocolAuthenticationHandler.getProtocolFor( owner ).isStarted();
      }
      else if ( 772 == message.reasonCode )
      {
         done = ProtocolAuthenticationHandler.getProtocolFor( owner ).isStarted();
      }
      else
      {
         // Reason codes 772 and 781 skip the status refresh; every other non-null message triggers
         // one.
         if ( 781 != message.reasonCode )
            ProtocolAuthenticationHandler.getUiCallbacksFor( owner ).updateStatus();

         done = ProtocolAuthenticationHandler.getProtocolFor( owner ).isStarted();
      }

      if ( done )
      {
         ProtocolAuthenticationHandler.getLogger().info( "Authentication completed." );
         // A run that started but did not authenticate falls through to finish, which clears the
         // token and pc.
         if ( ProtocolAuthenticationHandler.getProtocolFor( owner ).isAuthenticated() )
         {
            owner.updateSessionToken( ProtocolAuthenticationHandler.getProtocolFor( owner ).getSessionToken() );
            owner.setPc(ProtocolAuthenticationHandler.getProtocolFor(owner).getPc());
            // complete does not signal completion, so the login stays open while the user picks
            // another method in the selection dialog.
            if ( ProtocolAuthenticationHandler.getProtocolFor( owner ).isReadOnlyRequested() && !ReadOnlyHelper.canStartReadOnly( ProtocolAuthenticationHandler.getUiCallbacksFor( owner ) ) )
            {
               // read-only login is not available: let the user choose an authentication method
               complete(state);
               return;
            }
            // everything in order, continue with normal processing
            ProtocolAuthenticationHandler.getContextFor( owner ).onAuthenticationCompleted();
            return;
         }
         finish();
      }
   }

   @Override
   public void onCancel() {
      // finish runs before onCancelled, so by the time the UI hears of the cancel the token and pc
      // are cleared and the context has been told the login is over.
      finish();
      ProtocolAuthenticationHandler.getUiCallbacksFor( owner ).onCancelled();
   }

   @Override
   public void onStep(int step) {
      ProtocolAuthenticationHandler.getUiCallbacksFor( owner ).showStep( step );
   }

   @Override
   public void onProgress( int state )
   {
      ProtocolAuthenticationHandler.getUiCallbacksFor( owner ).showProgress( state );
   }

   @Override
   public void onFailure(int code, String msg) {
      finish();
      ProtocolAuthenticationHandler.getUiCallbacksFor( owner ).showFailure(code, msg);
   }

   @Override
   public void onRetry(int state) {
      complete(state);
   }

   public void complete( int state )
   {
      // The auth context is reset before the dialog is scheduled, so the next attempt does not
      // start from the state of the previous one.
      ProtocolAuthenticationHandler.getContextFor( owner ).getAuthContext().reset();

      final int currentState = state;
      // state is captured so the deferred selection passes the same step on to the read-only login
      // or to authenticate.
      SwingUtilities.invokeLater(() -> runOnWorker(currentState));
   }

   private void finish()
   {
      // Used for failure, cancel and an unauthenticated finish: the owner's token and pc are
      // cleared before the UI and the context are told the login ended.
      owner.updateSessionToken( null );
      owner.setPc( null );

      ProtocolAuthenticationHandler.getUiCallbacksFor( owner ).onFinished();
      ProtocolAuthenticationHandler.getContextFor( owner ).onAuthenticationCompleted();
   }

   private void resetState() {
      // Both flags must be cleared before a new attempt, since onResult treats isStarted as the
      // end of a run.
      ProtocolAuthenticationHandler.getProtocolFor(owner).setStarted(false);
      ProtocolAuthenticationHandler.getProtocolFor(owner).setAuthenticated(false);
   }

   private void runOnWorker(int state) {
      try {
         final Runnable routine = () -> performSelection(state);
         // Dialogs owned by the active window are closed first and the selection runs afterwards;
         // an exception here is only logged.
         DialogUtils.closeOwnedThen(DialogUtils.findActiveWindow(), routine);
      }
      catch (final Exception e) {
         ProtocolAuthenticationHandler.getLogger().catching(e);
      }
   }

   private void performSelection(int state) {
      // The second factor last saved for this user becomes the dialog's default choice, and cancel
      // is offered only when a read-only login can start.
      final TokenId presetId = JtsIniFile.getSecondFactor(ProtocolAuthenticationHandler.getUserFor(owner).getUserName());
      final AuthPromptBuilder authPromptBuilder = new AuthPromptBuilder()
            .setAllowCancel(ReadOnlyHelper.canStartReadOnly(ProtocolAuthenticationHandler.getUiCallbacksFor(owner)))
            .setAllowSkip(false)
            .setChoices(ProtocolAuthenticationHandler.getProtocolFor(owner).getAuthConfigs())
            .setDefaultChoice(presetId)
            .setStandard(false);

      final AccountSelectDialog accountSelectDialog = AccountSelectDialog.create(DialogUtils.findActiveWindow(), authPromptBuilder);

      final PromptResult panelSwitch = accountSelectDialog.buildSettings();
      final TokenId selectedTokenId = accountSelectDialog.getSelected();

      if (panelSwitch == null || panelSwitch.isDismissed()) {
         // A missing result, or a dismissal not marked handled, counts as a user cancel; a handled
         // dismissal only logs and leaves the login as it is.
         if (panelSwitch == null || !panelSwitch.isHandled()) {
            onCancel();
            return;
         }
         ProtocolAuthenticationHandler.getLogger().info("BaseAuthenticationHandler: System dismissed SelectAuthDialog without action.");
         return;
      }

      if (panelSwitch.isReadOnlyRequested()) {
         // user action : start login in read-only mode.
         resetState();
         // The read-only login is given the handler's registered responder, not this callback.
         ReadOnlyHelper.performReadOnlyLogin(ProtocolAuthenticationHandler.getUiCallbacksFor(owner),
                                             ProtocolAuthenticationHandler.getProtocolFor(owner),
                                             ProtocolAuthenticationHandler.getResponderFor( owner ),
                                             ProtocolAuthenticationHandler.getContextFor( owner ).getAuthContext(),
                                             state);
         return;
      }

      if (selectedTokenId != null) {
         // The choice is saved per user name, so the next selection dialog preselects it.
         JtsIniFile.setSecondFactor(ProtocolAuthenticationHandler.getUserFor(owner).getUserName(), selectedTokenId);
         // this is used to initiate the bind request message with the correct auth protocol
         ProtocolAuthenticationHandler.getProtocolFor(owner).setAuthMode(selectedTokenId.getTokenType());
         ProtocolAuthenticationHandler.getProtocolFor(owner).setTokenSubType(selectedTokenId.getTokenSubtype());
         ProtocolAuthenticationHandler.getProtocolFor(owner).setTokenSerial(selectedTokenId.getSuffix());
         // Flags are cleared after the new mode is set and before authenticate, so the next
         // onResult reaches done only once the protocol has started again.
         resetState();
         try {
            ProtocolAuthenticationHandler.getProtocolFor(owner).authenticate(state, this, ProtocolAuthenticationHandler.getContextFor(owner).getAuthContext(), ProtocolAuthenticationHandler.getUiCallbacksFor(owner));
         }
         catch (Exception e) {
            // A failure to start authentication is treated as a cancel, then logged.
            onCancel();
            ProtocolAuthenticationHandler.getLogger().catching( e );
         }
         return;
      }

      // Reached when neither read-only nor a token was chosen, and the login ends as cancelled.
      onCancel();
      ProtocolAuthenticationHandler.getLogger().info("BaseAuthenticationHandler: No selection in SelectAuthDialog, aborting login.");
   }
}
