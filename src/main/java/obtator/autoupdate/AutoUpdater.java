package obtator.autoupdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Performs TWS application auto-update.
 */
public class AutoUpdater {

	private static final Logger LOG = LogManager.getLogger(AutoUpdater.class);

	private AutoUpdater() {
		// empty
	}

	/**
	 * Checks for a TWS auto-update; if it fails, asks the user whether to retry,
	 * continue or exit the application.
	 */
	public static void checkForUpdateOrExit() throws InstalledLaunchersRunningException {
		// Loops only while a retry is requested; success or continue ends the loop, and exit ends
		// the process.
		boolean updateFailed = false;
		int retryCount = 0;
		int[] flag = PreferredChannel.getGuard();
		do {
			try {
				AutoUpdateServiceProvider.getService().checkForUpdate();
				updateFailed = false;
			} catch (UpdateFailedException e) {
				LOG.catching(e);
				UpdateErrorDialog updateErrorDialog = new UpdateErrorDialog();
				updateErrorDialog.setVisible(true);
				boolean retryRequested = updateErrorDialog.isRetryRequested();
				if (flag != null) {
					// With guard set, any failure ends the process at once: status 1 if retry was
					// chosen, 0 otherwise.
					System.exit(retryRequested ? 1 : 0);
				} else if (retryRequested) {
					updateFailed = true;
					// retryCount is only logged; there is no limit, so the user can retry any
					// number of times.
					LOG.info("Retrying [retryCount: {}]...", new Object[]{++retryCount});
				} else if (updateErrorDialog.isContinueRequested()) {
					updateFailed = false;
					LOG.info("Permitting running the old TWS code after retrying {} times.",
							new Object[]{Integer.valueOf(retryCount)});
				} else {
					LOG.info("Application exit");
					System.exit(0);
				}
			}
		} while (updateFailed);
	}

	/**
	 * @return {@code true} if the applicant channel is used
	 */
	public static boolean isApplicantChannel() {
		return AutoUpdateServiceProvider.getService().getPreferredChannel().equals(PreferredChannel.APPLICANT);
	}

	/**
	 * @return {@code true} if the alpha channel is used
	 */
	public static boolean isAlphaChannel() {
		return AutoUpdateServiceProvider.getService().getPreferredChannel().equals(PreferredChannel.ALPHA);
	}

	/**
	 * @return {@code true} if this installation starts in paper trading: as JtsIniFile.getTradingMode
	 *         defaults the mode, the applicant channel means paper trading
	 */
	public static boolean isPaperTrading() {
		return isApplicantChannel();
	}
}
