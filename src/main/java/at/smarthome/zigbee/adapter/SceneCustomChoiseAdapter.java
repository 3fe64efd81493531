/*
 * Fills an Android list with the scene photos a user can choose, each loaded as a drawable named
 * after its file entry. The entry at position select shows a check overlay, and setSelect moves it
 * and redraws the list. A tap on a row's delete icon passes that position to the
 * DeleteNativeSceneInter given to the constructor, which does the actual removal.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.DeleteNativeSceneInter;

import java.util.List;

/**
 * 场景设置自定义照片适配器
 */

public class SceneCustomChoiseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so a change the caller makes shows after the next refresh.
     */
    private List<String> listFile;
    private Context context;
    private ViewHolder holder;
    /**
     * Starts at 1, so the second entry is marked until setSelect is called.
     */
    private int select = 1;
    private DeleteNativeSceneInter inter;
    private boolean canDelete = true;

    public SceneCustomChoiseAdapter(List<String> listFile, Context context, DeleteNativeSceneInter inter) {
        this.context = context;
        this.listFile = listFile;
        inflater = LayoutInflater.from(context);
        this.inter = inter;
    }

    public boolean isDelete() {
        return canDelete;
    }

    public void setSelect(int position) {
        this.select = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listFile.size();
    }

    @Override
    public Object getItem(int position) {
        return listFile.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated only when no recycled row exists. Later rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_scene_set_logo, parent, false);
            AutoUtils.autoSize(convertView);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.choise = (ImageView) convertView.findViewById(R.id.img_logo_choise);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String file = listFile.get(position);
        // The name is "scene_" plus the entry, for example "x" gives scene_x, and a result of 0
        // falls back to scene_default.
        int resId = ResourceUtils.getResIdByName("scene_" + file, ResourceUtils.ResourceType.DRAWABLE);
        if (resId == 0)
            resId = ResourceUtils.getResIdByName("scene" + "_default", ResourceUtils.ResourceType.DRAWABLE);
        holder.logo.setImageResource(resId);
        holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // The GONE branch is needed because a recycled row may still show the mark of an earlier
        // position.
        if (position == select) {
            holder.choise.setVisibility(View.VISIBLE);
        } else {
            holder.choise.setVisibility(View.GONE);
        }

        // The listener is set again on each call, so a recycled icon deletes the position it now
        // shows and not the one it first showed.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inter != null) {
                    inter.deleteNativeScene(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView logo;
        ImageView choise;
        ImageView imgDelete;
    }

}
