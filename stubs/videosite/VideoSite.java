/*
 * Stand-in for the video site and the search API that the app reads, which cannot be reached here:
 * a small HTTP server on this machine (127.0.0.1) over the catalogue below. Every answer is computed
 * from the request: the results page (the markup MusicSearchFrag.YoutubeSearch and the extractor
 * stand-in read), the search API's JSON (MusicSearchFrag.DoJsonReq), the watch pages with their
 * audio streams, and the audio itself. Point the app at it with the system property "videosite.url"
 * and, for the JSON back end, SplashActivity.APIUrl = url() + "/api/search?q=" (ids are direct audio
 * addresses), or url() + "/api/search?ids=bare&q=" (ids are bare video ids, as the real API gives).
 */
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class VideoSite {
    /** id, title, channel, description, and optionally the only audio formats its watch page offers. */
    static final String[][] CATALOGUE = {
            {"vRock00001", "Summer Rock Anthem", "Loud Garage", "Guitars for a long summer"},
            {"vJazz00002", "Jazz Cafe Morning", "Blue Notes", "Slow jazz for coffee"},
            {"vRock00003", "Rock Ballad Night", "Loud Garage", "A quiet rock ballad"},
            {"vPian00004", "Piano Rain Study", "Keys Alone", "Piano with rain outside"},
            {"vJazz00005", "Summer Jazz Breeze", "Blue Notes", "Light jazz by the sea"},
            {"vOcea00006", "Ocean Piano Dreams", "Keys Alone", "Piano and ocean waves"},
            {"vBird00007", "Forest Birds Ambient", "Field Notes", "Birdsong at dawn", "webm"},
    };
    static final String[][] AUDIO_FORMATS = {{"webm", "audio/webm"}, {"m4a", "audio/mp4"}};

    private final HttpServer server;

    private VideoSite(HttpServer server) {
        this.server = server;
    }

    public static VideoSite start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        VideoSite site = new VideoSite(server);
        server.createContext("/", site::handle);
        // Each request on its own thread: a client that hangs (such as a TLS hello) blocks no other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return site;
    }

    public String url() {
        // Plain HTTP on the loopback port the system picked when start bound port 0, while the
        // real site is served over HTTPS.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Catalogue entries whose title holds every word of the query, in catalogue order. */
    static List<String[]> search(String query) {
        List<String> words = new ArrayList<>();
        for (String word : query.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        List<String[]> found = new ArrayList<>();
        for (String[] entry : CATALOGUE) {
            List<String> titleWords = Arrays.asList(entry[1].toLowerCase(Locale.ROOT).split(" "));
            // Only titles are matched, and every query word must appear, so an empty or
            // symbol-only query finds nothing, whereas YouTube's search also returns partial and
            // non-title matches.
            if (!words.isEmpty() && titleWords.containsAll(words)) {
                found.add(entry);
            }
        }
        return found;
    }

    static String[] find(String id) {
        for (String[] entry : CATALOGUE) {
            if (entry[0].equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Nothing is served under /vi/, so this thumbnail address gives no image here, and its https
     * scheme does not match this plain-HTTP server.
     */
    String thumbnail(String id) {
        // The app keeps only thumbnails whose address starts with "https".
        return url().replaceFirst("^http:", "https:") + "/vi/" + id + "/mqdefault.jpg";
    }

    String audioUrl(String id, String mime) throws IOException {
        return url() + "/googlevideo/videoplayback?v=" + id + "&mime=" + URLEncoder.encode(mime, "UTF-8");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String[] entry = find(query.get("v"));
        String mime = query.get("mime");
        try {
            if (path.equals("/results")) {
                send(exchange, 200, "text/html; charset=utf-8", resultsPage(query.getOrDefault("search_query", "")));
            } else if (path.equals("/api/search")) {
                send(exchange, 200, "application/json; charset=utf-8", searchJson(query.getOrDefault("q", ""), "bare".equals(query.get("ids"))));
            } else if (path.equals("/watch") && entry != null) {
                send(exchange, 200, "text/html; charset=utf-8", watchPage(entry));
            } else if (path.equals("/googlevideo/videoplayback") && entry != null && mime != null
                    && mime.startsWith("audio/")) {
                send(exchange, 200, mime, audio(entry[0]));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private String resultsPage(String searchQuery) {
        StringBuilder html = new StringBuilder("<html><head><title>Results</title></head><body>\n");
        for (String[] entry : search(searchQuery)) {
            html.append("<div class=\"yt-lockup\">")
                    .append("<span class=\"yt-thumb-simple\"><img src=\"").append(thumbnail(entry[0])).append("\"></span>")
                    .append("<div class=\"yt-lockup-content\"><h3><a href=\"/watch?v=").append(entry[0]).append("\">")
                    .append(entry[1]).append("</a></h3>")
                    .append("<div class=\"yt-lockup-byline\"><a>").append(entry[2]).append("</a></div>")
                    .append("<div class=\"yt-lockup-description\">").append(entry[3]).append("</div></div></div>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    /** The search API's answer; each id carries the direct audio address (or the bare id), JSON-escaped. */
    private String searchJson(String q, boolean bareIds) throws IOException {
        // Only kind and items are written, while the YouTube Data API's search response also
        // carries fields such as etag and pageInfo.
        StringBuilder json = new StringBuilder("{\"kind\":\"youtube#searchListResponse\",\"items\":[");
        List<String[]> found = search(q);
        for (int i = 0; i < found.size(); i++) {
            String[] entry = found.get(i);
            json.append(i == 0 ? "" : ",")
                    .append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(bareIds ? entry[0] : audioUrl(entry[0], "audio/mp4")))
                    .append("},\"snippet\":{\"title\":").append(quote(entry[1]))
                    .append(",\"description\":").append(quote(entry[3]))
                    .append(",\"channelTitle\":").append(quote(entry[2]))
                    .append(",\"thumbnails\":{\"medium\":{\"url\":").append(quote(thumbnail(entry[0])))
                    .append("},\"high\":{\"url\":").append(quote(thumbnail(entry[0]).replace("mqdefault", "hqdefault")))
                    .append("}}}}");
        }
        return json.append("]}").toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + "\"";
    }

    private String watchPage(String[] entry) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><title>").append(entry[1]).append("</title></head><body>\n")
                .append("<h1>").append(entry[1]).append("</h1>\n");
        for (String[] format : AUDIO_FORMATS) {
            if (entry.length > 4 && !entry[4].contains(format[0])) {
                continue;
            }
            html.append("<audio data-format=\"").append(format[0]).append("\" src=\"")
                    .append(audioUrl(entry[0], format[1]).replace("&", "&amp;")).append("\"></audio>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    /** A few kilobytes that stand for the track, the same for the same id. */
    static byte[] audio(String id) {
        // A fixed byte pattern rather than playable audio, though it is sent with an audio MIME
        // type.
        byte[] data = new byte[4096];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (id.charAt(i % id.length()) + i);
        }
        return data;
    }
}
