/*
 * Runs the account screens under Robolectric and checks three things: which activity starts next,
 * what ends up in PreferenceUtils, and what the Store recorded (users, tokens, request counts).
 * setUp resets the Store before each test, so users and request counts never carry over.
 * BackendServer.FAILING maps an endpoint name to a status that forces a failing reply. Since that
 * map is a class field shared by all tests, each test that fills it removes its entries in a
 * finally block.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.amulyakhare.textdrawable.TextDrawable;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Store;

/** Start, log in, register, forgot password and log out, through the app's screens and the stand-in. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this, a user registered in one test would make a later registration with the
        // same e-mail fail.
        Store.get().reset();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * setup() runs the activity through create, start and resume, so its views and click listeners
     * are ready.
     */
    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startOpensTheLoginScreen() {
        // Reads the launcher intent from the manifest, so this checks which activity really starts
        // the app, not just that LoginActivity can be built.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(a.findViewById(R.id.email_sign_in_button));
    }

    /** The sign-up screen with Nina's name, e-mail and password typed in. */
    private static Signupactivity filledSignup() {
        Signupactivity a = Robolectric.buildActivity(Signupactivity.class).setup().get();
        type(a, R.id.username, "Nina Gram");
        type(a, R.id.signupemail, "nina@mail.example");
        type(a, R.id.signuppass, "pw123");
        return a;
    }

    @Test
    public void registerOpensHomeAndLogsTheNewAccountIn() {
        Signupactivity a = filledSignup();
        a.findViewById(R.id.email_sign_in_button).performClick();
        // Registering finishes the sign-up screen only after the follow-up login succeeds, so this
        // waits for both replies.
        TestUtil.waitFor("login after register", a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Store.get().hasUser("nina@mail.example"));
        // The token the Store gave the new account is what later requests send as the user id.
        assertEquals(Store.get().tokenOf("nina@mail.example"), PreferenceUtils.getUserId(a));
        assertEquals("Nina Gram", PreferenceUtils.getNickname(a));
    }

    @Test
    public void registerThatFailsClosesTheWaitDialogAndAFailedLoginAfterItDoesNotCrash() {
        Signupactivity a = filledSignup();
        try {
            // Each status gets its own click. Both times a toast must appear and the wait dialog
            // must be closed again.
            for (int status : new int[] {500, 0}) {
                BackendServer.FAILING.put("user_register", status);
                // Clears the previous toast so the wait below only ends on the reply to this
                // click.
                ShadowToast.reset();
                a.findViewById(R.id.email_sign_in_button).performClick();
                TestUtil.waitFor("reply " + status, () -> ShadowToast.getTextOfLatestToast() != null);
                assertFalse(a.progress.isShowing());
            }
            // Registration now succeeds but the login after it fails. The account must exist, and
            // after two more seconds the screen must still be open.
            BackendServer.FAILING.remove("user_register");
            BackendServer.FAILING.put("user_login", 500);
            a.findViewById(R.id.email_sign_in_button).performClick();
            TestUtil.waitFor("registered", () -> Store.get().hasUser("nina@mail.example"));
            TestUtil.runFor(2000);
            assertFalse(a.isFinishing());
        } finally {
            BackendServer.FAILING.remove("user_register");
            BackendServer.FAILING.remove("user_login");
        }
    }

    @Test
    public void registerWithATakenEmailShowsTheServersError() {
        // Creates the account first, so the sign-up below uses an e-mail that is already taken.
        TestUtil.loginAs(context, "Nina Gram", "nina@mail.example", "pw123");
        Signupactivity a = Robolectric.buildActivity(Signupactivity.class).setup().get();
        type(a, R.id.username, "Other");
        type(a, R.id.signupemail, "nina@mail.example");
        type(a, R.id.signuppass, "x");
        a.findViewById(R.id.email_sign_in_button).performClick();
        EditText email = a.findViewById(R.id.signupemail);
        TestUtil.waitFor("email error", () -> email.getError() != null);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A count of 1 shows the refused sign-up added no second account.
        assertEquals(1, Store.get().userCount());
    }

    @Test
    public void logInStoresTheSessionAndHomeShowsTheInitials() {
        TestUtil.loginAs(context, "Nina Gram", "nina@mail.example", "pw123");
        // Clears the stored token that loginAs left, so the assertion on getUserId below proves
        // this login wrote it.
        PreferenceUtils.setUserId(context, "");
        LoginActivity a = loginScreen();
        type(a, R.id.loginemail, "nina@mail.example");
        type(a, R.id.loginpass, "pw123");
        a.findViewById(R.id.email_sign_in_button).performClick();
        TestUtil.waitFor("login", a::isFinishing);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Store.get().tokenOf("nina@mail.example"), PreferenceUtils.getUserId(a));
        // The notification user id is the Store's user id for the account, not its token.
        assertEquals(Store.get().userIdOf("nina@mail.example"), PreferenceUtils.getNotificationUserid(a));

        // Starts home with the exact intent the login screen sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ImageView profile = main.findViewById(R.id.notify4);
        // Polls until the profile image is replaced by a TextDrawable built from the stored
        // nickname.
        TestUtil.waitFor("initials", () -> profile.getDrawable() instanceof TextDrawable);
    }

    @Test
    public void logInRefusesAWrongPasswordAndEmptyFields() {
        TestUtil.loginAs(context, "Nina Gram", "nina@mail.example", "pw123");
        PreferenceUtils.setUserId(context, "");
        LoginActivity a = loginScreen();
        // With both fields empty only the e-mail field gets an error; with an e-mail typed, the
        // password field does.
        a.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.loginemail)).getError());
        type(a, R.id.loginemail, "nina@mail.example");
        a.findViewById(R.id.email_sign_in_button).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.loginpass)).getError());
        // Zero requests proves the empty-field checks stop the click before anything is sent.
        assertEquals(0, Store.get().requestCount("user_login"));

        type(a, R.id.loginpass, "wrong");
        a.findViewById(R.id.email_sign_in_button).performClick();
        TestUtil.waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Still empty because this test cleared it before the refused login.
        assertEquals("", PreferenceUtils.getUserId(a));
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        TestUtil.loginAs(context, "Nina Gram", "nina@mail.example", "pw123");
        LoginActivity a = loginScreen();
        // An empty e-mail field gets an error before any request is sent.
        a.findViewById(R.id.forgotpass).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.loginemail)).getError());
        type(a, R.id.loginemail, "nina@mail.example");
        a.findViewById(R.id.forgotpass).performClick();
        TestUtil.waitFor("reply", () -> ShadowToast.getTextOfLatestToast() != null);
        // The server's reply names the e-mail, so the toast must contain it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nina@mail.example"));
    }

    @Test
    public void logOutReturnsToLoginWithTheUserIdCleared() {
        TestUtil.loginAs(context, "Nina Gram", "nina@mail.example", "pw123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the profile image opens the popup menu, which the shadow then returns.
        main.findViewById(R.id.notify4).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem logout = null;
        // Finds the entry by its title, since its position in the menu is not fixed here.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if ("Log Out".contentEquals(popup.getMenu().getItem(i).getTitle())) {
                logout = popup.getMenu().getItem(i);
            }
        }
        // Calls the popup's click listener directly, as no real menu is drawn to tap.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceUtils.getUserId(main));
        assertTrue(main.isFinishing());
    }
}
