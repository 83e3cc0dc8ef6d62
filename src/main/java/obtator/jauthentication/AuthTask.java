/*
 * Prompts the user for an answer to a server authentication challenge and reports the outcome to
 * the responder. run passes an AuthTaskRunner wrapping this task to DialogUtils.closeOwnedThen for
 * the active window, and performAuthentication does the work. It builds an AuthPromptBuilder from
 * the session and shows either an SMS code dialog or a generic prompt. The result then leads to
 * one of four outcomes: abort, read-only login, cancel, or a type-3 AuthenticationMessage carrying
 * the answer.
 */
package obtator.jauthentication;

import obtator.autoupdate.InstallerType;
import obtator.i18n.I18n;
import obtator.jclient.ClientState;
import obtator.jclient.readonly.ReadOnlyHelper;
import obtator.jutils.Log2;
import obtator.jutils.StringUtils;
import obtator.trader.common.url.Urls;

class AuthTask implements Runnable {
	final AuthenticationMessage owner;

	private final int requestId;
	private final AuthenticationProtocol session;
	private final AuthResponder responseHandler;
	private final AuthCompletion store;
	private final SecureContext tokenHolder;

	/**
	 * Whether ReadOnlyHelper allows a read-only start for tokenHolder; the result is used as the
	 * prompt's allow-cancel flag.
	 */
	private boolean isReadOnly() {
		return obtator.jclient.readonly.ReadOnlyHelper.canStartReadOnly(tokenHolder);
	}

	public AuthTask(AuthenticationMessage msg, int requestId, AuthenticationProtocol session,
				AuthResponder responseHandler, AuthCompletion store,
				SecureContext tokenHolder) {
		owner = msg;
		this.requestId = requestId;
		this.session = session;
		this.responseHandler = responseHandler;
		this.store = store;
		this.tokenHolder = tokenHolder;
	}

	@Override
	public void run() {
		// Exceptions from the dialog path are logged and not rethrown, so the calling thread keeps
		// running.
		try {
			DialogUtils.closeOwnedThen(DialogUtils.findActiveWindow(), new AuthTaskRunner(this));
		} catch (Exception ex) {
			Log2.err(ex);
		}
	}

	private void performAuthentication() {
		try {
			// a six-character challenge (ignoring blanks)
			boolean newGrid = Log2.hasText(AuthenticationMessage.getChallenge(owner))
					&& Log2.normalize(AuthenticationMessage.getChallenge(owner)).replaceAll(" ", "").length() == 6;
			boolean game = session.getTokenSubType() == 2;
			// A challenge such as "12 34 56" has six characters once blanks are removed, so
			// newGrid is true; token subtype 2 alone also qualifies. tokenChallenge picks the SMS
			// path and sets the two extra prompt flags.
			boolean tokenChallenge = newGrid || game;
			// The translated label plus the raw challenge; only the generic prompt shows this
			// text.
			String challenge = I18n.translate("Challenge") + ": " + AuthenticationMessage.getChallenge(owner);

			if (game) {
				StringUtils.getInstance().getStatusModel().set(ClientState.TOKEN_LOGIN);
			}
			// Card mode turns off the standard prompt and sets attempts, retries and delay to 4
			// each.
			boolean card = TokenId.CARD.matches(session.getAuthMode(), session.getTokenSubType());
			AuthPromptBuilder ab = new AuthPromptBuilder()
											.setAllowCancel(isReadOnly())
					                        .setAllowSkip(session.hasMultipleKnownConfigs())
					                        .setChoices(session.getAuthConfigs())
					                        .setStandard(!InstallerType.getInstance().isInstall4jWhiteLabeled() && !card);
			if (card) {
				ab.setMaxAttempts(4);
				ab.setMaxRetries(4);
				ab.setDelaySeconds(4);
			}

			PromptResult ac;
			// The SMS dialog needs both the DSA-via-SMS flag and a token challenge; it gets the
			// raw challenge as its message.
			if (AuthenticationMessage.getDsaViaSms(owner) && tokenChallenge) {
				ab.setMessage(AuthenticationMessage.getChallenge(owner));
				ac = SmsCodeDialog.create(DialogUtils.findActiveWindow(), ab).buildSettings();
			} else {
				ac = DialogUtils.showPromptWithOptions(DialogUtils.findActiveWindow(), challenge,
						Urls.CHALLENGE_HELP, tokenChallenge, tokenChallenge, ab);
			}
			// A null or dismissed result aborts only if it is null or not handled; a handled
			// dismissal returns without telling the responder.
			if (ac == null || ac.isDismissed()) {
				if (ac == null || !ac.isHandled()) {
					responseHandler.abort();
				}
				return;
			}
			// Checked before cancel, so a result with both flags takes the read-only path.
			if (ac.isReadOnlyRequested()) {
				// READ-ONLY login
				ReadOnlyHelper.performReadOnlyLogin(tokenHolder, session, responseHandler, store,
														   requestId);
				return;
			}
			if (ac.isCancelled()) {
				store.cancel();
				responseHandler.cancelLogin(requestId);
				return;
			}
			String answer = ac.getText();
			// The answer itself is never logged.
			Log2.info("Response: ***");
			// A null answer becomes empty so a response is still sent.
			if (answer == null) {
				answer = "";
			}

			// The store is completed before the type-3 response goes to the responder.
			AuthenticationMessage resultMessage = new AuthenticationMessage(3);
			resultMessage.setMessage(answer);
			store.complete();
			responseHandler.respond(requestId, resultMessage);
		} catch (Exception ex) {
			Log2.err(ex);
		}
	}

	/**
	 * Package-level static entry that reaches the private performAuthentication.
	 */
	static void runAuthentication(AuthTask task) {
		task.performAuthentication();
	}
}
