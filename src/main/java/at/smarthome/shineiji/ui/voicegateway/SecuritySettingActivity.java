/*
 * Offers two password settings rows, and each opens ModifyPasswordActivity; the "type" extra tells
 * that screen which password is changed.
 */
package at.smarthome.shineiji.ui.voicegateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.ModifyPasswordActivity;

public class SecuritySettingActivity  extends ATActivityBase implements View.OnClickListener{

    private SettingsItem securitySettingsItem,defendSettingsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        securitySettingsItem = (SettingsItem) findViewById(R.id.rl_security_password);
        defendSettingsItem = (SettingsItem) findViewById(R.id.rl_defend_password);
        securitySettingsItem.setOnClickListener(this);
        defendSettingsItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_security_password) {
            // The security password row sends type "system" and the defend row sends "security";
            // both open the same screen.
            startActivity(new Intent(this, ModifyPasswordActivity.class).putExtra("type","system"));
        } else if (id == R.id.rl_defend_password) {
            startActivity(new Intent(this, ModifyPasswordActivity.class).putExtra("type","security"));
        }
    }
}
