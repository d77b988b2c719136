/*
 * Drives MainActivity, SearchActivity and PageSeeetingActivity under Robolectric against
 * BackendServer and its Store, then checks both the rendered views and what Store recorded. Each
 * test starts from setUp, which empties the Store and logs in, so token is a valid session for
 * direct BackendServer.call requests. Small helpers build an activity, wait until a RecyclerView
 * holds an expected row count, open a row's PopupMenu and fire an item by title, and take the next
 * started Intent, which open turns into a live activity. Failures are injected through entries in
 * BackendServer.FAILING, each removed in a finally block so it cannot affect later tests.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.torvavex.com.ninjagramapp.Fragments.PageFragment;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stubserver.BackendServer;
import stubserver.Store;

/** Home screen, Pages tab, search, a page row's menu and page settings, through the screens and the stand-in. */
@RunWith(AppTestRunner.class)
public class PagesTest {
    /**
     * Must be the account that TestUtil.loginAs(context) signs in, because pages added under it
     * are expected on that user's home list.
     */
    private static final String EMAIL = "test.user@mail.example";
    /**
     * Image bytes decoded once from Base64; tests that store them wait for a BitmapDrawable, so
     * they must decode as a bitmap.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * Clicked in this order by the settings test; it checks only that every key in OPTIONS reads 1
     * afterwards, so the pairing by position is not itself verified.
     */
    private static final int[] SWITCHES = {R.id.disablechat, R.id.disablepagenotifications, R.id.disableshare,
            R.id.unpublishpagenow, R.id.unpublishpagelater};
    private static final String[] OPTIONS = {"option_disable_chat", "option_disable_page_notifications",
            "option_disable_share_option", "option_unpublish_page_now", "option_unpublish_page_later"};

    /**
     * Application context, used to read shared preferences and the clipboard outside any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    /**
     * Store reset comes first so pages, options and request counts from earlier tests are gone,
     * and the login that follows belongs to the fresh store.
     */
    @Before
    public void setUp() {
        Store.get().reset();
        token = TestUtil.loginAs(context);
    }

    /**
     * setup() runs create, start and resume, so views exist and the home fragments are attached
     * before a test touches them.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Checks that a captured Intent targets the expected class, then launches that class with the
     * same Intent so its extras reach the new screen.
     */
    private static <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so two calls return two different
     * starts; it returns null when nothing was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Consumes the Intent through next, so a later check sees only starts after this one.
     */
    private static void assertStarted(Activity a, Class<?> type) {
        assertEquals(type.getName(), next(a).getComponent().getClassName());
    }

