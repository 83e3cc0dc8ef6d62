package obtator.jauthentication;

import obtator.jutils.Log2;

// Runs after a finish by SDSA once every prompt is closed.
class ChannelTask implements Runnable {
    final AuthenticationFinishMessage message;

    ChannelTask(AuthenticationFinishMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        Log2.info("Second factor confirmed on the device" + (message.hasStatus() ? "" : " (no status)"));
    }
}
