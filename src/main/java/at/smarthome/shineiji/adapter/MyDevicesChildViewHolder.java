/*
 * Binds one concrete device as a child row under its group in the all-devices expandable list. The
 * constructor looks up the row's views once. onBind fills in the device and room names and picks
 * an icon for the device's class type through a long first-match chain. It then wires the edit and
 * delete icons to the adapter's DeviceClickListener. Both icons report through the same callback
 * with the same device and positions, so the listener can tell them apart only by the clicked view
 * it receives.
 */
package at.smarthome.shineiji.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.DevicesUtils;

public class MyDevicesChildViewHolder extends ChildViewHolder {
    private ImageView imgDelete,imgEdit,imgLogo;
    private TextView tvDevType,tvDevRoom;

    /**
     * The view lookups happen once per holder here, so onBind only has to set content each time
     * the row is reused.
     */
    public MyDevicesChildViewHolder(View itemView) {
        super(itemView);

        imgDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        imgEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
        tvDevType = (TextView) itemView.findViewById(R.id.tv_device_type);
        tvDevRoom = (TextView) itemView.findViewById(R.id.tv_device_room);
        imgLogo = (ImageView) itemView.findViewById(R.id.iv_icon);

    }

    /**
     * The positions are captured when the row is bound and passed unchanged into the click
     * callbacks, so they describe the list as it was at bind time.
     */
    public void onBind(final AllMyDevicesExpandAdapter.DeviceClickListener deviceClickListener, final MyDevices device, final int parentPosition, final int childPosition)
    {
        tvDevType.setText(device.getDevicesName());
        tvDevRoom.setText(device.getRoomName());

        // Every literal comparison calls equals on the constant, so a null type matches no
        // literal. A null type then ends at the fallback icon unless one of the DevicesUtils tests
        // accepts the device.
        String type = device.getDevClassType();

        // Branches are tested from top to bottom and the first match wins, so a device that passes
        // an earlier test never reaches a later one. For example, a device accepted by isBGM gets
        // the audio icon before the dvd and "audio" checks are ever reached.
        if("light".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_light);
        } else if("dimmer".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_dimmer);
        } else if("color_dimmer".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_dimmer);
        } else if("curtain".equals(type) || "curtain_keco_k".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
        } else if("aircondition".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_kt);
        } else if("icool".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_icool);
        } else if("dvb".equals(type)||"dvb_net".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_dvb);
        } else if("tv".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_tv);
        }else if(DevicesUtils.isBGM(device)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_audio);
        }else if("dvd".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_dvd);
        }else if("amplifier".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_amplifier);
        }else if("dryingracks".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_clothes_drying);
        }else if(DevicesUtils.isLock(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
        }else if("smartlock_miwa".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
        }else if("rgb_light".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_led_light);
        }else if("socket".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_socket);
        }else if("camera_onvif".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_monitor);
        }else if("fresh_air_system".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
        }else if("floor_warm".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_floor_warm);
        }else if(DevicesUtils.isCenterAir(device) || "central_airwater".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_central_air);
        }else if("coordin_air_haier".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_kongqihezi);
        }else if(DevicesUtils.isDefendDevices(device)) {
            imgLogo.setImageResource(DevicesUtils.getSensorLogo2(type));
        }else if("curtain_panel".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_curtain_panel);
        }else if("sensor_ws".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_ws);
        }else if("panel".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_panel);
        }else if("audio".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_audio);
        } else if("fan".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_fan);
        } else if("projector".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_projector);
        } else if("air_purifier".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_purifier);
        } else if("valve_controller".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_manipulator);
        } else if("noise".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_zy);
        } else if("thermostat_jg".equals(type)||"thermostat".equals(type)||"thermostat_jg_1".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_thermostat);
        }else if("unlock_panel".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_switch_panel);
        }else if("smartlock_miwa".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
        }else if("gas_heater".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_gas_water_heater);
        }else if("gas_stove".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_gas_stove);
        }else if("sterilizer".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_sterilizer);
        }else if("range_hood".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_range_hood);
        }else if("steam_oven".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_steam_oven);
        }else if("electric_heater".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_dianreshuiqi_oven);
        }else if("dishwasher".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_dishwasher);
        }else if("water_purifier".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_water_purifier);
        }else if("smart_bed".equals(type)) {
            imgLogo.setImageResource(R.drawable.shebei_yulan_bed);
        } else {
            Log.e("xhc","未识别设备---> "+device.getDevClassType());
            imgLogo.setImageResource(R.drawable.epuiment_set);
        }

        // Edit and delete both hand the clicked view, the device and both positions to
        // onChildDeviceClick. With no listener, the tap does nothing.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deviceClickListener != null)
                {
                    deviceClickListener.onChildDeviceClick(v,device,parentPosition,childPosition);
                }

            }
        });


        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deviceClickListener != null)
                {
                    deviceClickListener.onChildDeviceClick(v,device,parentPosition,childPosition);
                }

            }
        });

    }


}
