package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.LinkageActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddConditionActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageDeviceActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageDeviceModelActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageDeviceModelChooseActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageLogActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageLogDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageTimingActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.SwitchButton;
import at.gateway.aiyunjiayuan.widget.contrarywind.view.WheelView;

import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Linkage scenes, from the JD home's scene list: a manual scene that turns a JD lamp on (a named
 * state, listed first though its value is 1) and a timed one that sets its brightness (a number)
 * are made through the condition, device, state and choice screens and kept by the cloud with the
 * values chosen; the manual one is run, the timed one switched off and on, and the run shows in the
 * execution log with its device. Rows deleted from their swipe menus leave the rows after them
 * working, and a switch turned off stays off when its row comes back from a scroll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // words take their real widths, as the week's boxes need
public class JdLinkageTest {
    @Test
    public void scenesMadeThroughTheScreensRunSwitchAndLog() throws Exception {
        Jd.signIn();
        JSONObject power = new JSONObject().put("stream_id", "power").put("stream_name", "开关").put("value_type", "int")
                .put("value_des", new JSONArray().put(new JSONObject().put("1", "开")).put(new JSONObject().put("0", "关")));
        JSONObject brightness = new JSONObject().put("stream_id", "brightness").put("stream_name", "亮度").put("value_type", "int")
                .put("min_value", "0").put("max_value", "100").put("symbol", "%");
        Jd.bind("A1B2C3D4E5F6", new JSONObject().put("product_uuid", "P1LAMP").put("name", "台灯").put("stream", new JSONArray().put(power).put(brightness)));
        Activity home = Jd.home().get();
        RecyclerView homeScenes = home.findViewById(R.id.rv_scene);
        Jd.await(() -> homeScenes.getChildCount() > 0);
        Jd.tap(homeScenes.getChildAt(0).findViewById(R.id.img_scene_list));
        LinkageActivity linkage = Jd.opened(home, LinkageActivity.class);

        save(linkage, "回家", false, "开关", choose -> {
            RecyclerView states = choose.findViewById(R.id.recyclerView);
            Jd.tap(states.getChildAt(0));
        });
        save(linkage, "早上调亮", true, "亮度", choose -> ((WheelView) choose.findViewById(R.id.options2)).setCurrentItem(60));
        assertEquals("power=1", action("回家"));
        assertEquals("brightness=60", action("早上调亮"));
        assertEquals("0|*|*|30|07|0,1,2,3,4,5", script("早上调亮").getJSONArray("events").getJSONObject(0).getJSONArray("condition").getJSONObject(0).getString("value"));

        Jd.backOn(linkage);
        RecyclerView manual = linkage.findViewById(R.id.smr_manual);
        Jd.await(() -> manual.getChildCount() == 1);
        // the list's "no manual scene" text shows only while the list is empty
        assertFalse(linkage.findViewById(R.id.ll_manual_empty).isShown());
        assertEquals("回家", ((TextView) manual.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        Jd.tap(manual.getChildAt(0).findViewById(R.id.rl_right));
        Jd.await(() -> "执行成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("执行成功", ShadowToast.getTextOfLatestToast());

        Jd.tap(linkage.findViewById(R.id.tv_right));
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

        // the timed scene opened for editing and its time deleted from its row's menu: one add
        // row takes its place and opens the condition screen
        Jd.tap(auto.getChildAt(0).findViewById(R.id.rl_content));
        LinkageAddActivity timedEdit = Jd.opened(linkage, LinkageAddActivity.class);
        RecyclerView timedRows = timedEdit.findViewById(R.id.swipeMenuRecyclerView);
        Jd.await(() -> timedRows.getChildCount() == 7);
        Jd.swipeMenu(timedRows.getChildAt(1), linkage.getString(R.string.delete));
        Jd.await(() -> timedRows.getChildCount() == 6);
        assertEquals(6, timedRows.getAdapter().getItemCount());
        Jd.tap(Jd.clickable(timedRows.findViewHolderForAdapterPosition(1).itemView));
        Jd.opened(timedEdit, LinkageAddConditionActivity.class);

        Jd.tap(linkage.findViewById(R.id.ib_img1));
        LinkageLogActivity log = Jd.opened(linkage, LinkageLogActivity.class);
        assertEquals("Run log", ((TextView) log.findViewById(R.id.tv_title_name)).getText().toString());
        RecyclerView records = log.findViewById(R.id.recyclerView);
        Jd.await(() -> records.getChildCount() >= 2);
        assertEquals("回家", ((TextView) records.getChildAt(1).findViewById(R.id.sceneitem_tv_title)).getText().toString());
        Jd.tap(records.getChildAt(1).findViewById(R.id.sceneitem_rl));
        LinkageLogDetailActivity detail = Jd.opened(log, LinkageLogDetailActivity.class);
        RecyclerView actions = detail.findViewById(R.id.recyclerView);
        Jd.await(() -> actions.getChildCount() == 1);
        assertEquals("台灯", ((TextView) actions.getChildAt(0).findViewById(R.id.detail_item_tv_devicename)).getText().toString());
        assertEquals("Run details", ((TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());

        // a second manual scene; the first deleted from its row's menu, the one left opened for
        // editing and its action deleted from its row's menu
        save(linkage, "离家", false, "开关", choose -> Jd.tap(((RecyclerView) choose.findViewById(R.id.recyclerView)).getChildAt(1)));
        Jd.backOn(linkage);
        Jd.tap(linkage.findViewById(R.id.tv_left));
        Jd.await(() -> manual.getChildCount() == 2);
        Jd.swipeMenu(manual.getChildAt(0), linkage.getString(R.string.delete));
        Jd.await(() -> manual.getChildCount() == 1);
        Jd.tap(manual.getChildAt(0).findViewById(R.id.rl_content));
        LinkageAddActivity edit = Jd.opened(linkage, LinkageAddActivity.class);
        RecyclerView rows = edit.findViewById(R.id.swipeMenuRecyclerView);
        Jd.await(() -> rows.getChildCount() == 6);
        assertEquals("离家", ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).getText().toString());
        Jd.swipeMenu(rows.getChildAt(3), edit.getString(R.string.delete));
        Jd.await(() -> rows.getChildCount() == 5);
        ArrayList<View> addRow = new ArrayList<>();
        rows.getChildAt(3).findViewsWithText(addRow, edit.getString(R.string.add_condition), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, addRow.size());

        // more timed scenes than the list shows: the first switched off, scrolled away and back, shows off
        JSONObject timed = script("早上调亮");
        for (int i = 1; i <= 9; i++) {
            JSONObject copy = new JSONObject(timed.toString()).put("id", "");
            copy.getJSONArray("logic").getJSONObject(0).put("notation", "早上调亮" + i);
            HashMap<String, Object> params = new HashMap<>();
            params.put("script", copy.toString());
            Jd.call(answer -> IFTTTManager.createOrModifyScene(params, answer));
        }
        Jd.backOn(linkage);
        Jd.tap(linkage.findViewById(R.id.tv_right));
        Jd.await(() -> auto.getAdapter().getItemCount() == 10);
        Jd.tap(auto.getChildAt(0).findViewById(R.id.switchview));
        Jd.await(() -> timedSceneOn() == 0);
        for (int i = 0; i < 3; i++) {
            Jd.drag(auto, 0, -auto.getHeight() * 0.4f);
        }
        for (int i = 0; i < 3; i++) {
            Jd.drag(auto, 0, auto.getHeight() * 0.4f);
        }
        assertEquals(0, timedSceneOn());
        assertFalse(((SwitchButton) auto.getChildAt(0).findViewById(R.id.switchview)).isChecked());
    }

    /**
     * Makes a scene from the list's add button: timed at 07:30 every day but Saturday (its box
     * unticked) or manual, its action the lamp's state of that name, chosen on the choice screen.
     */
    private static void save(LinkageActivity linkage, String name, boolean timed, String state, Consumer<Activity> choose) throws Exception {
        Jd.tap(((MyTitleBar) linkage.findViewById(R.id.titlebar)).getRightButton());
        LinkageAddActivity add = Jd.opened(linkage, LinkageAddActivity.class);
        RecyclerView rows = add.findViewById(R.id.swipeMenuRecyclerView);
        Jd.await(() -> rows.getChildCount() == 5);
        if (timed) {
            Jd.tap(Jd.clickable(rows.getChildAt(1)));
            LinkageAddConditionActivity condition = Jd.opened(add, LinkageAddConditionActivity.class);
            Jd.tap(condition.findViewById(R.id.rl_timing));
            LinkageTimingActivity timing = Jd.opened(condition, LinkageTimingActivity.class);
            ((TimePicker) timing.findViewById(R.id.time_picker)).setHour(7);
            ((TimePicker) timing.findViewById(R.id.time_picker)).setMinute(30);
            CheckBox saturday = (CheckBox) ((ViewGroup) timing.findViewById(R.id.ll_week)).getChildAt(6);
            assertEquals("Sat", saturday.getText().toString());
            Jd.tap(saturday);
            Jd.tap(((MyTitleBar) timing.findViewById(R.id.titlebar)).getRightButton());
            Jd.back(add, condition, timing);
        }
        Jd.tap(Jd.clickable(rows.getChildAt(3)));
        LinkageDeviceActivity device = Jd.opened(add, LinkageDeviceActivity.class);
        RecyclerView devices = device.findViewById(R.id.recyclerView);
        Jd.await(() -> devices.getChildCount() == 1);
        assertEquals(1, devices.getChildCount());
        assertEquals("台灯", ((TextView) devices.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        Jd.tap(devices.getChildAt(0).findViewById(R.id.rl_content));
        LinkageDeviceModelActivity model = Jd.opened(device, LinkageDeviceModelActivity.class);
        View stateRow = null;
        RecyclerView states = model.findViewById(R.id.recyclerView);
        for (int i = 0; i < states.getChildCount(); i++) {
            if (state.contentEquals(((TextView) states.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                stateRow = states.getChildAt(i);
            }
        }
        Jd.tap(stateRow);
        LinkageDeviceModelChooseActivity chooser = Jd.opened(model, LinkageDeviceModelChooseActivity.class);
        choose.accept(chooser);
        Jd.tap(((MyTitleBar) chooser.findViewById(R.id.titlebar)).getRightButton());
        Jd.back(add, device, model, chooser);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).setText(name);
        Jd.tap(((MyTitleBar) add.findViewById(R.id.titlebar)).getRightButton());
        Jd.await(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    /** The cloud's scenes (script and its first logic's switch). */
    private static JSONArray scenes() throws Exception {
        return new JSONObject(Jd.call(IFTTTManager::getSceneList)).getJSONObject("result").getJSONArray("scripts");
    }

    private static JSONObject script(String name) throws Exception {
        JSONArray scenes = scenes();
        for (int i = 0; i < scenes.length(); i++) {
            JSONObject script = scenes.getJSONObject(i).getJSONObject("script");
            if (name.equals(script.getJSONArray("logic").getJSONObject(0).getString("notation"))) {
                return script;
            }
        }
        throw new AssertionError("no scene " + name);
    }

    /** The first action the cloud keeps for the scene, as "state=value". */
    private static String action(String name) throws Exception {
        JSONObject param = script(name).getJSONArray("actions").getJSONObject(0).getJSONArray("param").getJSONObject(0);
        return param.getString("name") + "=" + param.getString("value");
    }

    /** Whether the timed scene's logic is switched on in the cloud. */
    private static int timedSceneOn() {
        try {
            return script("早上调亮").getJSONArray("logic").getJSONObject(0).getInt("en");
        } catch (Exception e) {
            return -1;
        }
    }
}
