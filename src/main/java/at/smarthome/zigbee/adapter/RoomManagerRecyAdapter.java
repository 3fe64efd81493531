/*
 * Backs a room management list that can be reordered by dragging, with one extra footer row after
 * the rooms for adding a room. Room rows show a type icon chosen from the room's class type, the
 * name, an edit button, and a delete button inside a swipe menu. Edit and delete clicks go to the
 * ListViewItemClickHelp callback with the row's current position and the clicked view's id, while
 * the footer click goes to the OnItemClickListener. Dragging reorders the backing list in place
 * through itemMove, and dragFinish then saves the new order as per-room counts through
 * RoomCountDao and calls the application's baseChangeRooms.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.BaseDrayAdapter;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.views.SwipeMenuLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;

import java.util.Collections;
import java.util.List;

public class RoomManagerRecyAdapter extends BaseDrayAdapter {

    private Context context;
    private ListViewItemClickHelp callBack;
    /**
     * Held by reference, not copied, so itemMove reorders the caller's list as well.
     */
    private List<Rooms> list;
    private boolean isCanSwipe = false;
    private RoomCountDao dao;
    private LayoutInflater inflater;
    private boolean isEdit = false;

    public RoomManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<Rooms> list) {
        this.context = context;
        this.callBack = callBack;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.dao = new RoomCountDao(context);
    }

    public void setOnAddClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Sets both flags and rebinds every row; in edit mode the edit button shows a different icon
     * and its clicks are ignored.
     */
    public void setIsCanSwipe(boolean b, boolean isEdit) {
        this.isEdit = isEdit;
        this.isCanSwipe = b;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and no refresh happens.
     */
    public void setData(List<Rooms> list) {
        if (null != list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * item 类型，最后一个为“添加房间”的 footer
     */
    private static final int TYPE_ITEM = 0;
    /**
     * Marks the add-room row that follows the last room.
     */
    private static final int TYPE_FOOTER = 1;

    /**
     * The footer sits at index list.size(), one past the last room; with 3 rooms, indexes 0 to 2
     * are rooms and 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 设置最后一个item为footview
        return position == list.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public List<Rooms> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // One more than the room count for the footer, so an empty room list still shows the add
        // row.
        return list.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only room rows use ViewHolder and the footer takes the else branch, so
        // list.get(position) is only called with room indexes.
        if (viewHolder instanceof RoomManagerRecyAdapter.ViewHolder) {
            final RoomManagerRecyAdapter.ViewHolder holder = (RoomManagerRecyAdapter.ViewHolder) viewHolder;
            // An empty or null class type skips the switch; a type not listed below also leaves
            // the icon unchanged.
            if (!TextUtils.isEmpty(list.get(position).getRoom_class_type())) {
                switch (list.get(position).getRoom_class_type()) {
                    case "keting":
                        holder.ivType.setImageResource(R.drawable.room_keting_s);
                        break;
                    case "canting":
                        holder.ivType.setImageResource(R.drawable.room_canting_s);
                        break;
                    case "woshi":
                        holder.ivType.setImageResource(R.drawable.room_woshi_s);
                        break;
                    case "shufang":
                        holder.ivType.setImageResource(R.drawable.room_shufang_s);
                        break;
                    case "chufang":
                        holder.ivType.setImageResource(R.drawable.room_chufang_s);
                        break;
                    case "xishoujian":
                        holder.ivType.setImageResource(R.drawable.room_xishoujian_s);
                        break;
                    case "yangtai":
                        holder.ivType.setImageResource(R.drawable.room_yangtai_s);
                        break;
                    case "huayuan":
                        holder.ivType.setImageResource(R.drawable.room_huayuan_s);
                        break;
                    case "sangnafang":
                        holder.ivType.setImageResource(R.drawable.room_sangnafang_s);
                        break;
                    case "jianshenfang":
                        holder.ivType.setImageResource(R.drawable.room_jianshenfang_s);
                        break;
                    case "youyongchi":
                        holder.ivType.setImageResource(R.drawable.room_youyongchi_s);
                        break;
                    case "cheku":
                        holder.ivType.setImageResource(R.drawable.room_cheku_s);
                        break;
                    case "batai":
                        holder.ivType.setImageResource(R.drawable.room_batai_s);
                        break;
                    case "yulejian":
                        holder.ivType.setImageResource(R.drawable.room_yulejian_s);
                        break;
                }
            }

            if (isEdit) {
                holder.roomWrite.setImageResource(R.drawable.icon_more_edit);
            } else {
                holder.roomWrite.setImageResource(R.drawable.shebeibianji_edit);
            }
            holder.swipeMenuLayout.setSwipeEnable(isCanSwipe);
            holder.roomName.setText(list.get(position).getRoom_name());
            holder.roomWrite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition instead of the
                    // bound position, so it stays correct after drag moves; NO_POSITION, seen
                    // while a row is being removed or not yet laid out, is skipped.
                    if (!isEdit && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        callBack.onClick(null, holder.getAdapterPosition(), v.getId());
                    }
                }
            });
            holder.roomDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes this row's swipe menu first, whether or not the position turns out to
                    // be valid.
                    holder.swipeMenuLayout.quickClose();
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        callBack.onClick(null, holder.getAdapterPosition(), v.getId());
                    }
                }
            });
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // Calls onAddClick only if a listener was set through setOnAddClickListener.
            footerViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder itemView;
        // 进行判断显示类型，来创建返回不同的View
        if (type == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.item_scene_footer_add, viewGroup, false);
            itemView = new FooterViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_manage_room, viewGroup, false);
            itemView = new ViewHolder(view);
        }

        return itemView;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        // 房间名称
        TextView roomName;
        // 编辑按钮
        ImageView roomWrite;
        // 删除按钮
        Button roomDelete;
        // 房间类型图标
        ImageView ivType;


        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            roomName = (TextView) itemView.findViewById(R.id.item_roommanage_roomname);
            roomWrite = (ImageView) itemView.findViewById(R.id.item_roommanage_write_set);
            roomDelete = (Button) itemView.findViewById(R.id.item_roommanage_delete_set);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            AutoUtils.autoSize(roomDelete);
        }
    }

    /**
     * 添加 foot 的viewholder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvAdd;

        public FooterViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            this.tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            // The footer label is set once when the holder is created, not on each bind.
            tvAdd.setText(R.string.add_room);
        }
    }

    /**
     * Used by every footer bind; set through setOnAddClickListener.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * item onClick
         *
         */
        void onAddClick();
    }

    @Override
    public void itemMove(int fromPosition, int toPosition) {
        // Moves the item by swapping neighbours one step at a time, which shifts the items in
        // between by one place; from 1 to 3 swaps (1,2) then (2,3), so the item at 1 ends at 3 and
        // the items at 2 and 3 move to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // Only animates the single move; the list has already been reordered to match it.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void dragFinish() {
        // Counts fall with list order as count + 1 - i, so with 3 rooms the values are 4, 3 and 2
        // and the first room gets the highest; each is stored under the room name and the account
        // from SocketServer.getTargetAccount().
        int count = list.size();

        for (int i = 0; i < list.size(); i++) {
            dao.addOrUpdateCount(list.get(i).getRoom_name(), SocketServer.getTargetAccount(), count + 1 - i);
        }
        // Called once, after every count has been written.
        BaseApplication.getInstance().baseChangeRooms();
    }
}
