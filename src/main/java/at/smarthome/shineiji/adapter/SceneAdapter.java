/*
 * Drives a RecyclerView of scenes, where each row shows the scene picture, name and room, a swipe
 * menu with delete and copy buttons, and an animated overlay chosen by the scene's isShowing
 * value. The adapter keeps its own list of scenes. setList replaces that list, itemMove reorders
 * it while a drag is in progress, and dragFinish saves the final order as descending counts
 * through SceneCountDao before notifying the application. Every button and row tap goes to the
 * single OnItemClickListener set through setOnDelClickListener. Rebinds that carry a payload
 * refresh only the animation state and leave the rest of the row as it was.
 */
package at.smarthome.shineiji.adapter;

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
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Description 场景属性的Adapter
 */
public class SceneAdapter extends BaseDrayAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ListViewItemClickHelp callBack;
    private Map<String, String> mapAction;
    private ViewHolder holder = null;
    private boolean isCanSwipe = false;
    private boolean isEdit = false;
    /**
     * addAll copies the element references, so reordering or clearing the caller's list later does
     * not affect the rows shown here.
     */
    private List<SuperScene> list = new ArrayList<>();
    private OnItemClickListener onDelClickListener;
    private SceneCountDao dao;
    private boolean isSupportVersion=false;//是否支持多版本，支持多版本，可以进行复制

    public SceneAdapter(Context context, List<SuperScene> list,
                        ListViewItemClickHelp callBack) {
        if (list != null) {
            this.list.addAll(list);
        }
        this.context = context;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
        dao = new SceneCountDao(context);
    }

    public void setIsCanSwipe(boolean canSwipe, boolean isEdit) {
        this.isEdit = isEdit;
        this.isCanSwipe = canSwipe;
        // Leaving edit mode closes the swipe menu held in SwipeMenuLayout's cache, so no row stays
        // open while swiping is off.
        if (!isEdit) {
            if (SwipeMenuLayout.getViewCache() != null) {
                SwipeMenuLayout.getViewCache().quickClose();
            }
        }
        notifyDataSetChanged();
    }

    public void isSupportVersion(boolean isSupportVersion){
        this.isSupportVersion=isSupportVersion;
    }

    @Override
    public void itemMove(int fromPosition, int toPosition) {
        // Moves the item by a chain of adjacent swaps, which shifts the items in between by one
        // place; for example, [A,B,C,D] from 1 to 3 becomes A,C,B,D and then A,C,D,B.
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

    @Override
    public void dragFinish() {
        // Earlier positions get higher counts, from count+1 for the first item down to 2 for the
        // last; three scenes are saved as 4, 3 and 2 under the current target account.
        int count = list.size();
        for (int i = 0; i < list.size(); i++) {
            dao.addOrUpdateCount(list.get(i), SocketServer.getTargetAccount(), count + 1 - i);
        }
        // Runs only after every count has been written, so the application sees the complete new
        // order.
        BaseApplication.getInstance().baseChangeScene();
    }


    public void setList(List<SuperScene> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnDelClickListener(OnItemClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    /**
     * One listener receives the delete, row and copy taps, each with the scene and the position it
     * had when the row was bound.
     */
    public interface OnItemClickListener {
        void onDelClick(SuperScene superScene, int position);

        void onItemClick(SuperScene superScene, int position);

        void onCopyClick(SuperScene superScene, int position);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_shineiji_scene, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; any payload triggers only the animation
        // refresh, and its contents are not read.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            SuperScene scene = list.get(position);
            // Only isShowing == 2 starts the logo animation and the overlay; 3 and every other
            // value hide and stop the overlay.
            if (scene.getIsShowing() == 3) {
                clearAnimotion((ViewHolder) holder);
            } else if (scene.getIsShowing() == 2) {
                ((ViewHolder) holder).logo.animotionStart(350);
                showAnimotion((ViewHolder) holder, scene);
            } else {
                clearAnimotion((ViewHolder) holder);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final SuperScene scene = list.get(position);
            String file = scene.getImageSrc();
            // The drawable is looked up by name as "scene_photo_" plus imageSrc; a result of 0
            // means no drawable has that name, so scene_photo_default is used instead.
            int resId = ResourceUtils.getResIdByName(
                    "scene_photo_" + file, ResourceUtils.ResourceType.DRAWABLE);
            if (resId == 0) {
                resId = ResourceUtils.getResIdByName(
                        "scene_photo_" + "default", ResourceUtils.ResourceType.DRAWABLE);
            }

            final int finalResId = resId;
            // Captures the position at bind time for the click callbacks below.
            final int position1 = position;

            // The copy button appears only in edit mode when multiple versions are supported, and
            // the delete button's background changes depending on whether copy is shown.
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

            // The same state check as the payload path, except that a full bind starts the logo
            // animation with 500 instead of 350.
            if (scene.getIsShowing() == 3) {
                clearAnimotion((ViewHolder) holder);
            } else if (scene.getIsShowing() == 2) {
                ((ViewHolder) holder).logo.animotionStart(500);
                showAnimotion((ViewHolder) holder, scene);
            } else {
                clearAnimotion((ViewHolder) holder);
            }
            ((ViewHolder) holder).swipeMenuLayout.setSwipeEnable(isCanSwipe);
            ((ViewHolder) holder).logo.setImageResource(finalResId);
            ((ViewHolder) holder).name.setText(scene.getControl_name());

            // The empty text is set explicitly so that a recycled row does not keep the previous
            // scene's room name.
            if (!TextUtils.isEmpty(scene.getRoom_name())) {
                ((ViewHolder) holder).tvRoomName.setText(scene.getRoom_name());
            } else {
                ((ViewHolder) holder).tvRoomName.setText("");
            }

            ((ViewHolder) holder).btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe menu is closed before the delete callback is made, and only when a
                    // listener is set.
                    if (onDelClickListener != null) {
                        ((ViewHolder) holder).swipeMenuLayout.quickClose();
                        onDelClickListener.onDelClick(scene, position1);
                    }
                }
            });

            ((ViewHolder) holder).rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps are ignored while the scene is in state 2.
                    if (scene.getIsShowing() != 2) {
                        if (onDelClickListener != null) {
                            onDelClickListener.onItemClick(scene, position1);
                        }
                    }
                }
            });

            ((ViewHolder) holder).ivCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelClickListener != null) {
                        onDelClickListener.onCopyClick(scene, position1);
                    }
                }
            });
        }
    }

    private void showAnimotion(ViewHolder holder, SuperScene scene) {
        holder.ivKaiguan.setVisibility(View.VISIBLE);
        // The duration is multiplied by 1000, so a duration of 3 becomes 3000; a null scene passes
        // -1 instead.
        holder.ivKaiguan.animotionStart(scene == null ? -1 : scene.getDuration() * 1000);
    }

    /**
     * Hides the overlay and stops its animation together, so a recycled row never keeps an
     * animation from an earlier bind.
     */
    private void clearAnimotion(ViewHolder holder) {
        holder.ivKaiguan.setVisibility(View.GONE);
        holder.ivKaiguan.animotionStop();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it is moved.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        TextView name;
        ScaleImageView logo;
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
            // Width is the screen width minus the scaled 40-unit margin, divided by 1.05; for a
            // 1080-pixel screen where the margin scales to 40, that is 1040 / 1.05 = 990.47,
            // truncated to 990.
            layoutParams.width = (int) ((DensityUtils.getScreenWidth(context) - AutoUtils.getPercentWidthSize(40)) / 1.05);
            // Height is the scaled 342-unit size divided by the same 1.05 factor.
            layoutParams.height = (int) (AutoUtils.getPercentHeightSize(342) / 1.05);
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
}
