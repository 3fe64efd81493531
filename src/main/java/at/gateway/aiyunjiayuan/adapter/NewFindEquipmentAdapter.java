/*
 * Lists discovered devices from a list of FriendInfo entries in a RecyclerView. For each row it
 * chooses the icon, the label and which of the start, test and delete controls are shown, based on
 * the entry's type and on whether it has an IP address. Clicks are forwarded to an optional
 * EquipmentClickInterCallBack together with the row position and an identifier, which is the
 * friend field for some types and the MAC for others. After the type branch, any entry with an IP
 * address has its delete control hidden.
 */
package at.gateway.aiyunjiayuan.adapter;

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
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.EquipmentClickInterCallBack;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.smarthome.base.bean.FriendInfo;

import java.util.List;

public class NewFindEquipmentAdapter extends MyBaseAdapter<FriendInfo, NewFindEquipmentAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Optional; every click handler reads this field at click time and does nothing while it is
     * null, so a callback set later also serves rows that are already bound.
     */
    private EquipmentClickInterCallBack lis;
    private Context context;
    /**
     * May be called before or after binding, since handlers look the callback up only when
     * clicked.
     */
    public void setEquipmentClickInterCallBack(EquipmentClickInterCallBack lis){
        this.lis=lis;
    }
    public NewFindEquipmentAdapter(List<FriendInfo> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        // The row is inflated with attachToRoot false, so the RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.choise_equipment_item_layout,container,false);
        AutoUtils.auto(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The entry and the position are final so the click handlers can capture them; the
        // position passed to the callback is the one at bind time.
        final FriendInfo myFriend = list.get(position);
        // Every row shows the entry's friend value, whatever its type.
        holder.tvMac.setText(myFriend.friend);
        // Entries accepted by EquipmentUtils.isZB get the coordinator icon and are bound through
        // bindZigBee instead of bindEquipment.
        if (EquipmentUtils.isZB(myFriend)) {
            holder.imgLogo.setImageResource(R.drawable.shouye_xietiaoqi_s);
            holder.tvName.setText(context.getString(R.string.zigbee));
                // Without an IP address delete is offered and test hidden; with one, test is
                // offered instead. The boolean passed to bindZigBee is false in the first case and
                // true in the second, so it mirrors whether an IP address is present.
                if(TextUtils.isEmpty(myFriend.getIpAddress())){
                    holder.tvDel.setVisibility(View.VISIBLE);
                    holder.btTest.setVisibility(View.GONE);
                    holder.btStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lis != null) {
                                lis.bindZigBee(position, myFriend.friend,false);
                            }
                        }
                    });
                    holder.tvDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lis != null) {
                                lis.deleteEquipment(position, myFriend.friend);
                            }
                        }
                    });
                }else{
                    holder.tvDel.setVisibility(View.GONE);
                    holder.btTest.setVisibility(View.VISIBLE);
                    holder.btStart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lis != null) {
                                lis.bindZigBee(position, myFriend.friend,true);
                            }
                        }
                    });
                    holder.btTest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lis != null) {
                                lis.testEquipment(position, myFriend.friend);
                            }
                        }
                    });
                }
        } else if ("aqms".equalsIgnoreCase(myFriend.getType())) {
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.ic_airbox);
            holder.tvName.setText(context.getString(R.string.chuanganqi));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.bindEquipment(position, myFriend.getMac(), "aqms");
                    }
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.deleteEquipment(position, myFriend.getMac());
                    }
                }
            });
        } else if ("ir_dev".equalsIgnoreCase(myFriend.getType())) {
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_repeater_s);
            holder.tvName.setText(context.getString(R.string.infrared));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.bindEquipment(position, myFriend.getMac(), "ir_dev");
                    }
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.deleteEquipment(position, myFriend.getMac());
                    }
                }
            });
        } else if ("ipcam".equalsIgnoreCase(myFriend.getType())) {
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_ipcam_s);
            holder.tvName.setText(context.getString(R.string.at_camera));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.bindEquipment(position, myFriend.friend, "ipcam");
                    }
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.deleteEquipment(position, myFriend.friend);
                    }
                }
            });

        }else if ("smart_cat_eye".equalsIgnoreCase(myFriend.getType())) {
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_peephole_s);
            holder.tvName.setText(context.getString(R.string.smart_maoyan));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.bindEquipment(position, myFriend.friend, "ipcam");
                    }
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.deleteEquipment(position, myFriend.friend);
                    }
                }
            });

        } else if ("hcf_maoyan".equalsIgnoreCase(myFriend.getType())) {
            holder.btTest.setVisibility(View.GONE);
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.imgLogo.setImageResource(R.drawable.shouye_haochenfang_s);
            holder.tvName.setText(context.getString(R.string.hcf_maoyan));
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.bindEquipment(position, myFriend.friend, "ipcam");
                    }
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.deleteEquipment(position, myFriend.friend);
                    }
                }
            });

        } else {
            holder.tvDel.setVisibility(View.VISIBLE);
            if ("gateway".equalsIgnoreCase(myFriend.getType())) {
                holder.imgLogo.setImageResource(R.drawable.shouye_shineiji_s);
                holder.btTest.setVisibility(View.GONE);
               holder.tvName.setText(context.getString(R.string.shineiji));
            }
            else if ("mirror".equalsIgnoreCase(myFriend.getType())) {
                holder.imgLogo.setImageResource(R.drawable.shouye_mojing_s);
                holder.btTest.setVisibility(View.GONE);
                holder.tvName.setText(context.getString(R.string.at_mirror));
            }
            else if ("gateway_voice".equalsIgnoreCase(myFriend.getType())) {
                // For a voice gateway, test is shown only when an IP address is present, and it
                // reports the friend value rather than the MAC.
                if (!TextUtils.isEmpty(myFriend.getIpAddress())) {
                    holder.btTest.setVisibility(View.VISIBLE);
                    holder.btTest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (lis != null) {
                                lis.testEquipment(position, myFriend.friend);
                            }
                        }
                    });
                } else {
                    holder.btTest.setVisibility(View.GONE);
                }
                holder.tvName.setText(context.getString(R.string.at_voice_gateway));
                holder.imgLogo.setImageResource(R.drawable.shouye_gateway_s);
            }
            holder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.bindEquipment(position, myFriend.getMac(), myFriend.getType());
                    }
                }
            });
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lis != null) {
                        lis.deleteEquipment(position, myFriend.getMac());
                    }
                }
            });
        }

        // Runs after every branch, so an IP address hides delete even where a branch just made it
        // visible, e.g. a gateway entry with an IP address shows start but no delete.
        if (!TextUtils.isEmpty(myFriend.getIpAddress())) {
            holder.tvDel.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding only sets their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView tvName;
        TextView tvDel;
        Button btStart;
        Button btTest;
        TextView tvMac;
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
