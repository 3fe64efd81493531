// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator.transition.OnTransitionTextListener):
// colours a tab's text by whether the tab is selected.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

public class OnTransitionTextListener implements ScrollIndicatorView.OnTransitionListener {
    private int selectColor, unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView text = findText(view);
        // Switches between the two colours at 0.5, where the library's listener blends them by
        // selectPercent.
        if (text != null) text.setTextColor(selectPercent >= 0.5f ? selectColor : unSelectColor);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
