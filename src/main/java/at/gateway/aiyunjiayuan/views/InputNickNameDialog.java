/*
 * Dialog that collects a nickname: init inflates the layout, wires both buttons to onClick and
 * limits input through RegularUtil.LengthAndEmoijFilter with MAX_MESSAGE_LENGTH. Callers may
 * prefill the field with setEtText, change the warning text or the length limit, and register an
 * InputNickNameDialogInter. onClick notifies that listener on cancel, or on confirm when the field
 * is not empty.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.InputNickNameDialogInter;
import at.gateway.aiyunjiayuan.utils.RegularUtil;

/**
 * 输入昵称的Dialog
 */
public class InputNickNameDialog extends Dialog
        implements android.view.View.OnClickListener {
    /**
     * Optional callback; onClick checks it for null, so the dialog works without one but then
     * reports nothing.
     */
    private InputNickNameDialogInter lis;
    private EditText et;
    private TextView tvWarn;

    public void setInputNickNameDialogInter(InputNickNameDialogInter lis) {
        this.lis = lis;
    }

    public InputNickNameDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
    }

    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.input_shineiji_name_dialog_layout, null, false);
        AutoUtils.auto(v);
        v.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_dialog_sure).setOnClickListener(this);
        et = ((EditText) v.findViewById(R.id.et_inputname));
        tvWarn = ((TextView) v.findViewById(R.id.tv_warn));
        //参数为你的最大输入数
        et.setFilters(new InputFilter[]{new RegularUtil.LengthAndEmoijFilter(MAX_MESSAGE_LENGTH)});

        setContentView(v);
    }

    public void setTvText(String text) {
        if (tvWarn != null) {
            tvWarn.setText(text);
        }
    }

    /**
     * Replaces the whole filter array, so the length-and-emoji filter set in init stops applying
     * and only a plain length limit of len remains.
     */
    public void setEtMaxLength(int len) {
        if (et != null) {
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
        }
    }

    /**
     * Limit handed to the filter in init; setEtText also compares the incoming text against it.
     */
    private static int MAX_MESSAGE_LENGTH=15;
    /**
     * Text of 12 or more characters is shortened to its first 10 plus its last 2, e.g. the 14
     * characters abcdefghijklmn become abcdefghijmn (12).
     */
    public void setEtText(String text) {
        if (et != null) {
            if(!TextUtils.isEmpty(text) && text.length()>=12){
                String str1 = text.substring(0, 10);
                String str2 = text.substring(text.length()-2,text.length());
                et.setText(str1+str2);
            }else{
                et.setText(text);
            }
            // The cursor moves to the end only when the original text is at most 15 characters;
            // longer input is still shortened, but the cursor stays where setText left it.
            if(text.length()<=MAX_MESSAGE_LENGTH){
                et.setSelection(et.getText().toString().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                // Cancel dismisses first and then notifies the listener.
                dismiss();
                if (lis != null) {
                    lis.onCancel();
                }
                break;
            case R.id.tv_dialog_sure:
                // The text is not trimmed, so only a truly empty field shows the warning; in that
                // case the dialog stays open for another try.
                String text = et.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    tvWarn.setVisibility(View.VISIBLE);
                } else {
                    if (lis != null) {
                        lis.inputNickName(text);
                    }
                    dismiss();
                }
                break;
            default:
        }
    }
}
