package jutils.thread;

import jutils.async.CancelHookTask;

/** Timer task that evicts the oldest entries of an ExpiringMap. */
final class CompressTask extends CancelHookTask
{
    private final ExpiringMap map;

    CompressTask(final ExpiringMap map) {
        this.map = map;
    }

    @Override
    public void run() {
        ExpiringMap.compress(map);
    }
}
