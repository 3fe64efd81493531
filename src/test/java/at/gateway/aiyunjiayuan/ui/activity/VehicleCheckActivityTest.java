/*
 * Signs in as the resident through VillageSession and opens the vehicle check screen from the
 * village tab's app grid. It waits until both the park name and a drawn chart line appear, then
 * switches park through the list popup and checks that the chart redraws differently. Next it
 * opens my vehicles, taps the first one, picks a lease length in the popup and pays, then reads
 * the new end date from the server's record. The chart counts as drawn when a bitmap render of the
 * chart view contains pixels of one exact colour.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.PropertyServer;

/** Parking spaces and my vehicle: the AES get_parkSpace request, each park's hourly chart, a lease extended. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleCheckActivityTest {
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void parksChartAndLeaseExtension() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_village);
        VehicleCheckActivity check = VillageSession.open(VillageSession.row(main, R.id.rv_app, R.id.tv_name, main.getString(R.string.vehicle_check)), VehicleCheckActivity.class);
        TextView park = check.findViewById(R.id.tv_vehicle_position);
        View chart = check.findViewById(R.id.linechart);
        // waitFor runs the main looper in 50 ms steps, at most 200 times, so the park label and
        // the line must both appear within about ten seconds or it throws "timed out".
        VillageSession.waitFor(() -> "Garage".equals(park.getText().toString()) && linePixels(chart) > 0);
        assertEquals(2, ((RecyclerView) check.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // the other park picked: its own hourly records drawn
        int garage = drawn(chart);
        VillageSession.tap(park);
        // choose(1) clicks the second row of the latest list popup and then taps its confirm
        // button.
        VillageSession.choose(1);
        VillageSession.waitFor(() -> "East lot".equals(park.getText().toString()) && drawn(chart) != garage);

        MyVehicleActivity mine = VillageSession.open(VillageSession.row(main, R.id.rv_app, R.id.tv_name, main.getString(R.string.my_vehicle)), MyVehicleActivity.class);
        RecyclerView vehicles = mine.findViewById(R.id.rv_vehicle);
        VillageSession.waitFor(() -> vehicles.getAdapter().getItemCount() == 2 && vehicles.getChildCount() == 2);
        VillageSession.tap(vehicles.getChildAt(0).findViewById(R.id.rl_content));
        VehicleDetailActivity detail = VillageSession.start(VehicleDetailActivity.class, VillageSession.next(VehicleDetailActivity.class, null));
        VillageSession.tap(detail.findViewById(R.id.rl_rent_month));
        // choose(2) picks the third row, and the assertion expects that row to read "3".
        VillageSession.choose(2);
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_rent_month)).getText().toString());

        VillageSession.tap(detail.findViewById(R.id.btn_rent));
        VillageSession.next(PropertyPaymentActivity.class, null);
        assertEquals("2027-09-30 23:59:59", PropertyServer.vehicle("2001").getString("end_date"));
    }

    /** Pixels of the chart's line once its reveal has run. */
    private static int drawn(View chart) {
        // idleFor moves the looper's clock on by one second, so a time-driven reveal has finished
        // before counting; without it a partly drawn line would give a smaller count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return linePixels(chart);
    }

    /** Pixels of the chart's line colour (#37ACFF) once the chart is drawn. */
    private static int linePixels(View chart) {
        // Math.max(1, ...) keeps createBitmap from throwing on a view with zero width or height,
        // for example before layout; such a view gives a 1x1 bitmap to count.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == 0xFF37ACFF ? 1 : 0;
            }
        }
        return count;
    }
}
