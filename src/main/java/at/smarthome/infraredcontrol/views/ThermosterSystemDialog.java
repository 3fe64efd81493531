/*
 * A read-only dialog that shows fifteen readings from a SuperState. init binds fifteen TextViews
 * from one layout and sizes the window. setData writes into every one of those views, so each call
 * fully replaces what the previous call showed. No state is kept beyond the views.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import at.smarthome.base.bean.SuperState;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.infraredcontrol.R;

public class ThermosterSystemDialog extends Dialog {
    private TextView warmData;         // 告警
    private TextView hotWaterData;     // 热水温度
    private TextView indoorTempData;   // 室内温度
    private TextView newWindTempData; // 新风出风温度
    private TextView outWaterTempData; // 出水温度

    private TextView indoorHumidityData;   // 室内湿度
    private TextView newwindHumidityData; // 新风湿度
    private TextView inWaterTempData; // 回水温度

    private TextView indoorPMData; // 室内pm
    private TextView outWindTempData; // 新风进风温度
    private TextView pipeInWaterTempData; // 管道进水温度

    private TextView indoorTvocData; // 室内tvoc
    private TextView outwindHumidityData;   // 新风进风湿度
    private TextView pipeOutWateTempData; // 管道出水温度

    private TextView indoorCO2Data; // 室内CO2

    public ThermosterSystemDialog(@NonNull Context context) {
        super(context, R.style.wifiDialog);
        init();
    }

    /**
     * Every field must be bound here before setData runs, because setData calls each one directly;
     * the constructor guarantees this order.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.layout_control_thermoster_system_data, null, false);

        warmData = (TextView) view.findViewById(R.id.tv_warm_data);
        hotWaterData = (TextView) view.findViewById(R.id.tv_hot_water_temp_data);
        indoorTempData = (TextView) view.findViewById(R.id.tv_indoor_temp_data);
        newWindTempData = (TextView) view.findViewById(R.id.tv_new_wind_temp_data);
        outWaterTempData = (TextView) view.findViewById(R.id.tv_out_water_temp_data);

        indoorHumidityData = (TextView) view.findViewById(R.id.tv_indoor_humidify_data);
        newwindHumidityData = (TextView) view.findViewById(R.id.tv_new_wind_humidity_data);
        inWaterTempData = (TextView) view.findViewById(R.id.tv_in_water_temp_data);

        indoorPMData = (TextView) view.findViewById(R.id.tv_indoor_pm_data);
        outWindTempData = (TextView) view.findViewById(R.id.tv_out_wind_temp_data);
        pipeInWaterTempData = (TextView) view.findViewById(R.id.tv_pipe_in_water_temp_data);

        indoorTvocData = (TextView) view.findViewById(R.id.tv_indoor_tvoc_data);
        outwindHumidityData = (TextView) view.findViewById(R.id.tv_out_wind_humidity_data);
        pipeOutWateTempData = (TextView) view.findViewById(R.id.tv_pipe_out_water_temp_data);

        indoorCO2Data = (TextView) view.findViewById(R.id.tv_indoor_co2_data);

        setContentView(view);

        // The window width is the screen width minus 13.34 dp, e.g. about 1053 px on a 1080 px
        // screen at density 2.0. The height is a fixed 396.67 dp.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 13.34f);
        layoutParams.height = DensityUtils.dip2px(getContext(), 396.67f);

        getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the inflated layout to draw the panel's
        // background.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * state must be non-null, because each getter is called on it directly.
     */
    public void setData(SuperState state) {
        warmData.setText(state.getAlarm());
        hotWaterData.setText(state.getUse_hot_water());
        // The ℃ suffix here and the % suffix below are added by string concatenation, which also
        // turns the value into text.
        indoorTempData.setText(state.getCurr_temperature() + "℃");
        newWindTempData.setText(state.getDehumr_w_t_in());
        outWaterTempData.setText(state.getHeat_pump_t_out());

        indoorHumidityData.setText(state.getCurr_humidity() + "%");
        newwindHumidityData.setText(state.getDehumr_w_h_in());
        inWaterTempData.setText(state.getHeat_pump_t_back());

        // Appending "" makes the argument a String, whatever the getter's type. This matters
        // because setText would take a bare int as a string resource id.
        indoorPMData.setText(state.getPm2_5() + "");
        outWindTempData.setText(state.getDehumr_w_t_out());
        pipeInWaterTempData.setText(state.getTubule_t_in());

        indoorTvocData.setText(state.getTvoc() + "");
        outwindHumidityData.setText(state.getDehumr_w_h_out());
        // Like the other unsuffixed fields, the getter's result goes to setText as is.
        pipeOutWateTempData.setText(state.getTubule_t_out());

        indoorCO2Data.setText(state.getCo2() + "");
    }
}
