// Stand-in for the Web API and the mobile rest service that the app talks to, which can't be had
// here. JDK only: java stubs/WebApiServer.java PORT [refuse-logs]
// Accounts come from stubs/accounts.txt (or -Daccounts=FILE). /token checks the account number and
// PIN and issues a fresh token; /api/Account/GetData answers a token it issued with that account's
// status and data; logs, device registrations and error reports are printed and answered 200.
// With refuse-logs, /api/Log/Create answers 503, as a log service that is down would.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebApiServer {

    record Account(String number, String pin, int status, boolean loggingOn) {}

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Account> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(System.getProperty("accounts", "stubs/accounts.txt")))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && !f[0].startsWith("#"))
                accounts.put(f[0], new Account(f[0], f[1], Integer.parseInt(f[2]), Boolean.parseBoolean(f[3])));
        }
        boolean refuseLogs = args.length > 1 && args[1].equals("refuse-logs");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : read(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            // The username is a prefix, an underscore and the account number in upper case.
            String username = form.getOrDefault("username", "");
            Account account = accounts.get(username.substring(username.lastIndexOf('_') + 1));
            if (!"password".equals(form.get("grant_type")) || account == null || !account.pin().equals(form.get("password"))) {
                answer(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":1209599}");
        });
        server.createContext("/api/Account/GetData", exchange -> {
            read(exchange);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Account account = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
            if (account == null) {
                answer(exchange, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
                return;
            }
            String message = account.status() == 1 ? "Verified" : account.status() == 0 ? "Awaiting verification" : "Not registered";
            String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            answer(exchange, 200, "{\"statusCode\":" + account.status() + ",\"message\":\"" + message + "\",\"updateTime\":\"" + now
                    + "\",\"loggingOn\":" + account.loggingOn() + ",\"account\":{\"accountNumber\":\"" + account.number()
                    + "\",\"realVaultPayerRef\":\"payer-" + account.number() + "\",\"realVaultCardRef\":\"card-" + account.number() + "\"}}");
        });
        server.createContext("/api/Log/Create", exchange -> {
            read(exchange);
            answer(exchange, refuseLogs ? 503 : 200, refuseLogs ? "{\"Message\":\"Logging is unavailable\"}" : "{\"Success\":true}");
        });
        for (String path : new String[] {"/api/Device/RegisterDevice", "/JobService/MobileRestService.svc/SendError"}) {
            server.createContext(path, exchange -> {
                read(exchange);
                answer(exchange, 200, "{\"Success\":true}");
            });
        }
        server.start();
        System.out.println("Web API stand-in on http://127.0.0.1:" + args[0] + "/ with " + accounts.size() + " accounts");
    }

    /** Reads the request's body and prints the request. */
    static String read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        return body;
    }

    static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("  -> " + code + " " + json);
    }
}
