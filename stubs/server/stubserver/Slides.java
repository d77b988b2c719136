// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page's content: title, content and slides (images, videos, YouTube clips). page_register, my_page,
 * add_video_thumbnail, change_video_thumbnail, remove_attachment, remove_post_meta, change_slide_order.
 */
public final class Slides {
    static final String YOUTUBE_EMBED = "https://www.youtube.com/embed/";

    /** One slide; meta_id is unique within the page. */
    static final class Slide {
        int metaId;
        String mediaUrl;
        /** image, video or youtube_video. */
        String mediaType;
        String thumbnail = "";
    }

    private Slides() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("page_register", Slides::pageRegister);
        m.put("my_page", Slides::myPage);
        m.put("add_video_thumbnail", Slides::addVideoThumbnail);
        m.put("change_video_thumbnail", Slides::changeVideoThumbnail);
        m.put("remove_attachment", Slides::removeAttachment);
        m.put("remove_post_meta", Slides::removePostMeta);
        m.put("change_slide_order", Slides::changeSlideOrder);
    }

    private static Store.Page page(Store.User u, JsonObject body) {
        int id = Json.num(body, "page_id", -1);
        for (Store.Page p : u.pages) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    private static Slide slide(Store.Page p, int metaId) {
        for (Slide s : p.slides) {
            if (s.metaId == metaId) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject error(String message) {
        JsonObject r = Json.fail();
        r.addProperty("errormessage", message);
        return r;
    }

    private static JsonArray array(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static void add(Store.Page p, String url, String type, String thumbnail) {
        Slide s = new Slide();
        s.metaId = p.id * 1000 + 1;
        for (Slide o : p.slides) {
            s.metaId = Math.max(s.metaId, o.metaId + 1);
        }
        s.mediaUrl = url;
        s.mediaType = type;
        s.thumbnail = thumbnail == null ? "" : thumbnail;
        p.slides.add(s);
    }

    /** The pages list's single_thumb: the first slide's image, or its thumbnail. */
    private static void updateThumb(Store.Page p) {
        p.singleThumb = null;
        if (!p.slides.isEmpty()) {
            Slide s = p.slides.get(0);
            p.singleThumb = "image".equals(s.mediaType) ? s.mediaUrl : s.thumbnail;
        }
    }

    /**
     * {token, post_title, post_content, page_id (0 = new), attachments [file_id], youtube_attachments
     * [{video_id, video_thumbnail}], video_thumbnail, con_id}: creates or updates the page and appends the slides.
     */
    static JsonObject pageRegister(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        String title = Json.str(body, "post_title").trim();
        if (title.isEmpty()) {
            return error("Please enter the page title");
        }
        boolean isNew = Json.num(body, "page_id", 0) == 0;
        Store.Page p = isNew ? null : page(u, body);
        if (!isNew && p == null) {
            return error("Page not found");
        }
        List<Store.StoredFile> files = new ArrayList<>();
        for (JsonElement e : array(body, "attachments")) {
            Store.StoredFile f = e.isJsonPrimitive() ? store.fileById(e.getAsInt()) : null;
            if (f == null || f.userId != u.id || !("image".equals(f.type) || "video".equals(f.type))) {
                return error("Unknown attachment " + e);
            }
            files.add(f);
        }
        if (isNew) {
            p = store.newPage(u, title);
        }
        p.title = title;
        p.content = Json.str(body, "post_content");
        for (Store.StoredFile f : files) {
            add(p, f.url, f.type, f.thumbnail);
        }
        for (JsonElement e : array(body, "youtube_attachments")) {
            JsonObject y = e.getAsJsonObject();
            String url = YOUTUBE_EMBED + Json.str(y, "video_id");
            add(p, url, "youtube_video", Json.str(y, "video_thumbnail"));
            Store.StoredFile f = store.addFile(u, "youtube_video", Json.str(y, "video_id"), "text/html", new byte[0]);
            f.url = url;
            f.thumbnail = Json.str(y, "video_thumbnail");
        }
        updateThumb(p);
        JsonObject data = new JsonObject();
        data.addProperty("page_id", String.valueOf(p.id));
        data.addProperty("page_url", p.guid);
        JsonObject r = Json.ok();
        r.addProperty("message", isNew ? "Page saved" : "Page updated");
        r.add("page_data", data);
        return r;
    }

    /** {page_id, token}: the page with its slides in order. */
    static JsonObject myPage(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = u == null ? null : page(u, body);
        if (p == null) {
            return Json.fail();
        }
        JsonArray slides = new JsonArray();
        for (Slide s : p.slides) {
            JsonObject o = new JsonObject();
            o.addProperty("media_url", s.mediaUrl);
            o.addProperty("meta_id", s.metaId);
            o.addProperty("media_type", s.mediaType);
            o.addProperty("video_thumbnail", s.thumbnail);
            slides.add(o);
        }
        JsonObject page = new JsonObject();
        page.addProperty("ID", String.valueOf(p.id));
        page.addProperty("post_title", p.title);
        page.addProperty("post_content", p.content);
        page.add("slides", slides);
        JsonObject r = Json.ok();
        r.add("page", page);
        return r;
    }

    /** The user's uploaded image with this file_id, or null. */
    private static Store.StoredFile image(Store.User u, JsonObject body, Store store) {
        Store.StoredFile f = store.fileById(Json.num(body, "file_id", -1));
        return f != null && f.userId == u.id && "image".equals(f.type) ? f : null;
    }

    /** {token, file_id (the uploaded PNG), video_url, page_id}: thumbnail of the page's video slide with that url. */
    static JsonObject addVideoThumbnail(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = u == null ? null : page(u, body);
        Store.StoredFile png = p == null ? null : image(u, body, store);
        if (png == null) {
            return Json.fail();
        }
        String videoUrl = Json.str(body, "video_url");
        boolean found = false;
        for (Slide s : p.slides) {
            if ("video".equals(s.mediaType) && s.mediaUrl.equals(videoUrl)) {
                s.thumbnail = png.url;
                found = true;
            }
        }
        if (!found) {
            return Json.fail("No video slide with that url");
        }
        for (Store.StoredFile f : u.files) {
            if (f.url.equals(videoUrl)) {
                f.thumbnail = png.url;
            }
        }
        updateThumb(p);
        return Json.ok();
    }

    /** {token, file_id (uploaded image), page_id, meta_id}: new thumbnail of a video or YouTube slide. */
    static JsonObject changeVideoThumbnail(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = u == null ? null : page(u, body);
        Store.StoredFile img = p == null ? null : image(u, body, store);
        Slide s = img == null ? null : slide(p, Json.num(body, "meta_id", -1));
        if (s == null || "image".equals(s.mediaType)) {
            return Json.fail();
        }
        s.thumbnail = img.url;
        updateThumb(p);
        return Json.ok();
    }

    /** {token, page_id, attachment_key "page_image", attachment_value (the slide's media_url)}: removes that image. */
    static JsonObject removeAttachment(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = u == null ? null : page(u, body);
        if (p == null) {
            return Json.fail();
        }
        String url = Json.str(body, "attachment_value");
        for (Slide s : p.slides) {
            if ("image".equals(s.mediaType) && s.mediaUrl.equals(url)) {
                p.slides.remove(s);
                updateThumb(p);
                return Json.ok();
            }
        }
        return Json.fail("No such image on the page");
    }

    /** {page_id, meta_id, token}: removes the slide. */
    static JsonObject removePostMeta(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = u == null ? null : page(u, body);
        Slide s = p == null ? null : slide(p, Json.num(body, "meta_id", -1));
        if (s == null) {
            return Json.fail();
        }
        p.slides.remove(s);
        updateThumb(p);
        return Json.ok();
    }

    /** {token, page_id, slides_orders [{meta_id, new_order}]}: the listed slides take those places, the rest follow. */
    static JsonObject changeSlideOrder(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = u == null ? null : page(u, body);
        if (p == null) {
            return Json.fail();
        }
        Slide[] placed = new Slide[p.slides.size()];
        List<Slide> rest = new ArrayList<>(p.slides);
        for (JsonElement e : array(body, "slides_orders")) {
            JsonObject o = e.getAsJsonObject();
            Slide s = slide(p, Json.num(o, "meta_id", -1));
            int at = Json.num(o, "new_order", -1);
            if (s == null || at < 0 || at >= placed.length || placed[at] != null || !rest.remove(s)) {
                return Json.fail("Bad slide order");
            }
            placed[at] = s;
        }
        p.slides.clear();
        for (Slide s : placed) {
            p.slides.add(s != null ? s : rest.remove(0));
        }
        updateThumb(p);
        return Json.ok();
    }

    // ---- for tests ----

    /** Stores a file for the user as app_file_upload would ("image" or "video"); returns its file_id. */
    public static int storeFile(String email, String type, String name, byte[] data) {
        Store store = Store.get();
        synchronized (store) {
            return store.addFile(store.userByEmail(email), type, name, "image".equals(type) ? "image/png" : "video/mp4", data).id;
        }
    }

    /** Sets a my_profile field (logo, phone, address, website_url, team_company, extra_footer_content, profile_image). */
    public static void setProfile(String email, String key, String value) {
        Store store = Store.get();
        synchronized (store) {
            store.userByEmail(email).profile.put(key, value);
        }
    }
}
