package obtator.jclient;

import obtator.trader.common.BaseUICommon;

/**
 * A window that keeps track of the managed dialogs it owns.
 */
interface DialogOwnerWindow {
    void registerDialog(ManagedDialog dialog, BaseUICommon.WindowType windowType);
}
