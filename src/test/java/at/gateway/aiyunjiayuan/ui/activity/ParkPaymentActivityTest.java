package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.db.EventString;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Parking fee: parks and cars from the village server; a plate typed on the keyboard opens its fee; the payments made listed, one opened. */
@RunWith(RobolectricTestRunner.class)
public class ParkPaymentActivityTest {
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void plateTypedOpensItsFee() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_online_property);
        ParkPaymentActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_online_property, R.id.tv_name, main.getString(R.string.park_pay)), ParkPaymentActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.scrollToPosition(2);
        VillageSession.waitFor(() -> rows.findViewById(R.id.tv_park_lot) != null
                && "Garage".equals(((TextView) rows.findViewById(R.id.tv_park_lot)).getText().toString()));

        // no plate typed yet: "sure" gives the code's message
        VillageSession.tap(rows.findViewById(R.id.tv_sure));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.input_correct_license_plate_number)));

        // the prefix popup's second prefix (粤, seeded last but one), then the keyboard
        EventBus.getDefault().post(new EventInteger("ParkPaymentActivity1", 1));
        for (String key : new String[]{"B", "8", "8", "8", "8", "8", "send"}) {
            EventBus.getDefault().post(new EventString("ParkPaymentActivity", key));
        }
        Intent fee = VillageSession.next(ParkPaymentDetailActivity.class, null);
        assertEquals("粤B88888", fee.getStringExtra("carNo"));
        TextView amount = VillageSession.start(ParkPaymentDetailActivity.class, fee).findViewById(R.id.tv_all_amouth);
        VillageSession.waitFor(() -> "¥15.00".contentEquals(amount.getText()));

        // the title's button lists the parking payments made
        VillageSession.tap(screen.findViewById(R.id.bt_right));
        RecyclerView records = VillageSession.start(PaymentRecordActivity.class, VillageSession.next(PaymentRecordActivity.class, null)).findViewById(R.id.rv_payment_record);
        VillageSession.waitFor(() -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1);
        VillageSession.tap(records.getChildAt(0).findViewById(R.id.ll_content));
        TextView paid = VillageSession.start(PaymentRecordDetailActivity.class, VillageSession.next(PaymentRecordDetailActivity.class, null)).findViewById(R.id.tv_amount);
        VillageSession.waitFor(() -> "¥10.00".contentEquals(paid.getText()));
    }
}
