/*
 * Shows a list of device property groups as RecyclerView rows, each with its own nested child list
 * driven by a per-row SubRecyclerViewAdapter. setData stores the group trees, and onBindViewHolder
 * draws each row according to its ParentItem's version. A "开关" row with at most two options
 * becomes a pair of checkboxes, and a "3.0" colour value becomes a swatch plus a brightness
 * percentage. Checkbox and child clicks write the chosen key or child name back into the
 * ParentItem's property value. When back_action_or_event is false, picking something in one group
 * also clears every other group through clearSelectedParams.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.ChildItem;
import at.gateway.aiyunjiayuan.bean.jingdong.ParentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkageDeviceActionRVAdapter extends RecyclerView.Adapter{

    private final String TAG = LinkageDeviceActionRVAdapter.class.getSimpleName();

    /**
     * One DataTree per row: getGroupItem supplies the row header and getSubItems the entries shown
     * in the nested list; row position is the index into this list.
     */
    public ArrayList<SecondaryListAdapter.DataTree<ParentItem, ChildItem>> groupDatas;
    private Context context;
    /**
     * Expansion flag per row, indexed like groupDatas; true shows the nested list and each row
     * click flips its entry.
     */
    private List<Boolean> groupItemStatus;
    public GroupItemClickListener groupItemClickListener;
    public ChildItemClickListener childItemClickListener;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * redraw queued by the checkbox listeners runs on a later pass of that loop rather than inside
     * the checked-change callback.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };
    /**
     * In the default echo mode the two switch checkboxes act as a linked pair whose checked state
     * mirrors the stored value. In the other mode only text colour shows the choice, and a pick
     * clears the other groups.
     */
    boolean back_action_or_event = true;//true表示回显示状态

    public LinkageDeviceActionRVAdapter(Context context) {
        this.groupDatas = new ArrayList<>();
        groupItemStatus = new ArrayList();
        this.context = context;
        this.back_action_or_event = back_action_or_event;
    }

    public List<Boolean> getGroupItemStatus() {
        return groupItemStatus;
    }

    /**
     * The new list replaces the old reference and then has its row flags appended. The flags must
     * exist before the redraw, because onBindViewHolder reads groupItemStatus.get(position).
     */
    public void setData(ArrayList<SecondaryListAdapter.DataTree<ParentItem, ChildItem>> datas) {
        this.groupDatas = datas;
        initGroupItemStatus(groupItemStatus);
        notifyDataSetChanged();
    }

    public List getData() {
        return groupDatas;
    }

    /**
     * Appends one false per group to whatever the list already holds, so every row starts
     * collapsed; nothing is removed first.
     */
    private void initGroupItemStatus(List list) {
        for (int i = 0; i < groupDatas.size(); i++) {
            list.add(false);
        }
    }

    /**
     * Only one view type is used, so every row inflates the same layout and gets its own nested
     * adapter in the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.group_item2,parent, false);
        return new GroupItemViewHolder(view);
    }

    /**
     * Holders are recycled, so every view whose visibility or text may change is set again here
     * rather than assumed from the layout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GroupItemViewHolder)holder).relativeLayout.setOnClickListener(v->{
            //添加组Item点击监听
            if (groupItemClickListener != null) {
                // The external listener sees the row before its expansion flag flips.
                groupItemClickListener.onGroupItemClick((GroupItemViewHolder) holder, position);
            }
            // Toggles the expanded state and redraws all rows so the nested list visibility below
            // is recomputed.
            groupItemStatus.set(position,!groupItemStatus.get(position));
            notifyDataSetChanged();
        });

        ((GroupItemViewHolder) holder).subRecyclerViewAdapter.setData(position,groupDatas.get(position).getSubItems());

        // Nested list is hidden while the row's flag is false and shown while it is true.
        if (!groupItemStatus.get(position)){
            ((GroupItemViewHolder) holder).subRecyclerView.setVisibility(View.GONE);
        }else{
            ((GroupItemViewHolder) holder).subRecyclerView.setVisibility(View.VISIBLE);
        }

        // The switch keys are kept outside the version branch because the selection-restoring
        // block further down compares the stored value against them; they stay empty for rows that
        // are not two-option switches.
        String fk_copy = "";
        String sk_copy = "";
        // getVersion must not return null here, since equals is called on it directly.
        String version =  groupDatas.get(position).getGroupItem().getVersion();
        ((GroupItemViewHolder) holder).switchLinearLayout.setVisibility(View.GONE);
        ((GroupItemViewHolder) holder).ivColor.setVisibility(View.GONE);
        ((GroupItemViewHolder) holder).tvBright.setVisibility(View.GONE);
        // A version "2.0" row either becomes the inline switch pair or shows the arrow for its
        // nested list.
        if (version.equals("2.0")){
            ParentItem parentItem = groupDatas.get(position).getGroupItem();
            parentItem.getStream().getValue_type();
            parentItem.getStream().getValue_des();
            // Rows without showCheckBox skip the switch layout and fall to the else branch, which
            // hides both checkboxes and shows the arrow.
            if(groupDatas.get(position).getGroupItem().isShowCheckBox()){
                //判断是否是开关这样只有2个选项的模式
                if (groupDatas.get(position).getGroupItem().getParentName().equals("开关")
                        &&groupDatas.get(position).getGroupItem().getStream().getValue_des().size()<3 ) {
                    ((GroupItemViewHolder) holder).ll_arrow.setVisibility(View.GONE);
                    ((GroupItemViewHolder) holder).switchLinearLayout.setVisibility(View.VISIBLE);
                    String firstKey = "";
                    String firstName = "";
                    String secondKey = "";
                    String sencondName ="";
                    // Each value_des entry must be a HashMap<String,String> and the list must be
                    // non-empty, because index 0 is read without a size check.
                    List<Object> objects = groupDatas.get(position).getGroupItem().getStream().getValue_des();
                    HashMap<String,String> firstMap = (HashMap<String,String>)objects.get(0);
                    HashMap<String,String> secondMap = null;
                    // A single option leaves secondMap null, so only the first checkbox is shown.
                    if (objects.size()>1){
                      secondMap = (HashMap<String,String>)objects.get(1);
                    }

                    // Only the first entry of each map is used, key as the stored value and value
                    // as the label; with several entries HashMap iteration order decides which one
                    // is taken.
                    for (Map.Entry<String, String> entry : firstMap.entrySet()) {
                        String mapKey = entry.getKey();
                        firstKey = mapKey;
                        String mapValue = entry.getValue();
                        firstName = mapValue;
                        break;
                    }
                    if (secondMap!=null) {
                        for (Map.Entry<String, String> entry : secondMap.entrySet()) {
                            String mapKey = entry.getKey();
                            secondKey = mapKey;
                            String mapValue = entry.getValue();
                            sencondName = mapValue;
                            break;
                        }
                    }

                    // Copies for the later comparison block, which runs outside this branch.
                    fk_copy = firstKey;
                    sk_copy = secondKey;
                    // Labels of three or more characters are cut to two plus an ellipsis, e.g.
                    // "ABCD" becomes "AB...", while "AB" stays as is.
                    if (firstName.length()>=3){
                        firstName = firstName.substring(0,2)+"...";
                    }
                    if (sencondName.length()>=3){
                        sencondName = sencondName.substring(0,2)+"...";
                    }
                    ((GroupItemViewHolder) holder).checkBox_first.setText(firstName);
                    ((GroupItemViewHolder) holder).checkBox_first.setVisibility(View.VISIBLE);
                    // An empty second label, including the single-option case, hides the second
                    // checkbox.
                    if (sencondName.equals("")){
                        ((GroupItemViewHolder) holder).checkBox_sencond.setVisibility(View.GONE);
                    }else{
                        ((GroupItemViewHolder) holder).checkBox_sencond.setText(sencondName);
                        ((GroupItemViewHolder) holder).checkBox_sencond.setVisibility(View.VISIBLE);
                    }
                    // Listeners are attached before the stored value is restored further down, so
                    // the setChecked calls there fire these listeners and write the same key back.
                    if (back_action_or_event) {
                        String finalFirstKey = firstKey;
                        String finalSecondKey = secondKey;
                        ((GroupItemViewHolder) holder).checkBox_first.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            // Checking one box unchecks the other. The other's listener then runs
                            // its unchecked path, which leaves the value alone because this box is
                            // already checked, and afterwards this line stores its own key.
                            if (isChecked) {
                                //选中Checkbox逻辑
                                if (((GroupItemViewHolder) holder).checkBox_sencond.isChecked()) {
                                    ((GroupItemViewHolder) holder).checkBox_sencond.setChecked(false);
                                }
                                ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#272b4a"));
                                //设置组属性点
                                groupDatas.get(position).getGroupItem().setPropertyValue(finalFirstKey);
                            } else {
                                //取消选择Checbox逻辑
                                if (!((GroupItemViewHolder) holder).checkBox_sencond.isChecked()) {
                                    // Cleared only when neither box remains checked, so a
                                    // programmatic uncheck caused by the other box does not wipe
                                    // the key the other box is about to store.
                                    groupDatas.get(position).getGroupItem().setPropertyValue("");//取消选择时，清空数值
                                }
                                ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#ffffff"));
                            }
                        });


                        ((GroupItemViewHolder) holder).checkBox_sencond.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            // Mirror of the first checkbox's logic, with the roles of the two
                            // boxes swapped.
                            if (isChecked) {
                                if (((GroupItemViewHolder) holder).checkBox_first.isChecked()) {
                                    ((GroupItemViewHolder) holder).checkBox_first.setChecked(false);
                                }
                                ((GroupItemViewHolder) holder).checkBox_sencond.setTextColor(Color.parseColor("#272b4a"));
                                groupDatas.get(position).getGroupItem().setPropertyValue(finalSecondKey);
                            } else {
                                // Same guard as for the first box: only a real deselection leaves
                                // the value empty.
                                if (!((GroupItemViewHolder) holder).checkBox_first.isChecked()) {
                                    groupDatas.get(position).getGroupItem().setPropertyValue("");//取消选择时，清空数值
                                }
                                ((GroupItemViewHolder) holder).checkBox_sencond.setTextColor(Color.parseColor("#ffffff"));
                            }
                        });
                    }else {
                        // In non-echo mode the checkbox acts as a tap target: the stored value,
                        // not isChecked, decides whether the tap selects or deselects.
                        String finalFirstKey1 = firstKey;
                        ((GroupItemViewHolder) holder).checkBox_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Clears every other group first, then queues a full redraw
                                // through the handler so other rows lose their highlight.
                                if (!back_action_or_event) {
                                    //非回显状态，执行“清除”其它联动Item的选中状态，重新绘制界面
                                    clearSelectedParams(position);//清除状态
                                    handler.sendEmptyMessage(0);
                                }
                                String v = groupDatas.get(position).getGroupItem().getPropertyValue();
                                // Tapping the already-selected key deselects it (value becomes
                                // empty); any other tap stores this key and highlights this label.
                                if (v.equals(finalFirstKey1)){
                                    //判断如果点击到当前选中的就取消
                                    groupDatas.get(position).getGroupItem().setPropertyValue("");
                                    ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#ffffff"));
                                }else{
                                    ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#272b4a"));
                                    groupDatas.get(position).getGroupItem().setPropertyValue(finalFirstKey1);
                                }
                                ((GroupItemViewHolder) holder).checkBox_sencond.setTextColor(Color.parseColor("#ffffff"));
                            }
                        });


                        // Second-option counterpart of the tap handler above, comparing against
                        // the second key.
                        String finalSecondKey2 = secondKey;
                        ((GroupItemViewHolder) holder).checkBox_sencond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (!back_action_or_event) {
                                    //非回显状态，执行“清除”其它联动Item的选中状态，重新绘制界面
                                    clearSelectedParams(position);//清除状态
                                    handler.sendEmptyMessage(0);
                                }
                                String v = groupDatas.get(position).getGroupItem().getPropertyValue();
                                // Equal to the second key means the second option was already
                                // chosen, so the tap empties the value.
                                if (v.equals(finalSecondKey2)){
                                    groupDatas.get(position).getGroupItem().setPropertyValue("");
                                    ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#ffffff"));
                                }else{
                                    ((GroupItemViewHolder) holder).checkBox_sencond.setTextColor(Color.parseColor("#272b4a"));
                                    groupDatas.get(position).getGroupItem().setPropertyValue(finalSecondKey2);
                                }
                                ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#ffffff"));
                            }
                        });
                    }
                }
            }else{
                ((GroupItemViewHolder) holder).checkBox_sencond.setVisibility(View.GONE);
                ((GroupItemViewHolder) holder).checkBox_first.setVisibility(View.GONE);
                ((GroupItemViewHolder) holder).ll_arrow.setVisibility(View.VISIBLE);
            }
        }else if (version.equals("3.0")){
            // A "3.0" value starting with "#" is read as "#" + two hex brightness digits + colour
            // digits. For "#80FF0000", brightness "80" is 128, and 128/255*100 truncates to 50, so
            // "50%" is shown with colour "#FF0000".
            if (groupDatas.get(position).getGroupItem().getPropertyValue().startsWith("#")){
                ((GroupItemViewHolder) holder).ivColor.setVisibility(View.VISIBLE);
                ((GroupItemViewHolder) holder).tvBright.setVisibility(View.VISIBLE);
                ((GroupItemViewHolder) holder).tvBright.setText("亮度");
                // Color.parseColor accepts only "#" plus 6 or 8 hex digits, so the part after the
                // brightness must have that length.
                String color = "#"+groupDatas.get(position).getGroupItem().getPropertyValue().substring(3);
                String brightness = groupDatas.get(position).getGroupItem().getPropertyValue().substring(1,3);
                Integer transformationData = Integer.parseInt(brightness,16);
                // The cast truncates toward zero, so 255 maps to 100 and 1 maps to 0.
                int bright = (int)((double)transformationData/(double)255*100);

                // The swatch is the parsed colour at full strength; brightness is shown only as
                // text.
                changedImageViewColor(Color.parseColor(color),((GroupItemViewHolder) holder).ivColor);
                ((GroupItemViewHolder) holder).tvValue.setText(bright+"%");
                ((GroupItemViewHolder) holder).tvValue.setVisibility(View.VISIBLE);
            }
        }

        ((GroupItemViewHolder) holder).tvName.setText(groupDatas.get(position).getGroupItem().getParentName());//组名称
        // The condition reduces to: name is "开关" and value_des has at most two entries. Those rows
        // get empty value text and their stored selection restored onto the checkboxes; all other
        // rows show the raw property value.
        if (groupDatas.get(position).getGroupItem().getParentName().equals("开关") && (!groupDatas.get(position).getGroupItem().getParentName().equals("开关") || groupDatas.get(position).getGroupItem().getStream().getValue_des().size()<=2)  ){
            ((GroupItemViewHolder) holder).tvValue.setText("");
            ((GroupItemViewHolder) holder).tvValue.setVisibility(View.VISIBLE);
            // An empty string means nothing is selected, so this must not be null.
            String propertyValue = groupDatas.get(position).getGroupItem().getPropertyValue();//获取选中属性点
            if (!propertyValue.equals("")) {
                // Echo mode restores the checked state, which fires the listeners attached above;
                // non-echo mode only restores the highlight colour.
                if (back_action_or_event){
                    //判断传进来是要回显数值还是不回显
                    if (propertyValue.equals(fk_copy)){
                        ((GroupItemViewHolder) holder).checkBox_first.setChecked(true);
                    }else if(propertyValue.equals(sk_copy)){
                        ((GroupItemViewHolder) holder).checkBox_sencond.setChecked(true);
                    }
                }else{
                    // Highlight goes to whichever label's key matches the stored value; a value
                    // matching neither key highlights nothing.
                    if (propertyValue.equals(fk_copy)){
                        ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#272b4a"));
                    }else if(propertyValue.equals(sk_copy)){
                        ((GroupItemViewHolder) holder).checkBox_sencond.setTextColor(Color.parseColor("#272b4a"));
                    }
                }

            } else {
                // With no selection, echo mode unchecks both boxes, and each listener's unchecked
                // path leaves the value empty.
                if (back_action_or_event) {
                    ((GroupItemViewHolder) holder).checkBox_first.setChecked(false);
                    ((GroupItemViewHolder) holder).checkBox_sencond.setChecked(false);
                }
                // Non-echo mode resets both labels to the unselected colour, including after
                // clearSelectedParams emptied this group.
                if (!back_action_or_event) {
                    ((GroupItemViewHolder) holder).checkBox_first.setTextColor(Color.parseColor("#ffffff"));
                    ((GroupItemViewHolder) holder).checkBox_sencond.setTextColor(Color.parseColor("#ffffff"));//没有传选中点，都要显示关闭
                }
            }
        }else{
            ((GroupItemViewHolder) holder).tvValue.setText(groupDatas.get(position).getGroupItem().getPropertyValue());//组数值
            ((GroupItemViewHolder)holder).tvValue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return groupDatas == null? 0:groupDatas.size();
    }

    /**
     * Each holder owns its nested list and adapter, so child rows are rebuilt from the bound group
     * on every bind.
     */
    public class GroupItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvValue;
        public ImageView iv_arrow,ivColor;
        public LinearLayout ll_arrow;
        public RelativeLayout relativeLayout;
        public RecyclerView subRecyclerView;
        public SubRecyclerViewAdapter subRecyclerViewAdapter;
        public CheckBox checkBox_first,checkBox_sencond;
        public LinearLayout switchLinearLayout;
        public RadioGroup rg_wind_instensity,rg_wind_mode;
        public TextView tvBright;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            // Adjusts the inflated view's sizes through the project's AutoUtils before its
            // children are looked up.
            AutoUtils.autoSize(itemView);
            tvName = itemView.findViewById(R.id.tv_name);

            ivColor = itemView.findViewById(R.id.iv_color);
            tvBright = itemView.findViewById(R.id.tv_brightness);
            tvValue = itemView.findViewById(R.id.tv_value);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            switchLinearLayout = itemView.findViewById(R.id.ll_switch_layout);
            checkBox_first = itemView.findViewById(R.id.checkBox_first);
            checkBox_sencond = itemView.findViewById(R.id.checkBox_sencond);
            relativeLayout = itemView.findViewById(R.id.rl_group);
            rg_wind_instensity = itemView.findViewById(R.id.rg_group_wind_intensity);
            rg_wind_mode = itemView.findViewById(R.id.rg_group_wind_mode);
            ll_arrow = itemView.findViewById(R.id.ll_arrow);
            subRecyclerView = itemView.findViewById(R.id.subRecyclerView);
            // Nested adapter is created once per holder; onBindViewHolder only swaps its data.
            initSubRV(itemView.getContext());
        }

        /**
         * position in the click callback is the group index passed to the nested adapter through
         * setData, not the child index.
         */
        public void initSubRV(Context context) {
            subRecyclerViewAdapter = new SubRecyclerViewAdapter(context);
            subRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            subRecyclerView.setAdapter(subRecyclerViewAdapter);
            subRecyclerViewAdapter.setChildItemClickListener((holder, position, subItemIndex) -> {
                // In non-echo mode, a child click first clears every other group so only one group
                // holds a value.
                if (!back_action_or_event) {
                    //如果不是回显 需要清除其他Group 设置
                    clearSelectedParams(position);
                }
                // Every other child in this group is deselected, giving one selected child per
                // group.
                for (int i=0;i<groupDatas.get(position).getSubItems().size();i++) {
                    if (i != subItemIndex) {
                        //非选中，则取消,不管是否点击
                        groupDatas.get(position).getSubItems().get(i).setSelected(false);
                        // The clicked holder's checkbox is set on every pass of this loop; the
                        // final state comes from the nested adapter's refresh below.
                        holder.cbSelect.setChecked(false);
                    } else {
                        //判断点击到的是否选中
                        if (groupDatas.get(position).getSubItems().get(i).isSelected()) {
                            //点开的是选中状态 更改为取消状态
                            groupDatas.get(position).getSubItems().get(i).setSelected(false);
                            // Clicking the selected child toggles it off and empties the group
                            // value.
                            groupDatas.get(position).getGroupItem().setPropertyValue("");
                            holder.cbSelect.setChecked(false);
                        }else{
                            //点开的是未选中，更改为选中状态
                            groupDatas.get(position).getSubItems().get(i).setSelected(true);
                            holder.cbSelect.setChecked(true);
                        }
                    }
                }

                // Group value mirrors the clicked child: its name when now selected, empty
                // otherwise.
                if (groupDatas.get(position).getSubItems().get(subItemIndex).isSelected()){
                    //当前属性点状态
                    groupDatas.get(position).getGroupItem().setPropertyValue(groupDatas.get(position).getSubItems().get(subItemIndex).getChildName());
                }else{
                    //当前属性点状态
                    groupDatas.get(position).getGroupItem().setPropertyValue("");
                }
                // The nested data is pushed again and both adapters are refreshed: the outer one
                // so the group row shows the new value, the nested one so child checkboxes match
                // the flags.
                subRecyclerViewAdapter.setData(position,groupDatas.get(position).getSubItems());
                //更新界面
                notifyDataSetChanged();
                subRecyclerViewAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Builds a filled drawable with a 30×30 intrinsic size and uses it as the view's background,
     * replacing any previous swatch.
     */
    private void changedImageViewColor(int color, ImageView imageView) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setSize(30,30);
        imageView.setBackground(shape);

    }

    /**
     * Empties the value and deselects all children of every group except groupIndex. An index
     * outside the list clears all groups; callers redraw afterwards.
     */
    public void clearSelectedParams(int groupIndex){
        for (int i=0;i<groupDatas.size();i++){
            if (groupIndex !=i) {
                groupDatas.get(i).getGroupItem().setPropertyValue("");
                for (int j=0;j<groupDatas.get(i).getSubItems().size();j++){
                    groupDatas.get(i).getSubItems().get(j).setSelected(false);
                }
            }
        }
    }

    //GroupItem的点击事件
    public interface GroupItemClickListener {
        /**
         * Called from the row click before the expansion flag flips.
         */
        void onGroupItemClick(GroupItemViewHolder holder, int position);
    }

    //GroupItem中的子Item的点击事件
    public interface ChildItemClickListener {
        /**
         * Same argument order as the nested adapter's own child click callback: group index, then
         * child index.
         */
        void onChildItemClick(SubRecyclerViewAdapter.SubItemViewHolder holder, int position, int subItemIndex);
    }

    public void setGroupItemClickListener (GroupItemClickListener groupItemClickListener) {
        this.groupItemClickListener = groupItemClickListener;
    }

    public void setChildItemClickListener (ChildItemClickListener childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }


}
