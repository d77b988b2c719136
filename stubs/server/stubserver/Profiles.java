// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * My profile and its settings: edit_profile, update_my_logo, copy_link_to_profile, change_my_password,
 * settings_chat, settings_general, video_tutorials, update_membership. my_profile (Accounts) adds the settings
 * through {@link #addSettings}.
 */
final class Profiles {
    /** The profile fields edit_profile sets (request keys = my_profile keys). */
    static final String[] EDITABLE = {"team_company", "phone", "address", "website_url", "extra_footer_content"};
    /** General page settings (defaults for the user's pages), "0"/"1" except the first chat message. */
    static final String[] GENERAL = {"option_disable_chat", "option_disable_page_notifications",
            "option_disable_share_option", "option_first_chat_message"};
    static final List<String> DAYS = Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday");
    private static final Pattern TIME = Pattern.compile("^([01]?\\d|2[0-3]):[0-5]\\d$");
    /** The tutorial videos served by video_tutorials: title, YouTube embed URL. */
    private static final String[][] TUTORIALS = {
            {"Make your first page", "https://www.youtube.com/embed/ngTutorial1"},
            {"Add images, videos and YouTube clips", "https://www.youtube.com/embed/ngTutorial2"},
            {"Share a page with your contacts", "https://www.youtube.com/embed/ngTutorial3"},
            {"Chat with your page visitors", "https://www.youtube.com/embed/ngTutorial4"}};

    /** A user's chat schedule and general page settings. */
    static final class Settings {
        String chatSchedule = "no";
        String chatTimeZone = "UTC";
        String chatFrom = "09:00";
        String chatTo = "17:00";
        final List<String> chatDays = new ArrayList<>(DAYS.subList(0, 5));
        final Map<String, String> general = new LinkedHashMap<>();

        Settings() {
            for (String k : GENERAL) {
                general.put(k, k.equals("option_first_chat_message") ? "" : "0");
            }
        }
    }

    private Profiles() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("edit_profile", Profiles::editProfile);
        m.put("update_my_logo", Profiles::updateMyLogo);
        m.put("copy_link_to_profile", Profiles::copyLink);
        m.put("change_my_password", Profiles::changePassword);
        m.put("settings_chat", Profiles::settingsChat);
        m.put("settings_general", Profiles::settingsGeneral);
        m.put("video_tutorials", Profiles::videoTutorials);
        m.put("update_membership", Profiles::updateMembership);
    }

    /** my_profile's data gains chat_settings and settings_general. */
    static void addSettings(JsonObject data, Store.User u) {
        Settings s = u.settings;
        JsonObject chat = new JsonObject();
        chat.addProperty("chat_schedule", s.chatSchedule);
        chat.addProperty("chat_time_zone", s.chatTimeZone);
        chat.addProperty("chat_time_from", s.chatFrom);
        chat.addProperty("chat_time_to", s.chatTo);
        JsonArray days = new JsonArray();
        for (String d : s.chatDays) {
            days.add(d);
        }
        chat.add("chat_days", days);
        data.add("chat_settings", chat);
        JsonObject general = new JsonObject();
        for (Map.Entry<String, String> e : s.general.entrySet()) {
            general.addProperty(e.getKey(), e.getValue());
        }
        data.add("settings_general", general);
    }

    private static Store.User user(JsonObject body, Store store) {
        return store.userByToken(Json.str(body, "token"));
    }

    /** {token, team_company, phone, address, website_url, extra_footer_content}: the keys sent are set. */
    static JsonObject editProfile(JsonObject body, Store store) {
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        for (String k : EDITABLE) {
            if (body.has(k)) {
                u.profile.put(k, Json.str(body, k).trim());
            }
        }
        return message("Profile updated");
    }

    /** {token, logo_type: logo|profile_image, file_id}: an image the user uploaded becomes that picture. */
    static JsonObject updateMyLogo(JsonObject body, Store store) {
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        String type = Json.str(body, "logo_type");
        Store.StoredFile f = store.fileById(Json.num(body, "file_id", -1));
        if (!type.equals("logo") && !type.equals("profile_image")) {
            return Json.fail("Unknown picture type");
        }
        if (f == null || f.userId != u.id || !f.type.equals("image")) {
            return Json.fail("Please upload an image first");
        }
        u.profile.put(type, f.url);
        JsonObject r = message(type.equals("logo") ? "Logo updated" : "Profile image updated");
        r.addProperty("url", f.url);
        return r;
    }

    /** {token}: profile_link, the link to the user's public profile; with con_id, the contact's (Contacts). */
    static JsonObject copyLink(JsonObject body, Store store) {
        if (body.has("con_id")) {
            return Contacts.copyLink(body, store);
        }
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        JsonObject r = Json.ok();
        r.addProperty("profile_link", "https://pages.example/profile/" + u.id);
        return r;
    }

    /** {token, new_pass}: the new password replaces the old one for user_login. */
    static JsonObject changePassword(JsonObject body, Store store) {
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        String pass = Json.str(body, "new_pass");
        if (pass.trim().isEmpty()) {
            return Json.fail("Please enter a password");
        }
        u.pass = pass;
        return message("Password changed");
    }

    /** ChatSettingModel: {token, chat_schedule, chat_time_zone, chat_time_from, chat_time_to, chat_days[]}. */
    static JsonObject settingsChat(JsonObject body, Store store) {
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        String from = Json.str(body, "chat_time_from").trim();
        String to = Json.str(body, "chat_time_to").trim();
        if (!TIME.matcher(from).matches() || !TIME.matcher(to).matches()) {
            return Json.fail("Times must be given as HH:MM");
        }
        List<String> days = new ArrayList<>();
        if (body.has("chat_days") && body.get("chat_days").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("chat_days")) {
                if (DAYS.contains(e.getAsString())) {
                    days.add(e.getAsString());
                }
            }
        }
        Settings s = u.settings;
        s.chatSchedule = Json.str(body, "chat_schedule").equals("yes") ? "yes" : "no";
        s.chatTimeZone = Json.str(body, "chat_time_zone").trim();
        s.chatFrom = from;
        s.chatTo = to;
        s.chatDays.clear();
        s.chatDays.addAll(days);
        return message("Chat settings saved");
    }

    /** {token, option_disable_chat, option_disable_page_notifications, option_disable_share_option: "0"/"1",
     *  option_first_chat_message}: the keys sent are set. */
    static JsonObject settingsGeneral(JsonObject body, Store store) {
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        for (String k : GENERAL) {
            if (body.has(k)) {
                String v = Json.str(body, k);
                u.settings.general.put(k, k.equals("option_first_chat_message") ? v : v.equals("1") ? "1" : "0");
            }
        }
        return message("Settings saved");
    }

    /** {token, list_number}: video_tutorials[] {id, title, video_url}. */
    static JsonObject videoTutorials(JsonObject body, Store store) {
        if (user(body, store) == null) {
            return Json.fail();
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < TUTORIALS.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(i + 1));
            t.addProperty("title", TUTORIALS[i][0]);
            t.addProperty("video_url", TUTORIALS[i][1]);
            list.add(t);
        }
        JsonObject r = Json.ok();
        r.add("video_tutorials", list);
        return r;
    }

    /** PaymentModel {token, total_paid_amount}: a payment of at least the plan cost for each person (the user and
     *  the team's members) makes the plan paid for a month more. */
    static JsonObject updateMembership(JsonObject body, Store store) {
        Store.User u = user(body, store);
        if (u == null) {
            return Json.fail();
        }
        if (Json.num(body, "total_paid_amount", 0) < Store.people(u) * Store.PLAN_COST) {
            return Json.fail("The amount paid does not cover the plan");
        }
        u.paid = true;
        u.planExpiry = Math.max(u.planExpiry, System.currentTimeMillis()) + 30 * Store.DAY_MILLIS;
        return message("Membership updated");
    }

    static JsonObject message(String text) {
        JsonObject r = Json.ok();
        r.addProperty("message", text);
        return r;
    }
}
