/*
 * Backs a device-category RecyclerView with one flat list that mixes Integer title markers and
 * Category entries. setList rebuilds that list in a fixed order: a title marker, the hot
 * categories, a second marker, then the normal categories. getItemViewType picks the title layout
 * for any Integer entry and the device layout for anything else. onCreateViewHolder builds the
 * matching holder, and onBindViewHolder hands the raw entry to it.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.Category;
import at.gateway.aiyunjiayuan.widget.viewholder.AllDeviceTitleViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.AllDeviceViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.SettableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AllDeviceRvAdapter extends RecyclerView.Adapter<SettableViewHolder> {
    private static final int TYPE_LOCAL_DEVICE_TITLE = 0;
    private static final int TYPE_LOCAL_DEVICE = TYPE_LOCAL_DEVICE_TITLE+1;
    /**
     * Holds both kinds of entry, and the Java type of an entry, not its value, decides which
     * layout its row uses.
     */
    private List<Object> list = new ArrayList<>();//设备类型集合

    //初始化添加标题
   public AllDeviceRvAdapter(){
        // 添加第一个项类型，设备类型标题添加
        list.add(TYPE_LOCAL_DEVICE_TITLE);
        // 添加第二个项类型，
        list.add(TYPE_LOCAL_DEVICE);

    }
    /**
     * With 2 hot and 3 normal categories the list has 7 entries, with title rows at positions 0
     * and 3. Clearing first keeps repeated calls from stacking old rows under new ones.
     */
    public void setList(List<Category> hotList, List<Category> normalList){
        list.clear();
        // 添加第一个项类型，设备类型标题添加
        list.add(TYPE_LOCAL_DEVICE_TITLE);
        //添加热门类型列表
        list.addAll(hotList);
        // 添加第二个项类型，
        list.add(TYPE_LOCAL_DEVICE);
        list.addAll(normalList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Integer entries mark titles, all other entries are categories
    @Override
    public int getItemViewType(int position) {
        // Both markers are Integers (0 and 1), so each of them maps to the title type.
        return list.get(position) instanceof Integer ? TYPE_LOCAL_DEVICE_TITLE : TYPE_LOCAL_DEVICE;
    }

    @NonNull
    @Override
    public SettableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        SettableViewHolder holder = null;
        if (viewType == TYPE_LOCAL_DEVICE_TITLE) {//本地设备类型标题
            View view = inflater.inflate(R.layout.item_rv_all_device_title, parent, false);
            holder = new AllDeviceTitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_rv_all_device, parent, false);
            holder = new AllDeviceViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettableViewHolder holder, int position) {
        Object data = list.get(position);
        // A title holder receives an Integer and a device holder receives a Category, each with
        // its position and the total entry count.
        holder.setData(data, position, list.size());
    }

}
