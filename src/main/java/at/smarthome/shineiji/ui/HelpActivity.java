package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HelpActivity extends ATActivityBase {
    private TextView tv;
    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private int type;
    private String str = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shineiji_help);
        tv = (TextView) findViewById(R.id.tv);
        String language = AT_GetLanguage.getCurrSystemLanguage();
        language = language.trim();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        } else {
            // Only cn, en, ja and tw are kept; a blank or any other language falls back to en, so
            // the path always points at one of four folders.
            if (!language.equals("cn") && !language.equals("en") && !language.equals("ja") && !language.equals("tw")) {
                language = "en";
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("help/");
        sb.append(language);
        sb.append("/");
        // mirror and gateway_voice get their own file; every other type gets shineiji_help.txt.
        if ("mirror".equals(friend.getType())) {
            sb.append("mirror_help.txt");
        } else if ("gateway_voice".equals(friend.getType())) {
            sb.append("gateway_voice_help.txt");
        } else {
            sb.append("shineiji_help.txt");
        }
        str = getFromAssets(sb.toString());
        tv.setText(getHtmlString(str));
    }


    private Spanned getHtmlString(String str) {
        return Html.fromHtml(str);
    }

    /**
     * Returns the whole asset with each line followed by \n\r, or null when opening or reading
     * fails. Both readers are closed in finally, whichever way the method exits.
     */
    public String getFromAssets(String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets()
                    .open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line + "\n\r";
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
