/*
 * Shows scene run records as a sectioned list in which each run of consecutive records with the
 * same converted start-time string is preceded by a title row. setData flattens the records into
 * the inherited items list, mixing title entries (type 0) with record entries (type 1) and ending
 * with an empty title. The title and item create and bind overrides handle the two kinds of row.
 * Item binding looks at the neighbouring entries to choose a rounded top, bottom, full or plain
 * background, and a row click reports its adapter position to an optional listener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.RecordModelExt;
import at.gateway.aiyunjiayuan.bean.jingdong.Records;
import at.gateway.aiyunjiayuan.utils.ModelToExtTransferHelper;
import at.gateway.aiyunjiayuan.utils.TimeUtils;

import com.jd.smartcloudmobilesdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneHistoryRecyclerAdapter extends RecyclerViewBaseAdapter<RecyclerView.ViewHolder, RecordModelExt>{
    /**
     * Application context, kept so binding can load strings and drawables without holding on to
     * the caller's Context.
     */
    private Context mContext;
    /**
     * These three backgrounds are loaded once in the constructor and reused by every item row: top
     * for the first record of a group, bottom for the last, center for a record that is alone in
     * its group.
     */
    private Drawable mItemTopBg;
    private Drawable mItemBottomBg;
    private Drawable mItemCenterbg;

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnSceneClickListener mOnSceneClickListener;

    public SceneHistoryRecyclerAdapter(Context context) {
        super();
        this.mContext = context.getApplicationContext();
        // Starts empty, so getItemCount returns 0 until setData is called.
        this.items = new ArrayList<>();
        mItemTopBg = context.getResources().getDrawable(R.drawable.shape_18pxffffff_top);
        mItemBottomBg = context.getResources().getDrawable(R.drawable.shape_18pxffffff_bottom);
        mItemCenterbg = context.getResources().getDrawable(R.drawable.shape_18pxffffff);
    }

    /**
     * A null list is ignored and leaves the current rows unchanged with no refresh; otherwise all
     * previous entries are replaced.
     */
    public void setData(List<Records> list){
        if(list != null){
            items.clear();
            String title = null;
            for(Records records : list)
            {
                String time = TimeUtils.convertToString(records.getStart_time());
                // The title starts as null, so the first record always opens a group and item
                // positions are never 0. After that, a title is added only when the time string
                // differs from the previous record's, so records must arrive in order: times A, A,
                // B, A give the titles A, B, A.
                if (TextUtils.isEmpty(title) || !title.equals(time)) {
                    title = time;
                    items.add(ModelToExtTransferHelper.createTitle(title));
                }
                items.add(ModelToExtTransferHelper.transferRecord(records));
            }
            // Gives the last record an entry after it, so the position + 1 lookup in isSingleGroup
            // stays in range; the title is bound as blank text.
            items.add(ModelToExtTransferHelper.createTitle(""));//结尾的空标题，用于收尾最后一组
            notifyDataSetChanged();//刷新数据.
        }
    }

    public void setOnSceneClickListener(OnSceneClickListener onSceneClickListener){
        this.mOnSceneClickListener = onSceneClickListener;
    }

    /**
     * Fails with a message when parent is null instead of inflating without a parent.
     */
    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("item parent is null");
        }
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.scenehistory_item_layout, parent, false);
        SceneHistoryItemViewHolder mItemViewHolder = new SceneHistoryItemViewHolder(itemView);
        // getAdapterPosition is read at click time, so it reflects the row's current place.
        // Positions count title rows too, so the listener can map a position back to a record with
        // getSourceData.
        mItemViewHolder.mRelativeLayout.setOnClickListener(view -> {
            if(mOnSceneClickListener != null){
                mOnSceneClickListener.onItemClick(mItemViewHolder.itemView,mItemViewHolder.getAdapterPosition());
            }
        });
        return mItemViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.scene_title_layout, parent, false);
        SceneTitleViewHolder holder = new SceneTitleViewHolder(itemView);

        return holder;
    }

    // 更新 ItemView 的内容
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SceneHistoryItemViewHolder itemViewHolder = (SceneHistoryItemViewHolder)holder;
        RecordModelExt modelExt = getItem(position);
        Records records = (Records) modelExt.getSourceObj();
        records.getScript_type();
        itemViewHolder.mTextViewTitle.setText(records.getLogic_name());
       // Trigger type 1 gets the manual label on an orange background; any other value is labelled
       // automatic with a blue background.
       if(records.getTrigger_type() == 1)//手动触发
       {
           itemViewHolder.mTextSceneitem.setText(mContext.getString(R.string.hand_fengbai));
           itemViewHolder.mTextSceneitem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24px_f39555));
       }
       else {//自动触发
           itemViewHolder.mTextSceneitem.setText(mContext.getString(R.string.auto));
           itemViewHolder.mTextSceneitem.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24px_37acff));
       }
       // Only the time of day is shown here, because the title row above already shows the group's
       // converted time string.
       String time = DateUtils.parseLongByFormat("HH:mm:ss",records.getStart_time());
       itemViewHolder.mTextViewTime.setText(time);

       // The single-record check must come first, because a lone record is both the first and the
       // last of its group. With [title, a, b, c, title], a gets the top background with the view
       // visible, b plain white, and c the bottom background with the view hidden. With [title, d,
       // title], d gets the center background.
       if(isSingleGroup(position)){
           itemViewHolder.mRelativeLayout.setBackground(mItemCenterbg);
           itemViewHolder.view.setVisibility(View.VISIBLE);
       }else if(isBelowTitle(position)){
           itemViewHolder.mRelativeLayout.setBackground(mItemTopBg);
           itemViewHolder.view.setVisibility(View.VISIBLE);
       }else if(isAboveTitle(position)){
           itemViewHolder.mRelativeLayout.setBackground(mItemBottomBg);
           itemViewHolder.view.setVisibility(View.GONE);
       }else{
           itemViewHolder.mRelativeLayout.setBackgroundColor(0xFFFFFFFF);
           itemViewHolder.view.setVisibility(View.GONE);
       }
    }


    /**
     * True when the entries on both sides are titles. It does no bounds checks and relies on
     * setData putting a title before the first record and an empty title after the last.
     */
    private boolean isSingleGroup(int position){
        RecordModelExt modelExt0 = getItem(position - 1);
        RecordModelExt modelExt1 = getItem(position + 1);
        if(modelExt0.getType() == 0 && modelExt1.getType() == 0 ){
            return true;
        }
        return false;
    }

    // 更新 SectionView 的内容
    @Override
    protected void onBindTitleViewHolder(RecyclerView.ViewHolder holder, int position) {
        SceneTitleViewHolder titleViewHolder = (SceneTitleViewHolder) holder;

        // 更新前先重置数据
        resetTitleHolder(titleViewHolder);
        RecordModelExt modelExt = getItem(position);
        if(!TextUtils.isEmpty(modelExt.getTitle()))
        titleViewHolder.mTextViewTime.setText(modelExt.getTitle());
    }

    private void resetTitleHolder(SceneTitleViewHolder titleViewHolder) {
        titleViewHolder.mTextViewTime.setText("");
    }

    /**
     * 判断给定位置的 item 是否为组内最后一条 item
     */
    private boolean isAboveTitle(int position) {
        // True for the last record of a group: either no entry follows it, or the next entry is a
        // title.
        return isItemPosition(position)
                && (position == getItemCount() - 1
                || getItem(position + 1).getType() == 0);
    }

    // 判断给定位置的 item 是否为组内第一条 item
    private boolean isBelowTitle(int position) {
        // Reads position - 1 without a bounds check, which works only because setData always puts
        // a title at position 0.
        return isItemPosition(position)
                && getItem(position - 1).getType() == 0;
    }

    // 判断给定的position是否是标题
    @Override
    public boolean isTitlePosition(int position) {
        // Type 0 marks titles and type 1 marks records; an entry of any other type counts as
        // neither.
        return items.get(position).getType()  == 0;
    }

    // 判断给定的position是否是Item
    @Override
    public boolean isItemPosition(int position) {
        return items.get(position).getType() == 1;
    }

    // 获取指定的 data
    @Override
    protected RecordModelExt getItem(int position) {
        return items.get(position);
    }

    // 获取原始 Data
    public Records getSourceData(int position) {
        // Returns null for title positions, so click handlers must check the result.
        return isItemPosition(position) ? (Records) getItem(position).getSourceObj() : null;
    }

    // 获取 Item 的数量
    @Override
    public int getItemCount() {
        return items.size();
    }

    // ItemView 的 ViewHolder
    public static class SceneHistoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewTitle;
        TextView mTextSceneitem;
        TextView mTextViewTime;

        RelativeLayout mRelativeLayout;
        /**
         * Shown for the first or only record of a group and hidden for the others.
         */
        View view;

        public SceneHistoryItemViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout)itemView.findViewById(R.id.sceneitem_rl);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.sceneitem_tv_title);
            mTextSceneitem = (TextView)itemView.findViewById(R.id.sceneitem_tv_icon);
            mTextViewTime = (TextView) itemView.findViewById(R.id.sceneitem_tv_time);
            view = itemView.findViewById(R.id.view);
            AutoUtils.autoSize(itemView);
        }
    }

    // SectionView 的 ViewHolder
    public static class SceneTitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewTime;

        public SceneTitleViewHolder(View itemView) {
            super(itemView);
            mTextViewTime = (TextView) itemView.findViewById(R.id.title_textview_time);
            AutoUtils.autoSize(itemView);
        }
    }

    /**
     * The position includes title rows.
     */
    public interface OnSceneClickListener{
        void onItemClick(View view,int position);
    }
}
