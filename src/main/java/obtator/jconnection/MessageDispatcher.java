/*
 * Runs one daemon loop per session. Each pass waits up to 200 ms for queued bytes, hands a copy of
 * the whole backlog to the connection's process method, and consumes only the count that process
 * reports as used. The queue is fetched from the connection on every pass, so a replaced queue is
 * picked up without restarting the thread.
 */
package obtator.jconnection;

import obtator.jutils.Log2;

/**
 * Thread that hands the bytes the listener queued to its connection, in order, until it is
 * interrupted.
 */
public class MessageDispatcher extends Thread {
    private final BaseConnection connection;
    private final int sessionId;

    public MessageDispatcher(BaseConnection connection, int sessionId, String name) {
        super(name + "DispatcherS" + sessionId);
        this.connection = connection;
        this.sessionId = sessionId;
        setDaemon(true);
    }

    public int getSessionId() {
        return sessionId;
    }

    public void awaitExit(int timeoutMs) {
        try {
            join(timeoutMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        Log2.info("Starting dispatcher thread");
        try {
            while (!isInterrupted()) {
                MessageQueue queue = connection.getDataQueue();
                // A missing queue or a wait that times out empty just loops again, and the
                // interrupt check ends the loop.
                if (queue == null || queue.awaitData(200L) == 0) {
                    continue;
                }
                byte[] data = queue.peekBytes();
                // A return of 0 or less means that no complete message is queued yet, so nothing
                // is consumed.
                int used = connection.process(sessionId, data);
                if (used > 0) {
                    queue.consume(used);
                } else {
                    // incomplete message: wait for more bytes
                    synchronized (queue) {
                        // The thread sleeps only if no bytes arrived since the copy, so data that
                        // has already landed isn't ignored for 200 ms. The notifyAll in append
                        // wakes the wait early.
                        if (queue.available() == data.length) {
                            queue.wait(200L);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // stop requested
        } catch (RuntimeException e) {
            Log2.errorWithTrace("Dispatcher error", e);
        }
        Log2.info("Terminating dispatcher thread");
    }
}
