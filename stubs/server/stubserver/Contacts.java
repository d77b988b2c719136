// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contacts per user, their notes and the page shares sent to them: my_contacts, add_new_contact, delete_contact,
 * copy_link_to_profile (with a con_id; Profiles routes it here), contact_details, add_contact_note, del_contact_note, share_page_to_selected_contacts.
 * A con_id is owner id * 1000 + n, so the note calls (sent without a token) find the owner from it.
 */
public final class Contacts {
    private Contacts() {
    }

    /** One user's contacts (the field Store.User.contacts). */
    static final class Book {
        int next;
        final List<Contact> list = new ArrayList<>();
    }

    static final class Contact {
        int id;
        int ownerId;
        String name;
        String email;
        String phone;
        int nextNote;
        final List<String[]> notes = new ArrayList<>();
        /** "page_id email sms" per share, e.g. "101 yes no". */
        final List<String> shares = new ArrayList<>();
    }

    static void register(Map<String, Endpoint> m) {
        m.put("my_contacts", Contacts::myContacts);
        m.put("add_new_contact", Contacts::addContact);
        m.put("delete_contact", Contacts::deleteContact);
        m.put("contact_details", Contacts::details);
        m.put("add_contact_note", Contacts::addNote);
        m.put("del_contact_note", Contacts::deleteNote);
        m.put("share_page_to_selected_contacts", Contacts::share);
    }

    /** {token}: the user's contacts, oldest first. */
    static JsonObject myContacts(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        JsonArray all = new JsonArray();
        for (Contact c : u.contacts.list) {
            all.add(render(c));
        }
        JsonObject r = Json.ok();
        r.add("my_contacts", all);
        return r;
    }

    /** {token, name, email, phone}: all three needed; an e-mail already in the user's contacts is refused. */
    static JsonObject addContact(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        String name = Json.str(body, "name").trim();
        String email = Json.str(body, "email").trim();
        String phone = Json.str(body, "phone").trim();
        if (u == null || name.isEmpty() || email.isEmpty() || phone.isEmpty()) {
            return Json.fail("name, email and phone are required");
        }
        for (Contact c : u.contacts.list) {
            if (c.email.equalsIgnoreCase(email)) {
                return Json.fail("contact already exists");
            }
        }
        Contact c = new Contact();
        c.id = u.id * 1000 + ++u.contacts.next;
        c.ownerId = u.id;
        c.name = name;
        c.email = email;
        c.phone = phone;
        u.contacts.list.add(c);
        JsonObject r = Json.ok();
        r.addProperty("con_id", String.valueOf(c.id));
        return r;
    }

    /** {token, con_id}. */
    static JsonObject deleteContact(JsonObject body, Store store) {
        Contact c = own(body, store);
        if (c == null) {
            return Json.fail();
        }
        store.userById(c.ownerId).contacts.list.remove(c);
        return Json.ok();
    }

    /** {token, con_id}: profile_link = the contact's profile URL. */
    static JsonObject copyLink(JsonObject body, Store store) {
        Contact c = own(body, store);
        if (c == null) {
            return Json.fail();
        }
        JsonObject r = Json.ok();
        r.addProperty("profile_link", "https://pages.example/profile/" + c.id);
        return r;
    }

    /** {token, con_id}: contact_details (as in my_contacts) and notes[] {note_id, con_id, name, note}, oldest first. */
    static JsonObject details(JsonObject body, Store store) {
        Contact c = own(body, store);
        if (c == null) {
            return Json.fail();
        }
        JsonArray notes = new JsonArray();
        for (String[] n : c.notes) {
            JsonObject o = new JsonObject();
            o.addProperty("note_id", n[0]);
            o.addProperty("con_id", String.valueOf(c.id));
            o.addProperty("name", store.userById(c.ownerId).name);
            o.addProperty("note", n[1]);
            notes.add(o);
        }
        JsonObject r = Json.ok();
        r.add("contact_details", render(c));
        r.add("notes", notes);
        return r;
    }

