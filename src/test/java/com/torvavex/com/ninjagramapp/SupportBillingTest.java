/*
 * Covers the tutorial list, support questions and replies, and the billing and payment screens
 * reached from the home profile menu. Each test resets Store and logs in, keeping the token for
 * requests made straight to BackendServer. Payments go through PaymentService's gateway: tests
 * install PaidGateway when a payment should succeed, and tearDown sets it back to null. Billing
 * totals are checked against the team size, and the plan and bill preference are checked after
 * each payment attempt.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import payment.PaymentService;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Store;

/** Tutorial, support and billing, from the home profile menu, against the stand-in. */
@RunWith(AppTestRunner.class)
public class SupportBillingTest {
    /**
     * The same account as ProfileTest, so Store's plan and support data for this address belong to
     * the logged-in user.
     */
    private static final String EMAIL = ProfileTest.EMAIL;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Session token from the login, sent with requests the tests make to BackendServer directly.
     */
    private String token;

    /** The payment gateway a test plays: every payment is made. */
    static final class PaidGateway implements PaymentService.Gateway {
        @Override
        public boolean pay(String amount, String currency, String description) {
            return true;
        }
    }

    @Before
    public void setUp() {
        Store.get().reset();
        token = TestUtil.loginAs(context);
    }

    @After
    public void tearDown() {
        // The gateway is set statically, so it is cleared after each test; a test that installs
        // none meets a null gateway.
        PaymentService.setGateway(null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void tutorialListsTheVideosAndOneOpensInMainPreview() throws Exception {
        Intent i = ProfileTest.homeMenu("Tutorial");
        TutorialActivity a = Robolectric.buildActivity(TutorialActivity.class, i).setup().get();
        // Fetches the tutorial list directly to learn the expected title and URL of the second
        // video.
        JSONObject second = new JSONObject(BackendServer.call("video_tutorials", new JSONObject().put("token", token).toString()))
                .getJSONArray("video_tutorials").getJSONObject(1);
        ListView list = a.findViewById(R.id.listview);
        TestUtil.waitFor("tutorials", () -> list.getCount() == 4);
        assertEquals(second.getString("title"), list.getItemAtPosition(1));
        // Position 1 is the second video; its URL must reach MainPreview as the "path" extra.
        list.performItemClick(null, 1, 1);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(MainPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(second.getString("video_url"), preview.getStringExtra("path"));
    }

    @Test
    public void questionIsListedAndItsReplyShowsAndMarksItRead() {
        Intent i = ProfileTest.homeMenu("Support");
        ActivityController<SupportChatActivity4> c = Robolectric.buildActivity(SupportChatActivity4.class, i).setup();
        SupportChatActivity4 a = c.get();
        ((EditText) a.findViewById(R.id.edtsubject)).setText("Billing");
        ((EditText) a.findViewById(R.id.edtquery)).setText("How do I pay?");
        a.findViewById(R.id.btnsend).performClick();
        RecyclerView rv = a.findViewById(R.id.recylerview);
        TestUtil.waitFor("question listed", () -> rv.getChildCount() == 1);
        assertEquals("Billing", rowText(rv, 0, R.id.txtques));
        // A question with no reply yet is listed as Unread.
        assertEquals("Status:Unread", rowText(rv, 0, R.id.txtstatus));

        Store.get().supportReply(EMAIL, "Billing", "Press <b>Upgrade</b> on the billing screen.");
        // Pausing and resuming the screen makes it show the reply added above; the row's status
        // then reads Read.
        c.pause().resume();
        TestUtil.waitFor("marked read", () -> "Status:Read".equals(rowText(rv, 0, R.id.txtstatus)));
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The row's intent carries the question text under "name".
        assertEquals("How do I pay?", open.getStringExtra("name"));
        SupportQuestionReplyActivity r = Robolectric.buildActivity(SupportQuestionReplyActivity.class, open).setup().get();
        assertEquals("Read", text(r, R.id.txtstatus));
        RecyclerView replies = r.findViewById(R.id.recylerview);
        TestUtil.waitFor("reply shown", () -> replies.getChildCount() == 1);
        // The reply's HTML is rendered as plain text, so the bold tags do not appear.
        assertEquals("Press Upgrade on the billing screen.", rowText(replies, 0, R.id.txtques));
        replies.getChildAt(0).performClick();
        Intent again = shadowOf(r).getNextStartedActivity();
        assertEquals(open.getStringExtra("id"), again.getStringExtra("id"));
        // Tapping a reply reopens the same question with status "0".
        assertEquals("0", again.getStringExtra("status"));
    }

    @Test
    public void aFailingReplyRequestLeavesTheRepliesEmpty() {
        // The reply request fails with status 500; it is removed in finally so later tests are not
        // affected.
        BackendServer.FAILING.put("read_question_reply", 500);
        try {
            SupportQuestionReplyActivity r = Robolectric.buildActivity(SupportQuestionReplyActivity.class,
                    new Intent(context, SupportQuestionReplyActivity.class).putExtra("id", "1").putExtra("status", "1")).setup().get();
            // There is nothing to wait for on failure, so the app runs for a fixed 2000 ms before
            // the empty list is checked.
            TestUtil.runFor(2000);
            assertNull(((RecyclerView) r.findViewById(R.id.recylerview)).getAdapter());
        } finally {
            BackendServer.FAILING.remove("read_question_reply");
        }
    }

    @Test
    public void emptyQuestionIsRefused() {
        SupportChatActivity4 a = Robolectric.buildActivity(SupportChatActivity4.class).setup().get();
        ((EditText) a.findViewById(R.id.edtsubject)).setText("Billing");
        a.findViewById(R.id.btnsend).performClick();
        // An empty query gets an error on its field and no request is sent.
        assertNotNull(((EditText) a.findViewById(R.id.edtquery)).getError());
        assertEquals(0, Store.get().requestCount("send_query_to_support_team"));
    }

    @Test
    public void billingShowsTheTrialAndUpgradeOpensPaypalWithTheTotal() {
        Intent i = ProfileTest.homeMenu("Billing");
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class, i).setup().get();
        TestUtil.waitFor("bill", () -> text(a, R.id.totalbill).startsWith("$"));
        // The trial heading and the expiry date are joined with no space between them.
        assertEquals("Your free trial membership account will expire on" + Store.get().planExpiryDateOf(EMAIL),
                text(a, R.id.textView11));
        assertEquals("Total Person:1", text(a, R.id.totalperson));
        // One person on the plan costs $10.
        assertEquals("$10", text(a, R.id.totalbill));
        a.findViewById(R.id.save).performClick();
        Intent paypal = shadowOf(a).getNextStartedActivity();
        assertEquals(PaypalActivity.class.getName(), paypal.getComponent().getClassName());
        // Upgrade passes the same total to PaypalActivity as "totalamt".
        assertEquals(10, paypal.getIntExtra("totalamt", 0));
    }

    @Test
    public void billingCountsTheTeamMemberAndOnlyItsTotalPays() throws Exception {
        // Adding a team member makes two people on the plan, so the bill becomes 2 x $10 = $20.
        BackendServer.call("add_team_member", new JSONObject().put("token", token).put("send_to", "amy@mail.example").toString());
        PaymentService.setGateway(new PaidGateway());
        PaypalActivity one = paypal(10);
        // Paying only 10 for a plan that now costs 20 is refused, even though the gateway pays.
        one.findViewById(R.id.btnpay).performClick();
        TestUtil.waitFor("refusal", () -> !text(one, R.id.txtstatus).isEmpty());
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class, ProfileTest.homeMenu("Billing")).setup().get();
        TestUtil.waitFor("bill", () -> text(a, R.id.totalbill).startsWith("$"));
        assertEquals("Total Person:2", text(a, R.id.totalperson));
        assertEquals("$20", text(a, R.id.totalbill));
        a.findViewById(R.id.save).performClick();
        PaypalActivity p = Robolectric.buildActivity(PaypalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        p.findViewById(R.id.btnpay).performClick();
        // A successful payment finishes the PayPal screen once the membership is updated.
        TestUtil.waitFor("membership updated", p::isFinishing);
        assertEquals("paid", Store.get().planOf(EMAIL));
    }

    private PaypalActivity paypal(int total) {
        // The same amount is passed under both "tb" and "totalamt".
        Intent i = new Intent(context, PaypalActivity.class).putExtra("tb", total).putExtra("totalamt", total);
        return Robolectric.buildActivity(PaypalActivity.class, i).setup().get();
    }

    @Test
    public void unpaidPaymentChangesNothing() {
        // No gateway is installed here, so the payment is not made.
        PaypalActivity a = paypal(10);
        a.findViewById(R.id.btnpay).performClick();
        TestUtil.idle();
        assertEquals("Payment not made", text(a, R.id.txtstatus));
        // With no payment nothing is sent, the plan stays "free_trail" and no bill is stored.
        assertEquals(0, Store.get().requestCount("update_membership"));
        assertEquals("free_trail", Store.get().planOf(EMAIL));
        assertEquals("", PreferenceUtils.getPreferenceBill(a));
    }

    /** A payment of 10 through a gateway that pays, run until the screen closes. */
    private PaypalActivity paidPayment() {
        PaymentService.setGateway(new PaidGateway());
        PaypalActivity a = paypal(10);
        a.findViewById(R.id.btnpay).performClick();
        TestUtil.waitFor("membership updated", a::isFinishing);
        return a;
    }

    @Test
    public void paidPaymentMakesThePlanPaidAndBillingShowsIt() {
        PaypalActivity a = paidPayment();
        assertEquals("paid", Store.get().planOf(EMAIL));
        // The amount paid, 10, is stored as the bill preference.
        assertEquals("10", PreferenceUtils.getPreferenceBill(a));
        Intent billing = shadowOf(a).getNextStartedActivity();
        BillingActivity b = Robolectric.buildActivity(BillingActivity.class, billing).setup().get();
        String paid = "Your Paid Membership Plan Expire on" + Store.get().planExpiryDateOf(EMAIL);
        TestUtil.waitFor("paid heading", () -> paid.equals(text(b, R.id.textView11)));
        // On a paid plan the Upgrade button is hidden.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void aPaidPlanPastItsDateOpensBillingFromHome() {
        PaypalActivity a = paidPayment();
        // Discards the Billing intent started by the payment, so the check of main's started
        // activities below cannot see it.
        shadowOf(a).getNextStartedActivity();
        // Once a paid plan is past its date, opening home must start BillingActivity.
        Store.get().expirePlan(EMAIL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor("billing", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(BillingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentBelowThePlanCostIsRefused() {
        PaymentService.setGateway(new PaidGateway());
        // A total of 0 is below the plan cost, so even a paying gateway is refused.
        PaypalActivity a = paypal(0);
        a.findViewById(R.id.btnpay).performClick();
        TestUtil.waitFor("refusal", () -> !text(a, R.id.txtstatus).isEmpty());
        assertEquals("free_trail", Store.get().planOf(EMAIL));
        assertEquals("", PreferenceUtils.getPreferenceBill(a));
        // After a refusal the screen starts no other activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
