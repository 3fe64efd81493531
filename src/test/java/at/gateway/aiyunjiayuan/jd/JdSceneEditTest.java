package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.LinkageActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddConditionActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageDeviceActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageDeviceModelActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageDeviceModelChooseActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A linkage scene whose condition is a fan's gear (keys 1 to 3, each with a name), made from the JD
 * home's scene list, then opened again from the list and saved with Done on the gear's choice screen
 * without a tap: the cloud keeps the gear's key. The choice screen checks no gear until one is
 * chosen, then the one restored. (A class of its own: the JD cloud stand-in keeps its devices for
 * the JVM, and JdLinkageTest counts the devices it lists.)
 */
@RunWith(RobolectricTestRunner.class)
public class JdSceneEditTest {
    @Test
    public void conditionEditedWithoutATapKeepsItsValue() throws Exception {
        Jd.signIn();
        JSONObject gear = new JSONObject().put("stream_id", "gear").put("stream_name", "档位").put("value_type", "int")
                .put("value_des", new JSONArray().put(new JSONObject().put("1", "低速")).put(new JSONObject().put("2", "中速")).put(new JSONObject().put("3", "高速")));
        Jd.bind("A1B2C3D4E5F7", new JSONObject().put("product_uuid", "P1FAN").put("name", "风扇").put("trigger_enable", true).put("stream", new JSONArray().put(gear)));
        Activity home = Jd.home().get();
        RecyclerView homeScenes = home.findViewById(R.id.rv_scene);
        Jd.await(() -> homeScenes.getChildCount() > 0);
        Jd.tap(homeScenes.getChildAt(0).findViewById(R.id.img_scene_list));
        LinkageActivity linkage = Jd.opened(home, LinkageActivity.class);
        Jd.tap(((MyTitleBar) linkage.findViewById(R.id.titlebar)).getRightButton());
        LinkageAddActivity add = Jd.opened(linkage, LinkageAddActivity.class);
        RecyclerView rows = add.findViewById(R.id.swipeMenuRecyclerView);
        Jd.await(() -> rows.getChildCount() == 5);

        // the condition: the fan at 中速
        Jd.tap(Jd.clickable(rows.getChildAt(1)));
        LinkageAddConditionActivity condition = Jd.opened(add, LinkageAddConditionActivity.class);
        Jd.tap(condition.findViewById(R.id.rl_device));
        LinkageDeviceActivity device = Jd.opened(condition, LinkageDeviceActivity.class);
        fan(device);
        LinkageDeviceModelActivity model = Jd.opened(device, LinkageDeviceModelActivity.class);
        gear(model);
        LinkageDeviceModelChooseActivity chooser = Jd.opened(model, LinkageDeviceModelChooseActivity.class);
        RecyclerView gears = chooser.findViewById(R.id.recyclerView);
        assertEquals(-1, checkedRow(gears)); // nothing chosen yet
        Jd.tap(gears.getChildAt(1));
        Jd.tap(((MyTitleBar) chooser.findViewById(R.id.titlebar)).getRightButton());
        Jd.back(add, condition, device, model, chooser);

        // the action: the fan at 高速
        Jd.tap(Jd.clickable(rows.getChildAt(3)));
        LinkageDeviceActivity actionDevice = Jd.opened(add, LinkageDeviceActivity.class);
        fan(actionDevice);
        LinkageDeviceModelActivity actionModel = Jd.opened(actionDevice, LinkageDeviceModelActivity.class);
        gear(actionModel);
        LinkageDeviceModelChooseActivity actionChooser = Jd.opened(actionModel, LinkageDeviceModelChooseActivity.class);
        Jd.tap(((RecyclerView) actionChooser.findViewById(R.id.recyclerView)).getChildAt(2));
        Jd.tap(((MyTitleBar) actionChooser.findViewById(R.id.titlebar)).getRightButton());
        Jd.back(add, actionDevice, actionModel, actionChooser);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).setText("中速转高速");
        Jd.tap(((MyTitleBar) add.findViewById(R.id.titlebar)).getRightButton());
        Jd.await(add::isFinishing);
        assertEquals("gear==2", condition("中速转高速"));

        // opened again from the automatic scenes: the gear's choice screen, Done without a tap
        Jd.backOn(linkage);
        Jd.tap(linkage.findViewById(R.id.tv_right));
        RecyclerView auto = linkage.findViewById(R.id.smr_auto);
        Jd.await(() -> auto.getChildCount() == 1);
        Jd.tap(auto.getChildAt(0).findViewById(R.id.rl_content));
        LinkageAddActivity edit = Jd.opened(linkage, LinkageAddActivity.class);
        RecyclerView editRows = edit.findViewById(R.id.swipeMenuRecyclerView);
        Jd.await(() -> editRows.getChildCount() == 6);
        Jd.tap(Jd.clickable(editRows.getChildAt(1)));
        LinkageDeviceModelActivity editModel = Jd.opened(edit, LinkageDeviceModelActivity.class);
        gear(editModel);
        LinkageDeviceModelChooseActivity again = Jd.opened(editModel, LinkageDeviceModelChooseActivity.class);
        assertEquals(1, checkedRow(again.findViewById(R.id.recyclerView)));
        Jd.tap(((MyTitleBar) again.findViewById(R.id.titlebar)).getRightButton());
        Jd.back(edit, editModel, again);
        Jd.tap(((MyTitleBar) edit.findViewById(R.id.titlebar)).getRightButton());
        Jd.await(edit::isFinishing);
        assertTrue(edit.isFinishing());
        assertEquals("gear==2", condition("中速转高速"));
    }

    /** Taps the fan on the device screen once the cloud has listed it. */
    private static void fan(LinkageDeviceActivity screen) throws InterruptedException {
        RecyclerView devices = screen.findViewById(R.id.recyclerView);
        Jd.await(() -> devices.getChildCount() == 1);
        Jd.tap(devices.getChildAt(0).findViewById(R.id.rl_content));
    }

    /** Taps the fan's one state, its gear, on the state screen. */
    private static void gear(LinkageDeviceModelActivity screen) {
        Jd.tap(((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0));
    }

    /** The row of the choice screen's list that shows its check, or -1. */
    private static int checkedRow(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.img_check).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /** The first condition the cloud keeps for the scene of that name, as state, operator and value. */
    private static String condition(String name) throws Exception {
        JSONArray scenes = new JSONObject(Jd.call(IFTTTManager::getSceneList)).getJSONObject("result").getJSONArray("scripts");
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject script = scenes.getJSONObject(i).getJSONObject("script");
            if (name.equals(script.getJSONArray("logic").getJSONObject(0).getString("notation"))) {
                JSONObject kept = script.getJSONArray("events").getJSONObject(0).getJSONArray("condition").getJSONObject(0);
                return kept.getString("name") + kept.getString("operator") + kept.getString("value");
            }
        }
        throw new AssertionError("no scene " + name);
    }
}
