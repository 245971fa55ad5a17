package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's core server, which can't be had: serves the paths the app's Retrofit
 * interfaces name, from state held in memory and seeded from a folder of JSON files.
 * Usage: BackendServer &lt;port&gt; &lt;seedDir&gt;, or start(port, seedDir) and stop() in process.
 */
public final class BackendServer {

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store;
    private final Router router = new Router();

    private BackendServer(int port, File seedDir) throws IOException {
        store = new Store(seedDir);
        Accounts.register(router, store);
        Organizations.register(router, store);
        Events.register(router, store);
        Media.register(router, store);
        Stats.register(router, store);
        Fans.register(router, store);
        Tickets.register(router, store);
        Providers.register(router, store);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static BackendServer start(int port, File seedDir) throws IOException {
        BackendServer server = new BackendServer(port, seedDir);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live state, for in-process callers that check what the server stored. */
    public Store store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, store);
            Router.Route route = router.match(request);
            if (route == null) {
                throw new ApiError(404, "NOT_FOUND", "No resource at " + exchange.getRequestMethod() + " " + request.path);
            }
            if (!route.open) {
                request.checkApiKey();
            }
            synchronized (store) {
                reply = route.handler.handle(request);
            }
        } catch (ApiError e) {
            reply = e.reply();
        } catch (Exception e) {
            reply = new ApiError(500, "SERVER_ERROR", String.valueOf(e)).reply();
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean noBody = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed");
        BackendServer server = start(port, seed);
        System.out.println("Backend stand-in on http://localhost:" + server.port() + "/ seeded from " + seed.getAbsolutePath());
    }
}
