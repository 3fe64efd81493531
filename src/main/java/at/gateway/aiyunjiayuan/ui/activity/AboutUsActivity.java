/*
 * Shows the app's version name and starts one of three screens when a row is tapped. All of it is
 * set up in onCreate. The right title-bar button is hidden, and no result is read back from the
 * screens it opens.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.WebViewActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

/**
 * About the app (profile tab): its version, with the version notes, the help centre and the
 * service agreement.
 */
public class AboutUsActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((MyTitleBar) findViewById(R.id.titlebar)).showRightButton(false);
        // Reads versionName for the app's own package. If NameNotFoundException is thrown, the
        // version view keeps its layout text.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText(
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.rl_version_info).setOnClickListener(v -> startActivity(new Intent(this, VersonInfoActivity.class)));
        findViewById(R.id.rl_help_center).setOnClickListener(v -> startActivity(new Intent(this, HelpCenterActivity.class)));
        // WebViewActivity receives the string release_agreement under the key type.
        findViewById(R.id.rl_agreement).setOnClickListener(v -> startActivity(new Intent(this, WebViewActivity.class).putExtra("type", "release_agreement")));
    }
}
