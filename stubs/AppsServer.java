// Stand-in for the apps server (more-apps list and app tokens), which can't be had here.
// Run: java stubs/AppsServer.java PORT APPS_FILE
// APPS_FILE has one app a line: id, name, link, icon file name, tab-separated; icons are served
// from the folder "images" beside it.
//   GET  /tricky_yan_ting_splash_1/ID  the links and the apps listed for ID
//   GET  /images/NAME                  an icon
//   POST /add_token                    stores the form fields package and token
//   GET  /add_token                    lists what was stored, one "package<TAB>token" a line
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AppsServer {
    private static final List<String> tokens = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path appsFile = Paths.get(args[1]);
        String base = "http://127.0.0.1:" + port + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tricky_yan_ting_splash_1/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/tricky_yan_ting_splash_1/".length());
            StringBuilder data = new StringBuilder();
            for (String line : Files.readAllLines(appsFile, StandardCharsets.UTF_8)) {
                String[] app = line.split("\t");
                if (app.length == 4 && app[0].equals(id)) {
                    data.append(data.length() == 0 ? "" : ",")
                            .append("{\"application_name\":").append(quote(app[1]))
                            .append(",\"application_link\":").append(quote(app[2]))
                            .append(",\"icon\":").append(quote(app[3])).append('}');
                }
            }
            send(exchange, 200, "application/json", ("{\"privacy_link\":" + quote(base + "privacy_policy.html")
                    + ",\"ac_link\":" + quote("market://search?q=pub:" + id) + ",\"data\":[" + data + "]}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            Path icon = appsFile.toAbsolutePath().getParent().resolve("images")
                    .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.createContext("/add_token", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                String pkg = "", token = "";
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : form.split("&")) {
                    String[] pair = field.split("=", 2);
                    String value = pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
                    if (pair[0].equals("package")) pkg = value;
                    if (pair[0].equals("token")) token = value;
                }
                synchronized (tokens) {
                    tokens.add(pkg + "\t" + token);
                }
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (tokens) {
                    send(exchange, 200, "text/plain", String.join("\n", tokens).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        System.out.println("apps server on " + base);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
