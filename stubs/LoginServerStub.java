// Stand-in for the vendor's sign-in (login) server: a plain stand-in, not the real service. It
// speaks the framing and messages the client's own code defines (obtator.jauthentication,
// obtator.jconnection): NS text messages, the password challenge/response over the XYZ messages
// or the packet exchange, then a FIX keepalive; a URL-list request (MISC line, obtator.trader.common.url.
// MiscUrlsConnection) gets one line of key=value entries. It checks the user name and password it is
// started with; a wrong password fails the challenge/response check. It prints what each connect
// request (521) asks for: the user, paper or live trading, the hardware id.
// Run: java stubs/LoginServerStub.java <port> <user> <password> [options]
//   --packet               packet exchange (1690..1693) instead of the XYZ messages
//   --second-factor CODE   after the password, ask for a second factor (775 challenge) and check CODE
//   --sms CODE             after the password, report an SMS sent (774/5) and check CODE
//   --voice                with --sms: offer both delivery methods, text and voice (value 3); an SMS
//                          request (774/4) names the method the code then goes by
//   --need-ssl             plain connections get the need-SSL error; TLS ones go on (implies --tls)
//   --expired              correct password: answer with the password-expired error
//   --lockout              after the password check: answer with the lockout error
//   --expire-days N        warn that the password expires in N days
//   --tls                  also accept TLS on the port (self-signed localhost certificate)
//   --misc KEY=VALUE       an entry of the URL list (MISC request), repeatable; without any, each
//                          URL key the client reads points at http://127.0.0.1/<key>
//   --session-token HEX    a client whose connect request flags a session token (a restarted
//                          launcher) answers the password challenge with its token value in hex:
//                          accepted when it is HEX, refused otherwise (XYZ messages)
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginServerStub {
    static final int NS_VERSION = 35, PROTOCOL_VERSION = 38;
    static final int PASSWORD = 772, FINISH = 771, RESULT = 774, AUTH = 775, BASE = 770;
    static final String STORE_PASSWORD = "changeit";
    static final int TOKEN_FLAGS = 0x10 | 0x40 | 0x400 | 0x400000; // soft, permanent, read-only, TST token held
    static String user, password, secondFactor, smsCode, sessionToken;
    static boolean packet, needSsl, expired, lockout, tls, voice;
    static int expireDays;
    static final List<String> miscUrls = new ArrayList<>();
    static SSLContext sslContext;
    static final AtomicInteger sessions = new AtomicInteger();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/LoginServerStub.java <port> <user> <password> [--packet] [--second-factor CODE]"
                    + " [--sms CODE] [--voice] [--need-ssl] [--expired] [--lockout] [--expire-days N] [--tls] [--misc KEY=VALUE]... [--session-token HEX]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        user = args[1];
        password = args[2];
        for (int i = 3; i < args.length; i++) {
            switch (args[i]) {
            case "--packet": packet = true; break;
            case "--second-factor": secondFactor = args[++i]; break;
            case "--sms": smsCode = args[++i]; break;
            case "--voice": voice = true; break;
            case "--need-ssl": needSsl = true; tls = true; break;
            case "--expired": expired = true; break;
            case "--lockout": lockout = true; break;
            case "--expire-days": expireDays = Integer.parseInt(args[++i]); break;
            case "--tls": tls = true; break;
            case "--misc": miscUrls.add(args[++i]); break;
            case "--session-token": sessionToken = new java.math.BigInteger(args[++i], 16).toString(16); break;
            default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (packet && (secondFactor != null || smsCode != null || sessionToken != null)) {
            throw new IllegalArgumentException("--second-factor, --sms and --session-token run over the XYZ messages, not with --packet");
        }
        if (miscUrls.isEmpty()) {
            for (String key : new String[] { "customer_service", "pass_change_ib", "pass_reset", "sdsa_help", "paper_account_creation" }) {
                miscUrls.add(key + "=http://127.0.0.1/" + key);
            }
        }
        if (tls) {
            sslContext = selfSignedContext();
        }
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("LoginServerStub listening on 127.0.0.1:" + server.getLocalPort() + " user=" + user
                    + (packet ? " packet" : " xyz") + (tls ? " tls" : ""));
            while (true) {
                Socket socket = server.accept();
                int id = sessions.incrementAndGet();
                new Thread(() -> new Session(id).run(socket), "session-" + id).start();
            }
        }
    }

    // Self-signed certificate for localhost / 127.0.0.1, made by keytool into a temporary keystore.
    static SSLContext selfSignedContext() throws Exception {
        Path dir = Files.createTempDirectory("loginstub");
        Path store = dir.resolve("stub.p12");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        byte[] output = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output));
        }
        dir.toFile().deleteOnExit(); // deleted after the file: deleteOnExit runs in reverse order
        store.toFile().deleteOnExit();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        System.out.println("TLS certificate for localhost; the client trusts it with -Djavax.net.ssl.trustStore=" + store
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        return context;
    }

    static class Session {
        final int id;
        DataInputStream in;
        OutputStream out;
        boolean secure, passwordOk, tokenLogin;
        String loginUser;
        byte[] nonce;

        Session(int id) {
            this.id = id;
        }

        void log(String text) {
            System.out.println("[" + id + "] " + text);
        }

        void run(Socket socket) {
            try (Socket s = socket) {
                log("connected from " + s.getRemoteSocketAddress());
                InputStream raw = s.getInputStream();
                Socket active = s;
                if (tls) {
                    // One port for both: a TLS ClientHello starts with 0x16, a frame with '#'.
                    PushbackInputStream peek = new PushbackInputStream(raw, 1);
                    int first = peek.read();
                    if (first < 0) {
                        return;
                    }
                    if (first == 0x16) {
                        SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(s,
                                new ByteArrayInputStream(new byte[] { (byte) first }), true);
                        ssl.setUseClientMode(false);
                        ssl.startHandshake();
                        log("TLS handshake done (" + ssl.getSession().getProtocol() + ")");
                        active = ssl;
                        raw = ssl.getInputStream();
                        secure = true;
                    } else {
                        peek.unread(first);
                        raw = peek;
                    }
                }
                BufferedInputStream buffered = new BufferedInputStream(raw);
                in = new DataInputStream(buffered);
                out = active.getOutputStream();
                buffered.mark(8);
                byte[] head = buffered.readNBytes(8);
                buffered.reset();
                if ("#%#%0000".equals(new String(head, StandardCharsets.ISO_8859_1))) {
                    // the URL list request: one text line (MiscMessage, its length field left "0000"),
                    // answered by one line of key=value entries separated by ';'
                    StringBuilder request = new StringBuilder();
                    for (int c; (c = buffered.read()) >= 0 && c != '\n'; ) {
                        request.append((char) c);
                    }
                    log("C-> " + request);
                    String reply = String.join(";", miscUrls);
                    out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    log("S-> URL list " + reply);
                    return;
                }
                if (login()) {
                    fix();
                } else {
                    // a real server leaves the closing to the client, after it has read the answer
                    while (in.read() >= 0) {
                    }
                    log("client closed the connection");
                }
            } catch (Exception e) {
                log("session end: " + e);
            }
        }

        boolean login() throws Exception {
            String hello = readNs();
            log("C-> " + abbreviate(hello));
            sendNs("512;1;");
            String connect = readNs();
            log("C-> " + connect);
            String[] f = connect.split(";", -1);
            if (f.length < 3 || !"521".equals(f[1])) {
                throw new IOException("expected ConnectRequest 521");
            }
            loginUser = f[2];
            // flag word: 0x04 / 0x08 put a version field before the hardware field (0x20); 0x2000 paper
            int flags = Integer.parseInt(f[3]), hw = 4 + (flags >> 2 & 1) + (flags >> 3 & 1);
            log("connect request: user " + loginUser + ", " + ((flags & 0x2000) != 0 ? "paper" : "live")
                    + ", hardware id " + ((flags & 0x20) != 0 ? f[hw] : "none"));
            tokenLogin = sessionToken != null && (flags & TOKEN_FLAGS) != 0;
            if (needSsl && !secure) {
                sendNs("504;4;SSL required;");
                return false;
            }
            sendNs("501;" + expireDays + ";");
            nonce = new byte[16];
            random.nextBytes(nonce);
            if (packet) {
                sendNs("502;" + PROTOCOL_VERSION + ";0;");
                return packetExchange();
            }
            // 1 = XYZ, authType 1 = password (one attempt), options 1 = long password allowed, no pc,
            // demo user or trading mode; then the second factors offered
            String tokens = secondFactor != null ? ",5.2a" : smsCode != null ? ",4" : "";
            sendNs("502;" + PROTOCOL_VERSION + ";1,1,1,-,-,-" + tokens + ";");
            return xyzExchange();
        }

        boolean packetExchange() throws Exception {
            DataInputStream m = new DataInputStream(new ByteArrayInputStream(readFrame()));
            int type = m.readInt();
            m.skipBytes(12);
            String loginId = new String(m.readNBytes(m.readInt()), StandardCharsets.UTF_8);
            log("C-> auth request " + type + " loginId=" + loginId);
            int sessionId = 1000 + id;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeInt(1691); d.writeInt(28); d.writeInt(2); d.writeInt(sessionId); d.writeInt(16); d.write(nonce);
            sendFrame(b.toByteArray());
            log("S-> auth challenge 1691 session " + sessionId);
            byte[] response = readFrame();
            byte[] got = Arrays.copyOfRange(response, 20, 36);
            passwordOk = user.equals(loginUser) && user.equals(loginId) && Arrays.equals(got, answer(nonce, password));
            log("C-> auth response " + new DataInputStream(new ByteArrayInputStream(response)).readInt()
                    + ": password " + (passwordOk ? "correct" : "WRONG"));
            if (errorInsteadOfResult()) {
                return false;
            }
            b.reset();
            d.writeInt(1693); d.writeInt(32); d.writeInt(2); d.writeInt(0); d.writeInt(passwordOk ? 0 : 1);
            d.writeInt(1); d.writeInt(0); d.writeInt(0);
            sendFrame(b.toByteArray());
            log("S-> auth result 1693 state " + (passwordOk ? "0 (passed)" : "1 (failed)"));
            return passwordOk;
        }

        // After the password check: the error the options ask for, if any.
        boolean errorInsteadOfResult() throws IOException {
            if (lockout) {
                sendNs("504;3;account locked;");
            } else if (expired && passwordOk) {
                sendNs("504;2;password expired;");
            } else {
                return false;
            }
            return true;
        }

        boolean xyzExchange() throws Exception {
            while (true) {
                DataInputStream m = new DataInputStream(new ByteArrayInputStream(readFrame()));
                int type = m.readInt(), sub = m.readInt(), version = m.readInt();
                if (type == PASSWORD && sub == 1) {
                    log("C-> password start 772/1");
                    sendXyz(xyz(PASSWORD, 2, 1, HexFormat.of().formatHex(nonce)), "password challenge 772/2");
                } else if (type == PASSWORD && sub == 3) {
                    String got = readString(m);
                    passwordOk = user.equals(loginUser) && HexFormat.of().formatHex(answer(nonce, tokenLogin ? sessionToken : password)).equals(got);
                    log("C-> password answer 772/3: " + (tokenLogin ? "session token " + (passwordOk ? "accepted" : "WRONG")
                            : "password " + (passwordOk ? "correct" : "WRONG")));
                    if (errorInsteadOfResult()) {
                        return false;
                    }
                    if (!passwordOk) {
                        sendXyz(xyz(AUTH, 4, 1, null, "wrong user name or password", "FAILED"), "result 775/4 FAILED");
                        return false;
                    }
                    if (secondFactor != null) {
                        sendChallenge();
                    } else if (smsCode != null) {
                        sendSms(null);
                    } else {
                        return passed();
                    }
                } else if (type == AUTH && sub == 1) {
                    log("C-> second factor request 775/1");
                    if (!requirePassword()) {
                        return false;
                    }
                    sendChallenge();
                } else if (type == RESULT && sub == 4) {
                    String method = readString(m);
                    log("C-> SMS request 774/4 v" + version + " method " + method
                            + ("1".equals(method) ? " (text)" : "2".equals(method) ? " (voice)" : ""));
                    if (!requirePassword()) {
                        return false;
                    }
                    sendSms(method);
                } else if (type == AUTH && sub == 3) {
                    readString(m);
                    String code = readString(m);
                    String expected = secondFactor != null ? secondFactor : smsCode;
                    boolean ok = passwordOk && expected != null && expected.equals(code);
                    log("C-> code 775/3: " + (ok ? "correct" : "WRONG"));
                    if (!ok) {
                        sendXyz(xyz(AUTH, 4, 1, null, null, "FAILED"), "result 775/4 FAILED");
                        return false;
                    }
                    return passed();
                } else if (type == BASE && sub == 6) {
                    log("C-> read-only login 770/6");
                    return requirePassword() && passed();
                } else {
                    log("C-> unexpected XYZ " + type + "/" + sub + " v" + version);
                }
            }
        }

        boolean requirePassword() throws IOException {
            if (!passwordOk) {
                sendXyz(xyz(AUTH, 4, 1, null, "password not checked", "FAILED"), "result 775/4 FAILED");
            }
            return passwordOk;
        }

        boolean passed() throws IOException {
            sendXyz(xyz(FINISH, 3, 1, "PASSED"), "finish 771/3 PASSED");
            return true;
        }

        void sendChallenge() throws IOException {
            String challenge = String.format("%03d %03d", random.nextInt(1000), random.nextInt(1000));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeInt(AUTH); d.writeInt(2); d.writeInt(6);
            writeString(d, challenge); writeString(d, null); writeString(d, null); writeString(d, null); d.writeInt(0);
            sendXyz(b.toByteArray(), "second factor challenge 775/2 '" + challenge + "'");
        }

        // Delivery methods (bits: 1 text, 2 voice): the one the client asked for, else those offered.
        void sendSms(String method) throws IOException {
            int methods = method != null ? Integer.parseInt(method) : voice ? 3 : 0;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeInt(RESULT); d.writeInt(5); d.writeInt(18);
            writeString(d, null); writeString(d, null); writeString(d, "+** *** *** 42"); d.writeInt(methods); writeString(d, null);
            sendXyz(b.toByteArray(), "SMS sent 774/5 (methods " + methods + ", code " + smsCode + ")");
        }

        // FIX after the login: a TestRequest after about 1 s, then log what the client sends.
        void fix() throws Exception {
            Thread.sleep(1000);
            String testReqId = "T" + id;
            out.write(fixMessage('1', 1, "112=" + testReqId + "\u0001").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            log("S-> FIX TestRequest 112=" + testReqId);
            StringBuilder pending = new StringBuilder();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                pending.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                int end;
                while ((end = pending.indexOf("\u000110=")) >= 0 && pending.length() >= end + 8) {
                    String msg = pending.substring(0, end + 8);
                    pending.delete(0, end + 8);
                    String type = field(msg, "35"), reqId = field(msg, "112");
                    log("C-> FIX " + ("0".equals(type) ? "HeartBeat" : "35=" + type)
                            + (reqId == null ? "" : " 112=" + reqId) + ": " + msg.replace('\u0001', '|'));
                }
            }
            log("client closed the connection");
        }

        String readNs() throws IOException {
            return new String(readFrame(), StandardCharsets.ISO_8859_1);
        }

        byte[] readFrame() throws IOException {
            byte[] marker = new byte[4];
            in.readFully(marker);
            if (!"#%#%".equals(new String(marker, StandardCharsets.ISO_8859_1))) {
                throw new IOException("frame without #%#% marker");
            }
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            return payload;
        }

        void sendNs(String body) throws IOException {
            String text = NS_VERSION + ";" + body;
            log("S-> " + text);
            sendFrame(text.getBytes(StandardCharsets.ISO_8859_1));
        }

        void sendXyz(byte[] payload, String what) throws IOException {
            log("S-> " + what);
            sendFrame(payload);
        }

        synchronized void sendFrame(byte[] payload) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeBytes("#%#%");
            d.writeInt(payload.length);
            d.write(payload);
            out.write(b.toByteArray());
            out.flush();
        }
    }

    // MD5(nonce XOR MD5(password)), as the client computes it.
    static byte[] answer(byte[] nonce, String pw) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] h = md5.digest(pw.getBytes());
        byte[] x = new byte[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (byte) (nonce[i] ^ h[i]);
        }
        return md5.digest(x);
    }

    static byte[] xyz(int type, int sub, int version, String... fields) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(type); d.writeInt(sub); d.writeInt(version);
        for (String f : fields) {
            writeString(d, f);
        }
        return b.toByteArray();
    }

    static void writeString(DataOutputStream d, String s) throws IOException {
        if (s == null) {
            d.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        d.writeInt(b.length);
        d.write(b);
    }

    static String readString(DataInputStream d) throws IOException {
        int n = d.readInt();
        return n < 0 ? null : new String(d.readNBytes(n), StandardCharsets.UTF_8);
    }

    // 8=FIX.4.1|9=len|35=type|34=seq|52=time|body 10=checksum|, SOH separated.
    static String fixMessage(char type, int seq, String body) {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String time = utc.format(new java.util.Date());
        String rest = "35=" + type + "\u000134=" + String.format("%06d", seq) + "\u000152=" + time + "\u0001" + body;
        String msg = "8=FIX.4.1\u00019=" + String.format("%04d", rest.length()) + "\u0001" + rest;
        int sum = 0;
        for (byte c : msg.getBytes(StandardCharsets.ISO_8859_1)) {
            sum += c & 0xFF;
        }
        return msg + "10=" + String.format("%03d", sum % 256) + "\u0001";
    }

    static String field(String msg, String tag) {
        String key = "\u0001" + tag + "=";
        int start = msg.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = msg.indexOf('\u0001', start);
        return end < 0 ? msg.substring(start) : msg.substring(start, end);
    }

    static String abbreviate(String text) {
        return text.length() > 60 ? text.substring(0, 60) + "..." : text;
    }
}
