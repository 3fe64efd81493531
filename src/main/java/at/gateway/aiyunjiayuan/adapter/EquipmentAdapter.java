/*
 * ListView adapter for selecting host devices; every row shows the device mac. Rows of type
 * "gateway" get the indoor-unit icon and a delete action. All other rows are drawn as ZigBee
 * gateways. newFlag chooses between bind mode, with a bind button plus test and delete actions,
 * and start mode, which shows the device name and a start button. Clicks go to
 * EquipmentClickInterCallBack with the row position and mac, captured when the row is bound.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.EquipmentClickInterCallBack;
import at.smarthome.base.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

//展示可以设备列表的适配器【主要是主机～～～/等】
public class EquipmentAdapter extends BaseAdapter {
    /**
     * The adapter's own copy; callers' lists are copied into it, never stored.
     */
    private List<FriendInfo> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private EquipmentClickInterCallBack callBack;
    /**
     * A single shared field, reassigned in every getView to the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;
    /**
     * True selects bind mode in getView; false selects start mode.
     */
    private boolean newFlag = false;
    private String defaultMac = "";

    /**
     * Stores the mac and redraws all rows; setDefaultMacNotUpdateUI stores it without a redraw.
     */
    public void setDefaultMac(String defaultMac) {
        this.defaultMac = defaultMac;
        notifyDataSetChanged();
    }

    public void setDefaultMacNotUpdateUI(String defaultMac) {
        this.defaultMac = defaultMac;
    }

    public String getDefaultMac() {
        return defaultMac;
    }


    /**
     * A null list leaves the adapter empty rather than failing.
     */
    public EquipmentAdapter(Context context, List<FriendInfo> list, boolean newFlag, EquipmentClickInterCallBack callBack) {
        this.context = context;
        if (list != null)
            this.list.addAll(list);
        this.newFlag = newFlag;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Same as the other constructor, but also records an index in nowDevices, which otherwise
     * stays -1.
     */
    public EquipmentAdapter(Context context, List<FriendInfo> list, boolean newFlag, EquipmentClickInterCallBack callBack, int nowDeivces) {
        this.context = context;
        if (list != null)
            this.list.addAll(list);
        this.nowDevices = nowDeivces;
        this.newFlag = newFlag;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }

    private int nowDevices = -1;

    /**
     * Replaces the contents; null empties the list.
     */
    public void setList(List<FriendInfo> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        Log.e("xhc", "old--> " + list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles rows through the view tag, so view lookups and autoSize run only when a row is
     * first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choise_equipment_item_layout, parent, false);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            holder.btStart = (Button) convertView.findViewById(R.id.bt_start);
            holder.btTest = (Button) convertView.findViewById(R.id.bt_test);
            holder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);
            holder.llUseNow = (LinearLayout) convertView.findViewById(R.id.ll_usenow);
            AutoUtils.autoSize(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every listener below captures this item and the position, so clicks report the row as it
        // was last bound.
        final FriendInfo friendInfo = list.get(position);//对应的设备，具体要操作的地方
        holder.tvMac.setText(friendInfo.getMac());
        // The type is compared against the literal "gateway", so a null or any other type takes
        // the ZigBee branch.
        if ("gateway".equals(friendInfo.getType())) {
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);

            //disc: 中心网关
            holder.imgLogo.setImageResource(R.drawable.icon_snj);
            // Listeners are reassigned on every bind so a recycled view never reports an earlier
            // row's position.
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.deleteEquipment(position, friendInfo.getMac());
                    }
                }
            });
            // In bind mode the name is a fixed resource string rather than the device's own name.
            if (newFlag) {
                holder.btStart.setText(R.string.bind);
                holder.tvName.setText(context.getString(R.string.shineiji));

                holder.btStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // Passes "gateway" as the type so the callback can tell this apart
                            // from bindZigBee.
                            callBack.bindEquipment(position, friendInfo.getMac(), "gateway");
                        }
                    }
                });
            } else {
                holder.tvName.setText(friendInfo.getName());
                holder.btStart.setText(R.string.start);

                holder.btStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                        }
                    }
                });
            }
        } else {
            //disc: 子设备，ZigBee网关
            holder.imgLogo.setImageResource(R.drawable.icon_zigbee_set);
            holder.tvDel.setVisibility(View.GONE);
            holder.tvName.setText(context.getString(R.string.zigbee));

            if (newFlag) {
                holder.btStart.setText(R.string.bind);

                // In bind mode, an empty server IP shows delete instead of test, and a non-empty
                // one shows test instead of delete. This overrides the GONE set on tvDel a few
                // lines above.
                if (TextUtils.isEmpty(friendInfo.getServerIp())) {
                    holder.btTest.setVisibility(View.GONE);
                    holder.tvDel.setVisibility(View.VISIBLE);
                } else {
                    holder.btTest.setVisibility(View.VISIBLE);
                    holder.tvDel.setVisibility(View.GONE);
                }
                holder.btTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.testEquipment(position, friendInfo.getMac());
                        }
                    }
                });
                holder.btStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            // The boolean argument is always false from this adapter.
                            callBack.bindZigBee(position, friendInfo.getMac(), false);
                        }
                    }
                });
                holder.tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.deleteEquipment(position, friendInfo.getMac());
                    }
                });
            } else {
                holder.tvName.setText(friendInfo.getName());
                holder.btStart.setText(R.string.start);
                // Start mode never offers the test button for ZigBee rows.
                holder.btTest.setVisibility(View.GONE);

                holder.btStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                        }
                    }
                });
            }
        }
        return convertView;

    }

    private void userNow(FriendInfo eb, int now) {
        if (eb.getMac() != null && eb.getMac().equals(defaultMac) && nowDevices == now) {
            holder.btStart.setVisibility(View.GONE);
            holder.llUseNow.setVisibility(View.VISIBLE);
        } else {
            holder.btStart.setVisibility(View.VISIBLE);
            holder.llUseNow.setVisibility(View.GONE);
        }
    }

    /**
     * Caches view lookups for one row, stored in the row's tag.
     */
    private static class ViewHolder {
        ImageView imgLogo;
        TextView tvName;
        TextView tvMac;
        TextView tvDel;
        Button btStart;
        Button btTest;
        LinearLayout llUseNow;
    }
}
