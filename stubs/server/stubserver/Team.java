// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Team members and canned messages: all_team_members, add_team_member, all_canned_messages, new_canned,
 * delete_canned, share_canned_message. Each user holds one {@link Data}.
 */
public final class Team {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** A user's team and canned messages; ids count per user from 1. */
    static final class Data {
        final List<Member> members = new ArrayList<>();
        final List<Canned> canned = new ArrayList<>();
        int nextId = 1;
    }

    static final class Member {
        int invId;
        String sendTo;
        String role;
        /** "pending" until the invitee joins (nothing here joins). */
        String status = "pending";
    }

    static final class Canned {
        int id;
        String title;
        String msg;
        String shareWithTeam;
        /** inv_ids it was shared with, in order, each once. */
        final Set<Integer> sharedWith = new LinkedHashSet<>();
    }

    private Team() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("all_team_members", Team::allTeamMembers);
        m.put("add_team_member", Team::addTeamMember);
        m.put("all_canned_messages", Team::allCannedMessages);
        m.put("new_canned", Team::newCanned);
        m.put("delete_canned", Team::deleteCanned);
        m.put("share_canned_message", Team::shareCannedMessage);
    }

    /** {token, list_number}: every member, oldest first. */
    static JsonObject allTeamMembers(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        JsonArray all = new JsonArray();
        for (Member m : u.team.members) {
            JsonObject o = new JsonObject();
            o.addProperty("inv_id", m.invId);
            o.addProperty("send_to", m.sendTo);
            o.addProperty("team_role", m.role);
            o.addProperty("inv_status", m.status);
            all.add(o);
        }
        JsonObject r = Json.ok();
        r.add("team_members", all);
        return r;
    }

    /** {token, team_role, send_to}: refuses a bad e-mail, the user's own and one already invited. */
    static JsonObject addTeamMember(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        String email = Json.str(body, "send_to").trim();
        if (!EMAIL.matcher(email).matches()) {
            return Json.fail("Please enter a valid email");
        }
        if (email.equalsIgnoreCase(u.email) || member(u, email) != null) {
            return Json.fail("Already in your team");
        }
        Member m = new Member();
        m.invId = u.team.nextId++;
        m.sendTo = email;
        m.role = Json.str(body, "team_role").isEmpty() ? "Member" : Json.str(body, "team_role");
        u.team.members.add(m);
        JsonObject r = Json.ok();
        r.addProperty("inv_id", m.invId);
        return r;
    }

    /** {token, list_number}: every canned message, oldest first; can_id as a string. */
    static JsonObject allCannedMessages(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        JsonArray all = new JsonArray();
        for (Canned c : u.team.canned) {
            JsonObject o = new JsonObject();
            o.addProperty("can_id", String.valueOf(c.id));
            o.addProperty("can_title", c.title);
            o.addProperty("can_msg", c.msg);
            o.addProperty("share_with_team", c.shareWithTeam);
            all.add(o);
        }
        JsonObject r = Json.ok();
        r.add("all_canned_message", all);
        return r;
    }

    /** {token, can_id (0 = new), can_title, can_msg, share_with_team}: needs a title and a text. */
    static JsonObject newCanned(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        String title = Json.str(body, "can_title").trim();
        String msg = Json.str(body, "can_msg").trim();
        if (title.isEmpty() || msg.isEmpty()) {
            return Json.fail("Please enter a title and a message");
        }
        int id = Json.num(body, "can_id", 0);
        Canned c = id > 0 ? canned(u, id) : new Canned();
        if (c == null) {
            return Json.fail("No such canned message");
        }
        if (id <= 0) {
            c.id = u.team.nextId++;
            u.team.canned.add(c);
        }
        c.title = title;
        c.msg = msg;
        c.shareWithTeam = "yes".equals(Json.str(body, "share_with_team")) ? "yes" : "no";
        JsonObject r = Json.ok();
        r.addProperty("can_id", String.valueOf(c.id));
        return r;
    }

    /** {token, can_id}. */
    static JsonObject deleteCanned(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Canned c = u == null ? null : canned(u, Json.num(body, "can_id", 0));
        if (c == null) {
            return Json.fail();
        }
        u.team.canned.remove(c);
        return Json.ok();
    }

    /** {token, can_id, inv_id:[int]}: the user's own message, to one or more of the user's members. */
    static JsonObject shareCannedMessage(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        Canned c = u == null ? null : canned(u, Json.num(body, "can_id", 0));
        JsonElement ids = body.get("inv_id");
        if (c == null || ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Json.fail();
        }
        List<Integer> to = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            int inv = e.isJsonPrimitive() ? e.getAsInt() : 0;
            boolean known = false;
            for (Member m : u.team.members) {
                known |= m.invId == inv;
            }
            if (!known) {
                return Json.fail("Not a member of your team");
            }
            to.add(inv);
        }
        c.sharedWith.addAll(to);
        return Json.ok();
    }

    private static Member member(Store.User u, String email) {
        for (Member m : u.team.members) {
            if (m.sendTo.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    private static Canned canned(Store.User u, int id) {
        for (Canned c : u.team.canned) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    // ---- for tests ----

    /** The user's members as "inv_id email role status", oldest first. */
    public static List<String> membersOf(String email) {
        Store store = Store.get();
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Member m : store.userByEmail(email).team.members) {
                out.add(m.invId + " " + m.sendTo + " " + m.role + " " + m.status);
            }
            return out;
        }
    }

    /** The user's canned messages as "can_id|title|text|share_with_team|shared inv_ids", oldest first. */
    public static List<String> cannedOf(String email) {
        Store store = Store.get();
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Canned c : store.userByEmail(email).team.canned) {
                out.add(c.id + "|" + c.title + "|" + c.msg + "|" + c.shareWithTeam + "|" + c.sharedWith);
            }
            return out;
        }
    }
}
