/*
 * Shows the models of the brand received in the intent, moves the model named by the localized
 * R.string.other to the end, and passes the tapped model, together with the device, on to
 * CodeMatchActivity.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.ModelAdapter;
import at.smarthome.infraredcontrol.bean.BrandBean;
import at.smarthome.infraredcontrol.bean.Model;

/**
 * 输入空调品牌后用于选择该品牌的哪个型号
 */

public class BrandModelActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ModelAdapter adapter;
    private ListView listView;
    private BrandBean brand;
    private SuperDevice devices;
    private TextView tvTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bread_model_layout);
        findView();
        init();
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.listview);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void init() {
        listView.setOnItemClickListener(this);
        findViewById(R.id.registone_imv_back).setOnClickListener(this);
        Intent intent = getIntent();
        // The device is not checked here. It is only forwarded to the next screen.
        devices = intent.getParcelableExtra("devices");
        brand = intent.getParcelableExtra("brand");
        if (brand == null) {
            showToast(getString(R.string.no_brand));
            finish();
            return;
        }
        // move the "other" model to the end of the list
        Model other = null;
        // The break stops after the first matching model. This also keeps the index loop from
        // running on after remove(i) has shifted the later elements.
        for (int i = 0; i < brand.getModel_numbers().size(); i++) {
            if (getString(R.string.other).equals(brand.getModel_numbers().get(i).getModel_number())) {
                other = brand.getModel_numbers().get(i);
                // The removal and re-append change the brand's own list in place. That same list
                // backs the adapter and travels with the brand to the next screen.
                brand.getModel_numbers().remove(i);
                break;
            }
        }
        if (other != null) {
            brand.getModel_numbers().add(other);
        }
        tvTitle.setText(brand.getBrand());
        adapter = new ModelAdapter(brand.getModel_numbers(), this);
        listView.setAdapter(adapter);
    }

    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.registone_imv_back) {
            finish();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so the clicked position indexes the reordered model list
        // directly.
        brand.setCurrentModel(brand.getModel_numbers().get(position));
        Intent intent = new Intent();
        intent.putExtra("devices", devices);
        intent.putExtra("brand", brand);
        intent.setClass(this, CodeMatchActivity.class);
        startActivity(intent);
        // Finishing here removes the model list from the back stack once a model has been chosen.
        finish();
    }

}
