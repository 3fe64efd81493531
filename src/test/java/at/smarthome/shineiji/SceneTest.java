/*
 * Checks the scenes tab of the unit's home. The first test builds the home directly after
 * unitChosen. It runs the first scene through its confirm dialog. It then stores a one-scene
 * widget list and starts WidgetServer with "scene1", and waits on the list's second entry. The
 * second test opens the home through unitHome, deletes the first scene (edit mode, swipe, Delete,
 * OK) and compares the list with the scene names ZigbeeCoordinator holds for the current device.
 * The @After step closes any MainActivity that homeTab kept, so that it answers in no later test.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.infraredcontrol.HomeTest;
import at.smarthome.shineiji.services.WidgetServer;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SceneListFragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ZigbeeCoordinator;

/** Scenes: the unit's scenes listed, one run from the list, then from the home-screen widget's first button; one deleted from the list. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
    @After
    public void closeMainScreen() {
        // Only the second test goes through homeTab; when no main screen was kept, the call just
        // leaves the field null.
        ShineijiTesting.closeMainScreen();
    }

    @Test
    public void sceneRunFromTheListAndFromTheWidget() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_shequ).performClick();
        // The null check covers the moment before the tab's view exists; two rows are the unit's
        // two scenes.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.scene_listview) != null
                && ((RecyclerView) home.findViewById(R.id.scene_listview)).getChildCount() == 2);
        // The first SceneListFragment the fragment manager holds; its listScene is read directly
        // below.
        SceneListFragment scenes = visible(home);
        RecyclerView list = home.findViewById(R.id.scene_listview);
        assertEquals("Evening", ((TextView) list.getChildAt(0).findViewById(R.id.item_scene_name)).getText().toString());

        // The scene row is tapped as a finger would, through the window, and should raise the
        // confirm dialog taken next.
        ShineijiTesting.tap(list.getChildAt(0).findViewById(R.id.rl_root));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_sure).performClick();
        // The run is judged by the first entry's getIsShowing() reaching 3.
        ShineijiTesting.runUntil(() -> scenes.listScene.get(0).getIsShowing() == 3);

        Scene night = new Scene();
        night.setName("Night");
        // The widget's scene list is stored as Gson JSON of a single Scene named Night, under
        // widget_scene.
        SPUtils.put(home, "widget_scene", new Gson().toJson(Collections.singletonList(night)));
        Robolectric.buildService(WidgetServer.class, new Intent(RuntimeEnvironment.getApplication(), WidgetServer.class)
                .putExtra("scene", "scene1")).create().startCommand(0, 1);
        // Night is the list's second entry, after Evening; its name is checked once its
        // getIsShowing() reaches 3.
        ShineijiTesting.runUntil(() -> scenes.listScene.get(1).getIsShowing() == 3);
        assertEquals("Night", scenes.listScene.get(1).getControl_name());
    }

    /** A scene deleted from the list (edit, its row swiped open, Delete, OK) is gone from the list and the unit; the other stays; back then ends the edit. */
    @Test
    public void sceneDeletedFromTheList() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        // Kept so that the wait below can tell, by identity, when the tab's own query has replaced
        // the scene objects the home read.
        Object read = BaseApplication.getInstance().baseGetWayScenes().get(0);
        ShineijiTesting.tap(home.findViewById(R.id.ll_shequ));
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.scene_listview) != null
                && ((RecyclerView) home.findViewById(R.id.scene_listview)).getChildCount() == 2);
        RecyclerView list = home.findViewById(R.id.scene_listview);
        // the tab shows the scenes the home read, then redraws its rows with the unit's answer to its own query
        ShineijiTesting.runUntil(() -> BaseApplication.getInstance().baseGetWayScenes().get(0) != read
                && !list.isLayoutRequested() && list.getChildCount() == 2, () -> "the scenes tab's rows not redrawn");
        // Edit mode must be on before the swipe that exposes a row's delete button.
        ShineijiTesting.tap(home.findViewById(R.id.iv_scene_edit));
        View evening = list.getChildAt(0);
        // Drags the Evening row left by 60% of its width to open it and reveal btn_del.
        HomeTest.swipe(evening, -evening.getWidth() * 0.6f);
        ShineijiTesting.tap(evening.findViewById(R.id.btn_del));
        // dialog_sure on the latest dialog confirms the delete.
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // Ends only when one row is left and the unit's names read [Night]; on timeout unitScenes
        // shows what the unit holds.
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1 && "[Night]".equals(unitScenes()), SceneTest::unitScenes);
        assertEquals("Night", ((TextView) list.getChildAt(0).findViewById(R.id.item_scene_name)).getText().toString());

        // back ends the edit, and the screen stays
        View window = home.getWindow().getDecorView();
        // A down and up pair through the decor view, so the activity sees one whole back press.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        // The edit icon being visible again is taken as the sign that the edit ended.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_scene_edit).getVisibility());
    }

    /** The names of the scenes the unit keeps. */
    private static String unitScenes() {
        // Collects each comb's control_name from the unit's state for the current device;
        // List.toString yields the "[Night]" form compared above.
        List<String> names = new ArrayList<>();
        try {
            JSONArray combs = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend).getJSONArray("combs");
            for (int i = 0; i < combs.length(); i++) {
                names.add(combs.getJSONObject(i).getString("control_name"));
            }
        } catch (Exception e) {
            // Rethrown unchecked, so the method can serve both inside a BooleanSupplier and as a
            // Supplier method reference.
            throw new IllegalStateException(e);
        }
        return names.toString();
    }

    private static SceneListFragment visible(SNHomePageActivity home) {
        // The first SceneListFragment found is returned, whatever its position.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SceneListFragment) {
                return (SceneListFragment) f;
            }
        }
        throw new AssertionError("no scenes tab");
    }
}
