/*
 * Shows scene picture choices in a RecyclerView. Each row draws the drawable named after the
 * bean's pic value, falling back to a default drawable. Selected beans are marked with a check
 * icon and a framed background. Clicks report only the position to an optional
 * OnItemClickListener, and the adapter itself never changes a bean's selection flag.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.ScenePictureBean;

import java.util.List;

public class ScenePictureAdapter extends
        RecyclerView.Adapter<ScenePictureAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    private List<ScenePictureBean> listFile;

    private OnItemClickListener listener;

    /**
     * Keeps the caller's list reference, so changes to that list show after a refresh.
     */
    public ScenePictureAdapter(Context context, List<ScenePictureBean> listFile) {
        this.context = context;
        this.listFile = listFile;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_scene_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both branches reset the check icon and the background because holders are reused.
        if (listFile.get(position).isSelect()) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivPicture.setBackgroundResource(R.drawable.shape_blue_corner_radius);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
            holder.ivPicture.setBackground(null);
        }
        String file = listFile.get(position).getPic();

        // The drawable is looked up by name: for example, pic "3" gives "scene_yulan_photo_3".
        int resId = ResourceUtils.getResIdByName("scene_yulan_photo_" + file,
                ResourceUtils.ResourceType.DRAWABLE);

        // A result of 0 is treated as not found and replaced with the id of
        // scene_yulan_photo_default.
        if (resId == 0) {
            String filedefault = "scene_yulan_photo_default";

            resId = ResourceUtils.getResIdByName(filedefault,
                    ResourceUtils.ResourceType.DRAWABLE);
        }

        holder.ivPicture.setImageResource(resId);
        holder.ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured at bind time.
                    listener.itemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listFile != null ? listFile.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;
        private ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
