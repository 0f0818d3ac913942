/*
 * Stand-in for the app's backend (in the original deployment an AWS Lambda with AWS analytics
 * beside it), serving this machine. Run from the project's root: java stubs/backend/Backend.java
 * It listens on the port of backend_url in src/main/res/values/strings.xml, on loopback only.
 * - POST /config with a package name as the body answers the file <package>.json of this folder,
 *   with "time" set to the current time in milliseconds; an unknown package gets 404.
 * - POST /analytics prints the event it is sent as one line.
 * - GET /<name> serves the file of that name from this folder, such as placeholder.png.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private static final Path FOLDER = Path.of("stubs", "backend");

    public static void main(String[] args) throws Exception {
        String strings = Files.readString(Path.of("src", "main", "res", "values", "strings.xml"));
        Matcher setting = Pattern.compile("name=\"backend_url\">([^<]+)<").matcher(strings);
        setting.find();
        int port = URI.create(setting.group(1)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("Backend stand-in on " + setting.group(1));
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            String name = exchange.getRequestURI().getPath().substring(1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Path file = null;
            byte[] answer = null;
            if (exchange.getRequestMethod().equals("POST") && name.equals("analytics")) {
                System.out.println("analytics " + body);
                answer = new byte[0];
            } else if (exchange.getRequestMethod().equals("POST") && name.equals("config")) {
                file = FOLDER.resolve(body.trim() + ".json");
            } else if (exchange.getRequestMethod().equals("GET")) {
                file = FOLDER.resolve(name);
            }
            if (file != null && file.normalize().getParent().equals(FOLDER) && Files.isRegularFile(file)) {
                answer = Files.readAllBytes(file);
                if (name.equals("config")) {
                    String config = new String(answer, StandardCharsets.UTF_8).trim();
                    config = config.substring(0, config.length() - 1) + ",\"time\":" + System.currentTimeMillis() + "}";
                    answer = config.getBytes(StandardCharsets.UTF_8);
                    System.out.println("config for " + body.trim());
                }
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, answer.length > 0 ? answer.length : -1);
                exchange.getResponseBody().write(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
