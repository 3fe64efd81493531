/*
 * Health clock-in form shown in a popup: the user enters a maximum temperature, ticks symptom
 * boxes and may type other symptoms. Submit passes these values to an OnClickListener. Checkbox
 * listeners keep symptomList in step with the boxes, and cbAll (code "0") excludes the seven
 * numbered boxes. setInfoEnable switches between a blank editable form and a read-only view filled
 * from an NcpDailyBean. setOnItemClickListener must be called before submit is pressed, because
 * the listener is invoked without a null check.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.NcpDailyBean;
import at.gateway.aiyunjiayuan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClockInPopup extends BasePopupWindow {
    private View popupView;
    private String temperature;
    private String other_symptom;
    /**
     * Comma-joined symptom codes, rebuilt on each submit.
     */
    private String symptom = "";
    /**
     * Codes of the currently ticked boxes, in the order they were ticked; only the checkbox
     * listeners add or remove entries.
     */
    private List<String> symptomList = new ArrayList<>();
    private OnClickListener mOnClickListener = null;

    private Activity context;
    private EditText etOtherSymptoms;
    private EditText etMaximumTemperature;
    private CheckBox cbAll;
    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private CheckBox cb6;
    private CheckBox cb7;
    private final TextView tvTip;
    private Button btnSubmit;

    public ClockInPopup(Activity context) {
        super(context);
        this.context = context;
        //popup自适应软键盘
        setAdjustInputMethod(true);
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        //点击外部popup消失  可以不用设置
        setDismissWhenTouchOuside(true);
        findViewById(R.id.img_dismiss).setOnClickListener(v -> dismiss());

        etMaximumTemperature = (EditText) findViewById(R.id.et_maximum_temperature);
        etOtherSymptoms = (EditText) findViewById(R.id.et_other_symptoms);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(v -> {
            temperature = etMaximumTemperature.getText().toString();
            // An empty temperature stops submission with a toast; the other-symptoms field may be
            // left empty.
            if (TextUtils.isEmpty(temperature)) {
                ToastUtil.showToast(context, context.getString(R.string.input_recent_maximum_temperature));
                return;
            }


            other_symptom = etOtherSymptoms.getText().toString();
            // With no box ticked the code is "0", the same value cbAll contributes. So no tick at
            // all and cbAll alone submit the same string.
            if (symptomList.size() == 0) {
                symptom = "0";
            } else {
                symptom = "";
                // For a list of "1" and "3" the loop builds "1,3,", and the substring then drops
                // the trailing comma to give "1,3".
                for (String s : symptomList) {
                    symptom = symptom + s + ",";
                }
                symptom = symptom.substring(0, symptom.length() - 1);
            }

            // Submitting does not dismiss the popup; that is left to the listener or the dismiss
            // button.
            mOnClickListener.onItemClick(temperature, symptom, other_symptom);
        });

        cbAll = (CheckBox) findViewById(R.id.cb_all);
        cb1 = (CheckBox) findViewById(R.id.cb_1);
        cb2 = (CheckBox) findViewById(R.id.cb_2);
        cb3 = (CheckBox) findViewById(R.id.cb_3);
        cb4 = (CheckBox) findViewById(R.id.cb_4);
        cb5 = (CheckBox) findViewById(R.id.cb_5);
        cb6 = (CheckBox) findViewById(R.id.cb_6);
        cb7 = (CheckBox) findViewById(R.id.cb_7);
        //设置监听
        cbAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Ticking cbAll unticks every numbered box that is ticked, and each of those listeners
            // removes its own code. Boxes already unticked fire nothing, because a checkbox only
            // reports real state changes.
            if (isChecked) {
                symptomList.add("0");
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
                cb4.setChecked(false);
                cb5.setChecked(false);
                cb6.setChecked(false);
                cb7.setChecked(false);
            } else {
                symptomList.remove("0");
            }
        });
        // Ticking any numbered box unticks cbAll if it was ticked, and cbAll's listener then
        // removes "0". Unticking removes just this box's code; cb2 to cb7 follow the same pattern
        // with their own digits.
        cb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("1");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("1");
            }
        });
        cb2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("2");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("2");
            }
        });
        cb3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("3");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("3");
            }
        });
        cb4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("4");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("4");
            }
        });
        cb5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("5");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("5");
            }
        });
        cb6.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("6");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("6");
            }
        });
        cb7.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                symptomList.add("7");
                cbAll.setChecked(false);

            } else {

                symptomList.remove("7");
            }
        });


    }

    /**
     * With true, the field becomes focusable, is cleared, takes focus and asks the input method to
     * show the keyboard. With false, it becomes unfocusable and the keyboard is hidden from
     * whichever view in the activity holds focus.
     */
    private void setEnable(EditText editText, boolean b) {
        if (b) {
            //设置可获得焦点
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            //请求获得焦点
            editText.requestFocus();
            editText.setText("");
            //调用系统输入法
            InputMethodManager inputManager =
                    (InputMethodManager) editText.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);

        } else {
            //设置不可获得焦点
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // Hiding needs an active input method and a focused view with a window token;
            // otherwise nothing is hidden.
            if (imm.isActive() && context.getCurrentFocus() != null) {
                if (context.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * enable true resets to a blank editable form with cbAll ticked, while false shows the saved
     * day read-only. currentday is only read when enable is false.
     */
    public void setInfoEnable(boolean enable, NcpDailyBean currentday) {
        tvTip.setText(enable ? context.getString(R.string.fill_health_clock_in_info) :
                context.getString(R.string.health_clock_in_info));

        setEnable(etOtherSymptoms, enable);
        setEnable(etMaximumTemperature, enable);
        // Only clickability is toggled, so the setChecked calls below still change the boxes and
        // still run their listeners.
        cbAll.setClickable(enable);
        cb1.setClickable(enable);
        cb2.setClickable(enable);
        cb3.setClickable(enable);
        cb4.setClickable(enable);
        cb5.setClickable(enable);
        cb6.setClickable(enable);
        cb7.setClickable(enable);

        btnSubmit.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable) {
            etMaximumTemperature.setTextColor(context.getResources().getColor(R.color._515669));
            etMaximumTemperature.setHint(context.getString(R.string.input_recent_maximum_temperature));

            etOtherSymptoms.setTextColor(context.getResources().getColor(R.color._515669));
            etOtherSymptoms.setHint(context.getString(R.string.input_other_symptoms));

            // If cbAll was not already ticked, its listener adds "0" and unticks the numbered
            // boxes before the explicit false calls that follow.
            cbAll.setChecked(true);
            cb1.setChecked(false);
            cb2.setChecked(false);
            cb3.setChecked(false);
            cb4.setChecked(false);
            cb5.setChecked(false);
            cb6.setChecked(false);
            cb7.setChecked(false);

        } else {
            // Read-only mode greys the text and fills the fields from currentday.
            etMaximumTemperature.setTextColor(context.getResources().getColor(R.color._A5ACB8));
            etMaximumTemperature.setText(currentday.getTemperature());

            etOtherSymptoms.setTextColor(context.getResources().getColor(R.color._A5ACB8));
            // An empty saved other_symptom is shown as a "no other symptoms" text rather than left
            // blank.
            etOtherSymptoms.setText(TextUtils.isEmpty(currentday.getOther_symptom()) ? context.getString(R.string.no_other_symptoms) :
                    currentday.getOther_symptom());

            // A box is ticked when the saved symptom string contains its digit, so "1,3" ticks cb1
            // and cb3. The listeners run here too, so symptomList and cbAll's exclusion follow
            // these calls in order.
            cbAll.setChecked(currentday.getSymptom().contains("0") ? true : false);
            cb1.setChecked(currentday.getSymptom().contains("1") ? true : false);
            cb2.setChecked(currentday.getSymptom().contains("2") ? true : false);
            cb3.setChecked(currentday.getSymptom().contains("3") ? true : false);
            cb4.setChecked(currentday.getSymptom().contains("4") ? true : false);
            cb5.setChecked(currentday.getSymptom().contains("5") ? true : false);
            cb6.setChecked(currentday.getSymptom().contains("6") ? true : false);
            cb7.setChecked(currentday.getSymptom().contains("7") ? true : false);
        }
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_clock_in, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        // The show and exit translations move popup_container, not the popup's root view.
        return popupView.findViewById(R.id.popup_container);
    }

    /**
     * 设置popup的点击监听
     *
     * @param listener 监听
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface OnClickListener {
        /**
         * Receives the entered temperature, the comma-joined symptom codes and the other-symptoms
         * text, which may be empty.
         */
        void onItemClick(String temperature, String symptom, String other_symptom);
    }
}
