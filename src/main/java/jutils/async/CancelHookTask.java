/*
 * Extends TimerTask so that cancelling a task first runs an optional hook and then does the normal
 * TimerTask cancellation. A static guard array is kept alongside and is filled with a two-element
 * array when the class loads.
 */
package jutils.async;

import java.util.Optional;
import java.util.TimerTask;

public abstract class CancelHookTask extends TimerTask {

    private Optional<Runnable> cancelHook = Optional.empty();

    public void setCancelHook(Runnable r) {
        this.cancelHook = Optional.of(r);
    }

    @Override
    public boolean cancel() {
        this.cancelHook.ifPresent(CancelHookTask::runHook);
        return super.cancel();
    }

    private static void runHook(Runnable r) {
        r.run();
    }

    private static int[] guardState;

    public static void setGuardState(int[] guardState) {
        CancelHookTask.guardState = guardState;
    }

    public static int[] getGuardState() {
        return CancelHookTask.guardState;
    }

    static {
        if (CancelHookTask.getGuardState() == null) {
            CancelHookTask.setGuardState(new int[2]);
        }
    }
}
