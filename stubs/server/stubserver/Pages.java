// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Pages: my_pages. */
final class Pages {
    /** Pages per list_number batch. */
    static final int BATCH = 10;

    private Pages() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("my_pages", Pages::myPages);
    }

    /**
     * {token, show_all, team_of, list_number, keys, search_keyword}: the user's pages, with show_all "yes" those
     * of the whole team (the user's team_of held here, not the one sent); newest first, 10 per list_number.
     */
    static JsonObject myPages(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        String keyword = Json.str(body, "search_keyword").trim().toLowerCase(Locale.ROOT);
        List<Store.Page> found = new ArrayList<>();
        for (Store.User v : "yes".equals(Json.str(body, "show_all")) ? store.teamOf(u) : List.of(u)) {
            for (Store.Page p : v.pages) {
                if (keyword.isEmpty() || p.title.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(p);
                }
            }
        }
        found.sort((a, b) -> b.id - a.id);
        int from = Math.max(0, Json.num(body, "list_number", 0)) * BATCH;
        JsonArray all = new JsonArray();
        for (int i = from; i < found.size() && i < from + BATCH; i++) {
            all.add(render(found.get(i)));
        }
        JsonObject r = Json.ok();
        r.addProperty("user_id", String.valueOf(u.id));
        r.add("all_pages", all);
        return r;
    }

    static JsonObject render(Store.Page p) {
        JsonObject o = new JsonObject();
        o.addProperty("post_title", p.title);
        o.addProperty("ID", String.valueOf(p.id));
        o.addProperty("guid", p.guid);
        o.addProperty("post_author", String.valueOf(p.authorId));
        JsonObject options = new JsonObject();
        for (Map.Entry<String, Object> e : p.options.entrySet()) {
            if (e.getValue() instanceof Number) {
                options.addProperty(e.getKey(), (Number) e.getValue());
            } else {
                options.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        o.add("options", options);
        o.addProperty("total_online", Visitors.totalOnline(p));
        o.addProperty("total_chat_notification", Visitors.unreadChats(p));
        o.addProperty("number_of_views", Visitors.views(p));
        // single_thumb "" and an empty page_application when the page has no image.
        boolean thumb = p.singleThumb != null && !p.singleThumb.isEmpty();
        o.addProperty("single_thumb", thumb ? p.singleThumb : "");
        JsonArray images = new JsonArray();
        if (thumb) {
            images.add(p.singleThumb);
        }
        JsonObject attachments = new JsonObject();
        attachments.add("page_application", images);
        o.add("attachments", attachments);
        return o;
    }
}
