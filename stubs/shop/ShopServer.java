// Stand-in for the shop server that util/ShopUrls talks to (JSON-RPC "issue" and "list", GET
// "resource"/"rresource") and that hands out the download packs. It runs on loopback for the
// tests and the start command.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /purchase takes {"method":..., "params":[{...}]}: "issue" hands out a new uuid, "list"
 * the products of products.txt. GET /purchase?method=resource (or rresource) answers, for a known
 * product and a uuid it issued, where to fetch the product's pack; GET /packs/NAME serves that
 * pack, padded with zeros to the size the product lists.
 */
public class ShopServer {
    private final HttpServer server;
    private final List<String[]> products = new ArrayList<String[]>();
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final Path packs;

    public ShopServer(Path productFile, Path packs) throws IOException {
        this.packs = packs;
        for (String line : Files.readAllLines(productFile, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) products.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/purchase", this::purchase);
        server.createContext("/packs/", this::pack);
        server.start();
    }

    /** The address to point the app's shop setting at. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/purchase";
    }

    public void stop() {
        server.stop(0);
    }

    private void purchase(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String method = request.getString("method");
                if ("issue".equals(method)) {
                    String uuid = UUID.randomUUID().toString();
                    issued.add(uuid);
                    answer.put("result", new JSONObject().put("uuid", uuid));
                } else if ("list".equals(method)) {
                    JSONArray list = new JSONArray();
                    for (String[] p : products) {
                        list.put(new JSONObject().put("product_id", p[0]).put("resource_id", p[1])
                                .put("resource_rev", p[2]).put("attribute", p[3]).put("icon", Boolean.parseBoolean(p[4])));
                    }
                    answer.put("result", list);
                }
            } else {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String[] product = product(query.get("product_id"));
                String method = query.get("method");
                if (("resource".equals(method) || "rresource".equals(method)) && product != null
                        && issued.contains(query.get("uuid"))) {
                    String url = address().replace("/purchase", "/packs/") + product[5];
                    answer.put("result", new JSONObject().put("url", url)
                            .put("sign", digest("SHA-256", (product[0] + ":" + query.get("uuid")).getBytes(StandardCharsets.UTF_8)))
                            .put("meta_data", new JSONObject().put("checksum", digest("MD5", padded(product)))
                                    .put("uuid", query.get("uuid")).put("size", Integer.parseInt(product[6]))));
                }
            }
        } catch (Exception e) {
            answer = new JSONObject();
        }
        try {
            answer.put("error", answer.has("result") ? 0 : 1);
        } catch (Exception e) {
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void pack(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/packs/".length());
        for (String[] p : products) {
            if (p[5].equals(name)) {
                send(exchange, 200, padded(p));
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    private byte[] padded(String[] product) throws IOException {
        byte[] pack = Files.readAllBytes(packs.resolve(product[5]));
        byte[] out = new byte[Math.max(pack.length, Integer.parseInt(product[6]))];
        System.arraycopy(pack, 0, out, 0, pack.length);
        return out;
    }

    private String[] product(String id) {
        for (String[] p : products) if (p[0].equals(id)) return p;
        return null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String digest(String algorithm, byte[] data) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance(algorithm).digest(data));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
