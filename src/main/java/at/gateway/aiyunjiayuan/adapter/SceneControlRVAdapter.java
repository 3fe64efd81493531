/*
 * Shows the home page's first row of scenes: at most four tiles. The tiles hold the first scenes
 * and, while fewer than four scenes exist, end with an "add scene" tile. Here adapter positions
 * equal list indices, and the expanded adapter picks up from index 4. setList copies the scenes
 * and setSelect stores the list index to highlight; both redraw every tile. A tap sends the
 * listener the scene's index, or -1 for the add tile.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.RecyleSceneOnItemClick;
import at.gateway.aiyunjiayuan.utils.ResourceUtils;
import at.smarthome.base.bean.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景控制/自定义场景，主页面场景显示适配器
 */
public class SceneControlRVAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    private RecyleSceneOnItemClick listener;
    private final int MSG_DIMISS_DIALOG = 1;
    private final int LISTCHANGE = 2;
    private Dialog dialog;
    private List<Scene> sceneList = new ArrayList<>();
    /**
     * List index of the highlighted tile; -1 highlights nothing.
     */
    private int select = -1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIMISS_DIALOG:
                    dialog.dismiss();
                    break;
                case LISTCHANGE:
                    break;
                default:
                    break;
            }
        }
    };

    public SceneControlRVAdapter(Activity context, RecyleSceneOnItemClick listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scene_control, parent, false);
        AccessDoorHolder accessDoorHolder = new AccessDoorHolder(view);
        return accessDoorHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccessDoorHolder accessDoorHolder = (AccessDoorHolder) holder;
        accessDoorHolder.setData(position);
    }

    @Override
    public int getItemCount() {

        if (sceneList == null)
            return 0;

        int size = sceneList.size();

        // With exactly 3 scenes this still returns 4, and the fourth tile is the add tile. With 4
        // or more scenes, all four tiles are scenes and the add tile shows in the expanded list.
        if (size > 2)    //场景数量大于2时,固定显示4项
            return 4;

        // 0 scenes give 1 (only the add tile), and 2 scenes give 3.
        return size + 1;    //场景个数加上添加图标
    }

    public void setList(List<Scene> list) {
        sceneList.clear();
        sceneList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 需要选中的item
     * 由外部传入,因为列表需不满3个时,添加场景下标是变动的,item不能与选中的标识绑在一起
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public class AccessDoorHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlContent;

        private TextView mTvText;
        private ImageView mImgLogo;

        public AccessDoorHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mLlContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mTvText = (TextView) itemView.findViewById(R.id.tv_text);
            mImgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
        }


        public void setData(final int position) {

            // The add tile sits at index size, one past the last scene. It can only be reached
            // while size is under 4, which matches getItemCount: with 2 scenes, position 2 is the
            // add tile, and with 4 scenes position 3 is an ordinary scene.
            if (sceneList.size() < 4 && position == sceneList.size()) {
                mImgLogo.setImageResource(R.drawable.scene_add);
                mTvText.setText("添加场景");
                mLlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.itemClick(-1);
                    }
                });
                return;
            }
            Scene scene = sceneList.get(position);

            String file = scene.getResId();
            // The _c icon is for the selected state and the _n icon for the normal one. A zero id
            // counts as not found, and the default pair is used instead.
            int resIdC = ResourceUtils.getResIdByName("scene_" + file + "_c", ResourceUtils.ResourceType.DRAWABLE);
            int resIdN = ResourceUtils.getResIdByName("scene_" + file + "_n", ResourceUtils.ResourceType.DRAWABLE);

            if (resIdC == 0)
                resIdC = ResourceUtils.getResIdByName("scene_default_c", ResourceUtils.ResourceType.DRAWABLE);
            if (resIdN == 0)
                resIdN = ResourceUtils.getResIdByName("scene_default_n", ResourceUtils.ResourceType.DRAWABLE);

            mImgLogo.setImageResource(resIdN);

            mTvText.setText(scene.getName());
            // Only the tile whose index equals select gets the _c icon and the darker text. All
            // other tiles are reset explicitly, because a reused holder may still show the
            // selected look.
            if (position == select) {
                mImgLogo.setImageResource(resIdC);
                mTvText.setTextColor(Color.parseColor("#505050"));
            } else {
                mImgLogo.setImageResource(resIdN);
                mTvText.setTextColor(Color.parseColor("#808080"));
            }
            mLlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the listener the list index captured when this tile was bound.
                    listener.itemClick(position);
                }
            });

        }
    }

}
