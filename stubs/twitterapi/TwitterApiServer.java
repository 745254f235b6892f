// Stand-in for Twitter's API (OAuth 1.0a pages and the REST 1.1 calls the app makes through
// twitter4j), which can't be reached here. It runs on loopback for the tests and the start
// command, accepts any signature and keeps what is posted.
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OAuth: oauth/request_token, oauth/authorize (redirects to the callback with oauth_token and
 * oauth_verifier), oauth/access_token. REST under 1.1/: statuses/user_timeline, home_timeline,
 * update, retweet/{id}, and search/tweets; profile icons under profile/.
 */
public class TwitterApiServer {
    private final HttpServer server;
    private final byte[] icon;
    private final String[] account;
    /** Oldest first: id, screen name, display name, text, time, retweeted id (or -1). */
    private final List<Object[]> statuses = new ArrayList<Object[]>();
    private final Map<String, String> callbacks = new HashMap<String, String>();
    private final Map<String, String> verifiers = new HashMap<String, String>();
    private long lastId = 1000;
    private int lastToken;

    public TwitterApiServer(Path tweets, Path icon) throws IOException {
        this.icon = Files.readAllBytes(icon);
        String[] user = null;
        for (String line : Files.readAllLines(tweets, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t");
            if (f[0].equals("account")) user = new String[] { f[1], f[2] };
            else add(f[0], f[1], f[2], -1);
        }
        account = user;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address; the REST calls are under base + "1.1/", OAuth under base + "oauth/". */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Object[] add(String screenName, String name, String text, long retweeted) {
        Object[] status = { ++lastId, screenName, name, text, new Date(), retweeted };
        statuses.add(status);
        return status;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        params.putAll(oauthHeader(exchange.getRequestHeaders().getFirst("Authorization")));
        try {
            if (path.equals("/oauth/request_token")) {
                String token = "rt" + (++lastToken);
                callbacks.put(token, params.get("oauth_callback"));
                send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=s" + token + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/authorize")) {
                String token = params.get("oauth_token");
                String verifier = "v" + token;
                verifiers.put(token, verifier);
                exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
                send(exchange, 302, "text/html", "");
            } else if (path.equals("/oauth/access_token")) {
                String token = params.get("oauth_token");
                if (!params.get("oauth_verifier").equals(verifiers.remove(token))) {
                    send(exchange, 401, "text/plain", "invalid verifier");
                    return;
                }
                // user_id is always 1 in this stub, whereas Twitter returns the authorizing
                // account's own numeric id.
                send(exchange, 200, "text/plain", "oauth_token=at" + token + "&oauth_token_secret=as" + token
                        + "&user_id=1&screen_name=" + account[0]);
            } else if (path.startsWith("/profile/")) {
                exchange.sendResponseHeaders(200, icon.length);
                exchange.getResponseBody().write(icon);
                exchange.close();
            } else if (path.equals("/1.1/statuses/user_timeline.json")) {
                // since_id and max_id are ignored here, unlike Twitter, which pages timelines and
                // search by them.
                send(exchange, 200, "application/json", timeline(params.get("screen_name"), null, count(params)).toString());
            } else if (path.equals("/1.1/statuses/home_timeline.json")) {
                // Every stored status of every account is returned here, whereas Twitter's home
                // timeline holds only the authenticating user and the accounts they follow.
                send(exchange, 200, "application/json", timeline(null, null, count(params)).toString());
            } else if (path.equals("/1.1/search/tweets.json")) {
                String query = params.get("q");
                JSONObject result = new JSONObject().put("statuses", timeline(null, query, count(params)));
                result.put("search_metadata", new JSONObject().put("query", query).put("count", count(params))
                        .put("max_id", lastId).put("since_id", 0).put("completed_in", 0.01)
                        .put("refresh_url", "?since_id=" + lastId + "&q=" + URLEncoder.encode(query, "UTF-8")));
                send(exchange, 200, "application/json", result.toString());
            } else if (path.equals("/1.1/statuses/update.json")) {
                // Any text is stored here, even a repeat of the last status or an over-long one,
                // which Twitter rejects.
                send(exchange, 200, "application/json", json(add(account[0], account[1], params.get("status"), -1)).toString());
            } else if (path.startsWith("/1.1/statuses/retweet/")) {
                Matcher m = Pattern.compile("/1.1/statuses/retweet/(\\d+)\\.json").matcher(path);
                Object[] original = m.matches() ? find(Long.parseLong(m.group(1))) : null;
                if (original == null) {
                    send(exchange, 404, "application/json", "{\"errors\":[{\"code\":144,\"message\":\"No status found with that ID.\"}]}");
                    return;
                }
                // The same status can be retweeted again and again here, whereas Twitter refuses a
                // second retweet by the same user.
                send(exchange, 200, "application/json", json(add(account[0], account[1], "RT @" + original[1] + ": " + original[3], (Long) original[0])).toString());
            } else {
                send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist\"}]}");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static int count(Map<String, String> params) {
        // count has no upper limit here, whereas Twitter caps a timeline page at 200.
        return params.containsKey("count") ? Integer.parseInt(params.get("count")) : 20;
    }

    private Object[] find(long id) {
        for (Object[] status : statuses) if ((Long) status[0] == id) return status;
        return null;
    }

    /** Newest first, of one user or matching a query (all its words, any case), at most count. */
    private JSONArray timeline(String screenName, String query, int count) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = statuses.size() - 1; i >= 0 && list.length() < count; i--) {
            Object[] status = statuses.get(i);
            if (screenName != null && !screenName.equalsIgnoreCase((String) status[1])) continue;
            if (query != null && !matches((String) status[3], query)) continue;
            list.put(json(status));
        }
        return list;
    }

    private static boolean matches(String text, String query) {
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.toLowerCase(Locale.ROOT).matches("(?s).*" + Pattern.quote(word) + "(?![\\w]).*")) return false;
        }
        return true;
    }

    private JSONObject json(Object[] status) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String image = base() + "profile/" + status[1] + "_normal.png";
        JSONObject user = new JSONObject().put("id", Math.abs(((String) status[1]).hashCode())).put("screen_name", status[1])
                .put("name", status[2]).put("profile_image_url", image).put("profile_image_url_https", image);
        JSONObject json = new JSONObject().put("id", status[0]).put("id_str", String.valueOf(status[0]))
                .put("text", status[3]).put("created_at", format.format((Date) status[4])).put("user", user);
        Object[] retweeted = find((Long) status[5]);
        if (retweeted != null) json.put("retweeted_status", json(retweeted));
        return json;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, String> oauthHeader(String header) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
