// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A page's row actions and settings: make_duplicate_page, delete_page, get_embed_code, change_page_option,
 * set_unpublish_date. Each works only on a page of the caller's own (team members see, but do not own, it).
 */
final class PageActions {
    /** Options that take "1" or "0". */
    static final List<String> SWITCHES = Arrays.asList("option_disable_chat", "option_disable_page_notifications",
            "option_disable_share_option", "option_unpublish_page_now", "option_unpublish_page_later");
    /** The date as the settings screen sends it, e.g. 2030-3-7. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-M-d")
            .withResolverStyle(ResolverStyle.STRICT);

    private PageActions() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("make_duplicate_page", PageActions::duplicate);
        m.put("delete_page", PageActions::delete);
        m.put("get_embed_code", PageActions::embed);
        m.put("change_page_option", PageActions::option);
        m.put("set_unpublish_date", PageActions::unpublishDate);
    }

    /** The caller's own page named by page_id (int or numeric string), or null. */
    private static Store.Page own(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Store.Page p = store.pageById(Json.num(body, "page_id", -1));
        return u == null || p == null || p.authorId != u.id ? null : p;
    }

    /** {token, page_id, title}: a copy under the new title, newest of the author's pages. */
    static JsonObject duplicate(JsonObject body, Store store) {
        Store.Page p = own(body, store);
        String title = Json.str(body, "title").trim();
        if (p == null || title.isEmpty()) {
            return Json.fail(p == null ? "Page not found" : "Please enter a title");
        }
        Store.Page copy = store.newPage(store.userById(p.authorId), title);
        copy.content = p.content;
        copy.singleThumb = p.singleThumb;
        copy.options.putAll(p.options);
        return Json.ok();
    }

    /** {token, page_id[, title]} */
    static JsonObject delete(JsonObject body, Store store) {
        Store.Page p = own(body, store);
        if (p == null) {
            return Json.fail("Page not found");
        }
        store.userById(p.authorId).pages.remove(p);
        return Json.ok();
    }

    /** {token, page_id, title}: an iframe of the page's public URL. */
    static JsonObject embed(JsonObject body, Store store) {
        Store.Page p = own(body, store);
        if (p == null) {
            return Json.fail("Page not found");
        }
        JsonObject r = Json.ok();
        r.addProperty("embed_code", "<iframe src=\"" + p.guid
                + "\" width=\"100%\" height=\"600\" frameborder=\"0\" allowfullscreen></iframe>");
        return r;
    }

    /** {page_id, option_key, option_value, token}: a switch takes "1"/"0", the first chat message any text. */
    static JsonObject option(JsonObject body, Store store) {
        Store.Page p = own(body, store);
        String key = Json.str(body, "option_key");
        String value = Json.str(body, "option_value");
        if (p == null) {
            return Json.fail("Page not found");
        }
        if (SWITCHES.contains(key) && (value.equals("1") || value.equals("0"))) {
            p.options.put(key, Integer.parseInt(value));
        } else if (key.equals("option_first_chat_message")) {
            p.options.put(key, value);
        } else {
            return Json.fail("Unknown option or value");
        }
        return Json.ok();
    }

    /** {token, unpublish_date: yyyy-M-d, page_id}: kept as yyyy-MM-dd. */
    static JsonObject unpublishDate(JsonObject body, Store store) {
        Store.Page p = own(body, store);
        if (p == null) {
            return Json.fail("Page not found");
        }
        try {
            p.options.put("unpublish_date", LocalDate.parse(Json.str(body, "unpublish_date"), DATE).toString());
        } catch (DateTimeParseException e) {
            return Json.fail("Invalid date");
        }
        return Json.ok();
    }
}
