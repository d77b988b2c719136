/*
 * Drives the team and canned-message screens under Robolectric against the in-process
 * BackendServer, and checks both what the screens show and what the backend Store holds
 * afterwards. Each test starts from a reset Store and a logged-in user, seeds data through call,
 * builds an activity, then runs the main looper until the expected rows or toasts appear. The row
 * helpers force a measure and layout before reading view holders, because a RecyclerView that was
 * never laid out has no holders to read. BackendServer.FAILING is static, so tests that set it
 * remove their entries in finally blocks, and later tests get normal replies.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.Fragments.MycannedMessageFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;
import stubserver.Store;
import stubserver.Team;

/** Team tab, canned messages (manage, share, pick) and MycannedMessageFragment, through the screens and the stand-in. */
@RunWith(AppTestRunner.class)
public class TeamCannedTest {
    /**
     * Must be the user that TestUtil.loginAs(context) registers, because Team.membersOf and
     * Team.cannedOf are queried with it.
     */
    private static final String ME = "test.user@mail.example";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Session token from setUp; call adds it to every seeded request.
     */
    private String token;

    @Before
    public void setUp() {
        // Reset before logging in, so the user is registered again and the member and message ids
        // asserted below start from the same point in every test.
        Store.get().reset();
        token = TestUtil.loginAs(context);
    }

    /**
     * Seeds data by posting directly to BackendServer and skipping the UI, then fails the test
     * unless the reply's success flag is true.
     */
    private void call(String endpoint, String... kv) throws Exception {
        JSONObject o = new JSONObject().put("token", token);
        // kv alternates keys and values, so an odd count makes kv[i + 1] throw on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        assertTrue(new JSONObject(BackendServer.call(endpoint, o.toString())).getBoolean("success"));
    }

