/*
 * Robolectric tests of the resident's property bills screen, which has a tab for bills due and a
 * tab for months paid in advance. dueBills() opens the screen while holding the stub server's
 * class lock. It then runs the main looper one task at a time until the due tab has rows, and
 * after every task it checks that each row is a numbered bill due. tab() returns the view of the
 * fragment with the given class. The first test pays the bills due through the cashier, pays
 * months in advance, opens a record, and delays a month card. The second test checks that another
 * resident sees only its own room's bills.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.fragment.AdvancePropertyPayFragment;
import at.gateway.aiyunjiayuan.fragment.CurrentPropertyPayFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PropertyServer;

/** Property bills: the bills due, each with its number, paid together at the cashier, which leaves them unpaid; the months ahead paid in advance; a record's way of payment; the resident's month cards delayed. */
@RunWith(RobolectricTestRunner.class)
public class PropertyPaymentActivityTest {
    /**
     * JUnit requires a rule field to be public; a new instance wraps each test.
     */
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void eachTabPaysItsOwnBills() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_online_property);
        PropertyPaymentActivity screen = dueBills(main);
        View due = tab(screen, CurrentPropertyPayFragment.class);
        // The empty-state text stays hidden because the resident has bills due.
        assertFalse(due.findViewById(R.id.tv_no_car).isShown());
        ExpandableListView bills = due.findViewById(R.id.elv_neighbor);
        // The adapter is asked to build a child view directly, so the row is checked without
        // depending on which rows are on screen.
        assertEquals(screen.getString(R.string.number_) + "1-1-0101", ((TextView) bills.getExpandableListAdapter().getChildView(0, 0, false, null, bills)
                .findViewById(R.id.tv_number)).getText().toString());
        assertEquals("Building 1 Unit 1 Room 0101 12 month bill", ((TextView) bills.getExpandableListAdapter().getChildView(0, 0, false, null, bills)
                .findViewById(R.id.tv_name)).getText().toString());
        VillageSession.tap(due.findViewById(R.id.tv_payment));
        // With nothing selected, Pay gives a toast instead of opening the cashier.
        assertEquals(screen.getString(R.string.select_payment_items), ShadowToast.getTextOfLatestToast());
        // a tap on a bill's words, scrolled to, selects it: the total is its amount
        bills.setSelection(1);
        // setSelection scrolls in the list's second position, and the test polls until a bill row
        // is laid out.
        VillageSession.waitFor(() -> bills.findViewById(R.id.rl_content) != null);
        View bill = bills.findViewById(R.id.rl_content);
        VillageSession.tap(bill);
        // A single selected bill makes the total equal to that bill's own money label.
        assertEquals(((TextView) bill.findViewById(R.id.tv_money)).getText().toString(), ((TextView) due.findViewById(R.id.tv_all_count)).getText().toString());
        VillageSession.tap(due.findViewById(R.id.cb_select_all));
        // Select-all adds both bills due, "¥568.50", the total_amount sent below.
        assertEquals("¥568.50", ((TextView) due.findViewById(R.id.tv_all_count)).getText().toString());
        VillageSession.tap(due.findViewById(R.id.tv_payment));
        // The payment popup is fetched again for each tap, since it stays the latest one shown.
        VillageSession.tap(VillageSession.popup().findViewById(R.id.rl_alipay));
        VillageSession.tap(VillageSession.popup().findViewById(R.id.btn_next));
        Intent cashier = VillageSession.next(PaymentWebviewActivity.class, null);
        JSONObject order = new JSONObject(cashier.getStringExtra("json"));
        // The flags in the order's json are strings: if_prepay is "false" on this tab and pay_way
        // is "ali".
        assertEquals("false", order.getString("if_prepay"));
        assertEquals("[\"B1\",\"B2\"]", order.getJSONArray("order").toString());
        assertEquals("568.50", order.getString("total_amount"));
        assertEquals("ali", order.getString("pay_way"));
        WebView web = VillageSession.start(PaymentWebviewActivity.class, cashier).findViewById(R.id.webview);
        // The cashier's WebView loads the pay_wait page first.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/NewPaycontrol/pay_wait"));
        // The WebViewClient claims a weixin: link, returning true, and shows the
        // install_wechat_first toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(screen.getString(R.string.install_wechat_first), ShadowToast.getTextOfLatestToast());

        // the second tab: the months ahead, registered as a prepayment, one cashier
        VillageSession.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.siv_my_visitors)).getChildAt(0)).getChildAt(1));
        View ahead = tab(screen, AdvancePropertyPayFragment.class);
        ExpandableListView months = ahead.findViewById(R.id.elv_neighbor);
        // The test waits for four month groups and for the pager's scrollX to match the page's
        // left edge, so taps land on the visible page.
        VillageSession.waitFor(() -> months.getExpandableListAdapter().getGroupCount() == 4
                && ((ViewGroup) screen.findViewById(R.id.vp_my_visitors)).getScrollX() == ahead.getLeft()); // the page slid in
        // a tap on a parking lease's month selects it: the total is its month
        months.setSelection(3);
        // A one-element array carries the found row out of the lambda, because a lambda can only
        // capture effectively final locals.
        View[] lease = new View[1];
        VillageSession.waitFor(() -> {
            // Each visible row whose name starts with "Garage A-12" replaces the last one found;
            // since the loop counts down, the topmost such row is kept.
            for (int i = months.getChildCount() - 1; i >= 0; i--) {
                TextView name = months.getChildAt(i).findViewById(R.id.tv_name);
                lease[0] = name != null && name.getText().toString().startsWith("Garage A-12") ? months.getChildAt(i).findViewById(R.id.rl_content) : lease[0];
            }
            return lease[0] != null;
        });
        VillageSession.tap(lease[0]);
        // The lease month alone totals 300.00.
        assertEquals(screen.getString(R.string.total_) + "300.00", ((TextView) ahead.findViewById(R.id.tv_all_count)).getText().toString());
        VillageSession.tap(ahead.findViewById(R.id.cb_select_all));
        VillageSession.tap(ahead.findViewById(R.id.tv_payment));
        JSONObject prepay = new JSONObject(VillageSession.next(PaymentWebviewActivity.class, null).getStringExtra("json"));
        assertEquals("true", prepay.getString("if_prepay"));
        // Select-all on this tab totals 1137.00, sent with if_prepay "true".
        assertEquals("1137.00", prepay.getString("total_amount"));
        // The test drains the remaining started intents, looping until next() returns null; none
        // may open a second cashier, though intents with no component pass.
        for (Intent started; (started = VillageSession.next()) != null; ) {
            assertTrue(started.getComponent() == null || !PaymentWebviewActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // the records' month-card button: the resident's card due is delayed, another resident's stays due
        VillageSession.tap(screen.findViewById(R.id.bt_right));
        // The records screen starts from the bills screen's title button.
        PaymentRecordActivity records = VillageSession.start(PaymentRecordActivity.class, VillageSession.next(PaymentRecordActivity.class, null));
        // the property fee paid last month, in WeChat
        RecyclerView made = records.findViewById(R.id.rv_payment_record);
        // The test waits for exactly one record and a laid-out row before opening it.
        VillageSession.waitFor(() -> made.getAdapter().getItemCount() == 1 && made.getChildCount() > 0);
        VillageSession.tap(made.getChildAt(0).findViewById(R.id.ll_content));
        TextView way = VillageSession.start(PaymentRecordDetailActivity.class, VillageSession.next(PaymentRecordDetailActivity.class, null)).findViewById(R.id.tv_pay_way);
        // The record's way of payment reads as the wechat_pay string once the detail has loaded.
        VillageSession.waitFor(() -> screen.getString(R.string.wechat_pay).contentEquals(way.getText()));
        VillageSession.tap(records.findViewById(R.id.rl_card_delay));
        Dialog cards = ShadowDialog.getLatestDialog();
        // The card dialog's list fills in after it opens; it holds one card due.
        VillageSession.waitFor(() -> ((ListView) cards.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        VillageSession.tap(cards.findViewById(R.id.tv_sure));
        // Confirming makes the stub record one delay, for the plate checked next.
        VillageSession.waitFor(() -> PropertyServer.cardDelays().length() == 1);
        assertEquals("粤-C22222", PropertyServer.cardDelays().getJSONObject(0).getString("licence"));
    }

    /** Another resident (13800000005, of room 0102) sees the bills of its own room, due and ahead, not the first resident's. */
    @Test
    public void anotherResidentSeesItsOwnBills() throws Exception {
        // The main screen opens for a second resident account, of room 0102.
        MainActivity main = VillageSession.main("13800000005", R.id.rb_online_property);
        PropertyPaymentActivity screen = dueBills(main);
        ExpandableListView due = tab(screen, CurrentPropertyPayFragment.class).findViewById(R.id.elv_neighbor);
        // This resident has one group of bills due, numbered 1-1-0102.
        assertEquals(1, due.getExpandableListAdapter().getGroupCount());
        assertEquals(screen.getString(R.string.number_) + "1-1-0102", ((TextView) due.getExpandableListAdapter().getChildView(0, 0, false, null, due)
                .findViewById(R.id.tv_number)).getText().toString());

        VillageSession.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.siv_my_visitors)).getChildAt(0)).getChildAt(1));
        ExpandableListView ahead = tab(screen, AdvancePropertyPayFragment.class).findViewById(R.id.elv_neighbor);
        // The test waits for any rows before asserting exactly one, so that a count of zero means
        // the rows are still loading.
        VillageSession.waitFor(() -> ahead.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, ahead.getExpandableListAdapter().getGroupCount()); // one month of its room, where the first resident has four
    }

    /** The property fee screen, started while the village server holds its answers (both tabs ask as the pager makes them); then each answer is handled on its own as it comes, and the bills due tab shows bills due only, from its first rows on. */
    private static PropertyPaymentActivity dueBills(MainActivity main) throws InterruptedException {
        // The property_pay tile on the property tab opens the bills screen.
        View tile = VillageSession.row(main, R.id.rv_online_property, R.id.tv_name, main.getString(R.string.property_pay));
        PropertyPaymentActivity screen;
        // Opening the screen inside the lock on PropertyServer.class holds the stub's answers back
        // until both tabs have asked.
        synchronized (PropertyServer.class) {
            screen = VillageSession.open(tile, PropertyPaymentActivity.class);
        }
        ExpandableListView bills = tab(screen, CurrentPropertyPayFragment.class).findViewById(R.id.elv_neighbor);
        // The loop runs for at least 2 s, and past that while the due tab is still empty, sleeping
        // 10 ms between rounds.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end || bills.getExpandableListAdapter().getGroupCount() == 0; Thread.sleep(10)) {
            // The end value plus 8000 caps the wait at about 10 s after the start, then fails.
            assertTrue("the bills due never show", System.currentTimeMillis() < end + 8000);
            // Running one main-looper task at a time lets the check below see the list after each
            // answer is handled.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                for (int i = 0; i < bills.getExpandableListAdapter().getGroupCount(); i++) {
                    String number = ((TextView) bills.getExpandableListAdapter().getChildView(i, 0, false, null, bills).findViewById(R.id.tv_number)).getText().toString();
                    // Each row's number must start with the number_ string; the message names a
                    // month ahead showing under Bills due.
                    assertTrue("a month ahead under Bills due: " + number, number.startsWith(main.getString(R.string.number_)));
                }
            }
        }
        return screen;
    }

    /**
     * Returns the view of the first fragment of the given class; otherwise an AssertionError
     * naming the class fails the test.
     */
    static View tab(PropertyPaymentActivity screen, Class<? extends Fragment> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
