/*
 * Works on the online property tab as the resident. It opens nearby services and narrows the list
 * from two rows to one through the kind popup. It follows the remaining row's booking link to a
 * web page fetched over HTTP and checks that the title bar's back mark closes the screen. It then
 * opens lease management, which shows the room's tenant company name and credit code once the
 * server replies.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.LeaseManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.PeripheralServicesActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Nearby services, all and of one kind; the tenant company of the room. */
@RunWith(RobolectricTestRunner.class)
public class NearbyAndLeaseTest {
    @Rule
    public Village village = new Village();

    @Test
    public void servicesByKindAndTheTenantCompany() throws Exception {
        PeripheralServicesActivity services = (PeripheralServicesActivity) village.fromMain(R.id.rb_online_property, R.string.peripheral_services);
        RecyclerView list = services.findViewById(R.id.recyclerView);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Village.tap(services.findViewById(R.id.rl_search));
        // The kinds popup is read through Robolectric's record of the latest popup window, since
        // it is not part of the activity's view tree.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView kinds = popup.findViewById(R.id.listView);
        assertEquals(2, kinds.getCount());
        // Checking the second of the two kinds and confirming with the sure button leaves one
        // service of the two.
        kinds.setItemChecked(1, true);
        Village.tap(popup.findViewById(R.id.btn_sure));
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the service's page, booked from its row, is served at its address
        Village.tap(Village.row(list, 0).findViewById(R.id.tv_subscribe));
        WebView page = village.follow().findViewById(R.id.webview);
        // The URL the web view last loaded is opened directly; a 200 status and the company name
        // in the body show that the page exists there.
        HttpURLConnection served = (HttpURLConnection) new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Quick Fix Repairs"));
        // one back mark on the purple bar, the white art without words, and it goes back
        TextView back = services.findViewById(R.id.tv_back);
        assertEquals("", back.getText().toString());
        Village.tap(back);
        // The screen is only finishing, not destroyed: tap just idles the looper, and
        // Village.after destroys the controller later.
        assertTrue(services.isFinishing());

        LeaseManagementActivity lease = (LeaseManagementActivity) village.fromMain(R.id.rb_online_property, R.string.lease_management);
        TextView company = lease.findViewById(R.id.tv_name);
        // The name is waited for; the credit code is read without a wait, so it must already be
        // filled by the time the name is.
        Village.waitFor(() -> "Sunny Trading Ltd".contentEquals(company.getText()));
        assertEquals("91440300MA5F000001", ((TextView) lease.findViewById(R.id.tv_credit_code)).getText().toString());
    }
}
