package obtator.trader.common;

import java.util.concurrent.CountDownLatch;

/**
 * Counts the latch down once it runs.
 */
class LatchReleaseRunnable implements Runnable {
    private final CountDownLatch latch;

    LatchReleaseRunnable(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void run() {
        latch.countDown();
    }
}
