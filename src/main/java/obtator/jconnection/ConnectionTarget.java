package obtator.jconnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

/** Host and port of a connection and, once opened, its socket. */
public class ConnectionTarget extends PeerAddress {
    private volatile Socket socket;

    public ConnectionTarget(String host, int port) {
        super(host, port);
    }

    public Socket getSocket() {
        return socket;
    }

    /** Opens the socket through the factory (plain or SSL) within the timeout, through the default proxy selector. */
    public Socket open(SocketFactory factory, int timeoutMs) throws IOException {
        Socket s = factory.createSocket();
        try {
            s.connect(new InetSocketAddress(getHost(), getPort()), timeoutMs);
            s.setTcpNoDelay(true);
            if (s instanceof SSLSocket) {
                // the certificate is checked (and, if need be, accepted by the user) before any data
                s.setSoTimeout(timeoutMs);
                ((SSLSocket) s).startHandshake();
                s.setSoTimeout(0);
            }
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
        return s;
    }

    public void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public boolean isOpen() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }
}
