/*
 * Stand-in for the ad server (api.adserver.example), for the tests and the example.
 * A small HTTP server on a loopback port. The SDK's fixed http://api.adserver.example/...
 * addresses reach it through the JVM's proxy settings (http.proxyHost=localhost,
 * http.proxyPort=port), so requests arrive with absolute URIs; it routes on their path.
 * GET /phone/config.php -> the "config" of the data file; POST /phone/get.php -> the next ad
 * of the asked slot (round-robin), or res 4 when it has none; POST /phone/stay.php -> res 0;
 * /track/... -> "ok"; /apk/demo.apk -> a few bytes. Every request is logged.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServerStandIn {
    private final JSONObject data;
    private final List<String> requests = new ArrayList<String>();
    private final Map<String, Integer> next = new HashMap<String, Integer>();
    private HttpServer server;

    public AdServerStandIn(Path adsFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(adsFile), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + adsFile, e);
        }
    }

    public AdServerStandIn start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** Clears the log and starts each slot's ads from the first again. */
    public synchronized void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
        next.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = ex.getRequestMethod() + " " + path
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                + (body.isEmpty() ? "" : " " + body);
        synchronized (requests) {
            requests.add(line);
        }
        System.out.println("[ad server] " + line);
        try {
            if (path.equals("/phone/config.php")) {
                reply(ex, 200, data.getJSONObject("config").toString());
            } else if (path.equals("/phone/get.php")) {
                reply(ex, 200, answer(new JSONObject(body).optString("slotid")));
            } else if (path.equals("/phone/stay.php")) {
                reply(ex, 200, "{\"res\":0}");
            } else if (path.startsWith("/track/")) {
                reply(ex, 200, "ok");
            } else if (path.equals("/apk/demo.apk")) {
                reply(ex, 200, "PK demo apk");
            } else {
                reply(ex, 404, "not found");
            }
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        }
    }

    private synchronized String answer(String slot) throws Exception {
        JSONArray ads = data.getJSONObject("ads").optJSONArray(slot);
        JSONObject res = new JSONObject();
        if (ads == null || ads.length() == 0) {
            res.put("res", 4);
            res.put("msg", "no ad for slot " + slot);
            return res.toString();
        }
        int i = next.containsKey(slot) ? next.get(slot) : 0;
        next.put(slot, (i + 1) % ads.length());
        JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
        res.put("res", 0);
        res.put("msg", "");
        if (ad.has("gotomi")) {
            res.put("gotomi", ad.remove("gotomi"));
        }
        res.put("ad", ad);
        return res.toString();
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/adserver/ads.json");
        AdServerStandIn s = new AdServerStandIn(file).start(port);
        System.out.println("ad server stand-in on port " + s.port());
        Thread.currentThread().join();
    }
}
