/*
 * Fills the home scene strip. Position 0 is always a tile that opens LinkageActivity, and every
 * later position is a SceneModel: one with a null script is shown as an "add scene" tile opening
 * LinkageAddActivity. Any other entry is a runnable scene, named from its script's first logic
 * notation. Tapping a scene runs it through IFTTTManager.executeScene using the scenario id found
 * in its script events, sets its isShowing state to 2, and rebinds that item so a short scale
 * pulse plays. While the pulse repeats, an isShowing of 1 cancels it.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.EventModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneScript;
import at.gateway.aiyunjiayuan.ui.activity.LinkageActivity;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;

import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSceneRVAdapter extends RecyclerView.Adapter {

    private List<SceneModel> list = new ArrayList<>();
    private Activity mContext;

    public HomeSceneRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_home_scene, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder gridVh = (ViewHolder) holder;
        gridVh.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only state 2 triggers a rebind, which is where the animation starts; other values are stored
     * without a redraw.
     */
    private void setShowing(int position, int isShowing){
        list.get(position).setIsShowing(isShowing);
        if (isShowing==2){//刷新该项以播放动画
            notifyItemChanged(position);
        }
    }

    /**
     * Builds the strip as [entry tile, scenes...], with one extra placeholder for the add tile
     * only when no scenes are given. For example, an empty list yields 2 items, while 3 scenes
     * yield 4 items and no add tile. A null lists argument throws at size().
     */
    public void setLists(List<SceneModel> lists) {
        this.list.clear();
        this.list.add(new SceneModel());
        if (lists.size() == 0) {
            this.list.add(new SceneModel());
        }
        this.list.addAll(lists);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgSceneList;
        private TextView mTvName;
        private ImageView mImgScene;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mImgSceneList = itemView.findViewById(R.id.img_scene_list);
            mTvName = itemView.findViewById(R.id.tv_name);
            mImgScene = itemView.findViewById(R.id.img_scene);
        }

        public void setData(final int position) {
            // Position 0 always shows the list-entry tile, whatever its model holds.
            if (position == 0) {
                mImgSceneList.setVisibility(View.VISIBLE);
                mImgScene.setVisibility(View.GONE);
                mTvName.setVisibility(View.GONE);
                mImgSceneList.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, LinkageActivity.class)));
            } else {//场景区域
                mImgSceneList.setVisibility(View.GONE);
                mImgScene.setVisibility(View.VISIBLE);
                mTvName.setVisibility(View.VISIBLE);
                if (list.get(position).getScript()==null) {//新建按钮
                    mTvName.setText(mContext.getString(R.string.add_scene));
                    mImgScene.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, LinkageAddActivity.class)));
                } else {//已有场景
                    // Needs a non-empty logic list; get(0) on an empty one throws.
                    mTvName.setText(list.get(position).getScript().getLogic().get(0).getNotation());
                    mImgScene.setOnClickListener(v -> {
                        // Runs the scene, then marks the item with state 2 and refreshes it, so
                        // the pulse starts on the rebind through the check below.
                        activeScene(getScenarioId(list.get(position).getScript()));
                        setShowing(position,2);
                    });
                }
                // The check runs on every bind, so the pulse replays whenever this item is rebound
                // while its state is still 2.
                if (list.get(position).getIsShowing()==2){//状态为2时播放动画
                    animotionStart(mImgScene);
                }

            }
        }

        /**
         * 执行该场景
         */
        private void activeScene(String scenario_id) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("scenario_id", scenario_id);
            IFTTTManager.executeScene(params, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // A response that arrives but is not judged a success shows no message at all.
                    if (CommonUtil.isSuccess(response)) {
                        Toast.makeText(mContext, "执行成功", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toast.makeText(mContext, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * 获取场景激活事件中的场景id
         */
        private String getScenarioId(SceneScript model) {
            // Returns "" for a null script, for no events, or when no event matches; executeScene
            // is still called with that empty id.
            if (model == null) {
                return "";
            }
            List<EventModel> events = model.getEvents();
            if (events == null || events.isEmpty()) {
                return "";
            }
            for (EventModel event : events) {
                if (!"scenarioActivated".equals(event.getMember())) {
                    continue;
                }
                if (event.getCondition() == null || event.getCondition().isEmpty()) {
                    continue;
                }

                // Only the first condition of each "scenarioActivated" event is checked. A
                // non-String value moves on to the next event instead of returning.
                if (event.getCondition().get(0).getValue() instanceof String) {
                    return String.valueOf(event.getCondition().get(0).getValue());
                }
            }
            return "";
        }

        private void animotionStart(final ImageView imgView) {
            // Grows the image from 100% to 110% about its centre (pivot 0.5 of its own width and
            // height).
            Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //设置动画持续时间
            scaleAnimation.setDuration(300);
            //设置动画执行次数
            scaleAnimation.setRepeatCount(1);
            // With a repeat count of 1 the pulse runs two 300 ms cycles, so this repeat hook fires
            // once, between them.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {//动画开始时调用

                }

                @Override
                public void onAnimationEnd(Animation animation) {//动画完成时调用

                }

                @Override
                public void onAnimationRepeat(Animation animation) {//动画重复执行时调用
                    // Reads the item's state when the first cycle ends: if it is 1 by then, the
                    // second cycle is cancelled.
                    if (list.get(getAdapterPosition()).getIsShowing() == 1) {
                        animation.cancel();
                    }
                }
            });
            imgView.startAnimation(scaleAnimation);
        }
    }
}
