// Stand-in for the cloud-save server at saves.example (load.php / save.php), which cannot be had
// here. It keeps each posted value "v" under its key "k" in memory and answers load.php with the
// value stored for "k" (404 when there is none). Any other GET is answered with the file of that
// name from a folder (each such request is printed): the self-ad image and button that the rules'
// "selfAds" URLs name. Point the game at it with the JVM's proxy settings:
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Run: java -cp tiger.jar example.saves.SaveServer [port] [folder]
package example.saves;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SaveServer {
    private final Map<String, String> saves = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SaveServer(int port, File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/tiger/save.php", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (form.get("k") == null || form.get("v") == null) {
                answer(exchange, 400, "missing k or v");
            } else {
                saves.put(form.get("k"), form.get("v"));
                answer(exchange, 200, "ok");
            }
        });
        server.createContext("/api/tiger/load.php", exchange -> {
            String value = saves.get(String.valueOf(readForm(exchange).get("k")));
            answer(exchange, value == null ? 404 : 200, value == null ? "" : value);
        });
        server.createContext("/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            boolean found = exchange.getRequestMethod().equals("GET") && file.isFile();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (found ? " -> " + file : " -> not found"));
            answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 1 ? args[1] : ".");
        SaveServer saveServer = new SaveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765, folder);
        System.out.println("save server on 127.0.0.1:" + saveServer.port() + ", files from " + folder.getAbsolutePath());
    }
}
