/*
 * Flattens registrations into one mixed list for a RecyclerView: a String title before each
 * non-empty group, then that group's beans, then an Integer 0 as the last item. getItemViewType
 * picks the view type from each item's runtime class, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the raw item, its position and the list size to the holder's
 * setData.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.PersonRegisterBean;
import at.gateway.aiyunjiayuan.widget.viewholder.NullViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.PersonRegistContentViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.PersonRegistTitleViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.SettableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PersonRegistRVAdapter extends RecyclerView.Adapter<SettableViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_END = 2;

    private Context mContext;
    private List<Object> list = new ArrayList<>();

    public PersonRegistRVAdapter(Context context) {
        mContext = context;
    }

    /**
     * Each inner list becomes one item. It is neither a String nor an Integer, so it is bound as
     * content, and no end marker is appended.
     */
    public void setList(List<List<PersonRegisterBean>> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Groups go in the order passList, waitList, refuseList, each headed by its string-resource
     * title; an empty group gets neither a title nor items.
     */
    public void setList(List<PersonRegisterBean> passList, List<PersonRegisterBean> waitList, List<PersonRegisterBean> refuseList) {
        list.clear();
        if (passList.size() > 0) {
            list.add(mContext.getString(R.string.passed));
            list.addAll(passList);
        }

        if (waitList.size() > 0) {
            list.add(mContext.getString(R.string.under_review));
            list.addAll(waitList);
        }

        if (refuseList.size() > 0) {
            list.add(mContext.getString(R.string.refused));
            list.addAll(refuseList);
        }
        // The end marker is added even when all three lists are empty, so the list then holds that
        // single item.
        list.add(0);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so callers see the titles and the end marker mixed in with
     * the beans.
     */
    public List<Object> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // String and Integer are checked first; every other object, whether a bean or a bean list,
        // falls through to content.
        Object item = list.get(position);
        if (item instanceof String) {
            return TYPE_TITLE;
        } else if (item instanceof Integer) {
            return TYPE_END;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public
    @NonNull
    SettableViewHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SettableViewHolder holder;
        if (viewType == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.item_rv_person_regist_title, parent, false);
            holder = new PersonRegistTitleViewHolder(view);
        } else if (TYPE_END == viewType) {
            View view = inflater.inflate(R.layout.item_rv_person_regist_end, parent, false);
            holder = new NullViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_rv_person_regist_content, parent, false);
            holder = new PersonRegistContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettableViewHolder holder, int position) {
        Object item = list.get(position);
        holder.setData(item, position, list.size());
    }
}
