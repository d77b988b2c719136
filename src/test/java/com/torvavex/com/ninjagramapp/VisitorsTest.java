/*
 * Plays page visitors by sending HTTP requests to the page URL, either a GET of the page or a POST
 * of its chat form, and then checks the owner's screens: the page list counts, the online visitor
 * list, the chat room, the Messages tab, notifications, the statistics table and push handling.
 * setUp resets the Store, logs in and adds one page, whose id every visitor request and intent
 * extra then uses. Each screen is built with Robolectric from the intent the screen before it
 * started, and lists are read only after TestUtil.waitFor has run the main looper until rows
 * exist.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;
import stubserver.Store;
import stubserver.Visitors;

/** Page visitors, chat, Messages tab, notifications, statistics and push, with visitors played through the page URL. */
@RunWith(AppTestRunner.class)
public class VisitorsTest {
    /**
     * Must be the user TestUtil.loginAs(context) logs in, so the page added in setUp belongs to
     * the owner whose screens are tested.
     */
    private static final String EMAIL = "test.user@mail.example";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Page id from Store.addPage, passed as a string in intent extras and placed in the visitor
     * URL.
     */
    private int page;

    @Before
    public void setUp() {
        Store.get().reset();
        TestUtil.loginAs(context);
        page = Store.get().addPage(EMAIL, "Spring sale");
    }

