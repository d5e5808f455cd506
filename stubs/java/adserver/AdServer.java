/**
 * Stand-in for the SDK's ad server (not the real server): a small JDK HTTP server that serves the
 * position config, answers the public-IP query with the caller's address and records every report.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 广告服务端替身
 *
 * <p>Binds to the host and port of the system property {@code xilu.api.base} (default
 * {@code http://127.0.0.1:18731}); every path is relative to that URL's path.
 */
public class AdServer {

    private final HttpServer mServer;
    private final String mBasePath;
    private volatile String mConfig;
    private final Map<String, Integer> mStatus = new ConcurrentHashMap<>();
    // "GET /config?appId=x", "POST /report/error" ...
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    // {path, body}
    private final List<String[]> mReports = new CopyOnWriteArrayList<>();

    private AdServer(String configJson) throws IOException {
        URI base = URI.create(System.getProperty("xilu.api.base", "http://127.0.0.1:18731"));
        String path = base.getPath() == null ? "" : base.getPath();
        mBasePath = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        mConfig = configJson;
        int port = base.getPort() == -1 ? 80 : base.getPort();
        mServer = HttpServer.create(new InetSocketAddress(base.getHost(), port), 0);
        mServer.createContext(mBasePath.isEmpty() ? "/" : mBasePath, this::handle);
        mServer.start();
    }

    public static AdServer start(String configJson) {
        try {
            return new AdServer(configJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static AdServer start(File configFile) {
        try {
            return start(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setConfig(String json) {
        mConfig = json;
    }

    /** Answers {@code code} for that path from now on, e.g. ("/report/startup", 500). */
    public void setStatus(String path, int code) {
        mStatus.put(path, code);
    }

    public List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    /** Bodies posted to that path, in order. */
    public List<String> reports(String path) {
        List<String> bodies = new ArrayList<>();
        for (String[] report : mReports) {
            if (report[0].equals(path)) {
                bodies.add(report[1]);
            }
        }
        return bodies;
    }

    /** Number of requests whose path starts with the prefix. */
    public int count(String pathPrefix) {
        int count = 0;
        for (String request : mRequests) {
            if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                count++;
            }
        }
        return count;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(mBasePath.length());
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        mRequests.add(method + " " + path + (query != null ? "?" + query : ""));

        String answer;
        int code = 200;
        if ("GET".equals(method) && "/config".equals(path)) {
            answer = mConfig;
        } else if ("GET".equals(method) && "/ip".equals(path)) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            answer = "{\"ip\":\"" + ip + "\",\"carrier\":\"0\"}";
        } else if ("POST".equals(method) && path.startsWith("/report/")) {
            mReports.add(new String[]{path, body});
            System.out.println("[ad-server] POST " + path + " " + body);
            answer = "{\"code\":0}";
        } else {
            code = 404;
            answer = "{\"code\":404}";
        }
        Integer status = mStatus.get(path);
        if (status != null) {
            code = status;
        }

        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Serves stubs/config.json (or args[0]) until killed. */
    public static void main(String[] args) throws InterruptedException {
        File file = new File(args.length > 0 ? args[0] : "stubs/config.json");
        start(file);
        System.out.println("[ad-server] serving " + file + " at "
                + System.getProperty("xilu.api.base", "http://127.0.0.1:18731"));
        new CountDownLatch(1).await();
    }
}
