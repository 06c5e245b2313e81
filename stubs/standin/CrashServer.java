/*
 * Stand-in for the crash logger's crash server (the maker's server, which cannot be had here): listens at
 * the endpoint that the manifest's com.payu.crashlogger.ENDPOINT names, takes each crash report that is
 * posted there as JSON and keeps it for a reader, on the JDK's HTTP server.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CrashServer implements Closeable {
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public CrashServer(String endpoint) throws IOException {
        URI uri = URI.create(endpoint);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int status = 200;
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (type == null || !type.startsWith("application/json")) {
                status = 415;
            } else {
                reports.add(read(exchange.getRequestBody()));
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    /** The oldest report not yet taken, waiting for one up to the timeout; null if none came. */
    public String takeReport(long timeout, TimeUnit unit) throws InterruptedException {
        return reports.poll(timeout, unit);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
