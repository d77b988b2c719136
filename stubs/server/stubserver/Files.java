// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * app_file_upload (multipart: parts "file" and "token", others ignored) and the GET of an uploaded file at the
 * https URL the upload answers with. The files are the user's library (images, videos, thumbnails).
 */
final class Files {
    /** Where the stand-in serves uploaded files: https://backend.example/files/<id>/<name>. */
    static final String URL_PREFIX = "https://backend.example/files/";

    private Files() {
    }

    static void register(Map<String, BackendServer.RawEndpoint> raw, Map<String, BackendServer.GetRoute> gets) {
        raw.put("app_file_upload", Files::upload);
        gets.put("/files/", Files::serve);
    }

    static JsonObject upload(String contentType, byte[] body, Store store) {
        Map<String, Part> parts = parse(contentType, body);
        Part token = parts.get("token");
        Part file = parts.get("file");
        Store.User u = store.userByToken(token == null ? null : new String(token.data, StandardCharsets.UTF_8));
        if (u == null || file == null || file.filename == null || file.data.length == 0) {
            return Json.fail(u == null ? "Invalid token" : "No file uploaded");
        }
        Store.StoredFile f = store.addFile(u, typeOf(file), file.filename, file.type, file.data);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        JsonObject o = new JsonObject();
        o.addProperty("file_id", f.id);
        o.addProperty("url", f.url);
        reply.add("file", o);
        return reply;
    }

    /** "image", "video" or "file", from the part's content type, else from the file name. */
    private static String typeOf(Part file) {
        String t = file.type;
        if (t == null || t.startsWith("application/octet-stream")) {
            t = URLConnection.guessContentTypeFromName(file.filename);
        }
        if (t == null) {
            String n = file.filename.toLowerCase();
            t = n.endsWith(".mp4") || n.endsWith(".3gp") || n.endsWith(".webm") ? "video/" : "";
        }
        return t.startsWith("image/") ? "image" : t.startsWith("video/") ? "video" : "file";
    }

    private static BackendServer.Reply serve(URI uri, Store store) {
        String rest = uri.getPath().substring("/files/".length());
        int slash = rest.indexOf('/');
        try {
            Store.StoredFile f = store.fileById(Integer.parseInt(slash < 0 ? rest : rest.substring(0, slash)));
            return f == null ? null : new BackendServer.Reply(200,
                    f.contentType == null ? "application/octet-stream" : f.contentType, f.data);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static final class Part {
        String filename;
        String type;
        byte[] data;
    }

    /** multipart/form-data parts by name. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    p.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            if (name != null) {
                parts.put(name, p);
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
