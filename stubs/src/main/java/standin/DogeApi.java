// Stand-in for the DogeAPI web service (https://www.dogeapi.com/wow/ and /wow/v2/): an HTTPS server
// on 127.0.0.1:443 with one wallet kept in memory. It serves get_new_address, get_balance,
// get_address_received and withdraw, and takes "receive ADDRESS AMOUNT" lines for coins that arrive
// from outside. Its certificate comes from javax.net.ssl.keyStore (stubs/dogeapi.p12).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class DogeApi {
    // No lower-case letters, so an address never holds a JSON key that DogeApiIntegration strips.
    private static final String ADDRESS_CHARACTERS = "123456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private final String apiKey;
    private final String pin;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Double> received = new HashMap<>();
    private double balance;
    private HttpsServer server;

    public DogeApi(String apiKey, String pin, double balance, PrintStream out) {
        this.apiKey = apiKey;
        this.pin = pin;
        this.balance = balance;
        this.out = out;
    }

    /** Arguments: API_KEY V2_PIN BALANCE. */
    public static void main(String[] args) throws Exception {
        DogeApi api = new DogeApi(args[0], args[1], Double.parseDouble(args[2]), System.out);
        api.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            api.play(line);
        }
        api.stop();
    }

    public void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/wow/", this::handle);
        server.start();
        out.println("[dogeapi] Listening on https://www.dogeapi.com/wow/ with a balance of " + balance);
    }

    public void stop() {
        server.stop(0);
    }

    /** "receive ADDRESS AMOUNT": coins from outside arrive at an address that this wallet made. */
    public synchronized void play(String line) {
        String[] words = line.trim().split("\\s+");
        if (words.length == 3 && words[0].equals("receive") && received.containsKey(words[1])) {
            double amount = Double.parseDouble(words[2]);
            received.merge(words[1], amount, Double::sum);
            balance += amount;
            out.println("[dogeapi] Received " + amount + " DOGE at " + words[1] + "; balance " + balance);
        } else if (!line.isBlank()) {
            out.println("[dogeapi] Unknown line (receive ADDRESS AMOUNT, for an address made here): " + line);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath().startsWith("/wow/v2"), query);
        } catch (RuntimeException e) {
            body = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(bytes);
        }
    }

    private synchronized String answer(boolean v2, Map<String, String> query) {
        if (!apiKey.equals(query.get("api_key"))) {
            return error("Invalid API key");
        }
        switch (String.valueOf(query.get("a"))) {
            case "get_new_address":
                StringBuilder address = new StringBuilder("D");
                for (int i = 0; i < 33; i++) {
                    address.append(ADDRESS_CHARACTERS.charAt(random.nextInt(ADDRESS_CHARACTERS.length())));
                }
                received.put(address.toString(), 0.0);
                out.println("[dogeapi] New address " + address + " (" + query.get("address_label") + ")");
                return data("address", address);
            case "get_balance":
                return data("balance", balance);
            case "get_address_received":
                Double amount = received.get(query.get("payment_address"));
                return amount == null ? error("Unknown address") : data("received", amount);
            case "withdraw":
                if (v2 && !pin.equals(query.get("pin"))) {
                    return error("Invalid PIN");
                }
                double withdrawal = Double.parseDouble(query.get(v2 ? "amount_doge" : "amount"));
                if (withdrawal > balance) {
                    return error("Not enough DOGE in the wallet");
                }
                balance -= withdrawal;
                out.println("[dogeapi] Sent " + withdrawal + " DOGE to " + query.get("payment_address") + "; balance " + balance);
                return data("txid", Long.toHexString(random.nextLong()));
            default:
                return error("Unknown action");
        }
    }

    private static String data(String key, Object value) {
        return "{\"data\":{\"" + key + "\":\"" + value + "\"}}";
    }

    private static String error(String message) {
        return "{\"error\":\"" + message + "\"}";
    }
}
