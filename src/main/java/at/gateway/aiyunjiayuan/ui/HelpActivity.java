/*
 * Shows help text for the device currently held by ATApplication, or finishes at once if there is
 * none. The asset path is chosen from the current language and whether the device is ZigBee. The
 * file is read into one string by getFromAssets and rendered as HTML in the TextView.
 */
package at.gateway.aiyunjiayuan.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.LanguageUtils;
import at.smarthome.base.bean.FriendInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HelpActivity extends ATActivityBase{
    /**
     * Read once when the activity is constructed, so a device change made later is not picked up.
     */
    private FriendInfo friend = ATApplication.getDevices();
    private TextView tv;
    private String helpText = null;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
     {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.help);
      this.tv = ((TextView)findViewById(R.id.tv));
      if (this.friend == null) finish();else
      {
        String str = LanguageUtils.getLanauage();
        str = str.trim();
          String path;
          // For a language value of "en", a ZigBee device reads help/en/zigbee_help.txt and any
          // other device reads help/en/shineiji_help.txt.
          if (EquipmentUtils.isZB(this.friend)) {
          path="help/" + str + "/zigbee_help.txt";
          this.helpText = getFromAssets(path);
          this.tv.setText(getHtmlString(this.helpText));
      }else {
           path="help/" + str + "/shineiji_help.txt";
          this.helpText = getFromAssets(path);
          this.tv.setText(getHtmlString(this.helpText));
      }
      }
    }

    private Spanned getHtmlString(String html)
    {
      return Html.fromHtml(html);
    }

    /**
     * Appends "\n\r" after each line; Html.fromHtml treats line breaks as whitespace, so layout
     * comes from the HTML tags. Returns null on any exception, and the finally block closes both
     * readers.
     */
    public String getFromAssets(String fileName)
    {
      InputStreamReader inputReader = null;
      BufferedReader bufReader = null;
      try {
        inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
        bufReader = new BufferedReader(inputReader);
        String result = "";
        String line = "";
        while ((line = bufReader.readLine()) != null) {
          result = result + line + "\n\r";
        }
        return result;
      }
      catch (Exception e) {
        e.printStackTrace();
        return null; } finally {
      if (inputReader != null)
        try {
          inputReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      if (bufReader != null) {
        try {
          bufReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      }
    }

}
