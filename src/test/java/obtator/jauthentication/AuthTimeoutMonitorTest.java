package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The auth timeout fires once the login round overruns, and not while it is paused. */
class AuthTimeoutMonitorTest {

    @Test
    void firesAfterTimeoutButNotWhilePaused() throws Exception {
        AuthTimeoutMonitor2 timer = new AuthTimeoutMonitor2(null);
        CountDownLatch fired = new CountDownLatch(1);
        timer.setListener(fired::countDown);
        timer.setTimeout(300);
        timer.start();
        timer.pause();
        // paused (a dialog waits for the user): the monitor polls each second and must not fire
        assertFalse(fired.await(2500, TimeUnit.MILLISECONDS), "fired while paused");
        timer.resume();
        assertTrue(fired.await(3000, TimeUnit.MILLISECONDS), "no timeout after resume");
    }

    @Test
    void firesInTheNextRoundAfterACancelWhilePaused() throws Exception {
        AuthTimeoutMonitor2 timer = new AuthTimeoutMonitor2(null);
        CountDownLatch fired = new CountDownLatch(1);
        timer.setListener(fired::countDown);
        timer.setTimeout(300);
        timer.start();
        timer.onChallenge(); // the prompt waits for the user
        timer.cancel();      // the user cancels it (ShowDialogTask)
        Thread.sleep(50);
        timer.reset();       // the next round (LoginAuthHandler)
        assertTrue(fired.await(3000, TimeUnit.MILLISECONDS), "no timeout in the next round");
    }
}
