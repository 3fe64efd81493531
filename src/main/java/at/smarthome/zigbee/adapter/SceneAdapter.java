/*
 * Shows the user's scenes as swipeable cards in a RecyclerView, where each card has a picture, a
 * name, a room and delete and copy buttons. setList and setIsCanSwipe replace the data or the mode
 * and redraw everything, while a bind with a payload only refreshes the running animation of one
 * card. Drag callbacks from BaseDrayAdapter reorder the private list through itemMove, and
 * dragFinish then saves the new order as descending counts through SceneCountDao. Taps on a card,
 * its delete button or its copy button are passed to the single OnItemClickListener together with
 * the scene and the position it was bound at.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.BaseDrayAdapter;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.SwipeMenuLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.views.AnimationImageView;
import at.smarthome.infraredcontrol.views.ScaleImageView;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SceneAdapter extends BaseDrayAdapter {
    /**
     * Private copy of the scenes, so later changes to a caller's list never reach the adapter
     * unless setList is called.
     */
    private List<SuperScene> list = new ArrayList<>();
    private Map<String, String> mapAction;
    private LayoutInflater inflater;
    private ViewHolder holder = null;
    private boolean isCanSwipe = false;
    private boolean isEdit = false;
    private Context context;
    private boolean isSupportVersion = false;
    private OnItemClickListener onDelClickListener;
    private ListViewItemClickHelp callBack;
    private SceneCountDao dao;

    /**
     * A null list leaves the adapter empty instead of failing in addAll.
     */
    public SceneAdapter(Context context, List<SuperScene> list, ListViewItemClickHelp callBack) {
        if (list != null)
            this.list.addAll(list);
        this.context = context;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
        dao = new SceneCountDao(context);
    }

    /**
     * isEdit decides whether the copy button is shown and how the buttons are styled, and
     * isCanSwipe decides whether the row's swipe menu opens.
     */
    public void setIsCanSwipe(boolean isCanSwipe, boolean isEdit) {
        this.isEdit = isEdit;
        this.isCanSwipe = isCanSwipe;
        // Leaving edit mode closes the swipe menu that SwipeMenuLayout keeps cached as open, so no
        // card stays half open.
        if (!isEdit && SwipeMenuLayout.getViewCache() != null) {
            SwipeMenuLayout.getViewCache().quickClose();
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not refresh, so it affects rows bound after the call.
     */
    public void isSupportVersion(boolean isSupport) {
        isSupportVersion = isSupport;
    }

    /**
     * Bubbles the dragged scene one step at a time, so the scenes in between shift by one. For
     * example, moving 0 to 2 swaps (0,1) and then (1,2), so the list A,B,C becomes B,C,A.
     */
    @Override
    public void itemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Saves the displayed order as counts that fall from the top. With 3 scenes the counts are 4,
     * 3 and 2, so the first row gets the largest value. The application is then told that the
     * scenes changed.
     */
    @Override
    public void dragFinish() {
        int count = list.size();
        for (int i = 0; i < list.size(); i++) {
            dao.addOrUpdateCount(list.get(i), SocketServer.getTargetAccount(), count + 1 - i);
        }
        BaseApplication.getInstance().baseChangeScene();
    }

    /**
     * Clears and refills the private list in place, and a null argument leaves it empty.
     */
    public void setList(List<SuperScene> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnDelClickListener(OnItemClickListener callBack) {
        onDelClickListener = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_scene, parent, false);
        return new ViewHolder(view);
    }

    /**
     * An empty payload means a full rebind. Any payload only updates the animation state, which
     * leaves the image, texts and listeners as they are. Here the logo animation starts with 350
     * instead of the 500 used by a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            SuperScene superScene = list.get(position);
            if (superScene.getIsShowing() == 3) {
                clearAnimotion((ViewHolder) holder);
            } else if (superScene.getIsShowing() == 2) {
                ((ViewHolder) holder).logo.animotionStart(350);
                showAnimotion(((ViewHolder) holder), superScene);
            } else {
                clearAnimotion((ViewHolder) holder);
            }
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final SuperScene scene = list.get(position);
            String file = scene.getImageSrc();
            // Picks a drawable by name, for example imageSrc "x" looks up scene_photo_x. A result
            // of 0 means no such drawable exists, so scene_photo_default is used instead.
            int id = ResourceUtils.getResIdByName("scene_photo_" + file, ResourceUtils.ResourceType.DRAWABLE);
            if (id == 0) {
                id = ResourceUtils.getResIdByName("scene_photo_" + "default", ResourceUtils.ResourceType.DRAWABLE);
            }

            // With copy support, the grey copy button takes the left rounded corner and the red
            // delete button the right, so together they form one pill. Without it, delete alone
            // gets both corners.
            if (isEdit) {
                if (isSupportVersion) {
                    ((ViewHolder) holder).ivCopy.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).ivCopy.setBackgroundResource(R.drawable.shape_bg_grey_left_corner);
                    ((ViewHolder) holder).btnDelete.setBackgroundResource(R.drawable.shape_bg_red_right_corner);
                } else {
                    ((ViewHolder) holder).btnDelete.setBackgroundResource(R.drawable.shape_bg_red_corner);
                    ((ViewHolder) holder).ivCopy.setVisibility(View.GONE);
                }
            } else {
                ((ViewHolder) holder).ivCopy.setVisibility(View.GONE);
            }

            // States 3 and anything other than 2 both hide the indicator. This has to run on every
            // bind because a recycled holder may still be animating from another scene.
            if (scene.getIsShowing() == 3) {
                clearAnimotion((ViewHolder) holder);
            } else if (scene.getIsShowing() == 2) {
                ((ViewHolder) holder).logo.animotionStart(500);
                showAnimotion(((ViewHolder) holder), scene);
            } else {
                clearAnimotion((ViewHolder) holder);
            }
            ((ViewHolder) holder).swipeMenuLayout.setSwipeEnable(isCanSwipe);

            ((ViewHolder) holder).logo.setImageResource(id);
            ((ViewHolder) holder).name.setText(scene.getControl_name());

            String room_name = scene.getRoom_name();
            // An empty room name is set explicitly to "" so a recycled row does not keep the
            // previous scene's room.
            if (!TextUtils.isEmpty(room_name)) {
                ((ViewHolder) holder).tvRoomName.setText(room_name);
            } else {
                ((ViewHolder) holder).tvRoomName.setText("");
            }

            ((ViewHolder) holder).btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The swipe menu is closed before the callback, so the row is not left open if
                    // the list changes because of the delete.
                    if (onDelClickListener != null) {
                        ((ViewHolder) holder).swipeMenuLayout.quickClose();
                        onDelClickListener.onDelClick(scene, position);
                    }
                }
            });


            ((ViewHolder) holder).rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore clicks while the scene is running
                    if (scene.getIsShowing() == 2)
                        return;
                    if (onDelClickListener != null) {
                        onDelClickListener.onItemClick(scene, position);
                    }
                }
            });

            ((ViewHolder) holder).ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        onDelClickListener.onCopyClick(scene, position);
                    }
                }
            });
        }
    }

    /**
     * Shows the indicator and runs it for the scene's duration in milliseconds, for example a
     * duration of 5 becomes 5000. A null scene passes -1.
     */
    private void showAnimotion(ViewHolder holder, SuperScene device) {
        holder.ivKaiguan.setVisibility(View.VISIBLE);
        holder.ivKaiguan.animotionStart(device == null ? -1 : device.getDuration() * 1000);
    }

    private void clearAnimotion(ViewHolder holder) {
        holder.ivKaiguan.setVisibility(View.GONE);
        holder.ivKaiguan.animotionStop();
    }

    /**
     * Ids follow the row position, not the scene, so a moved scene gets the id of its new
     * position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views and sizes the logo from the screen once, when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        ScaleImageView logo;
        TextView name;
        Button btnDelete;
        TextView tvRoomName;
        Button ivCopy;
        AnimationImageView ivKaiguan;
        RelativeLayout rlRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            name = (TextView) itemView.findViewById(R.id.item_scene_name);
            logo = (ScaleImageView) itemView.findViewById(R.id.item_scene_logo);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            // The logo fills the screen width minus a scaled margin, divided by 1.05 and
            // truncated. For example, a 1080 px screen and a margin of 40 give (1080-40)/1.05 =
            // 990.
            int width = (int) ((DensityUtils.getScreenWidth(context) - AutoUtils.getPercentWidthSize(40)) / 1.05);
            int height = (int) (AutoUtils.getPercentHeightSize(342) / 1.05);
            layoutParams.width = width;
            layoutParams.height = height;
            logo.setLayoutParams(layoutParams);
            btnDelete = (Button) itemView.findViewById(R.id.btn_del);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            ivCopy = (Button) itemView.findViewById(R.id.bt_copy);
            ivKaiguan = (AnimationImageView) itemView.findViewById(R.id.iv_kaiguan);
            AutoUtils.autoSize(btnDelete);
            AutoUtils.autoSize(ivCopy);

            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvAdd;

        public FooterViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }

    /**
     * Every callback gets the scene and the adapter position that were current when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(SuperScene scene, int pos);

        void onDelClick(SuperScene scene, int pos);

        void onCopyClick(SuperScene scene, int pos);
    }
}
