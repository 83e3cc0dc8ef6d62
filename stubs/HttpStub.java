// Stand-in for the download / connectivity-check web server of the trading client's vendor.
// Serves the files of one folder over plain HTTP on 127.0.0.1 (GET and HEAD), so the launcher
// can download its jars and locales.jar and check connectivity against this machine. (The update
// check is the launcher's own DummyAutoUpdateService and makes no request.)
// Run: java stubs/HttpStub.java <port> <folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HttpStub {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        System.out.println("HttpStub serving " + root + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(head && file.equals(root) ? 200 : 404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                http.setTimeZone(TimeZone.getTimeZone("GMT"));
                exchange.getResponseHeaders().set("Last-Modified",
                        http.format(new Date(Files.getLastModifiedTime(file).toMillis())));
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                if (head) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
        }
    }
}