    /** A visitor's browser: GET of the page URL, or POST of its chat form when text is given. */
    private String visitor(String vid, String name, String text) throws IOException {
        // vid is always sent; name, email and message are added only for a chat post, and the
        // email is built from the lower-cased name, so name must not be null whenever text is
        // given.
        String form = "vid=" + vid + (text == null ? "" : "&name=" + URLEncoder.encode(name, "UTF-8")
                + "&email=" + name.toLowerCase() + "%40mail.example&message=" + URLEncoder.encode(text, "UTF-8"));
        // The query string is used only for a plain view; a chat post sends the form in the body
        // instead.
        HttpURLConnection c = (HttpURLConnection) new URL("https://pages.example/page/" + page
                + (text == null ? "?" + form : "")).openConnection();
        if (text != null) {
            // setDoOutput makes HttpURLConnection send the request as a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response carries out the request; the page body is returned for tests that
        // search its text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static RecyclerView list(Activity a, int id) {
        // Waits for at least one laid-out child, so it times out on an empty list; tests that
        // expect no rows read the adapter count instead.
        RecyclerView rv = a.findViewById(id);
        TestUtil.waitFor("rows", () -> rv.getChildCount() > 0);
        return rv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Collects every TextView's text depth-first in child order, and the assertions pick cells and
     * chat bubbles out of it by index.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent started) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /**
     * Alice posts first so she is online with a room; the first row of the visitor list then opens
     * her chat, built from the intent that click started.
     */
    private ActivityController<ChatMessageList8> chatWithAlice() throws IOException {
        visitor("v1", "Alice", "Hi");
        ChatActivity visitors = open(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("myid", "" + page));
        list(visitors, R.id.mrecylerview).getChildAt(0).performClick();
        ActivityController<ChatMessageList8> chat = Robolectric.buildActivity(ChatMessageList8.class,
                shadowOf(visitors).getNextStartedActivity()).setup();
        list(chat.get(), R.id.mrecylerview);
        return chat;
    }

    @Test
    public void pageRowOpensItsOnlineVisitorsWithNames() throws IOException {
        visitor("v1", "Alice", "Hi");
        visitor("v2", null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = list(main, R.id.recylerview).getChildAt(0);
        assertEquals("2", text(row, R.id.onlinevisitorcount));
        assertEquals("1", text(row, R.id.txteye4));
        row.findViewById(R.id.onlineuser).performClick();
        ChatActivity visitors = open(ChatActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView rv = list(visitors, R.id.mrecylerview);
        // Two visitors are online, but only Alice, who gave a name by chatting, is listed.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Alice", text(rv.getChildAt(0), R.id.txtchatUsername));
    }

    @Test
    public void chatShowsTheRoomSendsAReplyAndShowsTheVisitorsAnswerOnReload() throws IOException {
        ActivityController<ChatMessageList8> screen = chatWithAlice();
        ChatMessageList8 chat = screen.get();
        assertEquals("Alice", ((TextView) chat.findViewById(R.id.txtname)).getText().toString());
        ((EditText) chat.findViewById(R.id.edtmessage)).setText("Hello Alice");
        chat.findViewById(R.id.btnsend).performClick();
        RecyclerView rv = chat.findViewById(R.id.mrecylerview);
        TestUtil.waitFor("reply listed", () -> rv.getAdapter().getItemCount() == 2);
        // Fetching the page as Alice shows the owner's reply, prefixed "Owner:", on the visitor
        // side.
        assertTrue(visitor("v1", null, null).contains("Owner: Hello Alice"));

        visitor("v1", "Alice", "Thanks");
        // Resuming reloads the room, which brings in Alice's new answer.
        screen.pause().resume();
        // Also waits for three laid-out children, because texts reads views, not the adapter.
        TestUtil.waitFor("answer listed", () -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() == 3);
        List<String> shown = texts(rv, new ArrayList<>());
        // Read this way, each bubble gives its message and then a time, so the messages sit at
        // indexes 0, 2 and 4 and index 5 holds the last bubble's time, for example 9:05.
        assertEquals(Arrays.asList("Hi", "Hello Alice", "Thanks"), Arrays.asList(shown.get(0), shown.get(2), shown.get(4)));
        assertTrue(shown.get(5).matches("\\d{1,2}:\\d{1,2}"));
    }

    @Test
    public void emptyChatMessageIsRefused() throws IOException {
        ChatMessageList8 chat = chatWithAlice().get();
        // Nothing was typed, so the screen refuses on its own and no send_chat request reaches the
        // backend.
        chat.findViewById(R.id.btnsend).performClick();
        assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.get().requestCount("send_chat"));
    }

    @Test
    public void messagesTabListsRecentRoomsAndOpensTheChat() throws IOException {
        visitor("v1", "Alice", "Hi");
        visitor("v2", "Bob", "Price?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu()
                .performIdentifierAction(R.id.action_messages, 0);
        TestUtil.idle();
        // Selecting the messages item is expected to set the shared marker to "M".
        assertEquals("M", MainActivity.global_var);
        View row = list(main, R.id.recylerview).getChildAt(0);
        // Bob's room comes first because his message is the newer one.
        assertEquals("Bob", text(row, R.id.txtchatUsername));
        assertEquals("Price?", text(row, R.id.txtchatMessage));
        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMessageList8.class.getName(), chat.getComponent().getClassName());
        assertEquals("Bob", chat.getStringExtra("myname"));
    }

    @Test
    public void notificationsListVisitsAndChatsAndReadingClearsTheCount() throws IOException {
        visitor("v1", null, null);
        visitor("v1", "Alice", "Hi");
        // Moving the visitor clock on six minutes takes Alice offline, which adds a third event to
        // the view and the chat message.
        Visitors.passMinutes(6);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView count = home.get().findViewById(R.id.imgcloase);
        TestUtil.waitFor("unread count", () -> "3".contentEquals(count.getText()));
        home.get().findViewById(R.id.belllayout).performClick();
        NotificationActivity n = open(NotificationActivity.class, shadowOf(home.get()).getNextStartedActivity());
        RecyclerView rv = list(n, R.id.recylerview);
        TestUtil.waitFor("rows", () -> rv.getChildCount() == 3);
        // Rows run newest first: going offline, then the chat, then the first view.
        assertEquals("Alice went offline from Spring sale", text(rv.getChildAt(0), R.id.txtchatMessage));
        assertEquals("Alice: Hi", text(rv.getChildAt(1), R.id.txtchatMessage));
        assertEquals("A visitor is viewing Spring sale", text(rv.getChildAt(2), R.id.txtchatMessage));

        // Tapping the offline notice starts two activities, the chat and then the page's visitor
        // list, and getNextStartedActivity returns them in that order.
        rv.getChildAt(0).performClick();
        assertEquals(ChatMessageList8.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        Intent visitors = shadowOf(n).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), visitors.getComponent().getClassName());
        assertEquals("" + page, visitors.getStringExtra("myid"));

        // Resuming the home screen after the notifications were read clears the count to 0.
        home.pause().resume();
        TestUtil.waitFor("count cleared", () -> "0".contentEquals(count.getText()));
    }

    @Test
    public void eyeIconOpensThePageStatistics() throws IOException {
        visitor("v1", null, null);
        visitor("v1", null, null);
        visitor("v1", "Alice", "Hi");
        // Alice views twice and then chats; v2 views once without a name.
        visitor("v2", null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list(main, R.id.recylerview).getChildAt(0).findViewById(R.id.imgeye4).performClick();
        StatActivity stats = open(StatActivity.class, shadowOf(main).getNextStartedActivity());
        View table = stats.findViewById(R.id.fixTableLayout);
        // Eighteen texts: a header row and one row per visitor, six cells each.
        TestUtil.waitFor("table", () -> texts(table, new ArrayList<>()).size() == 18);
        List<String> cells = texts(table, new ArrayList<>());
        assertEquals(Arrays.asList("", "Name", "Views", "Last visit", "Time spent", "First visit"), cells.subList(0, 6));
        // Each row starts with an empty cell, so names sit at 7 and 13; Alice's count of 2 matches
        // her two plain views, not the chat post.
        assertEquals(Arrays.asList("Alice", "2"), cells.subList(7, 9));
        assertEquals(Arrays.asList("Anonymous", "1"), cells.subList(13, 15));
    }

    @Test
    public void pageWithNoVisitorsShowsNoneOnlineAndAnEmptyTable() {
        ChatActivity visitors = open(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("myid", "" + page));
        TestUtil.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // With nobody online the screen shows this toast and leaves its list empty.
        assertEquals("No user online  on  this page", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) visitors.findViewById(R.id.mrecylerview)).getAdapter().getItemCount());

        StatActivity stats = open(StatActivity.class, new Intent(context, StatActivity.class).putExtra("id", "" + page));
        View table = stats.findViewById(R.id.fixTableLayout);
        // Six texts means only the header row is shown.
        TestUtil.waitFor("table", () -> texts(table, new ArrayList<>()).size() == 6);
    }