    /** The screen's page list once it holds n rows, the first laid out. */
    private static RecyclerView list(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.recylerview);
        // For n == 0 no view holder can exist, so only the count is checked; otherwise position 0
        // must be bound so that row(rv, 0) does not hit a null holder.
        TestUtil.waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n
                && (n == 0 || rv.findViewHolderForAdapterPosition(0) != null));
        return rv;
    }

    /**
     * Works only for laid-out positions; an unbound position has a null holder and this throws.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Relies on the click showing its popup synchronously, because the latest popup shown anywhere
     * is taken as this row's.
     */
    private static PopupMenu menu(View row) {
        row.findViewById(R.id.menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Returns the titles of visible items only, in menu order, so hidden author-only items drop
     * out.
     */
    static List<String> visible(PopupMenu popup) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible()) {
                out.add(popup.getMenu().getItem(i).getTitle().toString());
            }
        }
        return out;
    }

    /**
     * Calls the click listener directly instead of clicking a view, fires only the first item
     * whose title matches, and fails the test if none does; contentEquals is used because titles
     * are CharSequences.
     */
    private static void pick(PopupMenu popup, String title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Child 0 of the BottomNavigationView is its menu view, whose children are the items by
     * position; idling afterwards lets the fragment transaction commit.
     */
    private static void tab(MainActivity main, int index) {
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(index).performClick();
        TestUtil.idle();
    }

    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.action_container);
    }

    @Test
    public void homeTabsSwitchAndNewPageClearsTheDraft() throws Exception {
        MainActivity main = home();
        ImageView profile = main.findViewById(R.id.notify4);
        // Waits for the initials avatar first, so the profile reply has been handled before
        // checking that no other screen was started.
        TestUtil.waitFor("initials", () -> profile.getDrawable() instanceof TextDrawable);
        assertNull(next(main));
        list(main, 0);
        assertTrue(shown(main) instanceof PageFragment);
        // The new-page button in the Pages fragment starts NewPagesActivity directly.
        main.findViewById(R.id.email_sign_in_button).performClick();
        assertStarted(main, NewPagesActivity.class);

        // Tabs 1, 3, 4 and 0 swap fragments held in MainActivity fields; tab 2 is different and
        // starts NewPagesActivity instead.
        tab(main, 1);
        assertSame(main.messageFragment, shown(main));
        tab(main, 3);
        assertSame(main.contactFragments, shown(main));
        tab(main, 4);
        assertSame(main.teamFragment, shown(main));
        tab(main, 0);
        assertSame(main.pagesFragment, shown(main));

        // Seeds a draft of one youtube row, one attachment row and three preferences, all of which
        // opening a new page from tab 2 must clear.
        SQLiteDatabase db = main.openOrCreateDatabase("quickpage", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists youtube (attach_url text,type text,id integer, videourl  text)");
        db.execSQL("create table if not exists attachment (attach_url text,type text,filename text)");
        db.execSQL("insert into youtube values ('t', 'youtube', 1, 'v')");
        db.execSQL("insert into attachment values ('a', 'image', 'f')");
        PreferenceUtils.setPreferenceYoutubekey(main, "k");
        PreferenceUtils.setPreferenceKeyCannedmessage(main, "Hello");
        PreferenceUtils.setPreferenceKeySharepageid(main, "7");
        tab(main, 2);
        assertStarted(main, NewPagesActivity.class);
        // The sum is 0 only when both tables were emptied.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "youtube") + DatabaseUtils.queryNumEntries(db, "attachment"));
        // The share page id is read raw with a null default, so the sum is empty only if that key
        // still exists with an empty value; if it were removed, the concatenation would read
        // "null".
        assertEquals("", PreferenceUtils.getPreferenceYoutubekey(main) + PreferenceUtils.getPreferenceKeyCannedmessage(main)
                + context.getSharedPreferences(PreferenceUtils.PREFS_NAME, 0)
                .getString(PreferenceUtils.KEY_SHARE_PAGE_ID, null));
    }

    @Test
    public void homeShowsTheProfileImageAndUnreadCount() throws Exception {
        // Stored before home starts, so the first profile load already returns the image.
        Store.get().setProfileImage(EMAIL, PNG);
        MainActivity main = home();
        ImageView profile = main.findViewById(R.id.notify4);
        TestUtil.waitFor("profile image", () -> profile.getDrawable() instanceof BitmapDrawable);
        // The unread count is compared with what the backend reports rather than a fixed number.
        JSONObject data = new JSONObject(BackendServer.call("my_profile", "{\"token\":\"" + token + "\"}"))
                .getJSONObject("my_profile").getJSONObject("data");
        assertEquals(data.getString("total_unread_noti"), text(main.getWindow().getDecorView(), R.id.imgcloase));
        // With plan free_trail home starts nothing, unlike the expired plan in the next test.
        assertEquals("free_trail", data.getString("ninja_plan"));
        assertNull(next(main));
    }

    @Test
    public void anExpiredPlanOpensBilling() {
        Store.get().expirePlan(EMAIL);
        MainActivity main = home();
        // The billing start follows the asynchronous profile reply; peek waits without consuming
        // it, so assertStarted can still read it.
        TestUtil.waitFor("billing", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertStarted(main, BillingActivity.class);
    }

    @Test
    public void homeHeaderOpensItsScreens() {
        MainActivity main = home();
        main.findViewById(R.id.notify4).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String[] titles = {"My Library", "Pages Settings", "My Canned Messages", "My Profile-Add ProfileImage",
                "Tutorial", "Support", "Billing"};
        Class<?>[] screens = {AttachDashboard.class, MainPageSetting.class, CannedMessage.class,
                MyProfileActivity.class, TutorialActivity.class, SupportChatActivity4.class, BillingActivity.class};
        // titles and screens are parallel arrays; each pick must start exactly the screen at the
        // same index.
        for (int i = 0; i < titles.length; i++) {
            pick(popup, titles[i]);
            assertStarted(main, screens[i]);
        }
        main.findViewById(R.id.usercontact).performClick();
        assertStarted(main, AddUsercontact.class);
        main.findViewById(R.id.belllayout).performClick();
        assertStarted(main, NotificationActivity.class);
        // The bell opens notifications while home stays open; the unread count opens the same
        // screen and finishes home.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.imgcloase).performClick();
        assertStarted(main, NotificationActivity.class);
        assertTrue(main.isFinishing());
    }

    /** A visitor's browser on the page's public URL: a GET, or a POST of its chat form. */
    private static void visit(int page, String form, boolean post) throws IOException {
        // A GET carries the form in the query string; a POST sends it as the body with no query.
        HttpURLConnection c = (HttpURLConnection) new URL("https://pages.example/page/" + page
                + (post ? "" : "?" + form)).openConnection();
        if (post) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request; the body is discarded.
        c.getInputStream().close();
    }

    @Test
    public void pagesTabShowsThePagesAndTheFabLoadsTheNextBatch() throws Exception {
        // The assertions below expect the k-th page to get id 100 + k, so Page 12 is 112 and Page
        // 1 is 101.
        for (int k = 1; k <= 12; k++) {
            Store.get().addPage(EMAIL, "Page " + k);
        }
        // Page 112 gets five requests from three visitors a, b and c, two of them chat posts, so
        // the row shows 3 views, 3 online and 2 chats: a repeated vid counts once.
        visit(112, "vid=a", false);
        visit(112, "vid=a", false);
        visit(112, "vid=b", false);
        visit(112, "vid=b&name=Bo&email=bo%40mail.example&message=Hi", true);
        visit(112, "vid=c&name=Cy&email=cy%40mail.example&message=Hello", true);
        visit(111, "vid=e", false);
        visit(102, "vid=d", false);
        Store.get().setPageThumb(112, PNG);
        // Unpublishes page 111 directly, so its row, the second of the list, must show the
        // Unpublished label.
        BackendServer.call("change_page_option", new JSONObject().put("token", token).put("page_id", 111)
                .put("option_key", "option_unpublish_page_now").put("option_value", "1").toString());
        MainActivity main = home();
        // Newest first and ten per batch, so the first batch holds pages 112 down to 103.
        RecyclerView rv = list(main, 10);
        View top = row(rv, 0);
        assertEquals(Arrays.asList("Page 12", "112", "3", "3", "2"), Arrays.asList(text(top, R.id.textView3),
                text(top, R.id.textView4), text(top, R.id.txteye4), text(top, R.id.onlinevisitorcount),
                text(top, R.id.onlinechatcount)));
        assertEquals(View.VISIBLE, top.findViewById(R.id.onlinevisitor).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.txtunpublish).getVisibility());
        ImageView thumb = top.findViewById(R.id.roundimageview);
        TestUtil.waitFor("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals("Unpublished", text(row(rv, 1), R.id.txtunpublish));
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.txtunpublish).getVisibility());

        // The second batch replaces the list: 12 pages at ten per batch leave 2, pages 102 and
        // 101.
        main.findViewById(R.id.floatingActionButton2).performClick();
        list(main, 2);
        // The rows of pages 112 and 111 are bound again to pages 102 and 101.
        assertSame(top, row(rv, 0));
        View next = row(rv, 1);
        // Page 102 had one visitor and no chats; page 101 none at all.
        assertEquals(Arrays.asList("102", "1", "1", "0", "101", "0", "0"), Arrays.asList(text(top, R.id.textView4),
                text(top, R.id.txteye4), text(top, R.id.onlinevisitorcount), text(top, R.id.onlinechatcount),
                text(next, R.id.textView4), text(next, R.id.txteye4), text(next, R.id.onlinechatcount)));
        // The reused row of page 111 must lose its Unpublished label, and a page with no online
        // visitors hides that badge but keeps its chat count shown.
        assertEquals(Arrays.asList(View.GONE, View.INVISIBLE, View.VISIBLE), Arrays.asList(next.findViewById(
                R.id.txtunpublish).getVisibility(), next.findViewById(R.id.onlinevisitor).getVisibility(),
                next.findViewById(R.id.onlinechatcount).getVisibility()));
        // The request behind the second batch carried list_number 1.
        assertEquals(1, new JSONObject(Store.get().lastRequest("my_pages")).getInt("list_number"));
    }

    @Test
    public void searchShowsTheMatchingPagesOnOpenAndOnSubmit() {
        Store.get().addPage(EMAIL, "Summer sale");
        Store.get().addPage(EMAIL, "Winter sale");
        int notes = Store.get().addPage(EMAIL, "Team notes");
        MainActivity main = home();
        list(main, 3);
        ((SearchView) main.findViewById(R.id.search_view)).setQuery("sale", true);
        SearchActivity search = open(SearchActivity.class, next(main));
        RecyclerView rv = list(search, 2);
        // Results come newest first, so Winter sale precedes Summer sale.
        assertEquals("Winter sale", text(row(rv, 0), R.id.textView3));
        assertEquals("Summer sale", text(row(rv, 1), R.id.textView3));

        ((SearchView) search.findViewById(R.id.search_view)).setQuery("NOTES", true);
        TestUtil.waitFor("new result", () -> rv.getAdapter().getItemCount() == 1
                && rv.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Team notes", text(row(rv, 0), R.id.textView3));
        pick(menu(row(rv, 0)), "Edit");
        Intent edit = next(search);
        assertEquals(PageEditActvity.class.getName(), edit.getComponent().getClassName());
        // Edit passes the page id as a string extra named myid.
        assertEquals(String.valueOf(notes), edit.getStringExtra("myid"));
        // Opening Edit also stores the page's share URL in preferences.
        assertEquals("https://pages.example/page/" + notes, context.getSharedPreferences(PreferenceUtils.PREFS_NAME, 0)
                .getString(PreferenceUtils.KEY_SHARE_PAGE_URL, null));
    }

    @Test
    public void pagesTabSurvivesAnErrorReplyAndAFailureAfterLeavingIt() {
        try {
            // The first my_pages call answers 500; the wait below shows the spinner is hidden
            // instead of left spinning.
            BackendServer.FAILING.put("my_pages", 500);
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = home.get();
            View bar = main.findViewById(R.id.pageProgressBar);
            TestUtil.waitFor("error reply", () -> bar.getVisibility() != View.VISIBLE);
            // Changes the my_pages entry to 0 before the next batch request; the toast below
            // expects that request to end in an Error toast.
            BackendServer.FAILING.put("my_pages", 0);
            // The screen is left before the looper runs again, so the failure finds the fragment detached.
            main.findViewById(R.id.floatingActionButton2).performClick();
            // Destroyed before the looper runs, so the reply arrives with the fragment already
            // detached, as the next assertion checks.
            home.destroy();
            assertNull(main.pagesFragment.getActivity());
            TestUtil.waitFor("failure", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Removed even when an assertion fails, so later tests reach my_pages normally.
            BackendServer.FAILING.remove("my_pages");
        }
    }

    /**
     * Counts live threads named Picasso-Dispatcher; comparing before and after shows how many
     * Picasso instances the search rows built.
     */
    private static long picassos() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "Picasso-Dispatcher".equals(t.getName())).count();
    }

    @Test
    public void searchRowsShareOnePicassoTakeAOneLetterNicknameAndSurviveFailingCalls() {
        for (int k = 1; k <= 3; k++) {
            Store.get().setPageThumb(Store.get().addPage(EMAIL, "Sale " + k), PNG);
        }
        // A one-letter nickname is set so the initials avatar must be built from a single
        // character, on home as well.
        PreferenceUtils.setNickname(context, "A");
        long before = picassos();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchkey4", "sale")).setup().get();
        RecyclerView rv = list(s, 3);
        // Three rows with thumbnails must not each start their own dispatcher.
        assertTrue(picassos() - before < 3);
        ImageView avatar = home().findViewById(R.id.notify4);
        TestUtil.waitFor("home initials", () -> avatar.getDrawable() instanceof TextDrawable);
        try {
            // The delete call fails, and the search that follows must still finish with its
            // spinner hidden.
            BackendServer.FAILING.put("delete_page", 500);
            pick(menu(row(rv, 0)), "Delete");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
            // Gives the failing delete reply time to be handled before searching again.
            TestUtil.runFor(500);
            BackendServer.FAILING.put("my_pages", 0);
            ((SearchView) s.findViewById(R.id.search_view)).setQuery("sale", true);
            TestUtil.waitFor("spinner hidden", () -> s.findViewById(R.id.pageProgressBar).getVisibility() == View.GONE);
        } finally {
            BackendServer.FAILING.remove("delete_page");
            BackendServer.FAILING.remove("my_pages");
        }
    }

    /**
     * Always duplicates row 0, takes the latest dialog as the title prompt, and confirms whatever
     * title is given, empty included.
     */
    private static void duplicate(MainActivity main, String title) {
        RecyclerView rv = main.findViewById(R.id.recylerview);
        pick(menu(row(rv, 0)), "Duplicate");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.title)).setText(title);
        d.findViewById(R.id.dialogButtonOK).performClick();
    }

    @Test
    public void duplicateAddsTheCopyToTheList() {
        Store.get().addPage(EMAIL, "Launch");
        MainActivity main = home();
        list(main, 1);
        duplicate(main, "Launch copy");
        // A successful duplicate finishes home and starts a new MainActivity, which is opened from
        // that Intent.
        TestUtil.waitFor("home again", main::isFinishing);
        MainActivity again = open(MainActivity.class, next(main));
        // The copy is newest, so it is row 0, while Store lists titles oldest first.
        assertEquals("Launch copy", text(row(list(again, 2), 0), R.id.textView3));
        assertEquals(Arrays.asList("Launch", "Launch copy"), Store.get().pageTitles(EMAIL));
    }

    @Test
    public void duplicateWithAnEmptyTitleIsRefused() {
        Store.get().addPage(EMAIL, "Launch");
        MainActivity main = home();
        list(main, 1);
        duplicate(main, "");
        // The request is still sent with an empty title; the backend's refusal must leave home
        // open and the page count at 1.
        TestUtil.waitFor("request", () -> Store.get().requestCount("make_duplicate_page") == 1);
        // Gives the refusal reply time to be handled before checking that home stayed open.
        TestUtil.runFor(500);
        assertFalse(main.isFinishing());
        assertEquals(1, Store.get().pageCount(EMAIL));
    }

    @Test
    public void rowMenuEmbedsOpensSettingAndEditAndDeletes() {
        // Beta is newer, so it is row 0, and only Beta has a thumbnail.
        int alpha = Store.get().addPage(EMAIL, "Alpha");
        int beta = Store.get().addPage(EMAIL, "Beta");
        Store.get().setPageThumb(beta, PNG);
        MainActivity main = home();
        RecyclerView rv = list(main, 2);
        ImageView thumb = row(rv, 0).findViewById(R.id.roundimageview);
        TestUtil.waitFor("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);

        pick(menu(row(rv, 0)), "Embed");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The embed code reaches the clipboard asynchronously, so the test waits for a clip first.
        TestUtil.waitFor("embed code", clipboard::hasPrimaryClip);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .contains("src=\"https://pages.example/page/" + beta + "\""));
        pick(menu(row(rv, 0)), "Setting");
        // Setting passes the id under the extra "id", while Edit uses "myid".
        assertEquals(String.valueOf(beta), next(main).getStringExtra("id"));
        pick(menu(row(rv, 0)), "Edit");
        assertEquals(String.valueOf(beta), next(main).getStringExtra("myid"));

        pick(menu(row(rv, 0)), "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        // The toast text is matched exactly.
        TestUtil.waitFor("deleted", () -> "Page Deleted succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("Alpha"), Store.get().pageTitles(EMAIL));
        assertEquals("Alpha", text(row(list(main, 1), 0), R.id.textView3));
        // After deleting Beta the same row view is rebound to Alpha, which has no thumbnail, so
        // Beta's bitmap must be cleared from it.
        assertSame(thumb, row(rv, 0).findViewById(R.id.roundimageview));
        assertFalse(thumb.getDrawable() instanceof BitmapDrawable);

        pick(menu(row(rv, 0)), "Share");
        assertEquals("https://pages.example/page/" + alpha, context.getSharedPreferences(PreferenceUtils.PREFS_NAME, 0)
                .getString(PreferenceUtils.KEY_SHARE_PAGE_URL, null));
        // The eye icon starts a screen with the page id in the extra "id".
        row(rv, 0).findViewById(R.id.imgeye4).performClick();
        assertEquals(String.valueOf(alpha), next(main).getStringExtra("id"));
        // Clicking the row itself starts the preview, stores the page id in preferences and
        // finishes home.
        row(rv, 0).performClick();
        assertStarted(main, PagePreviewActivity.class);
        assertEquals(String.valueOf(alpha), PreferenceUtils.getPageiD(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void teamPagesOfOthersHideTheAuthorItems() {
        // A second user owns a page, the test user joins that user's team, then logs in again;
        // token keeps the value from setUp.
        TestUtil.loginAs(context, "Olga Owner", "olga@mail.example", "pw1");
        Store.get().addPage("olga@mail.example", "Team page");
        Store.get().joinTeam(EMAIL, "olga@mail.example");
        TestUtil.loginAs(context);
        Store.get().addPage(EMAIL, "My page");
        MainActivity main = home();
        RecyclerView rv = list(main, 2);
        // The team page is older than My page, so it is row 1.
        assertEquals("Team page", text(row(rv, 1), R.id.textView3));
        // On another user's page only Share and Stats stay visible; the user's own page shows
        // seven items.
        assertEquals(Arrays.asList("Share", "Stats"), visible(menu(row(rv, 1))));
        assertEquals(7, visible(menu(row(rv, 0))).size());
    }

    /**
     * Builds a fresh home each call and expects exactly one page on it.
     */
    private PageSeeetingActivity settingsOfFirstRow() {
        MainActivity main = home();
        pick(menu(row(list(main, 1), 0)), "Setting");
        return open(PageSeeetingActivity.class, next(main));
    }

    @Test
    public void pageSettingsAreSavedShownAgainAndDeleteReturnsHome() {
        int id = Store.get().addPage(EMAIL, "Offer");
        PageSeeetingActivity s = settingsOfFirstRow();
        // Each switch starts off, so one click turns it on.
        for (int sw : SWITCHES) {
            s.findViewById(sw).performClick();
        }
        ((EditText) s.findViewById(R.id.textmessage)).setText("Hello there");
        s.findViewById(R.id.save).performClick();
        // Picking a date is a separate action from saving; its positive button sends the unpublish
        // date on its own.
        s.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 is the third month, as the stored date shows.
        picker.updateDate(2031, 2, 7);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // Store keeps the switch options as Integer 1, while the date and the message are strings.
        TestUtil.waitFor("saved", () -> "2031-03-07".equals(Store.get().pageOption(id, "unpublish_date"))
                && "Hello there".equals(Store.get().pageOption(id, "option_first_chat_message"))
                && Arrays.stream(OPTIONS).allMatch(o -> Integer.valueOf(1).equals(Store.get().pageOption(id, o))));

        // A second screen opened for the same page must show the saved values.
        PageSeeetingActivity again = settingsOfFirstRow();
        for (int sw : SWITCHES) {
            assertTrue(((Switch) again.findViewById(sw)).isChecked());
        }
        assertEquals("Hello there", text(again.getWindow().getDecorView(), R.id.textmessage));
        assertEquals("2031-03-07", text(again.getWindow().getDecorView(), R.id.txtdate));

        again.findViewById(R.id.deletepagenow).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestUtil.waitFor("deleted", again::isFinishing);
        assertStarted(again, MainActivity.class);
        assertEquals(0, Store.get().pageCount(EMAIL));
    }

    @Test
    public void aRefusedOrFailingSettingIsNotReportedAsSaved() throws Exception {
        int id = Store.get().addPage(EMAIL, "Offer");
        PageSeeetingActivity s = settingsOfFirstRow();
        // The page is deleted behind the open screen, so the switch change below is refused by the
        // backend.
        BackendServer.call("delete_page", new JSONObject().put("token", token).put("page_id", id).toString());
        s.findViewById(R.id.disablechat).performClick();
        // One change_page_option request counted means the refused toggle was sent.
        TestUtil.waitFor("refusal", () -> Store.get().requestCount("change_page_option") == 1);
        try {
            // The save then fails with 500; neither the refusal nor the failure may show the
            // success toast.
            BackendServer.FAILING.put("change_page_option", 500);
            s.findViewById(R.id.save).performClick();
            TestUtil.runFor(500);
        } finally {
            BackendServer.FAILING.remove("change_page_option");
        }
        assertFalse("Page setting updated".equals(ShadowToast.getTextOfLatestToast()));
    }
}
