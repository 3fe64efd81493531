/*
 * Lists devices found during discovery as RecyclerView rows, each with a logo, a type name, an
 * identifier line and Start, Test and delete controls, and passes those controls to an
 * EquipmentClickInterCallBack. onBindViewHolder chooses a branch by device kind: ZigBee entries go
 * to bindZigBee, every other kind goes to bindEquipment, and every row can call deleteEquipment.
 * Whether an entry has an IP address decides which controls appear. With an address, the delete
 * control is always hidden, and Test shows only for ZigBee and gateway_voice entries. Each branch
 * sets visibility and listeners itself, because recycled rows keep the settings of their previous
 * entry.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.inter.EquipmentClickInterCallBack;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.List;

public class NewFindEquipmentAdapter extends MyBaseAdapter<FriendInfo, NewFindEquipmentAdapter.ViewHolder> {

    /**
     * Optional callback. Each click handler checks it for null at click time, so it can be set
     * after rows are already bound.
     */
    private EquipmentClickInterCallBack lis;

    public void setEquipmentClickInterCallBack(EquipmentClickInterCallBack l) {
        this.lis = l;
    }

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private Context context;

    public NewFindEquipmentAdapter(List<FriendInfo> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.choise_equipment_item_layout, parent, false);
        AutoUtils.auto(v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The identifier passed to the callback depends on the kind. ZigBee, ipcam, smart_cat_eye
        // and hcf_maoyan send the friend field, while aqms, ir_dev and the fallback send getMac().
        final FriendInfo myFriend = list.get(position);
        // The identifier line always shows the friend field, whatever identifier the callbacks
        // receive.
        holder.tvMac.setText(myFriend.friend);
        // ZigBee detection comes before the type checks, so it applies whatever the type string
        // is.
        if (EquipmentUtils.isZB(myFriend)) {
            holder.imgLogo.setImageResource(R.drawable.shouye_xietiaoqi_s);
            holder.tvName.setText(context.getString(R.string.zigbee));
            // Without an IP address, the row offers Start and delete, and bindZigBee gets false.
            // With an address, bindZigBee gets true, and Test is shown instead of delete.
            if (TextUtils.isEmpty(myFriend.getIpAddress())) {
                holder.tvDel.setVisibility(View.VISIBLE);
                holder.btTest.setVisibility(View.GONE);
                holder.btStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lis != null)
                            lis.bindZigBee(position, myFriend.friend, false);
                    }
                });
                holder.tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lis != null)
                            lis.deleteEquipment(position, myFriend.friend);
                    }
                });
            } else {
                holder.tvDel.setVisibility(View.GONE);
                holder.btTest.setVisibility(View.VISIBLE);
                holder.btStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lis != null)
                            lis.bindZigBee(position, myFriend.friend, true);
                    }
                });
                holder.btTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lis != null)
                            lis.testEquipment(position, myFriend.friend);
                    }
                });
            }

        } else if ("aqms".equalsIgnoreCase(myFriend.getType())) {
            // The match ignores case, but bindEquipment always gets the lowercase literal "aqms".
            // Only "aqms" matches here, so "aqms_a" falls through to the fallback branch and is
            // shown with the unknown-device name.
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.ic_airbox);
            holder.tvName.setText(context.getString(R.string.chuanganqi));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.bindEquipment(position, myFriend.getMac(), "aqms");
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.deleteEquipment(position, myFriend.getMac());
                }
            });
        } else if ("ir_dev".equalsIgnoreCase(myFriend.getType())) {
            // Same layout as aqms, but with ir_dev's logo, name and type string, and the MAC as
            // identifier.
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_repeater_ss);
            holder.tvName.setText(context.getString(R.string.infrared));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.bindEquipment(position, myFriend.getMac(), "ir_dev");
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.deleteEquipment(position, myFriend.getMac());
                }
            });
        } else if ("ipcam".equalsIgnoreCase(myFriend.getType())) {
            // From this branch down to hcf_maoyan, Start and delete use the friend field rather
            // than the MAC.
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_ipcam_s);
            holder.tvName.setText(context.getString(R.string.at_camera));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.bindEquipment(position, myFriend.friend, "ipcam");
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.deleteEquipment(position, myFriend.friend);
                }
            });
        } else if ("smart_cat_eye".equalsIgnoreCase(myFriend.getType())) {
            // Passes the type "ipcam" to bindEquipment, the same value the ipcam branch sends.
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_peephole_s);
            holder.tvName.setText(context.getString(R.string.smart_maoyan));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.bindEquipment(position, myFriend.friend, "ipcam");
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.deleteEquipment(position, myFriend.friend);
                }
            });
        } else if ("hcf_maoyan".equalsIgnoreCase(myFriend.getType())) {
            // Like smart_cat_eye, this sends "ipcam" and the friend field to bindEquipment.
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_haochenfang_s);
            holder.tvName.setText(context.getString(R.string.hcf_maoyan));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.bindEquipment(position, myFriend.friend, "ipcam");
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.deleteEquipment(position, myFriend.friend);
                }
            });
        } else {
            // This is the fallback for every other type. It passes the entry's own type and MAC to
            // bindEquipment. A type that is not gateway, mirror or gateway_voice shows no logo,
            // an unknown-device name, and no test button.
            holder.tvDel.setVisibility(View.VISIBLE);
            // gateway and mirror never show Test, even when they have an IP address.
            if ("gateway".equalsIgnoreCase(myFriend.getType())) {
                holder.imgLogo.setImageResource(R.drawable.shouye_shineiji_s);
                holder.btTest.setVisibility(View.GONE);
                holder.tvName.setText(context.getString(R.string.shineiji));
            } else if ("mirror".equalsIgnoreCase(myFriend.getType())) {
                holder.imgLogo.setImageResource(R.drawable.shouye_mojing_s);
                holder.btTest.setVisibility(View.GONE);
                holder.tvName.setText(context.getString(R.string.at_mirror));
            } else if ("gateway_voice".equalsIgnoreCase(myFriend.getType())) {
                // Test is shown only when an IP address exists, and its listener is set only then,
                // since the button is hidden otherwise.
                if (!TextUtils.isEmpty(myFriend.getIpAddress())) {
                    holder.btTest.setVisibility(View.VISIBLE);
                    holder.btTest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (lis != null)
                                lis.testEquipment(position, myFriend.friend);
                        }
                    });
                } else {
                    holder.btTest.setVisibility(View.GONE);
                }
                holder.tvName.setText(context.getString(R.string.at_voice_gateway));
                holder.imgLogo.setImageResource(R.drawable.shouye_gateway_s);
            } else {
                // The image is cleared because a recycled row would otherwise keep the logo of its
                // previous entry.
                holder.imgLogo.setImageDrawable(null);
                holder.btTest.setVisibility(View.GONE);
                holder.tvName.setText(context.getString(R.string.unknow));
            }
            // Set after the inner checks, so gateway, mirror, gateway_voice and unknown types all
            // share one Start handler and one delete handler.
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.bindEquipment(position, myFriend.getMac(), myFriend.getType());
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lis != null)
                        lis.deleteEquipment(position, myFriend.getMac());
                }
            });
        }

        // Runs after every branch and overrides the VISIBLE set above, so any entry with an IP
        // address hides delete whatever its kind. For example, an aqms entry with a non-empty
        // address shows only Start.
        if (!TextUtils.isEmpty(myFriend.getIpAddress())){
            holder.tvDel.setVisibility(View.GONE);
        }
    }

    /**
     * Row view references, looked up once from choise_equipment_item_layout so that binding does
     * not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView tvName;
        TextView tvDel;
        TextView tvMac;
        Button btStart;
        Button btTest;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDel = (TextView) itemView.findViewById(R.id.tv_del);
            btStart = (Button) itemView.findViewById(R.id.bt_start);
            btTest = (Button) itemView.findViewById(R.id.bt_test);
            tvMac = (TextView) itemView.findViewById(R.id.tv_mac);
        }
    }

}
