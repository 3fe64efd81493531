/*
 * Room management list with a trailing add-room footer, swipe-to-delete rows, an edit button and
 * drag reordering. Positions below the list size are rooms, and the one after them is the footer.
 * Edit and delete taps go to the ListViewItemClickHelp callback with the tapped view's id; the
 * footer tap goes to OnItemClickListener. Dragging swaps rooms in the list as they move.
 * dragFinish then writes one count per room through RoomCountDao for the target account and asks
 * the application to reload rooms.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import at.smarthome.shineiji.R;

import java.util.Collections;
import java.util.List;

public class RoomManagerRecyAdapter extends BaseDrayAdapter {
    /**
     * Whether rows can be swiped open to reveal delete; it is set together with isEdit.
     */
    private boolean isCanSwipe = false;
    private ListViewItemClickHelp callBack;
    private List<Rooms> list;
    private LayoutInflater inflater;
    private Context context;
    private RoomCountDao dao;
    private OnItemClickListener onItemClickListener;
    /**
     * In edit mode the edit button shows another icon and its taps are ignored.
     */
    private boolean isEdit = false;

    public RoomManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<Rooms> list) {
        this.context = context;
        this.callBack = callBack;
        // Kept by reference, so drag reorders change the caller's list too, and getList returns
        // this same object.
        this.list = list;
        inflater = LayoutInflater.from(context);
        dao = new RoomCountDao(context);
    }

    public void setOnAddClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setIsCanSwipe(boolean isCanSwipe, boolean isEdit) {
        this.isEdit = isEdit;
        this.isCanSwipe = isCanSwipe;
        notifyDataSetChanged();
    }

    public void setData(List<Rooms> list) {
        // A null list is ignored and nothing is refreshed.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemViewType(int position) {

        // The footer is type 1: with 3 rooms the count is 4 and position 3 is the footer.
        // onCreateViewHolder inflates by this type.
        return (position == list.size()) ? 1 : 0;
    }

    public List<Rooms> getList() {
        return list;
    }


    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty room list still shows the add button.
        return list.size() + 1;
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder h = (ViewHolder) holder;
            // Rooms with an empty or unlisted class type keep the icon the holder already shows,
            // from its layout or an earlier bind.
            if (!TextUtils.isEmpty(list.get(position).getRoom_class_type())) {
                switch (list.get(position).getRoom_class_type()) {
                    case "keting":
                        h.ivType.setImageResource(R.drawable.room_keting_s);
                        break;
                    case "canting":
                        h.ivType.setImageResource(R.drawable.room_canting_s);
                        break;
                    case "woshi":
                        h.ivType.setImageResource(R.drawable.room_woshi_s);
                        break;
                    case "shufang":
                        h.ivType.setImageResource(R.drawable.room_shufang_s);
                        break;
                    case "chufang":
                        h.ivType.setImageResource(R.drawable.room_chufang_s);
                        break;
                    case "xishoujian":
                        h.ivType.setImageResource(R.drawable.room_xishoujian_s);
                        break;
                    case "yangtai":
                        h.ivType.setImageResource(R.drawable.room_yangtai_s);
                        break;
                    case "huayuan":
                        h.ivType.setImageResource(R.drawable.room_huayuan_s);
                        break;
                    case "sangnafang":
                        h.ivType.setImageResource(R.drawable.room_sangnafang_s);
                        break;
                    case "jianshenfang":
                        h.ivType.setImageResource(R.drawable.room_jianshenfang_s);
                        break;
                    case "youyongchi":
                        h.ivType.setImageResource(R.drawable.room_youyongchi_s);
                        break;
                    case "cheku":
                        h.ivType.setImageResource(R.drawable.room_cheku_s);
                        break;
                    case "batai":
                        h.ivType.setImageResource(R.drawable.room_batai_s);
                        break;
                    case "yulejian":
                        h.ivType.setImageResource(R.drawable.room_yulejian_s);
                        break;
                    default:
                        break;
                }
            }

            // 编辑按钮图标
            if (isEdit) {
                h.roomWrite.setImageResource(R.drawable.icon_more_edit);
            } else {
                h.roomWrite.setImageResource(R.drawable.shebeibianji_edit);
            }
            h.swipeMenuLayout.setSwipeEnable(isCanSwipe);
            h.roomName.setText(list.get(position).getRoom_name());
            h.roomWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEdit) {
                        // Passes the position captured at bind time with a null first argument.
                        // Callers tell edit from delete by the view id.
                        callBack.onClick(null, position, v.getId());
                    }
                }
            });
            h.roomDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    h.swipeMenuLayout.quickClose();
                    // The position is read from the holder at tap time, so it stays right after a
                    // drag move even before the rows are rebound.
                    int current = h.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    callBack.onClick(null, current, v.getId());
                }
            });
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer taps are dropped while no listener is set.
            footerViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onAddClick();
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_scene_footer_add, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.shineiji_item_manage_room, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView roomName;
        ImageView roomWrite;
        Button roomDelete;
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

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvAdd;

        public FooterViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvAdd = itemView.findViewById(R.id.tv_add);
            tvAdd.setText(R.string.add_room);
        }
    }

    /**
     * 数据交换
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void itemMove(int fromPosition, int toPosition) {
        Log.e("lx", "item move dragFinish");
        // Moves one step at a time so the rooms in between shift by one. From 1 to 3 it swaps 1
        // with 2, then 2 with 3, leaving the dragged room at 3 and the old rooms 2 and 3 at 1 and
        // 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // Tells the RecyclerView to animate the move instead of rebinding, so click handlers made
        // at bind keep their earlier position until the rows are rebound.
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void dragFinish() {
        Log.e("lx", "dragFinish");
        int count = list.size();
        for (int i = 0; i < list.size(); i++) {
            // Rooms nearer the top get higher counts: with 3 rooms the values are 4, 3 and 2. Each
            // count is keyed by room name under the current target account. After the loop, the
            // application is told to reload its rooms.
            dao.addOrUpdateCount(list.get(i).getRoom_name(), SocketServer.getTargetAccount(), count + 1 - i);
        }
        //f5
        BaseApplication.getInstance().baseChangeRooms();
    }

    public interface OnItemClickListener {
        /**
         * Called when the footer's add-room text is tapped.
         */
        void onAddClick();
    }
}
