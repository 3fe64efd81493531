package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff vehicle payment records: temporary parking paid, one opened with its entry and exit. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePaymentRecordActivityTest {
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void paidParkingOpensItsVisit() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.STAFF, R.id.rb_property_assistant);
        VehiclePaymentRecordActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_app, R.id.tv_name, main.getString(R.string.vehicle_payment_record)), VehiclePaymentRecordActivity.class);
        RecyclerView paid = screen.findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getItemCount() == 2 && paid.getChildCount() > 0);
        VillageSession.tap(paid.getChildAt(0).findViewById(R.id.rl_content));

        ParkPayRecordDetailActivity detail = VillageSession.start(ParkPayRecordDetailActivity.class, VillageSession.next(ParkPayRecordDetailActivity.class, null));
        assertEquals("粤A-12345", ((TextView) detail.findViewById(R.id.tv_car_lisence)).getText().toString());
        RecyclerView visits = detail.findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> visits.getAdapter().getItemCount() == 1);
    }
}
