/*
 * Drives the sharing flows end to end under Robolectric: the Share sheet opened from a page row
 * and from the page editors, copying the link, and sharing a page to ticked contacts by e-mail and
 * SMS. Each test seeds pages and contacts for the ME account in Store and Contacts, then drives
 * real activities and fragments. The helpers locate what the app opened: the sheet fragment, the
 * popup item, the contacts screen and its share dialog. Link and page id travel through
 * PreferenceUtils values that tests set up front and read back afterwards. Failure cases add
 * request names to the static BackendServer.FAILING map and remove them again in finally.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvavex.com.ninjagramapp.Fragments.ShareBottomFragmentForNewPageShare;
import com.torvavex.com.ninjagramapp.Fragments.ShareBottomsheetFragment;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubserver.BackendServer;
import stubserver.Contacts;
import stubserver.Store;

/** Issue 6: share sheets, copy link, share to contacts by e-mail and SMS. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ShareTest {
    private static final String ME = "test.user@mail.example";
    /**
     * Context used for preferences, intents and system services throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Store is reset before logging in, so the login and every seeded page or contact start
        // from an empty store.
        Store.get().reset();
        TestUtil.loginAs(app);
    }

    private static <T extends Fragment> T sheet(FragmentActivity a, Class<T> type) {
        // Idles the main looper first so a sheet shown by the preceding click is attached before
        // the fragment list is searched.
        TestUtil.idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test with the missing type's simple name rather than returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A page editor, resumed but not made visible: laid out under Robolectric, its app bar's offset listener
     * (invalidateOptionsMenu) asks for another layout without end.
     */
    static <T extends Activity> T editor(Class<T> type, Intent intent) {
        // Stops after resume with no visible() step, so no layout pass runs.
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
    }

    static MenuItem item(PopupMenu popup, String title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // getTitle returns a CharSequence, so contentEquals compares its characters; the first
            // matching item in menu order wins.
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                return popup.getMenu().getItem(i);
            }
        }
        // A missing title fails the test instead of clicking nothing.
        throw new AssertionError("no menu item " + title);
    }

    /** Home, then Share in the menu of the Pages tab's only row. */
    private static MainActivity shareTheRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recylerview);
        // The adapter can hold the page before the list has laid out a row, so the row count is
        // waited for separately.
        TestUtil.waitFor("pages", () -> list.getAdapter().getItemCount() == 1);
        TestUtil.waitFor("row", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.menu).performClick();
        // Clicking the row's menu button builds a popup; its listener is called through the shadow
        // with the Share item, as a tap on the item would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item(popup, "Share"));
        return main;
    }

    @Test
    public void shareFromThePagesTabOpensTheSheetForThatPage() {
        int id = Store.get().addPage(ME, "Spring sale");
        MainActivity main = shareTheRow();

        ShareBottomsheetFragment sheet = sheet(main, ShareBottomsheetFragment.class);
        assertEquals("https://pages.example/page/" + id, ((TextView) sheet.getView().findViewById(R.id.txtpageurl)).getText().toString());
        // Sharing also records the page id as the e-mail page id preference, which later share
        // steps read.
        assertEquals(String.valueOf(id), PreferenceUtils.getPreferenceEmailPageID(main));
    }

    @Test
    public void aNewPageSharesNoLinkOfAPageSharedBefore() {
        Store.get().addPage(ME, "Spring sale");
        MainActivity main = shareTheRow();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_newpage);
        // The new-page editor opened from the bottom navigation must not show the link left over
        // from the row shared just before.
        assertEquals("", newPageLink(main));
    }

    @Test
    public void aNewPageFromAContactRowSharesNoLinkOfAPageSharedBefore() {
        // Same check as above, but the new page is opened from the New page item of a contact row.
        Store.get().addPage(ME, "Spring sale");
        Contacts.add(ME, "Ann Lee", "ann@mail.example", "5550001");
        MainActivity main = shareTheRow();
        RecyclerView list = ContactsTest.contactsTab(main);
        TestUtil.waitFor("contact", () -> list.getChildCount() == 1);
        // ContactsTest.menu picks the New page entry of that contact's popup.
        ContactsTest.menu(list, "New page");
        assertEquals("", newPageLink(main));
    }

    /** The link on the Share sheet of the new page that main opened last, titled but not saved. */
    private static String newPageLink(MainActivity main) {
        // Takes the activity main started last, which the previous step expects to be
        // NewPagesActivity.
        NewPagesActivity page = editor(NewPagesActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.edtTitle)).setText("Fresh");
        // The title is set but the page is not saved before Share is pressed.
        page.findViewById(R.id.share).performClick();
        ShareBottomFragmentForNewPageShare sheet = sheet(page, ShareBottomFragmentForNewPageShare.class);
        return ((TextView) sheet.getView().findViewById(R.id.txtpageurl)).getText().toString();
    }

    @Test
    public void shareFromTheEditorsOpensTheSheetForTheSavedPage() throws Exception {
        int id = Store.get().addPage(ME, "Edited");
        // The share URL preference is set in advance, as the Pages tab would have left it.
        PreferenceUtils.setPreferenceKeySharepageurl(app, "https://pages.example/page/" + id);
        PageEditActvity edit = editor(PageEditActvity.class,
                new Intent(app, PageEditActvity.class).putExtra("myid", String.valueOf(id)));
        edit.findViewById(R.id.share).performClick();
        ShareBottomFragmentForNewPageShare sheet = sheet(edit, ShareBottomFragmentForNewPageShare.class);
        // The sheet's "email" argument carries the page id, not an e-mail address.
        assertEquals(String.valueOf(id), sheet.getArguments().getString("email"));
        assertEquals(String.valueOf(id), PreferenceUtils.getPreferenceEmailPageID(edit));

        NewPagesActivity page = editor(NewPagesActivity.class, new Intent(app, NewPagesActivity.class));
        ((EditText) page.findViewById(R.id.edtTitle)).setText("Fresh");
        page.findViewById(R.id.btnsave).performClick();
        // A page id of "0" stands for not yet saved; the save is done once the preference holds
        // another id.
        TestUtil.waitFor("save", () -> !"0".equals(PreferenceUtils.getPageiD(page)));
        String saved = PreferenceUtils.getPageiD(page);
        page.findViewById(R.id.share).performClick();
        sheet = sheet(page, ShareBottomFragmentForNewPageShare.class);
        // After saving, the sheet shares the new page's id and the logged-in user's token.
        assertEquals(saved, sheet.getArguments().getString("email"));
        assertEquals(Store.get().tokenOf(ME), sheet.getArguments().getString("token"));
    }

    @Test
    public void theSheetCopiesTheLinkAndOpensShareToContacts() {
        PreferenceUtils.setPreferenceKeySharepageurl(app, "https://pages.example/page/7");
        PageEditActvity edit = editor(PageEditActvity.class, new Intent(app, PageEditActvity.class).putExtra("myid", "7"));
        edit.findViewById(R.id.share).performClick();
        // Copy link puts the share URL from preferences on the system clipboard as the first clip
        // item.
        sheet(edit, ShareBottomFragmentForNewPageShare.class).getView().findViewById(R.id.btncopylink).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://pages.example/page/7", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Share is pressed again so a fresh sheet is found for the second button.
        edit.findViewById(R.id.share).performClick();
        sheet(edit, ShareBottomFragmentForNewPageShare.class).getView().findViewById(R.id.btnsharecontacts).performClick();
        // Share to contacts starts the contact list screen.
        assertEquals(TorvaVexContactLeadActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the contact screen and returns only once the given number of rows is laid out, so
     * callers can tick row boxes by index.
     */
    private TorvaVexContactLeadActivity contactsScreen(int rows) {
        TorvaVexContactLeadActivity a = Robolectric.buildActivity(TorvaVexContactLeadActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recylerview);
        TestUtil.waitFor("contacts", () -> list.getChildCount() == rows);
        return a;
    }

    private static void share(TorvaVexContactLeadActivity a, boolean email, boolean sms) {
        // button2 opens a MaterialDialog whose custom view holds the e-mail and SMS check boxes.
        a.findViewById(R.id.button2).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) d.getCustomView().findViewById(R.id.chkemail)).setChecked(email);
        ((CheckBox) d.getCustomView().findViewById(R.id.chksms)).setChecked(sms);
        // The positive action submits the share with the chosen channels.
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void shareToTickedContactsByEmailAndSms() {
        String ann = Contacts.add(ME, "Ann", "ann@mail.example", "5550001");
        String bob = Contacts.add(ME, "Bob", "bob@mail.example", "5550002");
        int page = Store.get().addPage(ME, "Offer");
        String url = "https://pages.example/page/" + page;
        PreferenceUtils.setPreferenceEmailPageID(app, String.valueOf(page));
        PreferenceUtils.setPreferenceKeySharepageurl(app, url);
        // SMS is only checked for with SEND_SMS granted; the shadow SmsManager then records the
        // message.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        TorvaVexContactLeadActivity a = contactsScreen(2);
        RecyclerView list = a.findViewById(R.id.recylerview);
        CheckBox annBox = list.getChildAt(0).findViewById(R.id.chkcontact);
        // Ann is ticked, Bob is ticked, then Ann is unticked again, so only Bob is selected when
        // sharing.
        annBox.performClick();
        list.getChildAt(1).findViewById(R.id.chkcontact).performClick();
        annBox.performClick();

        share(a, true, true);
        // The "Email Send" toast marks the end of a successful share.
        TestUtil.waitFor("shared", () -> "Email Send".equals(ShadowToast.getTextOfLatestToast()));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550002", sms.getDestinationAddress());
        assertEquals(url + "?con_id=" + bob, sms.getText());
        // The recorded share is page id, e-mail flag, SMS flag: e-mail and SMS both on gives "4
        // yes yes" for page 4.
        assertEquals(Collections.singletonList(page + " yes yes"), Contacts.sharesOf(bob));
        assertTrue(Contacts.sharesOf(ann).isEmpty());

        // A second share with only SMS ticked keeps the same selection and adds "no yes" for Bob.
        share(a, false, true);
        TestUtil.waitFor("second share", () -> Contacts.sharesOf(bob).size() == 2);
        // The request body lists only Bob's id in selected_contacts.
        assertTrue(Store.get().lastRequest("share_page_to_selected_contacts").contains("\"selected_contacts\":[" + bob + "]"));
        assertEquals(Arrays.asList(page + " yes yes", page + " no yes"), Contacts.sharesOf(bob));

        // Leaving the screen clears both the share URL and the e-mail page id preferences and
        // finishes it.
        a.onBackPressed();
        assertEquals("", PreferenceUtils.getPreferenceKeySharepageurl(a));
        assertEquals("", PreferenceUtils.getPreferenceEmailPageID(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failingContactAndShareRepliesListAndSendNothing() {
        Contacts.add(ME, "Ann", "ann@mail.example", "5550001");
        PreferenceUtils.setPreferenceEmailPageID(app, String.valueOf(Store.get().addPage(ME, "Offer")));
        try {
            // The contact list request fails with status 500, so the screen opened next gets no
            // adapter.
            BackendServer.FAILING.put("my_contacts", 500);
            TorvaVexContactLeadActivity none = Robolectric.buildActivity(TorvaVexContactLeadActivity.class).setup().get();
            // There is no success condition to wait for, so the test lets the app run for a fixed
            // 2000 ms before checking that nothing appeared.
            TestUtil.runFor(2000);
            assertNull(((RecyclerView) none.findViewById(R.id.recylerview)).getAdapter());
            BackendServer.FAILING.remove("my_contacts");
            // With contacts loading again, the share request now fails instead.
            BackendServer.FAILING.put("share_page_to_selected_contacts", 500);
            TorvaVexContactLeadActivity a = contactsScreen(1);
            ((RecyclerView) a.findViewById(R.id.recylerview)).getChildAt(0).findViewById(R.id.chkcontact).performClick();
            share(a, true, false);
            TestUtil.runFor(2000);
            // A failed share must not show the success toast.
            assertFalse("Email Send".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Both entries are removed in finally because FAILING is static and would otherwise
            // break later tests if an assertion fails.
            BackendServer.FAILING.remove("my_contacts");
            BackendServer.FAILING.remove("share_page_to_selected_contacts");
        }
    }

    @Test
    public void sharingWithNoContactTickedSharesNothing() {
        String ann = Contacts.add(ME, "Ann", "ann@mail.example", "5550001");
        PreferenceUtils.setPreferenceEmailPageID(app, String.valueOf(Store.get().addPage(ME, "Offer")));
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        TorvaVexContactLeadActivity a = contactsScreen(1);
        // Clears any SMS recorded earlier, so a null below shows this share sent none.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        share(a, true, true);
        // With no box ticked the request is still made, with an empty selected_contacts list.
        TestUtil.waitFor("request", () -> Store.get().requestCount("share_page_to_selected_contacts") == 1);
        // Idles again so the reply to that request is handled before checking that no SMS, share
        // or toast came of it.
        TestUtil.idle();
        assertTrue(Store.get().lastRequest("share_page_to_selected_contacts").contains("\"selected_contacts\":[]"));
        assertTrue(Contacts.sharesOf(ann).isEmpty());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse("Email Send".equals(ShadowToast.getTextOfLatestToast()));
    }
}
