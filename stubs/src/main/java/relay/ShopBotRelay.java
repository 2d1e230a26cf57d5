/*
 * Stand-in for the ShopBot relay, the shop's server, not the real one: it serves its public key and the latest version of
 * the mod, and signs each order read from standard input (one JSON payload a line) and posts it to the mod.
 * Arguments: its port, the latest version and its importance to announce, and the mod's address.
 */
package relay;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

public class ShopBotRelay {
    private static final Gson GSON = new Gson();
    private static final KeyPair KEYS;

    static {
        try {
            KEYS = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An order, its components in the order of the mod's payload, so that both write the same JSON. */
    record Payload(List<String> commands, Boolean player_online, String player_username, String password, Long timestamp) {
    }

    public static void main(String[] args) throws Exception {
        serve(Integer.parseInt(args[0]), args[1], args[2]);
        BufferedReader orders = new BufferedReader(new InputStreamReader(System.in));
        for (String order; (order = orders.readLine()) != null; ) {
            if (!order.isBlank()) {
                System.out.println(deliver(args[3], order));
            }
        }
    }

    public static HttpServer serve(int port, String version, String importance) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        answer(server, "/games/public-key/minecraft", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        answer(server, "/game-plugin-version/minecraft-forge", "{\"version\": " + version + ", \"importance\": " + importance + "}");
        server.start();
        return server;
    }

    private static void answer(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Signs the order, now as its timestamp if it has none, posts it to the mod, and answers the mod's status and body. */
    public static String deliver(String mod, String order) throws Exception {
        Payload payload = GSON.fromJson(order, Payload.class);
        if (payload.timestamp() == null) {
            payload = new Payload(payload.commands(), payload.player_online(), payload.player_username(), payload.password(), System.currentTimeMillis());
        }
        String json = GSON.toJson(payload);
        return post(mod + "/execute-commands", "{\"payload\": " + json + ", \"signature\": \"" + sign(json) + "\"}");
    }

    public static String sign(String text) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KEYS.getPrivate());
        signature.update(text.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static String post(String url, String body) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return response.statusCode() + " " + response.body();
    }
}
