/*
 * Runs the launcher with the JVM's socksProxyHost and socksProxyPort properties pointing at a
 * small SOCKS5 server kept inside the test, logs in against a stub login server, and checks two
 * things: the login traffic went through that proxy, and an HTTP proxy port edited in More Options
 * is written back to jts.ini. The test starts the accept thread before it sets the properties, so
 * sockets the launcher opens afterwards are routed to the proxy. serveSocks hands each accepted
 * socket to relay on its own thread. relay does the handshake, connects to the loopback target and
 * records "host:port" in a shared list, and pump copies bytes in one direction. At the end the
 * test compares that list with the stub's own log of incoming connections.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.ProgramHarness.click;
import static testsupport.ProgramHarness.find;
import static testsupport.ProgramHarness.logIn;
import static testsupport.ProgramHarness.onEdt;
import static testsupport.ProgramHarness.startLauncher;
import static testsupport.ProgramHarness.startStub;
import static testsupport.ProgramHarness.waitFor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.ProgramHarness.Stub;

/**
 * The SOCKS proxy of the system properties is installed by ProxyConfig and carries the login;
 * the HTTP proxy typed in More Options is saved where the next start reads it.
 */
class ProxyLoginTest {

    @Test
    void loginConnectionGoesThroughSocksProxy(@TempDir Path settings) throws Exception {
        // Relay threads add to this list while the test thread reads it, so it needs concurrent
        // add and iteration, which CopyOnWriteArrayList provides.
        List<String> relayed = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. Binding to the loopback address keeps the proxy
        // reachable from this machine only.
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Stub server = startStub("LoginServerStub", "0", "alice", "secret")) {
            Thread accept = new Thread(() -> serveSocks(proxy, relayed), "socks");
            // A daemon thread does not keep the JVM alive while it is blocked in accept. Closing
            // the server socket at the end of the try block makes accept throw, which ends the
            // loop.
            accept.setDaemon(true);
            accept.start();
            System.setProperty("socksProxyHost", "127.0.0.1");
            System.setProperty("socksProxyPort", String.valueOf(proxy.getLocalPort()));

            // the HTTP proxy as More Options saves it: the start reads it back into ProxyConfig and the window
            LoginWindow window = startLauncher(settings, "[Communication]\nPeer=127.0.0.1:" + server.port
                    + "\nHttpProxyHost=127.0.0.1\nHttpProxyPort=3128\n[Logon]\nmodern_ui=false\n");
            // The saved HttpProxyPort reaches ProxyConfig during the start itself, before any UI
            // action.
            assertEquals(3128, ProxyConfig.getInstance().getProxyPort());
            click(window, "More Options");
            // The More Options panel can show after the click returns, so the test polls until a
            // visible field holds the saved port.
            waitFor(() -> find(window, JTextField.class, f -> f.isShowing() && "3128".equals(f.getText())) != null, 10_000,
                    "saved proxy port not shown");
            // waitFor only yields a boolean, so the same lookup runs again to get the field
            // itself.
            JTextField proxyPort = find(window, JTextField.class, f -> "3128".equals(f.getText()));
            onEdt(() -> {
                proxyPort.setText("8081");
                return null;
            });
            logIn(window, "alice", "secret");
            // A HeartBeat sent by the client shows that the session got past the logon.
            waitFor(() -> server.printed("C-> FIX HeartBeat"), 30_000, "login did not complete: " + server.output);
            String ini = Files.readString(settings.resolve("jts.ini"), StandardCharsets.ISO_8859_1);
            // This takes the text from "[Communication]" up to the next line that starts with "[",
            // so the port must sit in that section. For example,
            // "[Communication]\nHttpProxyPort=8081\n[Logon]…" splits into
            // "[Communication]\nHttpProxyPort=8081" and "Logon]…".
            assertTrue(ini.substring(ini.indexOf("[Communication]")).split("\\n\\[")[0].contains("HttpProxyPort=8081"), ini);

            // relay records a target only after its connect succeeded, so an entry means the
            // connection was really carried through.
            assertTrue(relayed.contains("127.0.0.1:" + server.port), "not relayed by the proxy: " + relayed);
            // every connection the stand-in saw came through the proxy, none directly
            assertEquals(relayed.stream().filter(t -> t.equals("127.0.0.1:" + server.port)).count(),
                    server.output.stream().filter(l -> l.contains("connected from")).count(), server.output.toString());
        }
    }

    // A minimal SOCKS5 proxy (no authentication, CONNECT to this machine only).
    private static void serveSocks(ServerSocket proxy, List<String> relayed) {
        // The loop ends when the socket is closed: accept then throws IOException and the method
        // returns.
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                // One thread per client, so a long-lived login connection does not block later
                // accepts.
                new Thread(() -> relay(client, relayed), "socks-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Carries out the SOCKS5 exchange: it reads the greeting, answers with no authentication,
     * reads the CONNECT request, refuses targets that are not loopback, connects and records the
     * target, and then copies data both ways until both directions end. Any exception, including
     * end of stream during the handshake, just drops the connection, and try-with-resources closes
     * the client socket.
     */
    private static void relay(Socket client, List<String> relayed) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readByte() != 5) {
                return;
            }
            // The greeting carries a count byte followed by that many method bytes. They are read
            // and discarded because the reply always picks no authentication.
            in.readNBytes(in.readUnsignedByte());
            out.write(new byte[] {5, 0});
            // The fourth of these bytes is the address type, which decides how the target address
            // is read.
            byte[] head = in.readNBytes(4);
            InetAddress host;
            // Type 1 is four IPv4 bytes and type 3 is a length-prefixed host name. Any other type
            // closes the connection without a reply.
            if (head[3] == 1) {
                host = InetAddress.getByAddress(in.readNBytes(4));
            } else if (head[3] == 3) {
                host = InetAddress.getByName(new String(in.readNBytes(in.readUnsignedByte())));
            } else {
                return;
            }
            // The port is two big-endian bytes, read as 0 to 65535.
            int port = in.readUnsignedShort();
            // A target that is not loopback gets a failure reply and the connection is closed, so
            // nothing is relayed off this machine.
            if (!host.isLoopbackAddress()) {
                out.write(new byte[] {5, 2, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            // the proxy runs in the launcher's JVM: its own connection must not use the proxy selector
            try (Socket target = new Socket(java.net.Proxy.NO_PROXY)) {
                // If connect throws, the success reply is never sent and nothing is recorded.
                target.connect(new InetSocketAddress(host, port));
                relayed.add(host.getHostAddress() + ":" + port);
                out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                // The back thread copies target to client while this thread copies client to
                // target. The join keeps try-with-resources from closing the target while the
                // other direction is still copying.
                Thread back = new Thread(() -> pump(target, client), "socks-back");
                back.setDaemon(true);
                back.start();
                pump(client, target);
                back.join();
            }
        } catch (Exception e) {
            // the connection ended
        }
    }

    /**
     * Copies from one socket to the other until end of stream, then shuts down only the output
     * side. The peer sees end of stream but can still send the other way. An IOException means a
     * side closed and ends the copy quietly.
     */
    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }
}
