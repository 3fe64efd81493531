/*
 * Lists remote access points as door or wall machines, each with a logo, a name and buttons for
 * monitor, open, QR and password. For door entries, binding compares the entry's sip with the
 * account from SocketServer to pick the door kind and whether the QR and password buttons show.
 * Button taps go to one OnMonitorClickListener with a type code. Taps on the whole row go to the
 * base adapter's lis listener.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;

import java.util.List;

public class RemoteAccessAdapter extends MyBaseAdapter<RemoteAccessBean, RemoteAccessAdapter.ViewHolder> {

    private OnMonitorClickListener onMonitorClickListener;

    public RemoteAccessAdapter(List<RemoteAccessBean> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.remote_access_layout_item, container, false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemoteAccessAdapter.ViewHolder holder, int position) {
        final RemoteAccessBean rab = list.get(position);
        String targetAccout = SocketServer.getTargetAccount();
        // All four views are made visible first because holders are reused. A holder last bound as
        // the matching door kind would otherwise keep them hidden.
        holder.ivQr.setVisibility(View.VISIBLE);
        holder.ivPassword.setVisibility(View.VISIBLE);
        holder.v1.setVisibility(View.VISIBLE);
        holder.v2.setVisibility(View.VISIBLE);
        if ("door".equals(rab.getType())) {
            int imgRes = R.drawable.danyuanmenkouji;
            int nameRes = R.string.door_machine;
            if (!TextUtils.isEmpty(targetAccout) && !TextUtils.isEmpty(rab.getSip())) {
                // Both strings are cut at their last 'n' and the parts before it are compared; an
                // index of 0 or -1 rules out a match. For example "abcn1" and "abcn7" both give
                // "abc" and match, so the row shows the bieshu door machine with QR, password and
                // both dividers hidden.
                int gn_index = targetAccout.lastIndexOf('n');
                int dn_index = rab.getSip().lastIndexOf('n');
                if (gn_index > 0 && dn_index > 0 && targetAccout.substring(0, gn_index).equals(rab.getSip().substring(0, dn_index))) {
                    imgRes = R.drawable.bieshumenkouji;
                    nameRes = R.string.bieshu_door_machine;
                    holder.ivQr.setVisibility(View.GONE);
                    holder.ivPassword.setVisibility(View.GONE);
                    holder.v1.setVisibility(View.GONE);
                    holder.v2.setVisibility(View.GONE);
                }
            }
            holder.imgLogo.setImageResource(imgRes);
            // The name is the machine string followed by the hao2 format filled with getDiffrent.
            holder.tvName.setText(context.getString(nameRes)
                    + String.format(context.getString(R.string.hao2), rab.getDiffrent()));
        } else {
            // Any type other than "door", null included, is shown as a wall machine.
            holder.imgLogo.setImageResource(R.drawable.weiqiangji);
            holder.tvName.setText(context.getString(R.string.wall_machine)
                    + String.format(context.getString(R.string.hao2), rab.getDiffrent()));
        }
        holder.ivQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMonitorClickListener != null) {
                    // Type codes across the four buttons: 1 monitor, 2 QR, 3 password, 4 open.
                    onMonitorClickListener.onClick(2, v, rab);
                }
            }
        });
        holder.ivPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMonitorClickListener != null) {
                    onMonitorClickListener.onClick(3, v, rab);
                }
            }
        });
        holder.tvMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMonitorClickListener != null) {
                    onMonitorClickListener.onClick(1, v, rab);
                }
            }
        });
        holder.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMonitorClickListener != null) {
                    onMonitorClickListener.onClick(4, v, rab);
                }
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    // lis is held by MyBaseAdapter. The position passed is the one captured at
                    // bind time.
                    lis.onItemClick(v, rab, position);
                }
            }
        });
    }

    public void setOnMonitorClickListener(OnMonitorClickListener onMonitorClickListener) {
        this.onMonitorClickListener = onMonitorClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private ImageView imgLogo;
        private TextView tvName;
        private ImageView tvOpen, tvMonitor;
        private ImageView ivQr;
        private ImageView ivPassword;
        private View v1, v2;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            imgLogo = itemView.findViewById(R.id.img_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvOpen = itemView.findViewById(R.id.iv_opendoor);
            tvMonitor = itemView.findViewById(R.id.iv_monitor);
            ivQr = itemView.findViewById(R.id.iv_opendoor_qr);
            ivPassword = itemView.findViewById(R.id.iv_opendoor_password);
            v1 = itemView.findViewById(R.id.v_1);
            v2 = itemView.findViewById(R.id.v_2);
        }
    }

    public interface OnMonitorClickListener {
        /**
         * type is 1 to 4, as set in onBindViewHolder.
         */
        void onClick(int type, View v, RemoteAccessBean model);
    }
}
