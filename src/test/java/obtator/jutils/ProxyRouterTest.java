package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A proxy that failed goes behind the others until its back-off delay has passed. */
class ProxyRouterTest {

    @Test
    void failedProxyBacksOffBehindSystemProxy() throws Exception {
        System.setProperty("http.proxyHost", "proxy-b.invalid");
        System.setProperty("http.proxyPort", "3128");
        Proxy a = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy-a.invalid", 8080));
        Proxy b = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy-b.invalid", 3128));
        URI uri = new URI("http://www.platform.invalid/");
        ProxyRouter router = ProxyRouter.getInstance();
        router.setProxy("http", a);

        assertEquals(List.of(a, b, Proxy.NO_PROXY), router.select(uri));
        router.connectFailed(uri, a.address(), new IOException("refused"));
        assertEquals(List.of(b, a, Proxy.NO_PROXY), router.select(uri));
        // the first back-off step is 2 s; then the proxy is tried in its own place again
        Thread.sleep(2100);
        assertEquals(List.of(a, b, Proxy.NO_PROXY), router.select(uri));
    }
}
