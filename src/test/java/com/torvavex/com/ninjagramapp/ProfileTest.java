/*
 * Drives MyProfileActivity and MainPageSetting, both opened from the home profile menu, under
 * Robolectric against BackendServer and Store, and checks each saved value through Store or a
 * direct my_profile call. setUp resets the Store and logs in, so token stays valid for those
 * direct calls. homeMenu builds a fresh home, opens its profile popup and returns the Intent that
 * the chosen item started, which the tests then launch themselves.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.Fragments.ChatFragment;
import com.torvavex.com.ninjagramapp.Fragments.NotificationFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Store;

/** My profile (its four tabs) and the pages settings, from the home profile menu, against the stand-in. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    /**
     * Package-visible for reuse; the same account that TestUtil.loginAs(context) signs in.
     */
    static final String EMAIL = "test.user@mail.example";
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        Store.get().reset();
        token = TestUtil.loginAs(context);
    }

    /** Picks the home profile menu's item with that title; returns the activity it starts. */
    static Intent homeMenu(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notify4).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private MyProfileActivity openProfile() {
        Intent i = homeMenu("My Profile-Add ProfileImage");
        assertEquals(MyProfileActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(MyProfileActivity.class, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads saved state back through the my_profile call rather than from the screen.
     */
    private JSONObject profileData() throws Exception {
        return new JSONObject(BackendServer.call("my_profile", new JSONObject().put("token", token).toString()))
                .getJSONObject("my_profile").getJSONObject("data");
    }

    /**
     * Compares only the latest toast, so an earlier matching toast is missed if another one
     * follows.
     */
    private static void waitForToast(String text) {
        TestUtil.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void generalTabShowsAndSavesTheProfileFields() throws Exception {
        // The company is seeded before the screen opens, so it must be loaded from the backend;
        // the wait below covers that asynchronous load.
        BackendServer.call("edit_profile", new JSONObject().put("token", token).put("team_company", "Old Co").toString());
        MyProfileActivity a = openProfile();
        TestUtil.waitFor("company shown", () -> "Old Co".equals(text(a, R.id.edtcompany)));
        type(a, R.id.edtcompany, "Gram Ltd");
        type(a, R.id.edtphone, "5551234");
        type(a, R.id.edtaddress, "1 Main St");
        type(a, R.id.edtwebsite, "https://gram.example");
        type(a, R.id.edtfooter, "Thanks for visiting");
        a.findViewById(R.id.btnsave).performClick();
        waitForToast("Profile updated");
        // The Store field names differ from the view ids, for example edtfooter is saved as
        // extra_footer_content.
        assertEquals("Gram Ltd", Store.get().profileField(EMAIL, "team_company"));
        assertEquals("5551234", Store.get().profileField(EMAIL, "phone"));
        assertEquals("1 Main St", Store.get().profileField(EMAIL, "address"));
        assertEquals("https://gram.example", Store.get().profileField(EMAIL, "website_url"));
        assertEquals("Thanks for visiting", Store.get().profileField(EMAIL, "extra_footer_content"));
    }

    @Test
    public void pickedProfileImageIsUploadedSetAndShownOnHome() throws Exception {
        MyProfileActivity a = openProfile();
        a.findViewById(R.id.btnprofileimage).performClick();
        // The image button starts a pick for result; the same Intent is answered below with a
        // chosen Uri.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The Uri is registered to return the launcher icon's bytes, so the upload has a real
        // image to send.
        shadowOf(a.getContentResolver()).registerInputStream(picked,
                context.getResources().openRawResource(R.drawable.ic_app_launcher_icon));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitForToast("Profile image updated");
        String url = Store.get().profileField(EMAIL, "profile_image");
        // One library entry whose text ends with the image type and the stored URL.
        assertEquals(1, Store.get().filesOf(EMAIL).size());
        assertTrue(Store.get().filesOf(EMAIL).get(0).endsWith(" image " + url));

        // A new home must show the uploaded image as a bitmap rather than initials.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView home = main.findViewById(R.id.notify4);
        TestUtil.waitFor("profile image on home", () -> home.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void copyLinkPutsTheProfileLinkOnTheClipboard() {
        MyProfileActivity a = openProfile();
        a.findViewById(R.id.btncopylink).performClick();
        waitForToast("Link copied");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the user id that Store assigns to EMAIL.
        assertEquals("https://pages.example/profile/" + Store.get().userIdOf(EMAIL),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void notificationsTabAndChatScheduleSaved() throws Exception {
        MyProfileActivity a = openProfile();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Tab 1 shows NotificationFragment and tab 2 ChatFragment; idling lets each swap commit.
        tabs.getTabAt(1).select();
        TestUtil.idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);

        tabs.getTabAt(2).select();
        TestUtil.idle();
        Fragment chat = a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(chat instanceof ChatFragment);
        // The schedule loads asynchronously and starts at 09:00.
        TestUtil.waitFor("schedule shown", () -> "09:00".equals(text(a, R.id.edtfrom)));
        ViewGroup days = a.findViewById(R.id.daylayout);
        // Children 1 and 6 of the day layout are Monday and Saturday.
        CheckBox monday = (CheckBox) days.getChildAt(1);
        CheckBox saturday = (CheckBox) days.getChildAt(6);
        assertTrue(monday.isChecked());
        ((Switch) a.findViewById(R.id.chatschedule)).setChecked(true);
        monday.setChecked(false);
        saturday.setChecked(true);
        type(a, R.id.edtfrom, "10:00");
        type(a, R.id.edtto, "18:30");
        type(a, R.id.edttimezone, "Europe/Berlin");
        a.findViewById(R.id.btnsave).performClick();
        waitForToast("Chat settings saved");
        JSONObject saved = profileData().getJSONObject("chat_settings");
        assertEquals("yes", saved.getString("chat_schedule"));
        assertEquals("10:00", saved.getString("chat_time_from"));
        assertEquals("18:30", saved.getString("chat_time_to"));
        assertEquals("Europe/Berlin", saved.getString("chat_time_zone"));
        // Monday was checked by default and the result holds Tuesday to Saturday, so Tuesday to
        // Friday were already checked: unchecking Monday and adding Saturday gives these five in
        // weekday order.
        assertEquals("[\"Tuesday\",\"Wednesday\",\"Thursday\",\"Friday\",\"Saturday\"]", saved.getJSONArray("chat_days").toString());
    }

    /**
     * Tab 3 is the password tab; idling lets it attach before its fields are used.
     */
    private MyProfileActivity passwordTab() {
        MyProfileActivity a = openProfile();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(3).select();
        TestUtil.idle();
        return a;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        MyProfileActivity a = passwordTab();
        type(a, R.id.edtnewpass, "n3wSecret");
        a.findViewById(R.id.btnsave).performClick();
        waitForToast("Password changed");
        // The login body takes the password through %s.
        String login = "{\"email\":\"" + EMAIL + "\",\"pass\":\"%s\"}";
        assertTrue(new JSONObject(BackendServer.call("user_login", String.format(login, "n3wSecret"))).getBoolean("success"));
        // secret1 is the password the login in setUp used, so it must now be refused.
        assertTrue(!new JSONObject(BackendServer.call("user_login", String.format(login, "secret1"))).getBoolean("success"));
    }

    @Test
    public void emptyPasswordIsRefused() {
        MyProfileActivity a = passwordTab();
        a.findViewById(R.id.btnsave).performClick();
        // An empty password sets an error on the field and no request is sent, so the stored
        // password stays secret1.
        assertNotNull(((EditText) a.findViewById(R.id.edtnewpass)).getError());
        assertEquals(0, Store.get().requestCount("change_my_password"));
        assertEquals("secret1", Store.get().passwordOf(EMAIL));
    }

    @Test
    public void pagesSettingsAreShownAndSaved() throws Exception {
        // The first chat message is seeded before the screen opens, so the screen must show the
        // loaded value.
        BackendServer.call("settings_general", new JSONObject().put("token", token)
                .put("option_first_chat_message", "Welcome!").toString());
        Intent i = homeMenu("Pages Settings");
        assertEquals(MainPageSetting.class.getName(), i.getComponent().getClassName());
        MainPageSetting a = Robolectric.buildActivity(MainPageSetting.class, i).setup().get();
        TestUtil.waitFor("settings shown", () -> "Welcome!".equals(text(a, R.id.textmessage)));
        ((Switch) a.findViewById(R.id.disablechat)).setChecked(true);
        type(a, R.id.textmessage, "Hello, how can I help?");
        a.findViewById(R.id.save).performClick();
        waitForToast("Settings saved");
        JSONObject saved = profileData().getJSONObject("settings_general");
        // General settings come back as strings "1" and "0", unlike the Integer values PagesTest
        // reads for single pages.
        assertEquals("1", saved.getString("option_disable_chat"));
        // An untouched switch is saved as "0".
        assertEquals("0", saved.getString("option_disable_share_option"));
        assertEquals("Hello, how can I help?", saved.getString("option_first_chat_message"));
    }
}
