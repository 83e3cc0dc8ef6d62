package obtator.trader.common.url;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import obtator.jauthentication.MiscMessage;
import obtator.jconnection.RuntimeFlags;
import obtator.jsetting.SettingsAccess;
import obtator.jutils.Log2;

/**
 * A short connection to the login server of the settings that asks for the URL list (a MISC
 * message line) and hands the one-line reply to MiscUrlLoader.applyUrls.
 */
public class MiscUrlsConnection {
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private final boolean retry;
    private volatile Socket socket;

    public MiscUrlsConnection(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return this.retry;
    }

    /** False when no server is set or it can't be reached; the reply is then never applied. */
    public static boolean connect(MiscUrlsConnection connection) {
        RuntimeFlags endpoint = SettingsAccess.getStore().getRuntimeFlags();
        if (endpoint == null || endpoint.getHost() == null || endpoint.getHost().isEmpty() || endpoint.getPort() <= 0) {
            Log2.log("MiscUrls: no login server set");
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()), CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write((new MiscMessage("urls").toWireString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Log2.log("MiscUrls: cannot connect to " + endpoint + ": " + e);
            close(socket);
            return false;
        }
        connection.socket = socket;
        Thread reader = new Thread(() -> readReply(connection, socket), "MiscUrlsReader");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    private static void readReply(MiscUrlsConnection connection, Socket socket) {
        String reply = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            reply = in.readLine();
        } catch (IOException e) {
            Log2.log("MiscUrls: no reply: " + e);
        } finally {
            close(socket);
        }
        // With or without a reply the request is over: applyUrls frees the pending slot for the
        // next request (the reconnect watchdog's) and runs the waiting action.
        MiscUrlLoader.applyUrls(reply, false);
    }

    public static void disconnect(MiscUrlsConnection connection, boolean retry) {
        Socket socket = connection.socket;
        connection.socket = null;
        close(socket);
        if (retry) {
            Log2.log("MiscUrls: retry connection closed");
        }
    }

    private static void close(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Log2.log("MiscUrls: close failed: " + e);
        }
    }
}
