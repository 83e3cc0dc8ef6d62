package obtator.jclient.readonly;

import java.util.HashSet;
import java.util.Set;

/**
 * Scheduled by setReady, it reads isActive once at run time and passes that value to each
 * registered listener.
 */
class ReadOnlyStateNotifier implements Runnable {

    final ReadOnlyLaunchController controller;

    ReadOnlyStateNotifier(ReadOnlyLaunchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        boolean active = controller.isActive();
        // A copy keeps the loop intact if callbacks add or remove listeners.
        Set<ReadOnlyStateListener> listenerCopy = new HashSet<ReadOnlyStateListener>(controller.getListeners());
        for (ReadOnlyStateListener listener : listenerCopy) {
            listener.onStateChanged(active);
        }
    }
}
