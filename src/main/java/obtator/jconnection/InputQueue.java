package obtator.jconnection;

import java.util.Arrays;

/** Byte queue filled by the socket listener and read by the protocol side. */
public class InputQueue {
    private byte[] data = new byte[1024];
    private int count;

    public synchronized int available() {
        return count;
    }

    /** A copy of all queued bytes, left in the queue. */
    public synchronized byte[] peekBytes() {
        return Arrays.copyOf(data, count);
    }

    public synchronized void consume(int n) {
        int k = Math.min(n, count);
        System.arraycopy(data, k, data, 0, count - k);
        count -= k;
    }

    public synchronized void append(byte[] bytes, int len) {
        if (len <= 0) {
            return;
        }
        if (count + len > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + len));
        }
        System.arraycopy(bytes, 0, data, count, len);
        count += len;
        notifyAll();
    }

    /** Waits up to timeoutMs for data; returns the number of queued bytes. */
    public synchronized int awaitData(long timeoutMs) throws InterruptedException {
        if (count == 0 && timeoutMs > 0) {
            wait(timeoutMs);
        }
        return count;
    }
}
