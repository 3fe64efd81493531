/*
 * Holds one device row of the device-management list and fills it from a Devices bean with three
 * things. The logo is picked from the device's type code, the name is shown as text, and an edit
 * button is wired up. The logo choice is a switch on dev_uptype; a few codes also check the
 * device's class type string to pick among several images. Tapping edit opens an editing screen
 * with the device attached as a parcel. The screen depends on whether DevicesUtils counts the
 * device as a defend device. onBind works only on a holder made with the View constructor.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.DeviceEditActivity;
import at.smarthome.zigbee.ui.main.ProbeEditActivity;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.views.NotEditViewItem;

public class EditChildViewHolder extends ChildViewHolder {
    private TextView tvName;
    /**
     * Despite the names, both of these are ImageViews found by id in the row layout.
     */
    private ImageView tvEdit;
    private ImageView tvTest;
    /**
     * Taken from the test button's view in the View constructor and used to start the edit
     * activities.
     */
    private Context context;
    private ImageView logo;
    /**
     * Set only by the NotEditViewItem constructor.
     */
    private NotEditViewItem nt;
    /**
     * Keeps only the custom item; the logo, name, edit and test views stay null, so showView
     * cannot run on such a holder.
     */
    public EditChildViewHolder(NotEditViewItem itemView) {
        super(itemView);
        nt = itemView;
    }

    /**
     * Looks up all four row widgets by id; the layout must contain the test button, since context
     * is read from it right away.
     */
    public EditChildViewHolder(View itemView) {
        super(itemView);
        logo = (ImageView) itemView.findViewById(R.id.device_manage_logo);
        tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
        tvEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
        tvTest = (ImageView) itemView.findViewById(R.id.btn_test);
        context = tvTest.getContext();
    }

    public void onBind(Devices dev,int parentPosition){
        showView(dev,parentPosition);
    }

    /**
     * Every bind hides the test button, so it never shows in this row.
     */
    private void showView(final Devices device, final int parentPosition) {
        int type = device.getDev_uptype();
        String name = device.getDevice_name();
        tvTest.setVisibility(View.GONE);
        // Codes not listed leave the logo unchanged; because holders are recycled, such a row
        // keeps the image of the device it showed before.
        switch (type){
            case 14: //网关面板
                logo.setImageResource(R.drawable.shebei_yulan_panel);
                break;

            // Types 18 to 21 and 35 all use the same light image.
            case 18://灯光
                logo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 19://灯光
                logo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 20://灯光
                logo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 21://灯光
                logo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 22://窗帘
                logo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case 23://插座
                logo.setImageResource(R.drawable.shebei_yulan_socket);
                break;
            // The two codes share one image by falling through.
            case 24:
            case 64:
                logo.setImageResource(R.drawable.shebei_yulan_thermostat);
                break;
            case 26:
                logo.setImageResource(R.drawable.shebei_yulan_scene_panel);
                break;
            case 27:
                // This case reads getDevClassType, while cases 32 and 63 read getDev_class_type.
                // Each branch compares exact lower-case strings, and an unmatched or null class
                // type gets the fallback image.
                if("aircondition".equals(device.getDevClassType())) {
                    logo.setImageResource(R.drawable.shebei_yulan_kt);
                } else if("dvb".equals(device.getDevClassType())) {
                    logo.setImageResource(R.drawable.shebei_yulan_dvb);
                } else if ("tv".equals(device.getDevClassType())) {
                    logo.setImageResource(R.drawable.shebei_yulan_tv);
                } else if ("dvd".equals(device.getDevClassType())) {
                    logo.setImageResource(R.drawable.shebei_yulan_dvd);
                } else if ("amplifier".equals(device.getDevClassType())) {
                    logo.setImageResource(R.drawable.shebei_yulan_amplifier);
                } else {
                    logo.setImageResource(R.drawable.epuiment_set);
                }
                break;
            case 28://led灯
                logo.setImageResource(R.drawable.shebei_yulan_led_light);
                break;
            case 29://新风系统
                logo.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
                break;
            case 30:
                logo.setImageResource(R.drawable.shebei_yulan_manipulator);
                break;
            case 32:
               // The class type picks among curtain, sensor and thermostat images; any other
               // value, including null, gets the module image.
               if("curtain_sf".equals(device.getDev_class_type())) {
                   logo.setImageResource(R.drawable.shebei_yulan_curtain);
               } else if ("sensor_builtout".equals(device.getDev_class_type())) {
                   logo.setImageResource(R.drawable.shebei_yulan_sensor_af);
               } else if ("thermostat_knf".equals(device.getDev_class_type())) {
                   logo.setImageResource(R.drawable.shebei_yulan_thermostat);
               } else {
                   logo.setImageResource(R.drawable.shebei_module_s);
               }

                break;
            case 33://zigbee转换器
                logo.setImageResource(R.drawable.shebei_yulan_coordin_ha);
                break;
            case 34:    //净化器
                logo.setImageResource(R.drawable.shebei_yulan_purifier);
              break;
            case 35://调光灯
                logo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 36://开关面板
                logo.setImageResource(R.drawable.shebei_switch_panel);
                break;
            case 37:
                logo.setImageResource(R.drawable.shebei_yulan_dimmer);
                break;
            case 41:
                logo.setImageResource(R.drawable.shebei_yulan_bed);
            break;
            case 60:
                logo.setImageResource(R.drawable.shebei_yulan_kongqihezi);
                break;
            case 61:
                logo.setImageResource(R.drawable.shebei_yulan_central_air);
                break;
            case 62:
                logo.setImageResource(R.drawable.shebei_yulan_xiaozhi);
            break;
            case 63:
                // dvb and dvb_net share one image, and any class type not listed, including null,
                // falls back to the repeater image.
                if ("tv".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_tv);
                } else if ("aircondition".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_kt);
                } else if ("dvb".equals(device.getDev_class_type()) || "dvb_net".equals(device.getDev_class_type()) ) {
                    logo.setImageResource(R.drawable.shebei_yulan_dvb);
                }
                else if ("dvd".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_dvd);
                }else if ("amplifier".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_amplifier);
                } else if ("audio".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_audio);
                }   else if ("air_purifier".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_purifier);

                }else if ("projector".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_projector);
                }else if ("fan".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_fan);
                }else if ("light".equals(device.getDev_class_type())) {
                    logo.setImageResource(R.drawable.shebei_yulan_light);
                }else{
                    logo.setImageResource(R.drawable.shebei_yulan_repeater);
                }
                break;
            case 65:
                logo.setImageResource(R.drawable.shebei_yulan_central_air);
                break;
            case 66:
                logo.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
                break;
            case 67:
                logo.setImageResource(R.drawable.shebei_yulan_floor_warm);
                break;

            // Codes 160 through 167 each map to their own sensor image.
            case 160:logo.setImageResource(R.drawable.shebei_yulan_sensor_hw);break;
            case 161:logo.setImageResource(R.drawable.shebei_yulan_sensor_mc);break;
            case 162:logo.setImageResource(R.drawable.shebei_yulan_sensor_yw);break;
            case 163:logo.setImageResource(R.drawable.shebei_yulan_sensor_rq);break;
            case 164:logo.setImageResource(R.drawable.shebei_yulan_sensor_co);break;
            case 165:logo.setImageResource(R.drawable.shebei_yulan_sensor_ws);break;
            case 166:logo.setImageResource(R.drawable.shebei_yulan_sensor_sj);break;
            case 167:logo.setImageResource(R.drawable.shebei_yulan_sensor_sos);break;
            // Five lock codes fall through to a single image.
            case 179://智能锁
            case 183:
            case 185:
            case 180:
            case 176:
                logo.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
                break;
            case 177:
                logo.setImageResource(R.drawable.shebei_yulan_clothes_drying);//晾衣架
                break;
            case 181:
                logo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case 182:
                logo.setImageResource(R.drawable.shebei_yulan_curtain_panel);
                break;
            case 225:
                logo.setImageResource(R.drawable.shebei_yulan_gas_water_heater);//燃气热水器
                break;
            case 226:
                logo.setImageResource(R.drawable.shebei_yulan_dianreshuiqi_oven);   //电热水器 Electric water heater
                break;
            case 227:
                logo.setImageResource(R.drawable.shebei_yulan_range_hood);
                break;
            case 228:
                logo.setImageResource(R.drawable.shebei_yulan_gas_stove);   //燃气灶
                break;
            case 229:
                logo.setImageResource(R.drawable.shebei_yulan_water_purifier);   //净水器
                break;
            case 230:
                logo.setImageResource(R.drawable.shebei_yulan_sterilizer);   //智能杀菌柜
                break;
            case 231:
                logo.setImageResource(R.drawable.shebei_yulan_steam_oven);   //Steam oven--蒸汽烤箱
                break;
            // Shares the image used for 229.
            case 232:
                logo.setImageResource(R.drawable.shebei_yulan_water_purifier);   //净水器
                break;
        }
        // An empty or null name leaves the previous row's text in place, for the same recycling
        // reason as the logo.
        if(!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
       // A new listener replaces the old one on each bind, so a tap always opens the device bound
       // last.
       tvEdit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               EditChildViewHolder.this.setStartIntent(device,parentPosition);
           }
       });
    }
    //根据设备类型打开对应的编辑页面
    private void setStartIntent(Devices dev,int parentPosition) {
        // Devices that DevicesUtils judges to be defend devices open ProbeEditActivity; all others
        // open DeviceEditActivity.
        if(!DevicesUtils.isDefendDevices(dev)) {
            Intent intent = new Intent(context, DeviceEditActivity.class);
            Bundle bundle = new Bundle();
            // Both branches send the same extras, the device under "devices" and the type
            // "devicemanager", so either screen receives the same inputs.
            bundle.putParcelable("devices",dev);
            intent.putExtra("type","devicemanager");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ProbeEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("devices",dev);
            intent.putExtra("type","devicemanager");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }
}
