/*
 * Runs a dialog that asks for a nickname in an EditText and hands the result to an
 * InputNickNameDialogInter. init inflates and scales the layout, wires cancel and sure to onClick
 * and installs the default input filter. The setters then adjust the title, hint, limits and
 * initial text. On sure, onClick rejects blank or special-character input with a toast, and
 * otherwise passes the text on and dismisses. setETText2 puts the field into another mode that
 * strips typed text down to lowercase letters and whitespace.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.R;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.utils.InputUtils;
import at.smarthome.base.utils.RegularUtil;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputNickNameDialog extends Dialog implements View.OnClickListener {
    private InputNickNameDialogInter lis;
    private EditText et;
    private TextView tvWarn;
    private TextView tvHint;
    private TextView tvReset;
    public void setInputNickNameDialogInter(InputNickNameDialogInter lis) {
        this.lis = lis;
    }
    public InputNickNameDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_input_nick_name_dialog_layout, null, false);
        AutoUtils.auto(view);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(this);
        et = (EditText) view.findViewById(R.id.et_inputname);
        // tvWarn holds the tv_title view and tvHint holds the tv_warn view. setTvText writes to
        // the first and setTvWordHint to the second.
        tvWarn = (TextView) view.findViewById(R.id.tv_title);
        tvHint = (TextView) view.findViewById(R.id.tv_warn);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        // Default filter, built with MAX_MESSAGE_LENGTH of 15. setEtMaxLength and setETText2 each
        // replace this whole filter array, so it no longer applies once either has run.
        et.setFilters(new InputFilter[]{new RegularUtil.LengthAndEmoijFilter(MAX_MESSAGE_LENGTH)});
        setContentView(view);
    }


    /**
     * Makes the reset text visible and returns it, so the caller can attach its own click
     * handling.
     */
    public View getResetView(){
        tvReset.setVisibility(View.VISIBLE);
        return tvReset;
    }

    private static int MAX_MESSAGE_LENGTH = 15;

    public void setTvText(String text) {
        if (tvWarn != null) {
            tvWarn.setText(text);
        }
    }
    public void setTvWordHint(String text){
        if(tvHint != null){
            tvHint.setVisibility(View.VISIBLE);
            // Shows the hint view, which the layout may hide, and sets its text color to a fixed
            // gray.
            tvHint.setTextColor(Color.parseColor("#575757"));
            tvHint.setText(text);
        }
    }
    public void setEtMaxLength(int length) {
        if (et != null) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setEtHint(String hint) {
        if (et != null) {
            et.setHint(hint);
        }
    }

    public void setETText2(String text2) {
        if (et != null) {

            // A 30-character limit replaces the default filter.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

            et.addTextChangedListener(new TextWatcher() {
                String str;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strs = et.getText().toString();
                    str = stringFilter(strs.toString());
                    // Setting the filtered text fires this callback again. The second pass finds
                    // nothing to strip, so it ends after one extra call, and the cursor then moves
                    // to the end.
                    if (!strs.equals(str)) {
                        et.setText(str);
                        // 设置新的光标所在位置
                        et.setSelection(str.length());
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The initial text also passes through the watcher, so text2 is shown already
            // filtered.
            et.setText(text2);
            et.setSelection(et.getText().toString().length());
        }
    }

    private String stringFilter(String str) {

        if (TextUtils.isEmpty(str)) {
            str = "";
        } else {
            try {
                // Removes every character that is not a lowercase a-z letter or whitespace; for
                // example "Ab1 c" becomes "b c". Null or empty input yields an empty string.
                String regEx = "[^a-z\\s]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);
                str = m.replaceAll("");

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return str;
    }

    public void setEtText(String text) {
        if (et != null) {
            // Texts of 12 or more characters are cut to their first 10 plus their last 2; for
            // example the 14-character "abcdefghijklmn" becomes "abcdefghijmn".
            if (!TextUtils.isEmpty(text) && text.length() >= 12) {
                String sub = text.substring(0, 10);
                String sub2 = text.substring(text.length() - 2, text.length());
                et.setText(sub + sub2);
            } else {
                et.setText(text);
            }
            // The cursor moves to the end only when the original text is at most
            // MAX_MESSAGE_LENGTH (15) characters long.
            if (text.length() <= MAX_MESSAGE_LENGTH) {
                et.setSelection(et.getText().toString().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_cancel) {
            // Cancel dismisses the dialog first and then notifies the listener.
            dismiss();
            if (lis != null)
                lis.onCancel();
        } else if (id == R.id.tv_dialog_sure) {
            String str = et.getText().toString();
            // On sure, empty input is ignored with no message and the dialog stays open.
            // Whitespace-only text, and text that InputUtils flags as containing special
            // characters, show a toast and also keep the dialog open.
            if (!TextUtils.isEmpty(str)) {
                if (TextUtils.isEmpty(str.trim())) {
                    showToast(R.string.no_all_empty);
                    return;
                } else if (InputUtils.Companion.isContainSpecChar(str)) {
                    showToast(R.string.contain_spec_char);
                    return;
                }
                // The raw text is passed on without trimming, and the dialog closes whether or not
                // a listener is set.
                if (lis != null) {
                    lis.inputNickName(str);
                }
                dismiss();
            }
        }
    }

    protected void showToast(int redId) {
        Toast.makeText(getContext(), redId, Toast.LENGTH_SHORT).show();
    }

}
