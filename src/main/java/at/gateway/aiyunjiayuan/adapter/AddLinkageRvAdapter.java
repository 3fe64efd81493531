/*
 * Backs a form for building a linkage rule from one flat list that mixes Integer row-type markers
 * with condition objects. The list starts as [IF title, add, DO title, add, delete].
 * indexOfTriggerCondition marks the trigger slot, which holds either the add row or the one
 * trigger that replaced it. indexOfActionCondition marks the add-action row. Every insert or
 * removal adjusts these two indexes so they stay on those rows. getItemViewType maps markers to
 * title, add and delete layouts and any other object to a condition row. The IF title view holds
 * the name field, so a name set before that view exists is cached and applied when it is created.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceDescriptModel;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;
import at.gateway.aiyunjiayuan.widget.viewholder.LinkageConditionViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.NullViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.SettableViewHolder;

import java.util.LinkedList;
import java.util.List;

public class AddLinkageRvAdapter extends RecyclerView.Adapter<SettableViewHolder> {
    private List<Object> data;
    private static final int TYPE_TITLE_DO = 1;
    private static final int TYPE_TITLE_IF = 0;
    private static final int TYPE_SCENE = 2;
    private static final int TYPE_ADD = 3;
    private static final int TYPE_DELETE = 4;
    private LinkageAddActivity mContext;
    private EditText etName;
    private TextView tvIfAuto;
    /**
     * Rows inserted by addConditions sit between the IF title at 0 and this slot.
     */
    private int indexOfTriggerCondition = 1;//触发条件头部出现位置
    /**
     * Action rows are inserted just before this add row, which pushes it one position down each
     * time.
     */
    private int indexOfActionCondition = 3;//执行条件头部出现位置
    private String name = "";
    private boolean edit;
    //条件下表的从1开始 ，0位置为标题
    //注意：条件和动作下的“添加行”下表，应该在添加时获取，根据自由的集合的大小，可能会改变


    public AddLinkageRvAdapter(LinkageAddActivity mContext) {
        this.mContext = mContext;
        data = new LinkedList<>();
        //初始化
        data.add(TYPE_TITLE_IF);//#0：触发条件
        data.add(TYPE_ADD);//#1：添加触发条件
        data.add(TYPE_TITLE_DO);//#2：执行动作
        data.add(TYPE_ADD);//#3：添加执行动作
        data.add(TYPE_DELETE);//#4：删除按钮
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public List<Object> getData() {
        return data;
    }

    public int getIndexOfTrigger() {
        return indexOfTriggerCondition;
    }

    public int getIndexOfAction() {
        return indexOfActionCondition;
    }

    /**
     * add scene
     *
     * @param scene
     */
    public void addTriggerCondition(Object scene) {
        //不可以把相同的一个触发条件添加两次
        //如果触发器是条件，判断当前的条件中是否有相同的已经存在
        if (scene instanceof DeviceDescriptModel) {
            // Only rows before the trigger slot are scanned, and only device conditions are
            // compared. A new condition with no device model is dropped only if such a row exists.
            // A new condition whose device model matches a row's by toString replaces that row
            // instead of filling the slot.
            for (int i = 1; i < indexOfTriggerCondition; i++) {
                if (data.get(i) instanceof DeviceDescriptModel) {
                    //新添加进来的条件没有设备信息时不进行添加。
                    if (((DeviceDescriptModel) scene).getBaseDeviceModel() == null) {
                        return;
                    }else if (((DeviceDescriptModel) data.get(i)).getBaseDeviceModel() != null && ((DeviceDescriptModel) data.get(i)).getBaseDeviceModel().toString().equals(((DeviceDescriptModel) scene).getBaseDeviceModel().toString())) {
                        //替换
                        replaceCondition(i, scene);
                        return;
                    }
                }
            }
        }
        // Adding and then removing swaps the slot's current row, either the add row or an earlier
        // trigger, for scene. The row count stays the same, so notifyItemChanged is enough and the
        // index does not move.
        data.add(indexOfTriggerCondition, scene);
        data.remove(indexOfTriggerCondition + 1);
        notifyItemChanged(indexOfTriggerCondition);
    }

    /**
     * 替换当前条件中指定位置的条件为最新增加的条件。这样可以保证触发条件与最近加入一致
     *
     * @param currentPositon
     * @param scene
     */
    public void replaceCondition(int currentPositon, Object scene) {
        // Removing and re-adding at the same index leaves every other row where it was, so neither
        // index needs to change.
        data.remove(currentPositon);
        data.add(currentPositon, scene);
        notifyItemChanged(currentPositon);
    }

    public void addActionCondition(DeviceDescriptModel scene) {
        //不可以把相同的一个执行条件添加两次
        if (scene.getBaseDeviceModel() != null) {
            for (int i = indexOfTriggerCondition + 1; i < indexOfActionCondition; i++) {
                if (data.get(i) instanceof DeviceDescriptModel && ((DeviceDescriptModel) data.get(i)).getBaseDeviceModel().toString().equals(scene.getBaseDeviceModel().toString())) {
                    //替换
                    replaceCondition(i, scene);
                    return;
                }
            }
            data.add(indexOfActionCondition, scene);
            notifyItemInserted(indexOfActionCondition);
            // The index is bumped after notifying because the insert pushed the add row down. On
            // the initial list, the action lands at 3 and the add row moves to 4.
            indexOfActionCondition++;
        }
    }

    /**
     * remove
     *
     * @param position
     */
    public void removeCondition(int position) {
        // Removing the trigger first puts a fresh TYPE_ADD after it, so the slot keeps an add row
        // once the item itself is removed. Removing a row before the slot (one added by
        // addConditions) moves both indexes back by one; removing an action row moves the
        // add-action row back by one.
        boolean trigger = position == indexOfTriggerCondition;
        if (trigger) {
            data.add(indexOfTriggerCondition + 1, TYPE_ADD);
        } else if (position < indexOfTriggerCondition) {
            indexOfTriggerCondition--;
            indexOfActionCondition--;
        } else if (position < indexOfActionCondition) {
            indexOfActionCondition--;
        }
        data.remove(position);
        // A removed trigger keeps the row count and is reported as changed; any other removed row
        // is reported as removed.
        if (trigger) {
            notifyItemChanged(position);
        } else {
            notifyItemRemoved(position);
        }
    }

    public void addConditions(List<Object> triggerScene) {
        // The batch is inserted ahead of the trigger slot, so both indexes shift by its size. Two
        // rows on the initial list move the slot from 1 to 3 and the add-action row from 3 to 5.
        // An empty list changes no index but still refreshes everything.
        data.addAll(indexOfTriggerCondition, triggerScene);
        indexOfTriggerCondition = indexOfTriggerCondition + triggerScene.size();
        indexOfActionCondition = indexOfActionCondition + triggerScene.size();
        notifyDataSetChanged();
    }

    public String getName() {
        // etName is only assigned when an IF title view is created, so this reads whatever that
        // view currently holds.
        return etName.getText().toString();
    }

    public void setName(String name) {
        // The name is cached so that an IF title view created later can show it. The field updates
        // immediately only if that view already exists.
        this.name = name;
        if (null != etName) {
            etName.setText(name);
            etName.setSelection(name.length());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object o = data.get(position);
        // Integer entries are row-type markers. Unknown integers fall through to the add-row
        // layout, and every non-Integer entry is a condition row.
        if (o instanceof Integer) {
            int type = (int) o;
            switch (type) {
                case TYPE_TITLE_IF:
                    return TYPE_TITLE_IF;
                case TYPE_TITLE_DO:
                    return TYPE_TITLE_DO;
                case TYPE_DELETE:
                    return TYPE_DELETE;
                case TYPE_ADD:
                default:
                    return TYPE_ADD;
            }
        } else {
            return TYPE_SCENE;
        }
    }

    @NonNull
    @Override
    public SettableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        SettableViewHolder holder;

        if (TYPE_TITLE_IF == viewType) {
            View view = inflater.inflate(R.layout.item_rv_add_linkage_title_if, parent, false);
            // etName and tvIfAuto are reassigned each time an IF title view is created, so they
            // point at the most recently created one.
            etName = (EditText) view.findViewById(R.id.et_name);
            tvIfAuto = (TextView) view.findViewById(R.id.tv_if_auto);
            if (!TextUtils.isEmpty(name)) {
                etName.setText(name);
                etName.setSelection(name.length());
            }
            holder = new NullViewHolder(view);
        } else if (TYPE_TITLE_DO == viewType) {
            View view = inflater.inflate(R.layout.item_rv_add_linkage_title_and_do, parent, false);
            holder = new NullViewHolder(view);
        } else if (TYPE_DELETE == viewType) {
            View view = inflater.inflate(R.layout.item_rv_add_linkage_delete, parent, false);
            // The delete button's visibility follows edit as it is when this view is created;
            // binding does not set it here.
            if (edit){
                view.findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.tv_delete).setVisibility(View.GONE);
            }
            holder = new NullViewHolder(view);
        } else if (TYPE_ADD == viewType) {
            View view = inflater.inflate(R.layout.item_rv_add_linkage_condition, parent, false);
            holder = new NullViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_rv_condition, parent, false);
            holder = new LinkageConditionViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettableViewHolder holder, int position) {
        Object scene = data.get(position);
        // The holder receives the raw list entry, which for marker rows is an Integer, along with
        // its position and the current list size.
        holder.setData(scene, position, data.size());
    }

}
