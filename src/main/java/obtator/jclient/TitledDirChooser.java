package obtator.jclient;

import obtator.LauncherFontUpdater;
import obtator.jtscomponents.JtsFileChooser;

class TitledDirChooser extends JtsFileChooser {
    final LauncherFrame owner;

    public TitledDirChooser(final LauncherFrame owner, final String currentDir, final String title) {
        super(currentDir);
        this.owner = owner;
        // One file can be chosen, and directories can only be navigated.
        setFileSelectionMode(FILES_ONLY);
        setMultiSelectionEnabled(false);
        LauncherFontUpdater.applyFontIfEnabled(this);
        setDialogTitle(title);
    }
}
