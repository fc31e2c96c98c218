// Stand-in for the vendor's web servers (www.vendor.example, www.wheel-news.example; not reachable
// here): serves stubs/www over HTTP on 127.0.0.1:80 and over HTTPS (Conscrypt) on 127.0.0.1:443.
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {

    private static final Path ROOT = Paths.get("stubs/www").toAbsolutePath().normalize();
    private static final Path KEY_STORE = Paths.get("target/tls.p12");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "vendor-server");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            http.createContext("/", VendorServer::serve);
            http.setExecutor(executor);

            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", VendorServer::serve);
            https.setExecutor(executor);

            http.start();
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("vendor server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = method.equals("HEAD");
            int status;
            byte[] body;
            if (!head && !method.equals("GET")) {
                status = 405;
                body = "Method Not Allowed".getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = ROOT.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
                if (file.startsWith(ROOT) && Files.isRegularFile(file)) {
                    status = 200;
                    body = Files.readAllBytes(file);
                } else {
                    status = 404;
                    body = "Not Found".getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            if (head || body.length == 0) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
