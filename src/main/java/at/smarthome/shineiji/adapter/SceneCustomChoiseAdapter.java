/*
 * Shows scene icon choices in an adapter view, where each entry is a name suffix turned into a
 * drawable named "scene_" plus that entry, with a default drawable as fallback. The entry whose
 * index equals select shows a choice marker, and setSelect moves that marker and redraws. Tapping
 * a row's delete icon passes the row position to DeleteNativeSceneInter. The caller's list is held
 * directly, so the row count follows that list.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.DeleteNativeSceneInter;

import java.util.List;

public class SceneCustomChoiseAdapter extends BaseAdapter {
    private Context context;
    private ViewHolder holder;
    private List<String> listFile;
    /**
     * Starts at 1, so the second entry shows the marker until setSelect is called.
     */
    private int select = 1;
    private LayoutInflater inflater;
    private DeleteNativeSceneInter inter;
    private boolean canDelete =true;

    public SceneCustomChoiseAdapter(List<String> list, Context context,DeleteNativeSceneInter inter) {
        this.context = context;
        // No copy is made; changes the caller makes to this list appear after
        // notifyDataSetChanged.
        this.listFile = list;
        inflater = LayoutInflater.from(context);
        this.inter=inter;
    }

    public boolean isDelete(){
        return canDelete;
    }

    public void setSelect(int select) {
        this.select = select;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shineiji_scene_set_logo,
                    parent, false);
            AutoUtils.autoSize(convertView);
            holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
            holder.choise= (ImageView)convertView.findViewById(R.id.img_logo_choise);
            holder.imgDelete=(ImageView)convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String file = listFile.get(position);
        // An entry "x" resolves to the drawable "scene_x"; a result of 0 means no such drawable
        // exists.
        int resId = ResourceUtils.getResIdByName(
                "scene_" + file, ResourceUtils.ResourceType.DRAWABLE);

        if (resId == 0) {
            resId = ResourceUtils.getResIdByName(
                    "scene_" + "default", ResourceUtils.ResourceType.DRAWABLE);
        }
        holder.logo.setImageResource(resId);
        holder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Visibility is set in both branches because a recycled row may still show the marker from
        // its earlier position.
        if(position==select){
            holder.choise.setVisibility(View.VISIBLE);
        }else{
            holder.choise.setVisibility(View.GONE);
        }


        // The listener is set again on every bind, so the position it reports matches the entry
        // this row now shows.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inter != null) {
                    inter.deleteNativeScene(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView logo;
        ImageView imgDelete;
        ImageView choise;
    }
}
