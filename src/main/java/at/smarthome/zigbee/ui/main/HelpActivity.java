/*
 * Loads a help text from the app assets in the system language and shows it as HTML, using English
 * when the language is empty or not one of cn, en, ja and tw.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.zigbee.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HelpActivity extends ATActivityBase {
    private int type;
    private TextView tv;
    private String str = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        tv = (TextView) findViewById(R.id.tv);

        String lang = AT_GetLanguage.getCurrSystemLanguage();
        lang = lang.trim();
        if(!TextUtils.isEmpty(lang)){
            // Any other code, e.g. "fr", is replaced by "en"; the result picks a folder such as
            // help/ja/zigbee_help.txt.
            if(!(lang.equals("cn")||lang.equals("en")||lang.equals("ja")||lang.equals("tw"))){
                lang = "en";
            }
        }else {
            lang = "en";
        }
        String fileName = "help/" + lang + "/zigbee_help.txt";
        str = getFromAssets(fileName);
        tv.setText(getHtmlString(str));
    }

    private Spanned getHtmlString(String str) {
        // Html.fromHtml treats line breaks in the text as plain whitespace, so the file's layout
        // must come from its HTML tags.
        return Html.fromHtml(str);
    }


    /**
     * Joins the lines of the asset with "\n\r" after each one; if opening or reading fails the
     * exception is printed and null is returned.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().getAssets().open(
                    fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line + "\n\r";
            return Result;
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Both readers are closed separately so a failure closing one does not stop the other
            // from being closed.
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