    /** The rows' text views (by id) in adapter order; "+" for a row without it. */
    private static List<String> rows(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Row 0 of the team and manage lists is an add tile without the text view, which is where
        // the "+" entries in the assertions come from.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView t = (TextView) rowView(rv, i, id);
            out.add(t == null ? "+" : t.getText().toString());
        }
        return out;
    }

    /**
     * Measures and lays out the list at a fixed 1000 by 5000 pixels before each lookup, so
     * findViewHolderForAdapterPosition has a bound holder for every row that fits that height; a
     * row below it has no holder and the call throws.
     */
    private static View rowView(RecyclerView rv, int pos, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static void waitRows(RecyclerView rv, int n) {
        // Waits for an exact count, not a minimum, so a list with too many rows times out; the
        // null check covers screens that attach their adapter only after the reply arrives.
        TestUtil.waitFor(n + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
    }

    /**
     * Clicks the matching item of the last popup by calling its listener directly; when no title
     * matches nothing happens, so a misspelt title shows up only as a later timeout or assertion
     * failure.
     */
    private static void pick(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals because menu titles are CharSequence, not always String.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
    }

    /**
     * Needs the invite dialog to be the last dialog shown, since it is found through
     * getLatestDialog.
     */
    private static void inviteInDialog(String email) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtteamemail)).setText(email);
        d.findViewById(R.id.dialogButtonOK).performClick();
    }

    /**
     * Selects the team item in the bottom navigation and returns the list of whichever fragment
     * then sits in the container.
     */
    private RecyclerView teamTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_team);
        // The fragment swap is posted to the main looper, so without idling findFragmentById could
        // still return the earlier fragment.
        TestUtil.idle();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.action_container);
        return f.getView().findViewById(R.id.mrecylerview);
    }

    /**
     * Takes the next intent that from started, checks its target class, and sets up that activity
     * from the same intent so its extras carry over; each call uses up one started intent.
     */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * The "set" extra opens the list in the mode with per-row menus (edit, delete, share); built
     * without it, as in pickModeReturnsTheTextNotTheTitle, the screen picks a message instead.
     */
    private CannedMessage manageScreen() {
        return Robolectric.buildActivity(CannedMessage.class,
                new Intent(context, CannedMessage.class).putExtra("set", "set")).setup().get();
    }

    @Test
    public void teamTabListsMembersAndInvitesFromButtonAndPlusTile() throws Exception {
        call("add_team_member", "send_to", "amy@mail.example", "team_role", "Member");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = teamTab(main);
        // Two rows: the add tile at position 0 and the seeded member.
        waitRows(rv, 2);
        assertEquals(Arrays.asList("+", "amy@mail.example"), rows(rv, R.id.txtemail));

        rv.getRootView().findViewById(R.id.btnadd).performClick();
        inviteInDialog("bob@mail.example");
        // Waiting for the first invite's toast before sending the second keeps the requests in
        // order, so the new members get ids 2 and 3 as asserted below.
        TestUtil.waitFor("confirmation", () -> "team member added".equals(ShadowToast.getTextOfLatestToast()));
        rowView(rv, 0, R.id.plus).performClick();
        inviteInDialog("cat@mail.example");
        waitRows(rv, 4);
        assertEquals(Arrays.asList("+", "amy@mail.example", "bob@mail.example", "cat@mail.example"),
                rows(rv, R.id.txtemail));
        // Each expected entry gives the id, email, role and a pending state, because no invitee
        // has accepted.
        assertEquals(Arrays.asList("1 amy@mail.example Member pending", "2 bob@mail.example Member pending",
                "3 cat@mail.example Member pending"), Team.membersOf(ME));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_page);
        // Leaving for the page tab and coming back checks that a fresh load of the tab still lists
        // all four rows.
        RecyclerView again = teamTab(main);
        waitRows(again, 4);
        assertEquals(Arrays.asList("+", "amy@mail.example", "bob@mail.example", "cat@mail.example"),
                rows(again, R.id.txtemail));
    }

    @Test
    public void invitingAMemberAgainIsRefusedAndNotListed() throws Exception {
        call("add_team_member", "send_to", "amy@mail.example", "team_role", "Member");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = teamTab(main);
        waitRows(rv, 2);
        rowView(rv, 0, R.id.plus).performClick();
        inviteInDialog("amy@mail.example");
        // A refused invite produces no toast and no new row, so the test waits on the request
        // count and then idles once more so the reply's callback has run before the negative
        // checks.
        TestUtil.waitFor("reply", () -> Store.get().requestCount("add_team_member") == 1);
        TestUtil.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("+", "amy@mail.example"), rows(rv, R.id.txtemail));
        assertEquals(1, Team.membersOf(ME).size());
    }

    @Test
    public void teamScreensSurviveErrorReplies() {
        List<String> failing = Arrays.asList("all_team_members", "add_team_member", "share_canned_message");
        // All three team endpoints answer 500 for the length of this test.
        failing.forEach(e -> BackendServer.FAILING.put(e, 500));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rv = teamTab(main);
            rv.getRootView().findViewById(R.id.btnadd).performClick();
            inviteInDialog("bob@mail.example");
            TeamSelectionActivity share = Robolectric.buildActivity(TeamSelectionActivity.class,
                    new Intent(context, TeamSelectionActivity.class).putExtra("id", 1)).setup().get();
            share.findViewById(R.id.button2).performClick();
            // An error reply changes nothing the test could wait on, so the looper runs for one
            // second of real time before the list is checked for only the add tile and no toast.
            TestUtil.runFor(1000);
            assertEquals(Arrays.asList("+"), rows(rv, R.id.txtemail));
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            failing.forEach(BackendServer.FAILING::remove);
        }
    }

    @Test
    public void cannedScreensSurviveErrorRepliesAndNetworkFailures() {
        try {
            BackendServer.FAILING.put("all_canned_messages", 500);
            CannedMessage list = manageScreen();
            // A 500 reply must still close the progress dialog.
            TestUtil.waitFor("list reply", () -> !list.progressDialog.isShowing());
            // The test expects status 0 to reach the screen as a network failure, shown as a
            // "Network error" toast.
            BackendServer.FAILING.put("all_canned_messages", 0);
            CannedMessage list2 = manageScreen();
            TestUtil.waitFor("network error", () -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(list2.progressDialog.isShowing());

            CannedAdditem add = Robolectric.buildActivity(CannedAdditem.class).setup().get();
            ((EditText) add.findViewById(R.id.editText)).setText("Hello");
            BackendServer.FAILING.put("new_canned", 500);
            add.findViewById(R.id.btnsave).performClick();
            TestUtil.waitFor("save reply", () -> !add.progressDialog.isShowing());
            BackendServer.FAILING.put("new_canned", 0);
            add.findViewById(R.id.btnsave).performClick();
            // Waiting on the text alone would pass at once on the list screen's earlier toast; a
            // count of two marks the save's own network error toast.
            TestUtil.waitFor("network error", () -> ShadowToast.shownToastCount() == 2);
            assertEquals("Network error", ShadowToast.getTextOfLatestToast());
            // After the failed save the form must stay open and its spinner must be gone.
            assertFalse(add.progressDialog.isShowing() || add.isFinishing());
        } finally {
            BackendServer.FAILING.remove("all_canned_messages");
            BackendServer.FAILING.remove("new_canned");
        }
    }

    @Test
    public void profileMenuOpensMyCannedMessagesAndAddsOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notify4).performClick();
        pick("My Canned Messages");
        CannedMessage list = started(main, CannedMessage.class);
        RecyclerView rv = list.findViewById(R.id.mrecylerview);
        // With nothing seeded the list holds only the add tile.
        waitRows(rv, 1);

        rowView(rv, 0, R.id.imgplus).performClick();
        CannedAdditem add = started(list, CannedAdditem.class);
        ((EditText) add.findViewById(R.id.editText)).setText("Hello");
        ((EditText) add.findViewById(R.id.editText2)).setText("Thanks for visiting");
        ((CheckBox) add.findViewById(R.id.checkBox)).setChecked(true);
        add.findViewById(R.id.btnsave).performClick();
        TestUtil.waitFor("saved", add::isFinishing);
        assertEquals("Canned Message add", ShadowToast.getTextOfLatestToast());
        // The stored entry holds the id, title, text, shared flag and the ids of members it was
        // shared with, here none.
        assertEquals(Arrays.asList("1|Hello|Thanks for visiting|yes|[]"), Team.cannedOf(ME));

        // Saving finishes the form and starts a fresh list, whose reload shows the new message
        // after the add tile.
        CannedMessage back = started(add, CannedMessage.class);
        RecyclerView rv2 = back.findViewById(R.id.mrecylerview);
        waitRows(rv2, 2);
        assertEquals("Hello", rows(rv2, R.id.txttile).get(1));
        assertEquals("Thanks for visiting", rows(rv2, R.id.txtmsg).get(1));
    }

    @Test
    public void editAndDeleteACannedMessageFromItsMenu() throws Exception {
        call("new_canned", "can_title", "Hello", "can_msg", "Hi", "share_with_team", "no");
        CannedMessage list = manageScreen();
        RecyclerView rv = list.findViewById(R.id.mrecylerview);
        waitRows(rv, 2);
        // Position 1 is the seeded message; position 0 is the add tile, which has no menu.
        rowView(rv, 1, R.id.imgmenu).performClick();
        pick("Edit");
        CannedAdditem edit = started(list, CannedAdditem.class);
        EditText msg = edit.findViewById(R.id.editText2);
        assertEquals("Hi", msg.getText().toString());
        msg.setText("Hi again");
        edit.findViewById(R.id.btnsave).performClick();
        TestUtil.waitFor("saved", edit::isFinishing);
        // The edit keeps id 1 and changes only the text.
        assertEquals(Arrays.asList("1|Hello|Hi again|no|[]"), Team.cannedOf(ME));

        CannedMessage back = started(edit, CannedMessage.class);
        RecyclerView rv2 = back.findViewById(R.id.mrecylerview);
        waitRows(rv2, 2);
        rowView(rv2, 1, R.id.imgmenu).performClick();
        pick("Delete");
        TestUtil.waitFor("deleted", () -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Team.cannedOf(ME).isEmpty());
        // Only the add tile remains once the deleted row leaves the adapter.
        assertEquals(1, rv2.getAdapter().getItemCount());
    }

    @Test
    public void shareWithTeamSendsTheTickedMembersOnce() throws Exception {
        call("add_team_member", "send_to", "amy@mail.example", "team_role", "Member");
        call("add_team_member", "send_to", "bob@mail.example", "team_role", "Member");
        // With two members seeded first, the test expects this message to get id 3, as the sent
        // can_id confirms below.
        call("new_canned", "can_title", "Hello", "can_msg", "Hi", "share_with_team", "no");
        CannedMessage list = manageScreen();
        RecyclerView rv = list.findViewById(R.id.mrecylerview);
        waitRows(rv, 2);
        rowView(rv, 1, R.id.imgmenu).performClick();
        pick("Share With Team");
        TeamSelectionActivity share = started(list, TeamSelectionActivity.class);
        RecyclerView members = share.findViewById(R.id.mrecylerview);
        waitRows(members, 2);
        // Ticking the first member, then ticking and unticking the second, should leave only
        // member 1 selected.
        rowView(members, 0, R.id.checkBox2).performClick();
        rowView(members, 1, R.id.checkBox2).performClick();
        rowView(members, 1, R.id.checkBox2).performClick();
        RecyclerView.ViewHolder h = members.findViewHolderForAdapterPosition(0);
        CheckBox box = h.itemView.findViewById(R.id.checkBox2);
        // Rebinding the first row's holder to position 1 and back checks that the ticked state
        // follows the member, not the reused view.
        members.getAdapter().bindViewHolder(h, 1);
        assertFalse(box.isChecked());
        members.getAdapter().bindViewHolder(h, 0);
        assertTrue(box.isChecked());
        share.findViewById(R.id.button2).performClick();
        TestUtil.waitFor("shared", () -> "Canned message shared".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(Store.get().lastRequest("share_canned_message"));
        assertEquals("3", sent.getString("can_id"));
        // inv_id carries the ticked member once, and the unticked one not at all.
        assertEquals("[1]", sent.getJSONArray("inv_id").toString());
        assertEquals(Arrays.asList("3|Hello|Hi|no|[1]"), Team.cannedOf(ME));
    }

    @Test
    public void pickModeReturnsTheTextNotTheTitle() throws Exception {
        call("new_canned", "can_title", "Hello", "can_msg", "Thanks for visiting", "share_with_team", "no");
        // Built without the "set" extra, so the screen runs in pick mode.
        CannedMessage pickScreen = Robolectric.buildActivity(CannedMessage.class,
                new Intent(context, CannedMessage.class)).setup().get();
        RecyclerView rv = pickScreen.findViewById(R.id.mrecylerview);
        waitRows(rv, 2);
        assertEquals("Hello", rows(rv, R.id.txttile).get(1));
        rowView(rv, 1, R.id.checkBox3).performClick();
        // Picking stores the message text, not its title, in preferences and closes the screen.
        assertEquals("Thanks for visiting", PreferenceUtils.getPreferenceKeyCannedmessage(context));
        assertTrue(pickScreen.isFinishing());
    }

    @Test
    public void pickListKeepsOneSpacingAndDeletesFromItsMenu() throws Exception {
        call("new_canned", "can_title", "Hello", "can_msg", "Hi", "share_with_team", "no");
        call("new_canned", "can_title", "Bye", "can_msg", "See you", "share_with_team", "no");
        ActivityController<CannedMessage> c = Robolectric.buildActivity(CannedMessage.class,
                new Intent(context, CannedMessage.class)).setup();
        RecyclerView rv = c.get().findViewById(R.id.mrecylerview);
        waitRows(rv, 3);
        // After a pause and resume the list must still hold exactly one item decoration, so row
        // spacing is not doubled.
        c.pause().resume();
        waitRows(rv, 3);
        assertEquals(1, rv.getItemDecorationCount());

        // While deletes fail, deleting from this list and from a second manage screen must leave
        // every row and stored message in place.
        BackendServer.FAILING.put("delete_canned", 500);
        try {
            rowView(rv, 1, R.id.imgmenu).performClick();
            pick("Delete");
            RecyclerView rv4 = manageScreen().findViewById(R.id.mrecylerview);
            waitRows(rv4, 3);
            rowView(rv4, 1, R.id.imgmenu).performClick();
            pick("Delete");
            TestUtil.runFor(1000);
        } finally {
            BackendServer.FAILING.remove("delete_canned");
        }
        // Three rows: the add tile and both messages, still listed after the failed deletes.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(2, Team.cannedOf(ME).size());
        rowView(rv, 1, R.id.imgmenu).performClick();
        // Once deletes succeed, this list's own menu removes "Hello" and leaves the tile and
        // "Bye".
        pick("Delete");
        waitRows(rv, 2);
        assertEquals(Arrays.asList("+", "Bye"), rows(rv, R.id.txttile));
        assertEquals(1, Team.cannedOf(ME).size());
    }

    @Test
    public void myCannedMessageFragmentShowsTheUsersMessages() throws Exception {
        call("new_canned", "can_title", "Hello", "can_msg", "Hi", "share_with_team", "no");
        call("new_canned", "can_title", "Bye", "can_msg", "See you", "share_with_team", "yes");
        // A bare FragmentActivity hosts the fragment, and commitNow attaches it at once so its
        // list can be looked up straight away.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MycannedMessageFragment()).commitNow();
        RecyclerView rv = host.get().findViewById(R.id.recylerview);
        waitRows(rv, 2);
        // No "+" entry: this list has no add tile, and it shows shared and unshared messages
        // alike.
        assertEquals(Arrays.asList("Hello", "Bye"), rows(rv, R.id.txttile));
        assertEquals(Arrays.asList("Hi", "See you"), rows(rv, R.id.txtmsg));
    }
}
