/*
 * Shows a static help page for infrared devices. The HTML file is read from the app's assets and
 * rendered into a TextView with Html.fromHtml. The file path depends on the system language: "cn",
 * "en", "tw" and "jp" each get their own folder, and any other language falls back to the English
 * file.
 */
package at.smarthome.infrared.ui.main;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.infrared.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InfraredHelpActivity extends ATActivityBase {

	private TextView tv;
	private int type;
	private String str = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infrared_help);

		tv = (TextView) findViewById(R.id.tv);
		String currSystemLanguage = "help/en/irDev_help.html";

		// The language is trimmed before the match, so a value with surrounding spaces still
		// selects its folder. For example, "jp" resolves to help/jp/irDev_help.html.
		if (AT_GetLanguage.getCurrSystemLanguage().trim().equals("cn") || AT_GetLanguage.getCurrSystemLanguage().trim().equals("en")
				|| AT_GetLanguage.getCurrSystemLanguage().trim().equals("tw") || AT_GetLanguage.getCurrSystemLanguage().trim().equals("jp")) {
			currSystemLanguage = "help/" + AT_GetLanguage.getCurrSystemLanguage().trim() + "/irDev_help.html";
		}
		str = getFromAssets(currSystemLanguage);
		tv.setText(getHtmlString(str));
	}

	private Spanned getHtmlString(String str) {

		return Html.fromHtml(str);
	}

	public String getFromAssets(String fileName) {

		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line + "\n\r";
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both readers are closed separately, and any error while closing is only printed.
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
		// Reached only after an exception, such as a missing asset, in which case the caller
		// receives null instead of text.
		return null;
	}
}
