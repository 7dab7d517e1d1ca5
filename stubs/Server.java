/*
 * Stand-in for the servers that the app talks to and that can't be had here, on 127.0.0.1:
 * - POST /PostFile/post_login_magazzino.php: a plain stand-in for the sign-in service. A PIN listed in
 *   stubs/users.csv (pin,nome,zona) gets {"stato":0,"nome":...,"zona":...}, any other PIN {"stato":1}.
 * - POST /PostFile/post_file_*.php: a small working replacement for the file server. It stores the multipart
 *   part "userfile" under its file name in FOLDER and answers "File is valid, and was successfully uploaded.".
 * - POST /Intervention/AddMaterialUsingUds: a small working replacement for the CRM. It checks the AUTHKEY
 *   header against AUTHKEY and that InterventionCode and UdsSerialList are not empty, records the request
 *   in FOLDER and answers {"Error":...,"Message":...}.
 * Run: java stubs/Server.java PORT FOLDER AUTHKEY
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    static Path folder;
    static String authkey;

    public static void main(String[] args) throws IOException {
        folder = Files.createDirectories(Paths.get(args[1]));
        authkey = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/PostFile/post_login_magazzino.php", exchange -> answer(exchange, login(body(exchange))));
        server.createContext("/PostFile/post_file_", exchange -> answer(exchange, upload(exchange)));
        server.createContext("/Intervention/AddMaterialUsingUds", exchange -> answer(exchange, crm(exchange)));
        server.start();
        System.out.println("Stand-in servers on http://127.0.0.1:" + args[0] + ", files in " + folder);
    }

    static String login(String request) throws IOException {
        String pin = field(request, "pin");
        for (String line : Files.readAllLines(Paths.get("stubs", "users.csv"))) {
            String[] user = line.split(",");
            if (user.length == 3 && user[0].equals(pin)) {
                return "{\"stato\":0,\"nome\":\"" + user[1] + "\",\"zona\":\"" + user[2] + "\"}";
            }
        }
        return "{\"stato\":1}";
    }

    static String upload(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (boundary.find()) {
            for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
                Matcher name = Pattern.compile("name=\"userfile\"; filename=\"([^\"]+)\"").matcher(part);
                int start = part.indexOf("\r\n\r\n");
                if (name.find() && start >= 0) {
                    String fileName = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    Files.write(folder.resolve(Paths.get(fileName).getFileName()), content);
                    return "File is valid, and was successfully uploaded.";
                }
            }
        }
        return "Possible file upload attack!";
    }

    static String crm(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        String code = field(request, "InterventionCode");
        int uds = request.split("\"UDS\"", -1).length - 1;
        if (!authkey.equals(exchange.getRequestHeaders().getFirst("AUTHKEY"))) {
            return "{\"Error\":true,\"Message\":\"AUTHKEY non valida\"}";
        }
        if (code.isEmpty() || uds == 0) {
            return "{\"Error\":true,\"Message\":\"InterventionCode e UdsSerialList sono obbligatori\"}";
        }
        Files.writeString(folder.resolve("crm-" + code + ".json"), request);
        return "{\"Error\":false,\"Message\":\"Registrati " + uds + " UDS per l'intervento " + code + "\"}";
    }

    static String field(String json, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return value.find() ? value.group(1) : "";
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
