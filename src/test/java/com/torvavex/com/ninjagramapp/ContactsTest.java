/*
 * Robolectric tests that drive the contacts features against the in-process backend and its shared
 * Store: the Contacts tab list, adding a contact with field checks, the row popup menu, the
 * contact screen with notes, and the paged ContactPagesFragments. Before each test the Store is
 * reset and a user logged in; each test then seeds data through Contacts or Store, builds
 * activities and polls with TestUtil.waitFor until the asynchronous server reply shows in views,
 * toasts, the clipboard or the Store. Failure cases put status codes into BackendServer.FAILING
 * and remove them in a finally block, so later tests in the same JVM see a working server. The
 * small helpers hold the view navigation the tests share.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.Fragments.ContactFragments;
import com.torvavex.com.ninjagramapp.Fragments.ContactPagesFragments;
import com.torvavex.com.ninjagramapp.model.Publishpage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.BackendServer;
import stubserver.Contacts;
import stubserver.Store;

/** Issue 7: Contacts tab, add contact, row menu, contact screen with notes, ContactPagesFragments. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactsTest {
    /**
     * Owner of every seeded contact; the tests expect these contacts on the logged-in user's
     * Contacts tab, so this must be the account TestUtil.loginAs(app) signs in.
     */
    private static final String ME = "test.user@mail.example";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset comes before login because the Store lives for the whole JVM; without it,
        // contacts, notes and request counts from earlier tests would leak into this one's
        // assertions.
        Store.get().reset();
        TestUtil.loginAs(app);
    }

    /** All texts shown under v, in order. */
    private static String texts(View v) {
        // A TextView (EditText included) ends the walk with its text plus "|"; a ViewGroup
        // concatenates its children depth first; any other view adds nothing. A row of three
        // TextViews with name, email and phone gives "name|email|phone|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Switching the bottom navigation swaps the fragment; idling runs that transaction so the
     * RecyclerView exists. Rows arrive later with the server reply, so callers still wait on the
     * child count.
     */
    static RecyclerView contactsTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_contacts);
        TestUtil.idle();
        return main.findViewById(R.id.mrecylerview);
    }

    static void menu(RecyclerView list, String title) {
        // Always works on the first row. The popup is opened through the row's overflow image, and
        // the item chosen by title is handed straight to its click listener.
        list.getChildAt(0).findViewById(R.id.imgmenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(ShareTest.item(popup, title));
    }

    @Test
    public void contactsTabListsMyContacts() {
        Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        Contacts.add(ME, "Bob Ray", "bob@mail.example", "5550002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = contactsTab(main);
        TestUtil.waitFor("rows", () -> list.getChildCount() == 2);
        // Ann's row must be first, with name, email and phone in that order; Bob only needs to
        // appear somewhere.
        assertTrue(texts(list).startsWith("Ann Lee|ann@mail.example|5550001|") && texts(list).contains("Bob Ray|"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.action_container) instanceof ContactFragments);
        // Selecting the Contacts tab is also expected to set MainActivity.global_var to "C".
        assertEquals("C", MainActivity.global_var);
    }

    @Test
    public void contactsTabShownAgainListsEachContactOnce() {
        Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor("row", () -> contactsTab(main).getChildCount() == 1);
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.action_page);
        tabs.setSelectedItemId(R.id.action_contacts);
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = main.findViewById(R.id.mrecylerview);
        // The observer is registered only after the tab is reselected, so the flag reports the
        // second load's reply, not the first.
        boolean[] changed = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        TestUtil.waitFor("reply handled", () -> changed[0]);
        // Two my_contacts requests prove the tab reloaded; an item count of one proves the reload
        // replaced the list instead of appending to it.
        assertEquals(2, Store.get().requestCount("my_contacts"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static void fill(AddUsercontact a, String name, String email, String phone) {
        ((EditText) a.findViewById(R.id.edtname)).setText(name);
        ((EditText) a.findViewById(R.id.edtemail)).setText(email);
        ((EditText) a.findViewById(R.id.edtphone)).setText(phone);
        // Save is tapped on every call, so one activity can be refilled over and over while failed
        // checks keep it open.
        a.findViewById(R.id.btnsave).performClick();
    }

    @Test
    public void addContactThenHomeShowsItOnTheContactsTab() {
        // The controller is kept so the home screen can be paused and resumed after the add screen
        // finishes.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.usercontact).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        AddUsercontact add = Robolectric.buildActivity(AddUsercontact.class, next).setup().get();
        fill(add, "Cara Moss", "cara@mail.example", "5550003");
        TestUtil.waitFor("saved", add::isFinishing);
        assertEquals(1, Contacts.of(ME).size());
        // Each stored contact string ends with its name, email and phone separated by spaces;
        // whatever precedes them is not checked.
        assertTrue(Contacts.of(ME).get(0).endsWith(" Cara Moss cara@mail.example 5550003"));

        // Pausing and resuming the home screen is what makes it show the Contacts tab again and
        // reload, so the new contact appears.
        home.pause().resume();
        TestUtil.idle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.action_container) instanceof ContactFragments);
        RecyclerView list = home.get().findViewById(R.id.mrecylerview);
        TestUtil.waitFor("new row", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Cara Moss|"));
    }

    private static CharSequence error(AddUsercontact a, int field) {
        EditText e = a.findViewById(field);
        CharSequence error = e.getError();
        // The error is cleared after reading, so the next fill starts clean; otherwise a stale
        // message from an earlier case could satisfy a later assertion.
        e.setError(null);
        return error;
    }

    @Test
    public void addContactRefusesEmptyFieldsABadEmailAndABadPhone() {
        AddUsercontact a = Robolectric.buildActivity(AddUsercontact.class).setup().get();
        // Each fill has exactly one bad field, so each error belongs to that case alone.
        fill(a, "", "cara@mail.example", "5550003");
        assertEquals("Name Required", error(a, R.id.edtname));
        fill(a, "Cara", "", "5550003");
        assertEquals("email required", error(a, R.id.edtemail));
        fill(a, "Cara", "cara@mail.example", "");
        assertEquals("phone number required", error(a, R.id.edtphone));
        fill(a, "Cara", "cara@mail", "5550003");
        assertEquals("invalid email", error(a, R.id.edtemail));
        fill(a, "Cara", "cara@mail.example", "12345");
        // A five-digit phone must be refused, but only the presence of an error is checked, not
        // its wording.
        assertNotNull(error(a, R.id.edtphone));
        // Idling first lets any request the screen might have queued run, so a zero
        // add_new_contact count really means nothing was sent.
        TestUtil.idle();
        assertEquals(0, Store.get().requestCount("add_new_contact"));
        assertTrue(Contacts.of(ME).isEmpty());
    }

    @Test
    public void rowMenuNewPageCallAndSms() {
        String ann = Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = contactsTab(main);
        TestUtil.waitFor("rows", () -> list.getChildCount() == 1);

        menu(list, "New page");
        Intent newPage = shadowOf(main).getNextStartedActivity();
        // The New page intent carries the contact's id, as returned by Contacts.add, in the con_id
        // extra.
        assertEquals(ann, newPage.getStringExtra("con_id"));
        NewPagesActivity page = ShareTest.editor(NewPagesActivity.class, newPage);
        ((EditText) page.findViewById(R.id.edtTitle)).setText("For Ann");
        page.findViewById(R.id.btnsave).performClick();
        TestUtil.waitFor("save", () -> Store.get().requestCount("page_register") == 1);
        // The saved page keeps that id: the page_register request body must contain it as a JSON
        // string field.
        assertTrue(Store.get().lastRequest("page_register").contains("\"con_id\":\"" + ann + "\""));

        menu(list, "Call");
        Intent call = shadowOf(main).getNextStartedActivity();
        // Call only opens the dialer with the contact's phone as a tel: URI; Send sms uses an
        // smsto: URI with the same number.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550001", call.getDataString());
        menu(list, "Send sms");
        assertEquals("smsto:5550001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowMenuDeleteRemovesTheContactAndCopyLinkDeletesNothing() {
        String ann = Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        Contacts.add(ME, "Bob Ray", "bob@mail.example", "5550002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = contactsTab(main);
        TestUtil.waitFor("rows", () -> list.getChildCount() == 2);

        // The first row is Ann, so both menu actions act on her contact.
        menu(list, "Copy link to profile");
        TestUtil.waitFor("link", () -> "link  profile copy".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://pages.example/profile/" + ann, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link must leave both contacts in the Store and in the adapter.
        assertEquals(2, Contacts.of(ME).size());
        assertEquals(2, list.getAdapter().getItemCount());

        menu(list, "Delete");
        TestUtil.waitFor("deleted", () -> "Contact Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Contacts.of(ME).size());
        // Deleting Ann leaves one row, which must now be Bob's.
        TestUtil.waitFor("row gone", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Bob Ray|"));
    }

    @Test
    public void aFailingServerCrashesNoContactScreenAndLeavesNoDialogUp() {
        Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = contactsTab(main);
        TestUtil.waitFor("row", () -> list.getChildCount() == 1);
        // The add screen is built before any failure is set, so its own start-up is not affected.
        AddUsercontact add = Robolectric.buildActivity(AddUsercontact.class).setup().get();
        try {
            // Each entry makes that backend action fail with the given status; the three actions
            // are copy link, delete and add.
            BackendServer.FAILING.put("copy_link_to_profile", 500);
            BackendServer.FAILING.put("delete_contact", 500);
            BackendServer.FAILING.put("add_new_contact", 500);
            menu(list, "Copy link to profile");
            menu(list, "Delete");
            fill(add, "Cara Moss", "cara@mail.example", "5550003");
            // After a 500 reply the add screen must hide its progress dialog and stay open.
            TestUtil.waitFor("error reply", () -> !add.progressDialog.isShowing());
            // A code of 0 makes the add call end in what the app reports as "Network error", which
            // the next wait checks for.
            BackendServer.FAILING.put("add_new_contact", 0);
            fill(add, "Cara Moss", "cara@mail.example", "5550003");
            TestUtil.waitFor("network error", () -> !add.progressDialog.isShowing()
                    && "Network error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendServer.FAILING.remove("copy_link_to_profile");
            BackendServer.FAILING.remove("delete_contact");
            BackendServer.FAILING.remove("add_new_contact");
        }
        // Nothing was added or deleted: the add screen is still open and only Ann remains.
        assertFalse(add.isFinishing());
        assertEquals(1, Contacts.of(ME).size());
    }

    @Test
    public void contactScreenShowsDetailsAndAddsAndDeletesNotes() {
        String ann = Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = contactsTab(main);
        TestUtil.waitFor("rows", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Tapping a row body, not its menu, opens EditContactActivity for that contact.
        assertEquals(EditContactActivity.class.getName(), next.getComponent().getClassName());

        EditContactActivity a = Robolectric.buildActivity(EditContactActivity.class, next).setup().get();
        TextView email = a.findViewById(R.id.txtemail);
        // The email view filling in shows that the contact's details have arrived from the server.
        TestUtil.waitFor("details", () -> "ann@mail.example".contentEquals(email.getText()));
        ((EditText) a.findViewById(R.id.edtnote)).setText("Call back on Monday");
        a.findViewById(R.id.btnsave).performClick();
        RecyclerView notes = a.findViewById(R.id.recylerview);
        TestUtil.waitFor("note row", () -> notes.getChildCount() == 1);
        assertTrue(texts(notes).contains("Call back on Monday|"));
        // The note must be stored on the server under Ann's id, not only shown in the list.
        assertEquals(Collections.singletonList("Call back on Monday"), Contacts.notesOf(ann));

        // The close image on a note row deletes that note; the toast marks the server's reply.
        notes.getChildAt(0).findViewById(R.id.imgclose4).performClick();
        TestUtil.waitFor("note deleted", () -> "Notes Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Contacts.notesOf(ann).isEmpty());
    }

    @Test
    public void contactPagesListsItsArgumentsAndTheButtonAppendsTheNextBatch() {
        // Twelve pages exist on the server for the later my_pages request to draw on.
        for (int i = 1; i <= 12; i++) {
            Store.get().addPage(ME, "Page " + i);
        }
        Publishpage given = new Publishpage();
        given.setTitle("Given page");
        Bundle args = new Bundle();
        args.putSerializable("publishpageLIst", new ArrayList<>(Collections.singletonList(given)));
        args.putSerializable("publishpageid", new ArrayList<>(Collections.singletonList("900")));
        args.putSerializable("publishpageURL", new ArrayList<>(Collections.singletonList("https://pages.example/page/900")));
        args.putSerializable("publishimagelist", new ArrayList<String>());
        // The arguments are written to a Parcel and read back, so the ArrayLists go through real
        // marshalling just as when passed between components.
        Parcel p = Parcel.obtain();
        args.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle travelled = Bundle.CREATOR.createFromParcel(p);
        // The class loader is set so the Publishpage objects inside the list can be rebuilt when
        // the fragment reads its arguments.
        travelled.setClassLoader(Publishpage.class.getClassLoader());
        p.recycle();

        ContactPagesFragments f = new ContactPagesFragments();
        f.setArguments(travelled);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.replaceFragment(f);
        TestUtil.idle();
        RecyclerView list = f.getView().findViewById(R.id.recylerview);
        // At first the fragment shows only the single page it was given, with no server call
        // needed.
        TestUtil.waitFor("given row", () -> list.getChildCount() == 1);
        assertEquals("Given page", title(list, 0));

        f.getView().findViewById(R.id.floatingActionButton2).performClick();
        TestUtil.waitFor("next batch", () -> list.getChildCount() == 3);
        // The button asks my_pages for list_number 1 and appends the reply after the given page,
        // giving Page 2 then Page 1 below it.
        assertTrue(Store.get().lastRequest("my_pages").contains("\"list_number\":1"));
        assertEquals(Arrays.asList("Given page", "Page 2", "Page 1"), Arrays.asList(
                title(list, 0), title(list, 1), title(list, 2)));
        list.getChildAt(1).findViewById(R.id.menu).performClick();
        // A fetched page's row menu must show seven visible items.
        assertEquals(7, PagesTest.visible(ShadowPopupMenu.getLatestPopupMenu()).size());

        View bar = f.getView().findViewById(R.id.pageProgressBar);
        // The bar is forced visible so that the wait below can see the error path set it to
        // INVISIBLE.
        bar.setVisibility(View.VISIBLE);
        try {
            BackendServer.FAILING.put("my_pages", 500);
            f.getView().findViewById(R.id.floatingActionButton2).performClick();
            TestUtil.waitFor("error reply", () -> bar.getVisibility() == View.INVISIBLE);
        } finally {
            BackendServer.FAILING.remove("my_pages");
        }
        // A failed load must leave the three existing rows untouched.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private static String title(RecyclerView list, int row) {
        // Reads a row's title from its textView3 view.
        return ((TextView) list.getChildAt(row).findViewById(R.id.textView3)).getText().toString();
    }
}
