/*
 * Builds a three-column grid of cooking modes, a time circle and three buttons, and sends a
 * control command for each choice. Grid rows and the modes array are matched by position: a tap at
 * position i sends modes[i], and updateUI selects row i when the reported mode equals modes[i].
 * The menu mode and the temperature level are not sent directly. Each goes through a list dialog
 * that sends the chosen position plus one. Start or pause is decided from the device's latest
 * stored state.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.SteamOvenAdapter;
import at.smarthome.infraredcontrol.adapter.SteamOverMenuAdapter;
import at.smarthome.infraredcontrol.bean.SteamOvenBean;
import at.smarthome.infraredcontrol.views.NumberDialog;
import at.smarthome.infraredcontrol.views.SteamOvenTimeCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 蒸烤箱控制: on/off, start or pause, child lock, the cooking mode (the menu mode then asks for one
 * of the eight menus), the working time on the time circle and the temperature level (1-22).
 */
public class ControlSteamOvenActivity extends StateControlActivity {
    /**
     * The order must match the rows built from the steam_oven_type array. updateUI reads
     * modeList.get(i) for every index here, so that array needs at least ten entries.
     */
    private final String[] modes = {"mode_steam", "mode_steam_height", "mode_roast_low", "mode_roast_middle", "mode_roast_height",
            "mode_thaw", "mode_noodles", "mode_ferment", "mode_menu", "mode_clean"};
    /**
     * Shared with the adapter. Its select flags are rewritten on each report, then the adapter is
     * notified.
     */
    private final List<SteamOvenBean> modeList = new ArrayList<>();
    private SteamOvenAdapter modeAdapter;
    private SteamOvenTimeCircleView timeCircle;
    private TextView tvState, tvStart, tvChildLock, tvTempGear;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_steam_oven;
    }

    @Override
    protected void initViews() {
        tvState = findViewById(R.id.tv_state);
        tvStart = findViewById(R.id.tv_start);
        tvChildLock = findViewById(R.id.tv_child_lock);
        tvTempGear = findViewById(R.id.tv_temp_gear);
        timeCircle = findViewById(R.id.time_circle);
        for (String name : getResources().getStringArray(R.array.steam_oven_type)) {
            modeList.add(new SteamOvenBean(name, false));
        }
        RecyclerView rvMode = findViewById(R.id.rv_mode);
        rvMode.setLayoutManager(new GridLayoutManager(this, 3));
        modeAdapter = new SteamOvenAdapter(modeList, this);
        modeAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<SteamOvenBean>() {
            @Override
            public void onItemClick(View view, SteamOvenBean bean, int position) {
                // mode_menu needs a menu number, so this row opens the dialog and sends nothing
                // itself.
                if ("mode_menu".equals(modes[position])) {
                    showMenuDialog();
                } else {
                    control(modes[position], 0);
                }
            }
        });
        rvMode.setAdapter(modeAdapter);
        timeCircle.setCallBack(new SteamOvenTimeCircleView.CallBack() {
            @Override
            public void result(int value) {
                // The circle's value is sent unchanged as work_time_gear.
                control("work_time_gear", value);
            }
        });
        listen(R.id.iv_switch, R.id.tv_start, R.id.tv_child_lock, R.id.tv_temp_gear);
    }

    private boolean isWorking(SuperState state) {
        // Only "start" counts as working. A null state or any other work_state shows the start
        // text.
        return state != null && "start".equals(state.getWork_state());
    }

    @Override
    protected void updateUI(SuperState state) {
        boolean on = state != null && "on".equals(state.getPower());
        tvState.setText(on ? R.string.opend : R.string.closed);
        findViewById(R.id.iv_switch).setSelected(on);
        tvStart.setText(isWorking(state) ? R.string.pause : R.string.start);
        // The lock shows as on only for child_lock "1".
        tvChildLock.setSelected(state != null && "1".equals(state.getChild_lock()));
        for (int i = 0; i < modes.length; i++) {
            modeList.get(i).setSelect(state != null && modes[i].equals(state.getMode()));
        }
        // One refresh after all flags are set, instead of one per row.
        modeAdapter.notifyDataSetChanged();
        if (state != null) {
            // The reported gear is multiplied by 5 for the circle, e.g. gear 6 is drawn as 30.
            // With a null state the circle and the level text keep what they showed.
            timeCircle.setCurrentTime(state.getWork_time_gear() * 5);
            tvTempGear.setText(getString(R.string.steam_oven_temp_dang) + " " + state.getWork_temp_gear());
        }
    }

    /**
     * The eight menus of the menu mode; choosing one sends mode_menu with its number.
     */
    private void showMenuDialog() {
        final NumberDialog dialog = new NumberDialog(this);
        ListView listView = new ListView(this);
        List<SteamOvenBean> menus = new ArrayList<>();
        for (String name : getResources().getStringArray(R.array.steam_oven_menu)) {
            menus.add(new SteamOvenBean(name, false));
        }
        listView.setAdapter(new SteamOverMenuAdapter(this, menus, R.layout.item_steam_oven_menu_text));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count from 0, so the first menu sends mode_menu with 1.
                control("mode_menu", position + 1);
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }

    /**
     * Temperature levels 1 to 22; choosing one sends work_temp_gear.
     */
    private void showTempGearDialog() {
        final NumberDialog dialog = new NumberDialog(this);
        ListView listView = new ListView(this);
        List<String> gears = new ArrayList<>();
        // Rows 0..21 carry levels 1..22, and a tap sends position + 1, e.g. the fifth row sends 5.
        for (int i = 1; i <= 22; i++) {
            gears.add(String.valueOf(i));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, gears));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                control("work_temp_gear", position + 1);
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_switch) {
            control(switchAction(), 0);
        } else if (id == R.id.tv_start) {
            // Reads the stored state at tap time; the base class replaces it on each report. The
            // button therefore sends pause only while the last state said start.
            control(isWorking(superDevice.getDev_state()) ? "pause" : "start", 0);
        } else if (id == R.id.tv_child_lock) {
            // Sends 0 when the view shows locked, else 1.
            control("child_lock", v.isSelected() ? 0 : 1);
        } else if (id == R.id.tv_temp_gear) {
            showTempGearDialog();
        }
    }
}
