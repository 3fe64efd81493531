/*
 * Draws one row of a settings list from an inflated layout: a logo, a name, a content text, an
 * optional description, a trailing action image and a divider line. initView reads the XML
 * attributes once, and they set the first texts and which parts are shown. The public setters then
 * change single parts at run time without touching the others.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.views.autolayout.AutoRelativeLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;

public class SettingsItem extends AutoRelativeLayout {
    private LinearLayout llContainer;
    private ImageView logoIv;
    private TextView nameTv;
    private TextView contentTv;
    private TextView descTv;
    private ImageView bracketIv;
    private View vLine;
    private Drawable logo;
    private Drawable drawableAction;
    private String name;
    private String desc;
    private String content;
    private boolean arrowVisiable;
    private boolean contentVisiable;
    private boolean isShowLine = true;

    public SettingsItem(Context context) {
        this(context, null);
    }

    public SettingsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.item_settings, this);
        AutoUtils.auto(view);

        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        logoIv = (ImageView) view.findViewById(R.id.iv_settings_item_logo);
        nameTv = (TextView) view.findViewById(R.id.tv_settings_item_name);
        contentTv = (TextView) view.findViewById(R.id.tv_settings_item_content);
        descTv = (TextView) view.findViewById(R.id.tv_settings_item_desc);
        bracketIv = (ImageView) view.findViewById(R.id.iv_settings_item_bracket);
        vLine = view.findViewById(R.id.v_line);

        // Read after the child views are found, and recycled in finally so the TypedArray is
        // returned even if a lookup throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsItem, 0, 0);
        try {
            logo = typedArray.getDrawable(R.styleable.SettingsItem_settings_logo);
            drawableAction = typedArray.getDrawable(R.styleable.SettingsItem_settings_action);
            name = typedArray.getString(R.styleable.SettingsItem_settings_name);
            desc = typedArray.getString(R.styleable.SettingsItem_settings_desc);
            // The name color falls back to the text_gray color resource when the attribute is
            // absent.
            int nameColor = typedArray.getColor(R.styleable.SettingsItem_settings_name_color, getResources().getColor(R.color.text_gray));
            content = typedArray.getString(R.styleable.SettingsItem_settings_content);
            // The content text, the arrow and the divider all default to visible when their
            // attributes are absent.
            contentVisiable = typedArray.getBoolean(R.styleable.SettingsItem_settings_content_visiable, true);
            arrowVisiable = typedArray.getBoolean(R.styleable.SettingsItem_settings_arrow_visiable, true);
            isShowLine = typedArray.getBoolean(R.styleable.SettingsItem_settings_is_show_line, true);
            nameTv.setTextColor(nameColor);
        } finally {
            typedArray.recycle();
        }

        logoIv.setImageDrawable(logo);
        contentTv.setVisibility(contentVisiable ? VISIBLE : GONE);
        // The layout's own action image stays unless the action attribute supplies a drawable.
        if (drawableAction != null) {
            bracketIv.setImageDrawable(drawableAction);
        }
        bracketIv.setVisibility(arrowVisiable ? VISIBLE : GONE);
        nameTv.setText(name);
        // The name view starts disabled; setNameTvEnable turns it back on.
        nameTv.setEnabled(false);
        contentTv.setText(content);
        // The description is shown only when the attribute gives non-empty text; otherwise its
        // visibility is left as the layout sets it.
        if (!TextUtils.isEmpty(desc)) {
            descTv.setText(desc);
            descTv.setVisibility(VISIBLE);
        }
        // INVISIBLE keeps the line's space, so rows keep the same height with or without a
        // divider.
        vLine.setVisibility(isShowLine ? VISIBLE : View.INVISIBLE);

        // The white background replaces any background given in XML.
        setBackgroundColor(context.getResources().getColor(R.color.white));
    }


    public void setLogo(int resId) {
        if (null != logoIv)
            logoIv.setImageResource(resId);
    }

    /**
     * 背景
     */
    public void setContainerBgNull() {
        llContainer.setBackground(null);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public String getContent() {
        // Returns the text the view shows now, which can differ from the content attribute after
        // setContent.
        return contentTv.getText().toString();
    }

    public void setContentSize(int unit, float textSize) {
        contentTv.setTextSize(unit, textSize);
    }

    /**
     * Setting text also forces the view visible, even when the text passed is empty.
     */
    public void setDesc(String texdesc) {
        descTv.setText(texdesc);
        descTv.setVisibility(VISIBLE);
    }

    public void setName(String texname) {
        nameTv.setText(texname);
        nameTv.setVisibility(VISIBLE);
    }

    public void setContentColor(int color) {
        contentTv.setTextColor(color);
    }

    /**
     * Has the same effect as setActionDrawable: both replace the action image.
     */
    public void setBracket(int resid) {
        bracketIv.setImageResource(resid);
    }

    public void setActionDrawable(int resid) {
        bracketIv.setImageResource(resid);
    }

    /**
     * The listener is attached to the action image alone, not to the whole row.
     */
    public void setActionClickListener(OnClickListener listener) {
        bracketIv.setOnClickListener(listener);
    }

    public void roate(int rotate) {
        // Sets an absolute angle in degrees around the image's centre; it does not add to any
        // earlier rotation.
        bracketIv.setRotation(rotate);
    }

    public void setNameTvEnable(boolean enable) {
        nameTv.setEnabled(enable);
    }
}
