package obtator.jclient;

import obtator.LauncherFontUpdater;
import obtator.i18n.I18n;
import obtator.jtscomponents.JtsFileChooser;

class SettingsDirChooser extends JtsFileChooser {
    final LauncherFrame owner;

    public SettingsDirChooser(final LauncherFrame owner, final String currentDir) {
        super(currentDir);
        this.owner = owner;
        // Mode 1 is DIRECTORIES_ONLY, and with multi-selection off exactly one directory can be
        // chosen, starting at currentDir.
        setFileSelectionMode(1);
        setMultiSelectionEnabled(false);
        LauncherFontUpdater.applyFontIfEnabled(this);
        setDialogTitle(I18n.getString("Select_Settings_Directory"));
    }
}
