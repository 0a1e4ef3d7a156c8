/*
 * Replacement of the app's backend (http://backend.example:8888/adinit/..., never reachable here):
 * a small HTTP server on the JDK's com.sun.net.httpserver, on the loopback address.
 * POST /adinit/init answers the settings file (JSON); POST /adinit/feedBack appends the posted
 * form (appid, channel, msg, phone) as one line to the feedback file and answers success.
 * Start: java -cp target/classes backend.BackendServer [port [settings file [feedback file]]],
 * then run the app with -Dbackend.url=http://127.0.0.1:<port>.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class BackendServer {
    private final HttpServer server;

    /**
     * Port 0 takes a free one.
     */
    public BackendServer(int port, Path settings, Path feedback) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adinit/init", exchange -> answer(exchange, Files.readAllBytes(settings)));
        server.createContext("/adinit/feedBack", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                Files.write(feedback, (form + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            answer(exchange, "{\"code\":0,\"msg\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8888,
                Paths.get(args.length > 1 ? args[1] : "stubs/backend/settings.json"),
                Paths.get(args.length > 2 ? args[2] : "target/feedback.txt"));
        System.out.println("backend replacement at " + server.getUrl());
    }
}
