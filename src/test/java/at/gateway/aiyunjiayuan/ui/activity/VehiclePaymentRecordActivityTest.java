package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.LeaseBuyoutFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff vehicle payment records: a plate typed on the app's keyboard opens its leases; temporary parking paid, one opened with its plate's entry and exit. */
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

        // temporary parking paid: one opened with its plate's entry and exit
        VillageSession.tap(paid.getChildAt(0).findViewById(R.id.rl_content));
        ParkPayRecordDetailActivity detail = VillageSession.start(ParkPayRecordDetailActivity.class, VillageSession.next(ParkPayRecordDetailActivity.class, null));
        assertEquals("粤-A12345", ((TextView) detail.findViewById(R.id.tv_car_lisence)).getText().toString());
        RecyclerView visits = detail.findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> visits.getAdapter().getItemCount() > 0);
        assertEquals(1, visits.getAdapter().getItemCount());

        // the lease tab: the park comes from the server, the plate typed opens its leases
        VillageSession.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.siv_my_visitors)).getChildAt(0)).getChildAt(1));
        View lease = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            lease = page instanceof LeaseBuyoutFragment ? page.getView() : lease;
        }
        TextView park = lease.findViewById(R.id.tv_park);
        VillageSession.waitFor(() -> "Garage".contentEquals(park.getText()) && VillageSession.reachable(park));
        VillageSession.tap(lease.findViewById(R.id.ll_car_number));
        VillageSession.plate("粤", "B88888");
        VehiclePaymentRecordDetailActivity leases = VillageSession.start(VehiclePaymentRecordDetailActivity.class,
                VillageSession.next(VehiclePaymentRecordDetailActivity.class, null));
        assertEquals("粤-B88888", ((TextView) leases.findViewById(R.id.tv_car_lisence)).getText().toString());
        assertEquals(1, ((RecyclerView) leases.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