    /** {con_id, note} (no token, like del_contact_note). */
    static JsonObject addNote(JsonObject body, Store store) {
        Contact c = byId(Json.num(body, "con_id", -1), store);
        String note = Json.str(body, "note").trim();
        if (c == null || note.isEmpty()) {
            return Json.fail();
        }
        c.notes.add(new String[] {String.valueOf(++c.nextNote), note});
        return Json.ok();
    }

    /** {note_id, con_id}. */
    static JsonObject deleteNote(JsonObject body, Store store) {
        Contact c = byId(Json.num(body, "con_id", -1), store);
        if (c != null) {
            for (String[] n : c.notes) {
                if (n[0].equals(Json.str(body, "note_id"))) {
                    c.notes.remove(n);
                    return Json.ok();
                }
            }
        }
        return Json.fail();
    }

    /**
     * {page_id, token, selected_contacts [int], send_email, send_sms}: the page must be the user's and every id one
     * of the user's contacts (else nothing is recorded); records the share on each contact once.
     */
    static JsonObject share(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null || !body.has("selected_contacts") || !body.get("selected_contacts").isJsonArray()) {
            return Json.fail();
        }
        int pageId = Json.num(body, "page_id", -1);
        boolean pageFound = false;
        for (Store.Page p : u.pages) {
            pageFound |= p.id == pageId;
        }
        List<Contact> to = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("selected_contacts")) {
            Contact c = byId(e.getAsInt(), store);
            if (c == null || c.ownerId != u.id) {
                return Json.fail("unknown contact " + e);
            }
            if (!to.contains(c)) {
                to.add(c);
            }
        }
        if (!pageFound || to.isEmpty()) {
            return Json.fail();
        }
        for (Contact c : to) {
            c.shares.add(pageId + " " + Json.str(body, "send_email") + " " + Json.str(body, "send_sms"));
        }
        return Json.ok();
    }

    private static JsonObject render(Contact c) {
        JsonObject o = new JsonObject();
        o.addProperty("con_name", c.name);
        o.addProperty("con_email", c.email);
        o.addProperty("con_phn", c.phone);
        o.addProperty("con_id", String.valueOf(c.id));
        o.addProperty("con_user_id", String.valueOf(c.ownerId));
        return o;
    }

    /** The contact con_id of the token's user, or null. */
    private static Contact own(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Contact c = byId(Json.num(body, "con_id", -1), store);
        return u != null && c != null && c.ownerId == u.id ? c : null;
    }

    private static Contact byId(int conId, Store store) {
        Store.User owner = conId > 0 ? store.userById(conId / 1000) : null;
        if (owner != null) {
            for (Contact c : owner.contacts.list) {
                if (c.id == conId) {
                    return c;
                }
            }
        }
        return null;
    }

    // ---- for tests ----

    /** Adds a contact to the user's book; returns its con_id. */
    public static String add(String ownerEmail, String name, String email, String phone) {
        Store store = Store.get();
        synchronized (store) {
            JsonObject body = new JsonObject();
            body.addProperty("token", store.tokenOf(ownerEmail));
            body.addProperty("name", name);
            body.addProperty("email", email);
            body.addProperty("phone", phone);
            return Json.str(addContact(body, store), "con_id");
        }
    }

    /** The user's contacts as "con_id name email phone". */
    public static List<String> of(String ownerEmail) {
        Store store = Store.get();
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Contact c : store.userByEmail(ownerEmail).contacts.list) {
                out.add(c.id + " " + c.name + " " + c.email + " " + c.phone);
            }
            return out;
        }
    }

    /** The contact's notes (text), oldest first. */
    public static List<String> notesOf(String conId) {
        Store store = Store.get();
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (String[] n : byId(Integer.parseInt(conId), store).notes) {
                out.add(n[1]);
            }
            return out;
        }
    }

    /** Shares sent to the contact, "page_id send_email send_sms" each. */
    public static List<String> sharesOf(String conId) {
        Store store = Store.get();
        synchronized (store) {
            return new ArrayList<>(byId(Integer.parseInt(conId), store).shares);
        }
    }
}
