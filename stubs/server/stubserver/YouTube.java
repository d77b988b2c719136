// Stand-in for the YouTube Data API v3 search (www.googleapis.com), written for this project's tests and start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * GET /youtube/v3/search?part=snippet&type=video&maxResults=N&key=K&q=TEXT: items[] ({id.videoId, snippet.title,
 * snippet.thumbnails.default/high.url}) of the videos in stubs/server/youtube-catalogue.tsv whose title holds
 * every word of q. GET /youtube/v3/thumbnail/ID: a plain PNG standing in for the video's thumbnail.
 */
final class YouTube {
    private static final String SEARCH = "/youtube/v3/search";
    private static final String THUMBNAIL = "/youtube/v3/thumbnail/";

    private YouTube() {
    }

    static void register(Map<String, BackendServer.GetRoute> gets) {
        gets.put(SEARCH, (uri, store) -> search(uri));
        gets.put(THUMBNAIL, (uri, store) -> thumbnail(uri.getPath().substring(THUMBNAIL.length())));
    }

    private static String param(URI uri, String key) {
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return "";
    }

    private static BackendServer.Reply json(int status, JsonObject o) {
        return new BackendServer.Reply(status, "application/json; charset=utf-8",
                o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static BackendServer.Reply search(URI uri) {
        if (param(uri, "key").isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 403);
            error.addProperty("message", "The request is missing a valid API key.");
            JsonObject r = new JsonObject();
            r.add("error", error);
            return json(403, r);
        }
        String[] words = param(uri, "q").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int max = 5;
        try {
            max = Integer.parseInt(param(uri, "maxResults"));
        } catch (NumberFormatException ignored) {
            // the API's default
        }
        JsonArray items = new JsonArray();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs", "server", "youtube-catalogue.tsv"))) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 2 || items.size() >= max || !matches(f[1], words)) {
                    continue;
                }
                items.add(item(f[0], f[1]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject r = new JsonObject();
        r.addProperty("kind", "youtube#searchListResponse");
        r.add("items", items);
        return json(200, r);
    }

    private static boolean matches(String title, String[] words) {
        for (String w : words) {
            if (!title.toLowerCase(Locale.ROOT).contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject item(String id, String title) {
        JsonObject thumb = new JsonObject();
        thumb.addProperty("url", "https://www.googleapis.com" + THUMBNAIL + id);
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", thumb);
        thumbnails.add("high", thumb);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", title);
        snippet.add("thumbnails", thumbnails);
        JsonObject vid = new JsonObject();
        vid.addProperty("kind", "youtube#video");
        vid.addProperty("videoId", id);
        JsonObject o = new JsonObject();
        o.addProperty("kind", "youtube#searchResult");
        o.add("id", vid);
        o.add("snippet", snippet);
        return o;
    }

    /** A 16x9 PNG in one colour picked from the id. */
    private static BackendServer.Reply thumbnail(String id) {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new BackendServer.Reply(200, "image/png", out.toByteArray());
    }
}
