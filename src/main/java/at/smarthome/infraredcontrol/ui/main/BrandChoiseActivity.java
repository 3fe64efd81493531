/*
 * Lets the user pick a brand for the device passed in the intent under the key "devices". For the
 * tv, aircondition and dvb class types it loads that type's brand table through
 * AT_Brand.readFromXLS2007 as JSON, parses it with Gson into BrandBean objects, copies the entries
 * whose getRemen() is "yes" into a hot list, and sorts the full list with PinyinComparator. One
 * ListView shows both lists through a MergeAdapter in this order: header, hot brands, header, all
 * brands. The side bar and item clicks turn merged positions back into list indexes using
 * listHot.size() as the offset. A chosen brand is passed on to CodeMatchActivity or
 * BrandModelActivity, depending on the class type.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.AT_Brand;
import at.smarthome.AT_GetLanguage;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.inter.OnTouchingLetterChangedListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SideBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.BrandAdapter;
import at.smarthome.infraredcontrol.adapter.MergeAdapter;
import at.smarthome.infraredcontrol.bean.BrandBean;
import at.smarthome.infraredcontrol.bean.Model;
import at.smarthome.infraredcontrol.utils.PinyinComparator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Class: 从品类进入后，在这里选择相应的品牌
 */

public class BrandChoiseActivity extends ATActivityBase implements View.OnClickListener, OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

    private BrandAdapter hotAdapter;
    private Gson gson = new Gson();

    private TextView textDialog;
    private List<BrandBean> listHot;
    private ListView listView;
    private SideBar sideBar;
    private SuperDevice devices;
    private MyTitleBar titleBar;
    private BrandAdapter allAdapter;
    private MergeAdapter adapter;
    private List<BrandBean> listBrand;
    private PinyinComparator comparator = new PinyinComparator();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_choise_layout);
        findView();
        initView();
    }

    /**
     * find views by id
     */
    private void findView() {
        textDialog = (TextView) findViewById(R.id.txt_dialog);
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sild_bar);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        // Japanese titles get a 200dp maximum width; every other language is capped at 100dp.
        if ("ja".equals(AT_GetLanguage.getCurrSystemLanguage())) {
            titleBar.setTvTitleMaxWidth(DensityUtils.dip2px(this, 200));
        } else {
            titleBar.setTvTitleMaxWidth(DensityUtils.dip2px(this, 100));
        }
    }

    /**
     * init view && click
     */
    private void initView() {
        listView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setmTextDialog(textDialog);

        listHot = new ArrayList<>();
        adapter = new MergeAdapter();

        Intent intent = getIntent();
        devices = intent.getExtras().getParcelable("devices");
        if (devices == null) {
            showToast(getString(R.string.datawrong));
            finish();
        } else {
            String language = AT_GetLanguage.getCurrSystemLanguage();
            // Two separate inflations are needed because a single View instance can have only one
            // parent, so each section header needs its own view.
            View view1 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brand_section_text_layout, null, false);
            View view2 = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.brand_section_text_layout, null, false);
            ((TextView) view2.findViewById(R.id.tv_brand)).setText(getString(R.string.all_brand));
            // The three supported branches differ only in the table name and the header and title
            // strings. The dvb branch labels its sections with city strings instead of brand
            // strings.
            if ("tv".equals(devices.getDevClassType())) {
                JSONArray json = AT_Brand.readFromXLS2007(this, language, "tv");
                listBrand = gson.fromJson(json.toString(), new TypeToken<List<BrandBean>>() {
                }.getType());
                // The hot list keeps the table order, because only listBrand is sorted afterwards
                // on the following lines.
                for (BrandBean brand : listBrand) {
                    if ("yes".equals(brand.getRemen())) {
                        listHot.add(brand);
                    }
                }
                ((TextView) view1.findViewById(R.id.tv_brand)).setText(getString(R.string.hot_brand));
                ((TextView) view2.findViewById(R.id.tv_brand)).setText(getString(R.string.all_brand));
                // The sort must finish before allAdapter is built, so that the adapter's rows and
                // its letter sections follow the same order that onItemClick indexes into.
                Collections.sort(listBrand, comparator);
                titleBar.setTitle(getString(R.string.text_choise_tv_brand));
            } else if ("aircondition".equals(devices.getDevClassType())) {
                JSONArray json = AT_Brand.readFromXLS2007(this, language, "aircondition");
                listBrand = gson.fromJson(json.toString(), new TypeToken<List<BrandBean>>() {
                }.getType());
                for (BrandBean brand : listBrand) {
                    if ("yes".equals(brand.getRemen())) {
                        listHot.add(brand);
                    }
                }
                ((TextView) view1.findViewById(R.id.tv_brand)).setText(getString(R.string.hot_brand));
                ((TextView) view2.findViewById(R.id.tv_brand)).setText(getString(R.string.all_brand));
                Collections.sort(listBrand, comparator);
                titleBar.setTitle(getString(R.string.text_choise_ac_brand));
            } else if ("dvb".equals(devices.getDevClassType())) {
                JSONArray json = AT_Brand.readFromXLS2007(this, language, "dvb");
                listBrand = gson.fromJson(json.toString(), new TypeToken<List<BrandBean>>() {
                }.getType());
                for (BrandBean brand : listBrand) {
                    if ("yes".equals(brand.getRemen())) {
                        listHot.add(brand);
                    }
                }
                ((TextView) view1.findViewById(R.id.tv_brand)).setText(getString(R.string.now_city));
                ((TextView) view2.findViewById(R.id.tv_brand)).setText(getString(R.string.all_city));
                Collections.sort(listBrand, comparator);
                titleBar.setTitle(getString(R.string.text_choise_city_brand));
            } else if ("amplifier".equals(devices.getDevClassType())) {
                // An amplifier device only shows a toast and closes. The return skips building the
                // adapters.
                showToast("amplifier");
                finish();
                return;
            }
            // The order of these calls fixes the merged layout that both onTouchingLetterChanged
            // and onItemClick rely on: header at 0, hot rows at 1..hot, header at hot+1, then all
            // brands.
            adapter.addView(view1);

            allAdapter = new BrandAdapter(this, listBrand, devices.getDevClassType());
            hotAdapter = new BrandAdapter(this, listHot, devices.getDevClassType());
            adapter.addAdapter(hotAdapter);
            adapter.addView(view2);
            adapter.addAdapter(allAdapter);

            listView.setAdapter(adapter);
            // The right title action opens DevicesStudyActivity with the same device and leaves
            // this screen on the back stack.
            titleBar.setClickListener(new TitleClickInter() {
                public void rightClick() {
                    Intent intent = new Intent(BrandChoiseActivity.this, DevicesStudyActivity.class);
                    intent.putExtra("devices", devices);
                    startActivity(intent);
                }
            });
        }
    }

    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
    }

    public void onTouchingLetterChanged(String s) {
        // -1 means no brand in the full list starts with that letter, so the list does not scroll.
        // Otherwise the index is shifted past both headers and the hot rows. For example, with 3
        // hot brands, section index 0 becomes merged position 5.
        int position = allAdapter.getPositionForSection(s);
        if (position != -1) {
            position += listHot.size() + 2;
            listView.setSelection(position);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positions 0 and listHot.size() + 1 are the section headers
        if (position == 0 || position == (listHot.size() + 1)) {
        } else {
            BrandBean brandBean = null;
            // Hot rows start at position 1. With 3 hot brands, positions 1..3 map to listHot
            // indexes 0..2, and position 5 maps to listBrand.get(5 - 3 - 2) = listBrand.get(0).
            if (position <= listHot.size()) {
                brandBean = listHot.get(position - 1);
            } else {
                brandBean = listBrand.get(position - listHot.size() - 2);
            }
            Intent intent = new Intent();
            intent.putExtra("brand", brandBean);
            intent.putExtra("devices", devices);
            if ("tv".equals(devices.getDevClassType())) {
                intent.setClass(this, CodeMatchActivity.class);
                // A TV brand skips model selection and uses its first model, which assumes
                // getModel_numbers() is not empty. Finishing keeps this list out of the back
                // stack.
                brandBean.setCurrentModel(brandBean.getModel_numbers().get(0));
                startActivity(intent);
                finish();
            } else if ("aircondition".equals(devices.getDevClassType())) {
                // An air-conditioner brand whose pinyin is "qita" goes straight to code matching
                // with its first model. Any other air-conditioner brand lets the user choose a
                // model in BrandModelActivity. This branch does not finish, so back returns to the
                // brand list.
                if ("qita".equals(brandBean.getPinyin())) {
                    intent.setClass(this, CodeMatchActivity.class);
                    brandBean.setCurrentModel(brandBean.getModel_numbers().get(0));
                } else {
                    intent.setClass(this, BrandModelActivity.class);
                }
                startActivity(intent);
            } else if ("dvb".equals(devices.getDevClassType())) {
                // Only the first model matching either literal is selected, and "Other" is
                // compared case-insensitively. If nothing matches, the brand's current model is
                // left unchanged.
                for (Model m : brandBean.getModel_numbers()) {
                    if ("其它".equals(m.getModel_number()) || "Other".equalsIgnoreCase(m.getModel_number())) {
                        brandBean.setCurrentModel(m);
                        break;
                    }
                }
                intent.setClass(this, CodeMatchActivity.class);
                startActivity(intent);
                finish();
            } else if ("amplifier".equals(devices.getDevClassType())) {
            }
        }
    }
}
