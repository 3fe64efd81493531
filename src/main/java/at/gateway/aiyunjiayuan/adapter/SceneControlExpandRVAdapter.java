/*
 * Shows, as an expanded continuation of the home scene row, the scenes from list index 4 onward
 * followed by an "add scene" tile. setList copies the given scenes into the adapter's own list and
 * setSelect stores a list index to highlight; both redraw every row. Each row turns its adapter
 * position into a list index by adding 4, so the first four scenes are skipped here. A tap sends
 * the listener the scene's list index, or -1 for the add tile.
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
 * 场景控制/自定义场景，主页面场景展开显示适配器
 */
public class SceneControlExpandRVAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    private RecyleSceneOnItemClick listener;
    private final int MSG_DIMISS_DIALOG = 1;
    private final int LISTCHANGE = 2;
    private Dialog dialog;
    private List<Scene> sceneList = new ArrayList<>();
    /**
     * List index of the highlighted scene, not an adapter position; -1 highlights nothing.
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

    public SceneControlExpandRVAdapter(Activity context, RecyleSceneOnItemClick listener) {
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
        // The shift by 4 turns an adapter position into a list index, so position 0 shows scene 4.
        accessDoorHolder.setData(position+4);
    }

    @Override
    public int getItemCount() {

        if(sceneList!=null){
            int size = sceneList.size();
            // One row per scene past index 3 plus the add tile, which is why this is size - 3 and
            // not size - 4: with 6 scenes it returns 3, covering indices 4 and 5 and the add tile
            // at 6. With 3 or fewer scenes there is nothing to expand, so it returns 0.
            return size>3?(size-3):0;
        }else
        return 0;
    }

    public void setList(List<Scene> list) {
        sceneList.clear();
        // The scenes are copied into the adapter's own list, so later changes to the caller's list
        // show only after another setList call.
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

        /**
         * position is a list index that has already been shifted by 4. The value equal to size,
         * one past the last scene, stands for the add tile.
         */
        public void setData(final int position) {

            if (sceneList.size() > 3 && position == sceneList.size()) {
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
            // Icons are looked up by name from the scene's resource key: a _c icon for the
            // selected state and an _n icon for the normal one. A zero id is treated as not found,
            // and the default pair is used instead.
            int resIdC = ResourceUtils.getResIdByName("scene_" + file + "_c", ResourceUtils.ResourceType.DRAWABLE);
            int resIdN = ResourceUtils.getResIdByName("scene_" + file + "_n", ResourceUtils.ResourceType.DRAWABLE);

            if (resIdC == 0)
                resIdC = ResourceUtils.getResIdByName("scene_default_c", ResourceUtils.ResourceType.DRAWABLE);
            if (resIdN == 0)
                resIdN = ResourceUtils.getResIdByName("scene_default_n", ResourceUtils.ResourceType.DRAWABLE);


            mImgLogo.setImageResource(resIdN);

            mTvText.setText(scene.getName());
            // select holds a list index, so it is compared with the shifted position. Only the
            // match gets the _c icon and the darker text. Every other row is reset, which matters
            // because holders are reused.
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
                    // position is captured as final, so the listener gets the list index this row
                    // was bound with.
                    listener.itemClick(position);
                }
            });

        }
    }

}
