/*
 * Robolectric tests of the resident's parking fee screen, reached from the property tab. In both
 * tests the list is scrolled to its third row, and the park row there shows "Garage" by default. A
 * tap on the plate field opens the app's keyboard, and VillageSession.plate types the plate on it,
 * which starts the fee detail for the park selected. The first test picks the second park, checks
 * the fee, the plate format and the park name, then opens the single payment record. The second
 * test keeps the default park, selects WeChat, and reads the order sent to the cashier page.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Parking fee: the second park picked in its popup, a plate typed on the app's keyboard opens that park's fee, its two bills paid in one order; the resident's own payments listed, one opened. */
@RunWith(RobolectricTestRunner.class)
public class ParkPaymentActivityTest {
    /**
     * JUnit requires a rule field to be public; a new instance wraps each test.
     */
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void plateTypedOpensItsFeeInThePark() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_online_property);
        ParkPaymentActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_online_property, R.id.tv_name, main.getString(R.string.park_pay)), ParkPaymentActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The park row is the third row of the list; the test scrolls to it and polls, because
        // layout happens after the scroll.
        rows.scrollToPosition(2);
        VillageSession.waitFor(() -> rows.findViewById(R.id.tv_park_lot) != null
                && "Garage".equals(((TextView) rows.findViewById(R.id.tv_park_lot)).getText().toString()));

        // no plate typed yet: "sure" gives the code's message
        VillageSession.tap(rows.findViewById(R.id.tv_sure));
        // startsWith lets the toast add text after the license-plate message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.input_correct_license_plate_number)));

        VillageSession.tap(rows.findViewById(R.id.rl_park));
        // choose takes a zero-based index, so 1 is the popup's second park, shown as "East lot".
        VillageSession.choose(1);
        VillageSession.waitFor(() -> "East lot".contentEquals(((TextView) rows.findViewById(R.id.tv_park_lot)).getText()));
        VillageSession.tap(rows.findViewById(R.id.ll_car_number));
        VillageSession.plate("粤", "B88888");
        Intent fee = VillageSession.next(ParkPaymentDetailActivity.class, null);
        // The selected park's code travels to the fee detail in the park_code extra.
        assertEquals("P2", fee.getStringExtra("park_code"));
        ParkPaymentDetailActivity detail = VillageSession.start(ParkPaymentDetailActivity.class, fee);
        TextView amount = detail.findViewById(R.id.tv_all_amouth);
        // The fee arrives after the screen starts, so the test polls for the exact "¥8.00" text.
        VillageSession.waitFor(() -> "¥8.00".contentEquals(amount.getText()));
        // The detail shows the prefix and the typed number joined, with a dash after the number's
        // first character.
        assertEquals("粤B-88888", ((TextView) detail.findViewById(R.id.tv_car_no)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_parkname)).getText().toString().endsWith("East lot"));

        // the title's button lists the resident's own parking payments
        VillageSession.tap(screen.findViewById(R.id.bt_right));
        // The records screen starts from the parking screen's title button, and its intent is
        // launched here.
        PaymentRecordActivity made = VillageSession.start(PaymentRecordActivity.class, VillageSession.next(PaymentRecordActivity.class, null));
        RecyclerView records = made.findViewById(R.id.rv_payment_record);
        // The test waits for the adapter count and a laid-out child, then asserts that there is
        // exactly one record and that the empty-state text is hidden.
        VillageSession.waitFor(() -> records.getAdapter().getItemCount() > 0 && records.getChildCount() > 0);
        assertEquals(1, records.getAdapter().getItemCount());
        assertFalse(made.findViewById(R.id.tv_no_car).isShown());
        VillageSession.tap(records.getChildAt(0).findViewById(R.id.ll_content));
        // The record's detail shows the amount paid, "¥10.00".
        TextView paid = VillageSession.start(PaymentRecordDetailActivity.class, VillageSession.next(PaymentRecordDetailActivity.class, null)).findViewById(R.id.tv_amount);
        VillageSession.waitFor(() -> "¥10.00".contentEquals(paid.getText()));
    }

    @Test
    public void payingTwoBillsOrdersBoth() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_online_property);
        ParkPaymentActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_online_property, R.id.tv_name, main.getString(R.string.park_pay)), ParkPaymentActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.scrollToPosition(2);
        VillageSession.waitFor(() -> rows.findViewById(R.id.tv_park_lot) != null
                && "Garage".equals(((TextView) rows.findViewById(R.id.tv_park_lot)).getText().toString()));
        VillageSession.tap(rows.findViewById(R.id.ll_car_number));
        VillageSession.plate("粤", "B88888");
        ParkPaymentDetailActivity detail = VillageSession.start(ParkPaymentDetailActivity.class, VillageSession.next(ParkPaymentDetailActivity.class, null));
        // For the default park the total is "¥20.00", the sum of the two bills ordered below.
        VillageSession.waitFor(() -> "¥20.00".contentEquals(((TextView) detail.findViewById(R.id.tv_all_amouth)).getText()));
        // WeChat is picked before tv_payment starts the cashier.
        VillageSession.tap(detail.findViewById(R.id.ll_wechat));
        VillageSession.tap(detail.findViewById(R.id.tv_payment));
        Intent cashier = VillageSession.next(PaymentWebviewActivity.class, null);
        JSONObject order = new JSONObject(cashier.getStringExtra("json"));
        // The order's json lists both bill codes, in the order given.
        assertEquals("[\"PB1\",\"PB3\"]", order.getJSONArray("order").toString());
        // the order goes to the cashier page over https
        assertTrue(cashier.getStringExtra("weburl").startsWith("https://"));
    }
}
