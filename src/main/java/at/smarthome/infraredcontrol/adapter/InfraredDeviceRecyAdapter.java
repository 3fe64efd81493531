/*
 * Shows infrared devices in a RecyclerView list for managing them. Each row carries the device
 * name, its room name and a logo picked from the device class type. The edit and delete icons are
 * visible and the add icon is hidden. Clicks on either icon go to one ListViewItemClickHelp
 * callback, which receives the clicked view's id so it can tell edit from delete. setData replaces
 * the whole list and redraws every row.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;

import java.util.List;

public class InfraredDeviceRecyAdapter extends
        RecyclerView.Adapter<InfraredDeviceRecyAdapter.ViewHolder> {

    private List<InfraredDevice> list;
    private Context context;
    /**
     * Receives edit and delete clicks. It is called without a null check, so the caller must
     * supply one.
     */
    private ListViewItemClickHelp callBack;

    public InfraredDeviceRecyAdapter(Context context, ListViewItemClickHelp callBack, List<InfraredDevice> list) {
        this.context = context;
        this.callBack = callBack;
        this.list = list;
    }

    /**
     * A null argument is ignored, which keeps the current list and rows. Otherwise the new
     * reference is stored and every row is rebound.
     */
    public void setData(List<InfraredDevice> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and onBindViewHolder never reads it.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final InfraredDevice infraredDevice = list.get(position);
        holder.tvDesc.setText(infraredDevice.getRoomName());
        holder.tvName.setText(infraredDevice.getDevicesName());

        // Visibilities are set on every bind because holders are reused between rows.
        holder.ivAdd.setVisibility(View.GONE);
        holder.ivEdit.setVisibility(View.VISIBLE);
        holder.ivDelete.setVisibility(View.VISIBLE);
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. The view id, device_manage_edit or
                // device_manage_delete, tells the receiver which action was chosen.
                callBack.onClick(view, position, view.getId());
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onClick(view, position, view.getId());
            }
        });

        // Each type is compared with the literal first, so a null type matches no branch instead
        // of throwing. "dvb" and "dvb_net" share one icon.
        String type = infraredDevice.getDevClassType();
        if ("aircondition".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_aircondition_on);
        } else if ("tv".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_tv_on);
        } else if ("dvb".equals(type)||"dvb_net".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_dvb_on);
        } else if ("dvd".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_dvd_on);
        } else if ("projector".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_projector_on);
        } else if ("fan".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_fan_on);
        } else if ("light".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_light_on);
        } else if ("air_purifier".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_air_purifier_on);
        } else if ("audio".equals(type)) {
            holder.ivLogo.setImageResource(R.drawable.shebei_audio_on);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_infrared_device, arg0, false);
        // Applied once for each inflated row, not on each bind.
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;

        public TextView tvDesc;

        public ImageView ivLogo;

        public ImageView ivDelete;

        public ImageView ivEdit;

        public ImageView ivAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
            tvDesc = (TextView) itemView.findViewById(R.id.device_manage_desc);
            ivLogo = (ImageView) itemView.findViewById(R.id.device_manage_logo);
            ivDelete = (ImageView) itemView
                    .findViewById(R.id.device_manage_delete);
            ivEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
            ivAdd = (ImageView) itemView.findViewById(R.id.device_manage_add);
        }
    }
}
