/*
 * Collects the options picker's settings and hands itself to OptionsPickerView on build. The view
 * reads layoutRes, title and the custom listener while it is built, and reads dialog, decorView
 * and outSideCancelable when it is shown or closed.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.widget.pickerview.listener.CustomListener;
import at.gateway.aiyunjiayuan.widget.pickerview.listener.OnOptionsSelectListener;
import at.gateway.aiyunjiayuan.widget.pickerview.view.OptionsPickerView;

/**
 * 条件选择器的构建者. Sizes, colours and labels are the wheel's own; the settings that change what
 * is shown and where are kept.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener selectListener;
    /**
     * Any layout given instead must still hold wheels with the ids options1 and options2.
     * btnSubmit and tvTitle may be left out, but a layout that has btnSubmit needs btnCancel too.
     */
    public int layoutRes = R.layout.pickerview_options;
    public CustomListener customListener;
    /**
     * Used only when dialog is false; the picker is then added to this view as a child.
     */
    public ViewGroup decorView;
    public boolean dialog = true;
    public boolean outSideCancelable = true;
    public String title = "";

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    /**
     * The listener gets the inflated layout before the view looks up its parts.
     */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        this.layoutRes = layoutRes;
        this.customListener = listener;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /**
     * Each call makes a new view with its own inflated layout.
     */
    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
