/*
 * A RecyclerView adapter listing the sensors tied to a camera, each row with a logo and
 * description taken from its dev_type. The addOrModify flag, fixed at construction, picks the row
 * mode. In add mode the row is labelled with the sensor type and offers add and delete buttons.
 * Otherwise it shows the device's own name with edit and delete buttons. Every tap, whether on a
 * button or on the row itself, goes to the single ListViewItemClickHelp callback with the position
 * and the tapped view's id, so the caller tells actions apart by id.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamSensorDevice;
import at.smarthome.camera.utils.IpcamUtils;

import java.util.List;

public class CamSensorRecyAdapter extends RecyclerView.Adapter<CamSensorRecyAdapter.ViewHolder> {

    private Context context;
    private List<CamSensorDevice> list;
    private ListViewItemClickHelp callBack;

    /**
     * False unless the four-argument constructor sets it; true selects add mode.
     */
    private boolean addOrModify;

    public CamSensorRecyAdapter(Context context, ListViewItemClickHelp callBack, List<CamSensorDevice> list) {
        super();
        this.context = context;
        this.callBack = callBack;
        this.list = list;
    }

    public CamSensorRecyAdapter(Context context, ListViewItemClickHelp callBack, List<CamSensorDevice> list, boolean addOrModify) {
        super();
        this.context = context;
        this.callBack = callBack;
        this.list = list;
        this.addOrModify = addOrModify;
    }

    /**
     * A null argument is ignored and the old data is kept. Otherwise the given list is held by
     * reference and every row is redrawn.
     */
    public void setData(List<CamSensorDevice> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CamSensorDevice camSensorDevice = list.get(position);
        holder.tvDesc.setText(IpcamUtils.getSensorType(camSensorDevice.getDev_type()));
        holder.ivLogo.setImageResource(IpcamUtils.getSensorLogo(camSensorDevice.getDev_type()));
        // Marks the name view as selected on every bind, which is the state a marquee-ellipsized
        // TextView needs before it scrolls.
        holder.tvName.setSelected(true);
        // Each branch sets all three button visibilities, so a recycled holder never shows the
        // other mode's buttons.
        if (addOrModify) {
            holder.tvName.setText(IpcamUtils.getSensorType(camSensorDevice.getDev_type()));
            holder.ivAdd.setVisibility(View.VISIBLE);
            // In add mode the edit button is GONE and gets no new listener. A GONE view receives
            // no taps, so any listener left from an earlier bind cannot fire.
            holder.ivEdit.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id lets the caller tell add, delete, edit and row taps apart.
                    callBack.onClick(v, position, v.getId());
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onClick(v, position, v.getId());
                }
            });
        } else {
            holder.tvName.setText(camSensorDevice.getDev_name());
            // In the other mode it is the add button that is GONE and left without a new listener.
            holder.ivAdd.setVisibility(View.GONE);
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onClick(v, position, v.getId());
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onClick(v, position, v.getId());
                }
            });
        }

        // The position is captured at bind time. Since setData redraws every row, the captured
        // position stays in step with the list after each setData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClick(v, position, v.getId());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_ipcam_sensor, parent, false);
        // Scaling runs once for each created holder, not on every bind.
        AutoUtils.autoSize(v);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tvDesc;
        public ImageView ivLogo, ivDelete, ivEdit, ivAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
            this.tvDesc = (TextView) itemView.findViewById(R.id.device_manage_desc);
            this.ivLogo = (ImageView) itemView.findViewById(R.id.device_manage_logo);
            this.ivDelete = (ImageView) itemView.findViewById(R.id.device_manage_delete);
            this.ivEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
            this.ivAdd = (ImageView) itemView.findViewById(R.id.device_manage_add);
        }
    }
}
