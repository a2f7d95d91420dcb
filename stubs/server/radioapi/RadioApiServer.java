// Stand-in for the radio API server (BuildConfig.API_URL's host, Player_Activity's ADDVIEWS host, MusicService's
// ERRORMAIL), which can't be had here. Serves ixderex.php and recent.php pages of 20 from stubs/server/stations.json,
// counts addviews.php views, records 404mail.php reports, and serves the logos (/logos/) and streams (/live/) that the
// data names; anything else, such as the offline station's stream, is a 404. The app reaches it through the
// http.proxyHost/http.proxyPort settings, so requests arrive in absolute form with their own host names.
package radioapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioApiServer {
    static final int PAGE = 20;
    static final String DIR = "stubs/server/";
    private final HttpServer server;
    private final List<Map<String, String>> stations;
    private final byte[] logo;
    /** Every request as path?query, in the order it came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** addviews.php counts by postid. */
    public final Map<String, Integer> views = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** 404mail.php reports, each as its query parameters. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public RadioApiServer(int port) throws IOException {
        stations = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DIR + "stations.json")), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        logo = Files.readAllBytes(Paths.get(DIR + "logo.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(path + (query.isEmpty() ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (file.equals("ixderex.php") || file.equals("recent.php")) {
            int start = Integer.parseInt(query.getOrDefault("startrow", "0"));
            List<Map<String, String>> page = stations.subList(Math.min(start, stations.size()), Math.min(start + PAGE, stations.size()));
            send(exchange, 200, "application/json", new Gson().toJson(page).getBytes(StandardCharsets.UTF_8));
        } else if (file.equals("addviews.php")) {
            views.merge(query.get("postid"), 1, Integer::sum);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (file.equals("404mail.php")) {
            reports.add(query);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/logos/")) {
            send(exchange, 200, "image/png", logo);
        } else if (path.startsWith("/live/") && file.endsWith(".m3u8")) {
            send(exchange, 200, "application/vnd.apple.mpegurl",
                    "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment0.mp3\n".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/live/")) {
            send(exchange, 200, "audio/mpeg", new byte[8192]);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
