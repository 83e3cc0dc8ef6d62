/*
 * File chooser for picking a settings directory. It opens at currentDir, restricts selection to
 * directories, applies the launcher font if enabled and uses a localized title.
 */
package obtator.jclient;

import obtator.LauncherFontUpdater;
import obtator.i18n.I18n;
import obtator.jtscomponents.JtsFileChooser;

class SettingsDirChooser extends JtsFileChooser {
    final LauncherFrame owner;

    public SettingsDirChooser(final LauncherFrame owner, final String currentDir) {
        super(currentDir);
        this.owner = owner;
        // With multi-selection off exactly one directory can be chosen, starting at currentDir.
        setFileSelectionMode(DIRECTORIES_ONLY);
        setMultiSelectionEnabled(false);
        LauncherFontUpdater.applyFontIfEnabled(this);
        setDialogTitle(I18n.getString("Select_Settings_Directory"));
    }
}
