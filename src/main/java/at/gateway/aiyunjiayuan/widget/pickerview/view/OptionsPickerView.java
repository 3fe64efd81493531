/*
 * Inflates the builder's layout and wires two WheelViews, so that a pick on the first reloads the
 * second from options2. The result is shown either as a Dialog or as a child added to the decor
 * view. setPicker must come first: it stores options2 and loads the first list. dismiss ends by
 * telling the dismiss listener in both modes, and submit reports the two wheel indices before
 * closing.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.widget.contrarywind.adapter.WheelAdapter;
import at.gateway.aiyunjiayuan.widget.contrarywind.view.WheelView;
import at.gateway.aiyunjiayuan.widget.pickerview.builder.OptionsPickerBuilder;
import at.gateway.aiyunjiayuan.widget.pickerview.listener.OnDismissListener;
import at.gateway.aiyunjiayuan.widget.pickerview.utils.PickerViewAnimateUtil;

import java.util.List;

/**
 * 条件选择器: two linked wheels (the second shows the list of the first's pick), in its own dialog
 * or inside the builder's decor view, where it slides in from the bottom. Its submit button reports
 * the picks.
 */
public class OptionsPickerView implements View.OnClickListener {
    private final OptionsPickerBuilder builder;
    private final View contentView;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private Dialog dialog;
    private OnDismissListener onDismissListener;
    private List<? extends List> options2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        // Passing a parent with attachToRoot false builds the layout's params for the decor view
        // without adding it yet; show adds it.
        ViewGroup parent = builder.dialog ? null : builder.decorView;
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, parent, false);
        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }
        wheel1 = contentView.findViewById(R.id.options1);
        wheel2 = contentView.findViewById(R.id.options2);
        TextView title = contentView.findViewById(R.id.tvTitle);
        if (title != null) {
            title.setText(builder.title);
        }
        View submit = contentView.findViewById(R.id.btnSubmit);
        if (submit != null) {
            submit.setOnClickListener(this);
            contentView.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        }
        wheel1.setOnItemSelectedListener(index -> showOptions2(index));
    }

    /**
     * A null list reads as empty, so the wheel gets no texts and a range of 0 to 0.
     */
    static WheelAdapter adapter(List items) {
        return new WheelAdapter() {
            public int getItemsCount() {
                return items == null ? 0 : items.size();
            }

            public Object getItem(int index) {
                return items.get(index);
            }

            public int indexOf(Object o) {
                return items.indexOf(o);
            }
        };
    }

    public void setPicker(List options1, List<? extends List> options2) {
        this.options2 = options2;
        wheel1.setAdapter(adapter(options1));
        // Fills the second wheel with the list at index 0 of options2.
        showOptions2(0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setCurrentItem(option1);
        // Needed because setCurrentItem does not fire the first wheel's listener, so the second
        // wheel would otherwise keep its old list. option2 is set only once that list is in place.
        showOptions2(option1);
        wheel2.setCurrentItem(option2);
    }

    private void showOptions2(int index) {
        // An index past the end of options2 leaves the second wheel with whatever list it had.
        if (options2 != null && index < options2.size()) {
            wheel2.setAdapter(adapter(options2.get(index)));
        }
    }

    public OptionsPickerView setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public void show() {
        show(true);
    }

    public void show(boolean withAnim) {
        if (!builder.dialog && builder.decorView != null) {
            // The parent check keeps repeated show calls from adding the view twice, which
            // ViewGroup.addView would refuse.
            if (contentView.getParent() == null) {
                builder.decorView.addView(contentView);
                if (withAnim) {
                    contentView.startAnimation(AnimationUtils.loadAnimation(builder.context, PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
                }
            }
            return;
        }
        // The dialog is made once and reused, so outSideCancelable is read only on the first show.
        if (dialog == null) {
            dialog = new Dialog(builder.context);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
            dialog.setOnDismissListener(d -> onDismiss());
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            // The dialog's own dismiss listener then calls onDismiss, so this branch does not call
            // it directly.
            dialog.dismiss();
        } else if (contentView.getParent() != null) {
            builder.decorView.removeView(contentView);
            onDismiss();
        }
    }

    private void onDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (builder.selectListener != null) {
            // The third index is always 0, since only two wheels exist.
            builder.selectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), 0, v);
        }
        dismiss();
    }
}
