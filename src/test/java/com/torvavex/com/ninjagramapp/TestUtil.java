package com.torvavex.com.ninjagramapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Small helpers for tests. */
public final class TestUtil {
    /** Longest wait of {@link #waitFor}, real time. */
    public static final long WAIT_MILLIS = 10_000;

    private TestUtil() {
    }

    /** Runs what is due on the main looper (Retrofit callbacks arrive there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** See {@link #waitFor(String, BooleanSupplier)}. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    /**
     * Until the condition holds (at most {@link #WAIT_MILLIS} real time): runs the main looper, moving its clock
     * on by 50 ms a turn (Picasso posts results with a delay), and gives the network threads 20 ms.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + WAIT_MILLIS * 1_000_000L;
        for (int turn = 0; turn < 1000; turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Runs the main looper as {@link #waitFor} does for this much real time: for a reply whose handling changes
     * nothing a test can wait on.
     */
    public static void runFor(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        waitFor("time", () -> System.nanoTime() > end);
    }

    /** {@link #loginAs(Context, String, String, String)} with a fixed test user. */
    public static String loginAs(Context context) {
        return loginAs(context, "Test User", "test.user@mail.example", "secret1");
    }

    /**
     * For tests that start behind the login: registers the user with the stand-in (if new), logs in there, and
     * stores what a login stores (token, nickname, user id, state "main"). Returns the token.
     */
    public static String loginAs(Context context, String name, String email, String pass) {
        try {
            BackendServer.call("user_register", new JSONObject().put("name", name).put("email", email)
                    .put("pass", pass).put("rec_coupons", "yes").put("timezone", "UTC").toString());
            JSONObject r = new JSONObject(BackendServer.call("user_login",
                    new JSONObject().put("email", email).put("pass", pass).toString()));
            if (!r.optBoolean("success")) {
                throw new AssertionError("stand-in refused login of " + email + ": " + r);
            }
            JSONObject data = r.getJSONObject("user_data").getJSONObject("data");
            String token = r.getString("token");
            PreferenceUtils.setUserId(context, token);
            PreferenceUtils.setNickname(context, data.getString("display_name"));
            PreferenceUtils.setNotificationUserid(context, data.getString("ID"));
            PreferenceUtils.setState(context, "main");
            return token;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
