/*
 * Shows scenes as tappable icon rows, with a run state kept on each Scene through getIsShowing and
 * setIsShowing. Binding reads that state: 2 plays the circular progress for the scene's duration
 * and blocks clicks, 3 shows a success mark and after 500 ms drops back to 1 with a full refresh,
 * and any other value shows a plain icon. The progress view's end callback also sets the state to
 * 1, so a caller only needs to set 2 or 3 and then call setList or a notify method to drive a row.
 * Taps are reported by position to the listener given at construction.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.Scene;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.RecyleSceneOnItemClick;
import at.smarthome.zigbee.views.ZigbeeCircleLoadingAnimotion;

import java.util.List;

public class RecycleSceneAdapter extends RecyclerView.Adapter<RecycleSceneAdapter.ViewHolder> {

    private RecyleSceneOnItemClick listener;
    private List<Scene> sceneList;
    private Context context;

    public RecycleSceneAdapter(List<Scene> sceneList, Context context, RecyleSceneOnItemClick listener) {
        super();
        this.listener = listener;
        this.sceneList = sceneList;
        this.context = context;
    }

    /**
     * A null argument keeps the current list but still refreshes all rows.
     */
    public void setList(List<Scene> sceneList) {
        if (null != sceneList) {
            this.sceneList = sceneList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final Scene scene = sceneList.get(position);
        String file = scene.getResId();
        // The drawable is looked up by name as "scene_" plus the scene's resId string; a result of
        // 0 means no such drawable, so scene_default is used instead.
        int resId = ResourceUtils.getResIdByName("scene_" + file, ResourceUtils.ResourceType.DRAWABLE);
        if (resId == 0) {
            resId = ResourceUtils.getResIdByName("scene_default", ResourceUtils.ResourceType.DRAWABLE);
        }
        viewHolder.imgLogo.setImageResource(resId);
        // Installed on every bind, capturing the scene now bound to this holder, so the end of the
        // animation resets that scene's state.
        viewHolder.circleBar.setAnimotionEnd(new ZigbeeCircleLoadingAnimotion.AnimotionEnd() {

            @Override
            public void end() {

                if (null != scene) {
                    scene.setIsShowing(1);
                }
            }
        });
        viewHolder.imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the scene is in state 2, that is while its progress
                // animation is running.
                if (scene.getIsShowing() != 2) {
                    listener.itemClick(position);
                }
            }
        });
        // A state-3 row shows the success mark once, and the delayed task below moves it back to
        // the plain state.
        if (scene.getIsShowing() == 3) {
            clearAnimotion(viewHolder);
            viewHolder.imgStartSuccess.setVisibility(View.VISIBLE);
            // After 500 ms the state becomes 1 and every row is rebound, which hides the success
            // mark and takes the plain-icon branch.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scene.setIsShowing(1);
                    notifyDataSetChanged();
                }
            }, 500);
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

    private void showAnimotion(ViewHolder viewHolder, Scene scene) {
        viewHolder.circleBar.setVisibility(View.VISIBLE);
        // The duration is treated as seconds and converted to milliseconds, so a getDuration() of
        // 5 gives 5000; -1 is passed when there is no scene.
        viewHolder.circleBar.animotionStart(scene == null ? -1 : scene.getDuration() * 1000);
    }

    private void clearAnimotion(ViewHolder viewHolder) {
        viewHolder.circleBar.setVisibility(View.GONE);
        viewHolder.circleBar.animotionStop();
    }

    @Override
    public RecycleSceneAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_scene_item_layout, viewGroup,false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        ImageView imgStartSuccess;
        TextView tvscene;
        ZigbeeCircleLoadingAnimotion circleBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_scenelogo);
            imgStartSuccess = (ImageView) itemView.findViewById(R.id.img_start_success);
            tvscene = (TextView) itemView.findViewById(R.id.tv_scenename);
            circleBar = (ZigbeeCircleLoadingAnimotion) itemView.findViewById(R.id.circle_bar);
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter, and the delayed reset above runs there.
     */
    private Handler handler = new Handler();
}
