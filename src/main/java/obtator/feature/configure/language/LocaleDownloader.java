/*
 * Downloader for one locale file that only writes log lines, each naming the file given at
 * construction; the completion message depends on whether LocaleManager is enabled.
 */
package obtator.feature.configure.language;

import obtator.jutils.FileDownloader;
import obtator.jutils.Log2;

final class LocaleDownloader extends FileDownloader {
    final String fileName;
    
    LocaleDownloader(String fileName){
        super();
        this.fileName = fileName;
    }
    
    @Override
    protected void onDownloadComplete(int downloadedFiles) {
        if (LocaleManager.isDisabled()) {
            Log2.log("LOCALE: finished downloading " + fileName);
        } else {
            // When enabled, zero downloaded files means the existing copy was kept, so it is
            // logged as up-to-date.
            if (downloadedFiles == 0) {
                Log2.log("LOCALE: " + fileName + " already up-to-date");
            } else {
                Log2.log("LOCALE: finished downloading " + fileName);
            }
        }
    }
    
    @Override
    protected void onDownloadError(final String error){
        Log2.log("LOCALE: error downloading " + fileName + "; " + error);
    }
}
