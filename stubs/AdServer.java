package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain stand-in for the ad network's server, not the server itself. It answers a request with a
 * unit parameter with the file unit.html or unit.xml of its folder, any other path with that file
 * of the folder, and 404 when there is none. In a served text, ${base} becomes http:// and the
 * request's Host header. Every request is printed and kept.
 * Run: java stubs/AdServer.java PORT FOLDER
 */
public class AdServer implements HttpHandler {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File folder;
    private final HttpServer server;

    public AdServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestURI().toString();
        System.out.println(request);
        requests.add(request);
        String query = exchange.getRequestURI().getQuery();
        File file = new File(folder, exchange.getRequestURI().getPath());
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("unit=")) {
                file = new File(folder, pair.substring(5) + ".html");
                if (!file.isFile()) file = new File(folder, pair.substring(5) + ".xml");
            }
        }
        byte[] body = "no such ad".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        if (file.isFile()) {
            status = 200;
            body = Files.readAllBytes(file.toPath());
            if (file.getName().matches(".*\\.(html|xml)")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        new AdServer(Integer.parseInt(args[0]), new File(args[1]));
    }
}
