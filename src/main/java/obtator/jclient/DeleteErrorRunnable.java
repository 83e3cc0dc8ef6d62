/*
 * Task that shows a localized filesystem-error dialog naming the file that could not be deleted,
 * with no parent component.
 */
package obtator.jclient;

import obtator.i18n.I18n;
import obtator.jutils.Dialogs;

class DeleteErrorRunnable implements Runnable {
	DeleteErrorRunnable(final ClientSession2 owner, final String path) {
		this.owner = owner;
		this.fileName = path;
	}
	
	public void run() {
		Dialogs.showDialog(null, I18n.get("Could_not_delete_file", fileName), 
			1, I18n.get("Filesystem_error"), false);
	}


	final ClientSession2 owner;
	final String fileName;
}
