package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.jingdong.ActionModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.ui.activity.LinkageActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageLogActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageLogDetailActivity;
import at.gateway.aiyunjiayuan.utils.ScriptUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.SwitchButton;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Linkage scenes: a manual scene and a timed one, each turning a JD lamp on, are created
 * (LinkageAddActivity, with the results its condition and device screens give), listed
 * (LinkageActivity), the manual one run and the timed one switched off and on, and the run shows in
 * the execution log with its device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JdLinkageTest {
    @Test
    public void createRunSwitchAndLogScenes() throws Exception {
        Jd.signIn();
        JSONObject power = new JSONObject().put("stream_id", "power").put("stream_name", "开关").put("value_type", "int")
                .put("value_des", new JSONArray().put(new JSONObject().put("0", "关")).put(new JSONObject().put("1", "开")));
        String lamp = Jd.bind("A1B2C3D4E5F6", new JSONObject().put("product_uuid", "P1LAMP").put("name", "台灯").put("stream", new JSONArray().put(power)));
        JSONArray devices = new JSONObject(Jd.call(cb -> IFTTTManager.getIFTTTDevices(new HashMap<>(), cb))).getJSONObject("result").getJSONArray("list");
        DeviceModel20 device = null;
        for (int i = 0; i < devices.length(); i++) {
            if (lamp.equals(devices.getJSONObject(i).getString("feed_id"))) {
                device = new Gson().fromJson(devices.get(i).toString(), DeviceModel20.class);
            }
        }
        ArrayList<ActionModel> turnOn = new ArrayList<>();
        turnOn.add(ScriptUtils.getInstance().getActionModel("2.0", lamp, "power", "i", "1", "", null));
        Intent action = new Intent().putExtra("flowType", 2).putExtra("actions", turnOn).putExtra("baseDeviceModel", device);
        save("回家", null, action);
        save("早上开灯", new Intent().putExtra("flowType", 1).putExtra("time", "0|*|*|30|07|1,2,3,4,5"), action);

        LinkageActivity linkage = Robolectric.buildActivity(LinkageActivity.class).setup().get();
        RecyclerView manual = linkage.findViewById(R.id.smr_manual);
        Jd.await(() -> manual.getChildCount() == 1);
        assertEquals("回家", ((TextView) manual.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        manual.getChildAt(0).findViewById(R.id.rl_right).performClick();
        Jd.await(() -> "执行成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("执行成功", ShadowToast.getTextOfLatestToast());

        linkage.findViewById(R.id.tv_right).performClick();
        RecyclerView auto = linkage.findViewById(R.id.smr_auto);
        Jd.await(() -> auto.getChildCount() == 1);
        SwitchButton enabled = auto.getChildAt(0).findViewById(R.id.switchview);
        assertTrue(enabled.isChecked());
        enabled.setChecked(false);
        Jd.await(() -> timedSceneOn() == 0);
        assertEquals(0, timedSceneOn());
        enabled.setChecked(true);
        Jd.await(() -> timedSceneOn() == 1);
        assertEquals(1, timedSceneOn());

        LinkageLogActivity log = Robolectric.buildActivity(LinkageLogActivity.class).setup().get();
        RecyclerView records = log.findViewById(R.id.recyclerView);
        Jd.await(() -> records.getChildCount() >= 2);
        assertEquals("回家", ((TextView) records.getChildAt(1).findViewById(R.id.sceneitem_tv_title)).getText().toString());
        records.getChildAt(1).findViewById(R.id.sceneitem_rl).performClick();
        LinkageLogDetailActivity detail = Robolectric.buildActivity(LinkageLogDetailActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        RecyclerView actions = detail.findViewById(R.id.recyclerView);
        Jd.await(() -> actions.getChildCount() == 1);
        assertEquals("台灯", ((TextView) actions.getChildAt(0).findViewById(R.id.detail_item_tv_devicename)).getText().toString());
    }

    /** Creates a scene: each result is what the screen opened from the condition or action row gives back. */
    private static void save(String name, Intent condition, Intent action) throws Exception {
        LinkageAddActivity add = Robolectric.buildActivity(LinkageAddActivity.class).setup().get();
        RecyclerView rows = add.findViewById(R.id.swipeMenuRecyclerView);
        Jd.await(() -> rows.getChildCount() == 5);
        if (condition != null) {
            answer(add, rows, 1, condition);
        }
        answer(add, rows, 3, action);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).setText(name);
        ((MyTitleBar) add.findViewById(R.id.titlebar)).getRightButton().performClick();
        Jd.await(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    private static void answer(Activity add, RecyclerView rows, int row, Intent result) throws Exception {
        Jd.await(() -> rows.getChildCount() > row);
        clickable(rows.getChildAt(row)).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(opened.intent, Activity.RESULT_OK, result);
    }

    /** The view of a row that takes its clicks (a swipe row wraps it). */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = clickable(group.getChildAt(i));
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        return view;
    }

    /** Whether the timed scene's logic is switched on in the cloud. */
    private static int timedSceneOn() {
        try {
            JSONArray scenes = new JSONObject(Jd.call(IFTTTManager::getSceneList)).getJSONObject("result").getJSONArray("scripts");
            for (int i = 0; i < scenes.length(); i++) {
                JSONObject logic = scenes.getJSONObject(i).getJSONObject("script").getJSONArray("logic").getJSONObject(0);
                if ("早上开灯".equals(logic.getString("notation"))) {
                    return logic.getInt("en");
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
}
