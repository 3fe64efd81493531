/*
 * A white, clickable settings row inflated from cam_item_settings that shows a name, an optional
 * description, an optional logo and a switch. Its starting texts, logo, description visibility and
 * switch state come from XML attributes read once in initView. The public methods afterwards
 * forward straight to the description text and the switch.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.AutoRelativeLayout;

public class CamSettingsItem extends AutoRelativeLayout {
    private TextView nameTv;
    private TextView contentTv;
    private Switch aSwitch;
    private ImageView logoIv;

    private boolean switchEnable;
    private boolean contentVisiable;
    private String desc;
    private String name;
    private Drawable logo;

    public CamSettingsItem(Context context) {
        this(context, null);
    }

    public CamSettingsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CamSettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the row's children directly to this layout.
        View view = View.inflate(context, R.layout.cam_item_settings, this);
        nameTv = (TextView) view.findViewById(R.id.tv_settings_item_name);
        logoIv = (ImageView) view.findViewById(R.id.iv_logo);
        contentTv = (TextView) view.findViewById(R.id.tv_settings_item_desc);
        aSwitch = (Switch) view.findViewById(R.id.switch1);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CamSettingsItem, 0, 0);
        try {
            // Values are read by position in the CamSettingsItem styleable array, so these indexes
            // must follow that array's order: 3 name, 1 description, 2 logo, 0 description
            // visibility (shown by default), 4 switch state (off by default).
            name = typedArray.getString(3);
            desc = typedArray.getString(1);
            logo = typedArray.getDrawable(2);
            contentVisiable = typedArray.getBoolean(0, true);
            switchEnable = typedArray.getBoolean(4, false);
        } finally {
            // Recycled in finally so the array is returned even if a read throws.
            typedArray.recycle();
        }
        // Without a logo attribute the icon keeps whatever visibility the layout gives it.
        if (logo != null) {
            logoIv.setImageDrawable(logo);
            logoIv.setVisibility(VISIBLE);
        }
        contentTv.setVisibility(contentVisiable ? VISIBLE : GONE);
        nameTv.setText(name);
        contentTv.setText(desc);
        aSwitch.setChecked(switchEnable);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        setClickable(true);
    }

    public void setDesc(String content) {
        contentTv.setText(content);
    }


    /**
     * Changes the checked state, not whether the switch is enabled; a listener set through
     * setSwitchCheckedChangeListener is called if the state actually changes.
     */
    public void setSwitchEnable(boolean enable) {
        aSwitch.setChecked(enable);
    }

    /**
     * Enables or disables the switch itself; the checked state is left alone.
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
