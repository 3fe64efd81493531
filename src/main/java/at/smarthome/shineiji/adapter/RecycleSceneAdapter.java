/*
 * Shows each Scene as a tile with a drawable logo, a name, a circular loading animation and a
 * success mark, all chosen by the scene's isShowing value. In state 2 the animation runs for the
 * scene's duration and taps are blocked. In state 3 the success mark shows, and after 500 ms the
 * scene is reset to 1 and rebound. Any other value shows the plain tile. The list is held by
 * reference, so the Scene objects changed here are the caller's own.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.Scene;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.RecyleSceneOnItemClick;
import at.smarthome.shineiji.views.CircleLoadingAnimotion;

import java.util.List;

/**
 * 自定义场景的Adapter
 */
public class RecycleSceneAdapter extends RecyclerView.Adapter<RecycleSceneAdapter.ViewHolder> {
    private List<Scene> sceneList;
    private RecyleSceneOnItemClick listener;
    /**
     * Built with no Looper argument, so its delayed runnables run on the thread that created the
     * adapter, which is where notifyDataSetChanged is later called from.
     */
    private Handler handler = new Handler();
    private Context context;

    public RecycleSceneAdapter(List<Scene> sceneList, Context context, RecyleSceneOnItemClick listener) {
        this.listener = listener;
        this.sceneList = sceneList;
        this.context = context;
    }

    public void setList(List<Scene> sceneList) {
        // A null list is ignored and the old list is kept, but the view is still refreshed.
        if (sceneList != null) this.sceneList = sceneList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final RecycleSceneAdapter.ViewHolder viewHolder, final int position) {
        final Scene scene = sceneList.get(position);
        // set logo
        String file = scene.getResId();
        // The logo name is "scene_" plus the scene's resource id string. If no drawable has that
        // name, the lookup gives 0 and the default scene drawable is used.
        int resId = ResourceUtils.getResIdByName("scene_" + file, ResourceUtils.ResourceType.DRAWABLE);
        if (resId == 0) {
            resId = ResourceUtils.getResIdByName("scene_default", ResourceUtils.ResourceType.DRAWABLE);
        }
        viewHolder.imgLogo.setImageResource(resId);
        // 设置播放动画结束的接口
        viewHolder.circleBar.setAnimotionEnd(new CircleLoadingAnimotion.AnimotionEnd() {
            @Override
            public void end() {
                // Sets state 1 when the animation ends. No refresh follows, so the tile keeps its
                // look until its next bind.
                if (scene != null)
                    scene.setIsShowing(1);
            }
        });

        // 点击事件
        viewHolder.imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored in state 2, so a running scene can't be started again. The
                // position passed is the one captured at bind time.
                if (scene.getIsShowing() != 2) {
                    listener.itemClick(position);
                }
            }
        });

        Log.e("xin_test", "scene isShow=>" + scene.getIsShowing());

        if (scene.getIsShowing() == 3) {
            clearAnimotion(viewHolder);
            viewHolder.imgStartSuccess.setVisibility(View.VISIBLE);

            // After 500 ms the scene drops back to state 1 and every row is rebound, which hides
            // the success mark. Without this reset the tile would stay in state 3.
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scene.setIsShowing(1);
                                        notifyDataSetChanged();
                                    }
                                },
                    500);

        } else if (scene.getIsShowing() == 2) {
            showAnimotion(viewHolder, scene);
            viewHolder.imgStartSuccess.setVisibility(View.GONE);
        } else {
            clearAnimotion(viewHolder);
            viewHolder.imgStartSuccess.setVisibility(View.GONE);
        }
        viewHolder.tvscene.setText(scene.getName());
        viewHolder.itemView.setTag(position);
    }

    // 显示并开始加载动画
    private void showAnimotion(ViewHolder viewHolder, Scene scene) {
        viewHolder.circleBar.setVisibility(View.VISIBLE);
        // Duration is read as seconds and passed as milliseconds, e.g. 5 becomes 5000.
        viewHolder.circleBar.animotionStart(scene == null ? -1 : scene.getDuration() * 1000);
    }


    // 隐藏并停止加载动画
    private void clearAnimotion(ViewHolder viewHolder) {
        viewHolder.circleBar.setVisibility(View.GONE);
        viewHolder.circleBar.animotionStop();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shineiji_custom_scene_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        ImageView imgStartSuccess;
        TextView tvscene;
        CircleLoadingAnimotion circleBar;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_scenelogo);
            imgStartSuccess = (ImageView) itemView.findViewById(R.id.img_start_success);
            tvscene = (TextView) itemView.findViewById(R.id.tv_scenename);
            circleBar = (CircleLoadingAnimotion) itemView.findViewById(R.id.circle_bar);
        }
    }


}
