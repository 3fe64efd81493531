/*
 * Builds a settings row by inflating cam_item_settings into this layout, scaling it with
 * AutoUtils, and filling a name label, a description label, an optional logo and a switch from XML
 * attributes. The attribute fields hold the values read once during inflation. After construction
 * the public setters change only the inflated child views and never update those fields.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.views.autolayout.AutoRelativeLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;

/**
 * 自定义设置项
 *
 */

public class CamSettingsItem extends AutoRelativeLayout {

    private String name;
    private String desc;
    private Drawable logo;
    private boolean contentVisiable;
    private boolean switchEnable;

    private TextView nameTv;
    private TextView contentTv;
    private ImageView logoIv;
    private Switch aSwitch;


    public CamSettingsItem(Context context) {
        this(context, null);
    }

    public CamSettingsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs once per instance, after the
     * parent layout has been constructed.
     */
    public CamSettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.cam_item_settings, this);
        AutoUtils.auto(view);

        nameTv = view.findViewById(R.id.tv_settings_item_name);
        logoIv = view.findViewById(R.id.iv_logo);
        contentTv = view.findViewById(R.id.tv_settings_item_desc);
        aSwitch = view.findViewById(R.id.switch1);

        // Defaults apply when an attribute is absent: the description stays visible and the switch
        // starts unchecked. A missing name, desc or logo comes back as null.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CamSettingsItem, 0, 0);
        try {
            name = a.getString(R.styleable.CamSettingsItem_cam_settings_name);
            desc = a.getString(R.styleable.CamSettingsItem_cam_settings_desc);
            logo = a.getDrawable(R.styleable.CamSettingsItem_cam_settings_logo);
            contentVisiable = a.getBoolean(R.styleable.CamSettingsItem_cam_settings_content_visiable, true);
            switchEnable = a.getBoolean(R.styleable.CamSettingsItem_cam_settings_switch_enable, false);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            a.recycle();
        }
        // Without a logo attribute the image view keeps whatever visibility the layout file gives
        // it.
        if (logo != null) {
            logoIv.setImageDrawable(logo);
            logoIv.setVisibility(VISIBLE);
        }

        contentTv.setVisibility(contentVisiable ? VISIBLE : GONE);

        nameTv.setText(name);
        contentTv.setText(desc);
        aSwitch.setChecked(switchEnable);

        // Makes the whole row clickable, so a click listener set on the row receives taps apart
        // from the switch.
        setClickable(true);
    }

    public void setChildBgNone(){
        // Clears the background of child 0, the first view added to this layout.
        getChildAt(0).setBackground(null);
    }

    public void setDesc(String content) {
        contentTv.setText(content);
    }

    public void setSwitchEnable(boolean enable) {
        aSwitch.setChecked(enable);
    }

    /**
     * Enables or disables user interaction with the switch, unlike setSwitchEnable, which only
     * sets its checked state.
     */
    public void setSwitchTouchEnable(boolean enable) {
        aSwitch.setEnabled(enable);
    }

    public boolean getSwitchChecked() {
        return aSwitch.isChecked();
    }

    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setSwitchOnTouchListener(OnTouchListener onTouchListener) {
        aSwitch.setOnTouchListener(onTouchListener);
    }

}
