package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers on this machine (127.0.0.1:18089, the address that the encrypted
 * configuration URLs name): serves the files of a folder (stubs/server: the configuration, the
 * fallback page and the picture) and takes stack-analytics reports posted to /report.
 */
public final class StandInServer {

    public static final int PORT = 18089;

    private final HttpServer server;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public StandInServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                if (path.equals("/report")) {
                    try (InputStream in = exchange.getRequestBody()) {
                        reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    body = new byte[0];
                }
            } else {
                File file = new File(folder, path);
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            if (body != null && body.length > 0) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public List<String> getReports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }
}
