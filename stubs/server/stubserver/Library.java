// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The user's media library: my_library (also as my_Liberory), remove_library_file, share_unshare_lib_file.
 * The library is the user's stored files of type image, video and youtube_video; share flags are "yes"/"no".
 */
public final class Library {
    private Library() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("my_library", Library::myLibrary);
        m.put("my_Liberory", Library::myLibrary);
        m.put("remove_library_file", Library::remove);
        m.put("share_unshare_lib_file", Library::share);
    }

    /** {token, list_number} */
    static JsonObject myLibrary(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        JsonObject library = new JsonObject();
        for (String type : new String[] {"image", "video", "youtube_video"}) {
            JsonArray items = new JsonArray();
            for (Store.StoredFile f : u.files) {
                if (f.type.equals(type)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("file_id", String.valueOf(f.id));
                    o.addProperty("file_url", f.url);
                    o.addProperty("share_with_team", f.shareWithTeam);
                    if (!type.equals("image")) {
                        o.addProperty("thumbnail", f.thumbnail);
                    }
                    items.add(o);
                }
            }
            library.add(type, items);
        }
        JsonObject r = Json.ok();
        r.add("library", library);
        return r;
    }

    /** {token, file_id}: only the user's own file. */
    static JsonObject remove(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.StoredFile f = own(u, body, store);
        if (f == null) {
            return u == null ? Json.fail() : Json.fail("File not found in your library");
        }
        u.files.remove(f);
        JsonObject r = Json.ok();
        r.addProperty("message", "File removed from your library");
        return r;
    }

    /** {token, file_id, share_with_team: "yes"|"no"}: only the user's own file. */
    static JsonObject share(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.StoredFile f = own(u, body, store);
        String flag = Json.str(body, "share_with_team");
        if (f == null || !(flag.equals("yes") || flag.equals("no"))) {
            return u == null ? Json.fail() : Json.fail(f == null ? "File not found in your library" : "share_with_team must be yes or no");
        }
        f.shareWithTeam = flag;
        JsonObject r = Json.ok();
        r.addProperty("share_with_team", flag);
        r.addProperty("message", flag.equals("yes") ? "File shared with your team" : "File no longer shared with your team");
        return r;
    }

    private static Store.StoredFile own(Store.User u, JsonObject body, Store store) {
        Store.StoredFile f = u == null ? null : store.fileById(Json.num(body, "file_id", -1));
        return f != null && f.userId == u.id ? f : null;
    }

    /**
     * For tests: adds a file to the user's library as an upload would ("youtube_video": as a page's YouTube
     * attachment, name = video id); returns its id.
     */
    public static int addFile(String email, String type, String name, byte[] data, String thumbnail) {
        Store store = Store.get();
        synchronized (store) {
            Store.StoredFile f = store.addFile(store.userByEmail(email), type, name,
                    type.equals("image") ? "image/png" : "video/mp4", data);
            if (type.equals("youtube_video")) {
                f.url = "https://www.youtube.com/embed/" + name;
            }
            f.thumbnail = thumbnail;
            return f.id;
        }
    }

    /** For tests: the file's share flag, or null when the file is gone. */
    public static String shareFlag(int fileId) {
        Store.StoredFile f = Store.get().fileById(fileId);
        return f == null ? null : f.shareWithTeam;
    }
}
