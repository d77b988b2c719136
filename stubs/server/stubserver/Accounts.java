// Stand-in for the app's backend, written for this project's tests and start; keeps its data in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

/** Accounts and profile: user_register, user_login, lostpassword, my_profile. */
final class Accounts {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private Accounts() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("user_register", Accounts::userRegister);
        m.put("user_login", Accounts::userLogin);
        m.put("lostpassword", Accounts::lostPassword);
        m.put("my_profile", Accounts::myProfile);
    }

    /** {name, email, pass, rec_coupons, timezone} */
    static JsonObject userRegister(JsonObject body, Store store) {
        String name = Json.str(body, "name").trim();
        String email = Json.str(body, "email").trim();
        String pass = Json.str(body, "pass");
        JsonObject errors = new JsonObject();
        if (name.isEmpty()) {
            errors.addProperty("err_name", "Please enter your name");
        }
        if (email.isEmpty()) {
            errors.addProperty("err_email", "Please enter your email");
        } else if (!EMAIL.matcher(email).matches()) {
            errors.addProperty("err_email", "Please enter a valid email");
        } else if (store.userByEmail(email) != null) {
            errors.addProperty("err_email", "Email already exist");
        }
        if (pass.isEmpty()) {
            errors.addProperty("err_pass", "Please enter a password");
        }
        if (errors.size() > 0) {
            JsonObject r = Json.fail();
            r.add("errors", errors);
            return r;
        }
        Store.User u = store.addUser(name, email, pass);
        JsonObject r = Json.ok();
        r.addProperty("message", "Registration successful");
        r.addProperty("token", u.token);
        r.addProperty("user_nicename", u.name);
        return r;
    }

    /** {email, pass, android_device_id} */
    static JsonObject userLogin(JsonObject body, Store store) {
        Store.User u = store.userByEmail(Json.str(body, "email"));
        if (u == null || !u.pass.equals(Json.str(body, "pass"))) {
            return Json.fail("Invalid email or password");
        }
        JsonObject data = new JsonObject();
        data.addProperty("display_name", u.name);
        data.addProperty("ID", String.valueOf(u.id));
        JsonObject userData = new JsonObject();
        userData.add("data", data);
        JsonObject r = Json.ok();
        r.addProperty("token", u.token);
        r.add("user_data", userData);
        return r;
    }

    /** {user_login}: email or user name. */
    static JsonObject lostPassword(JsonObject body, Store store) {
        Store.User u = store.userByLogin(Json.str(body, "user_login"));
        if (u == null) {
            return Json.fail("There is no user registered with that email address.");
        }
        JsonObject r = Json.ok();
        r.addProperty("message", "A password reset link has been sent to " + u.email);
        return r;
    }

    /** {token, list_number} */
    static JsonObject myProfile(JsonObject body, Store store) {
        Store.User u = store.userByToken(Json.str(body, "token"));
        if (u == null) {
            return Json.fail();
        }
        JsonObject data = new JsonObject();
        data.addProperty("ninja_plan", store.plan(u));
        data.addProperty("ninja_plan_exp_date", store.planExpDate(u));
        data.addProperty("team_of", u.teamOf);
        for (String k : Store.PROFILE_KEYS) {
            data.addProperty(k, u.profile.get(k));
        }
        data.addProperty("display_email", u.email);
        data.addProperty("total_unread_noti", Visitors.unreadNotifications(u));
        data.addProperty("total_people", Store.people(u));
        data.addProperty("ninja_plan_cost", Store.PLAN_COST);
        Profiles.addSettings(data, u);
        JsonObject profile = new JsonObject();
        profile.add("data", data);
        JsonObject r = Json.ok();
        r.add("my_profile", profile);
        return r;
    }
}
