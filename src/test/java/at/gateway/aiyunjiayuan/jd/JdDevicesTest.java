package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.JDMyHomeFragment;

import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * JD devices: a device bound to the signed-in JD account shows on the JD home (JDMyHomeFragment,
 * which nothing in the app shows, so the test hosts it); renamed and unbound through the SDK, the
 * list follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JdDevicesTest {
    @Test
    public void homeListsTheBoundDeviceRenamedThenUnbound() throws Exception {
        Jd.signIn();
        String feedId = Jd.bind("AABBCCDDEEFF", new JSONObject().put("product_uuid", "P1LAMP").put("name", "台灯"));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        JDMyHomeFragment home = new JDMyHomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView devices = host.findViewById(R.id.rv_equipment);
        Jd.await(() -> devices.getAdapter().getItemCount() == 1 && devices.getChildCount() == 1);
        assertEquals("台灯", ((TextView) devices.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        assertTrue(CommonUtil.isSuccess(Jd.call(cb -> DeviceControlManager.editDeviceName("卧室台灯", feedId, cb))));
        home.getDeviceList();
        Jd.await(() -> "卧室台灯".equals(((TextView) devices.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("卧室台灯", ((TextView) devices.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        assertTrue(CommonUtil.isSuccess(Jd.call(cb -> DeviceControlManager.unbindDevice(feedId, "0", cb))));
        home.getDeviceList();
        Jd.await(() -> devices.getAdapter().getItemCount() == 0);
        assertEquals(0, devices.getAdapter().getItemCount());
    }
}
