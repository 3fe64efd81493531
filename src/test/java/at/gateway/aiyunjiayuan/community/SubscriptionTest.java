/*
 * Stores a camera in the local friend table for the resident, then walks from the subscription
 * services list to the camera list and its detail. It subscribes and waits for the detail screen
 * to close. A camera list started afresh reopens the detail, and its button label is compared with
 * the expected literal, which shows that the state was read back. open and row share the
 * wait-and-tap steps for both visits.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.SubscriptActivity;
import at.gateway.aiyunjiayuan.ui.activity.SubscriptDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.SubscriptToActivity;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.bean.FriendInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera's cloud storage subscribed for a month, then shown as subscribed. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    @Rule
    public Village village = new Village();

    @Test
    public void cameraSubscribed() throws Exception {
        FriendInfo camera = new FriendInfo();
        camera.setFriend("ipcam0001");
        camera.setFriend_name("Front door camera");
        camera.setType("ipcam");
        camera.setMy_account(Village.RESIDENT);
        // The camera must be in the friend table before the screens start, because the camera list
        // is expected to show exactly one entry.
        FriendBeanDao.getFriendBeanDao().add(camera);

        SubscriptActivity services = village.start(SubscriptActivity.class, new Intent());
        Village.tap(row(services.findViewById(R.id.rv_subscript)));
        SubscriptDetailActivity detail = (SubscriptDetailActivity) open((SubscriptToActivity) village.follow());
        Village.tap(detail.findViewById(R.id.btn_subscribe));
        Village.waitFor(detail::isFinishing);

        SubscriptDetailActivity again = (SubscriptDetailActivity) open(village.start(SubscriptToActivity.class, new Intent()));
        assertEquals("取消订阅", ((Button) again.findViewById(R.id.btn_subscribe)).getText().toString());
    }

    /** Opens the camera's subscription once the list knows its state. */
    private android.app.Activity open(SubscriptToActivity cameras) throws Exception {
        RecyclerView list = cameras.findViewById(R.id.rv_subscript);
        // Waiting for one item means the list has loaded the camera; a tap before that would find
        // no row.
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Village.tap(row(list));
        return village.follow();
    }

    private static android.view.View row(RecyclerView list) throws InterruptedException {
        return Village.row(list, 0).findViewById(R.id.rl_content);
    }
}