    @Test
    public void aFailingVisitorListShowsNoRows() {
        BackendServer.FAILING.put("get_online_visitors", 500);
        try {
            ChatActivity visitors = open(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("myid", "" + page));
            // A failed reply leaves nothing to wait on, so the looper runs for two seconds before
            // the list is checked for no rows.
            TestUtil.runFor(2000);
            assertEquals(0, ((RecyclerView) visitors.findViewById(R.id.mrecylerview)).getAdapter().getItemCount());
        } finally {
            BackendServer.FAILING.remove("get_online_visitors");
        }
    }

    @Test
    public void pushStoresTheTokenReloadsThePagesAndNotifies() throws Exception {
        // LocalBroadcastManager is a process-wide singleton: receivers of earlier tests' screens (never destroyed)
        // would hear this test's broadcasts. Start from a fresh one, as a new app process does.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // With the static field cleared, the next getInstance builds a new manager with no
        // receivers.
        lbm.setAccessible(true);
        lbm.set(null, null);
        // Android creates the manifest's providers (FirebaseInitProvider) when the app starts; Robolectric on demand.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = list(main, R.id.recylerview);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("push-token-1");
        // onNewToken is expected to save the token under regId in the ah_firebase preferences.
        assertEquals("push-token-1", context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));

        visitor("v1", "Alice", "Hi");
        // user_id is the logged-in owner's notification id and room_id names the room the
        // notification should open.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm.example").addData("message", "Alice: Hi")
                .addData("title", "Spring sale").addData("timestamp", "1700000000000")
                .addData("user_id", PreferenceUtils.getNotificationUserid(context)).addData("room_id", "1").build());
        // The push should make the page list reload, seen here as the chat count of the first row
        // turning to 1.
        TestUtil.waitFor("pages reloaded with new counts", () -> "1".contentEquals(((TextView) rv.getChildAt(0).findViewById(R.id.onlinechatcount)).getText()));

        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Alice: Hi", shadowOf(shown).getContentText().toString());
        // Tapping the notification opens the chat for the room id that came in the push.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatMessageList8.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("roomid"));
    }
}
