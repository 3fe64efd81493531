/*
 * Lists automation scenes, each labelled with the notation of its first logic rule, with a row tap
 * that opens LinkageAddActivity and a switch that turns that first rule on or off in the cloud. A
 * toggle goes to enableLogic or disableLogic, which calls IFTTTManager. On a successful response,
 * setEn writes the new en value into every entry with the same script id. On failure, a full
 * redraw is posted, which puts each switch back to the state held in the model. During binding the
 * switch listener is detached first, so restoring the state triggers no request.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModelExt;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;
import at.gateway.aiyunjiayuan.widget.SwitchButton;

import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkageAutoRVAdapter extends RecyclerView.Adapter {
    private List<SceneModelExt> list = new ArrayList<>();
    private Activity mContext;
    /**
     * Failure callbacks post their redraw through this handler instead of calling
     * notifyDataSetChanged inside the callback.
     */
    private Handler handler = new Handler();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public LinkageAutoRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_rv_auto_linkage, parent,
                false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.setData(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlContent;
        private SwitchButton mSwitchview;
        private TextView mTvName;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mSwitchview = (SwitchButton) itemView.findViewById(R.id.switchview);
            AutoUtils.autoSize(mSwitchview);
        }

        public void setData(final int position) {
            // The label falls back to "未知" when the source object, script or logic list is
            // missing, when the list is empty, or when its first entry is null.
            if ((SceneModel) list.get(position).getSourceObj() != null && ((SceneModel) list.get(position).getSourceObj()).getScript() != null && ((SceneModel) list.get(position).getSourceObj()).getScript().getLogic() != null && ((SceneModel) list.get(position).getSourceObj()).getScript().getLogic().size() > 0 && ((SceneModel) list.get(position).getSourceObj()).getScript().getLogic().get(0) != null) {
                mTvName.setText(((SceneModel) list.get(position).getSourceObj()).getScript().getLogic().get(0).getNotation());
            } else {
                mTvName.setText("未知");
            }
            // Opens the editor with this row's SceneModel as the "sceneModel" extra; the list
            // entry is read at click time using the holder's current adapter position.
            mRlContent.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mContext.startActivity(new Intent(mContext, LinkageAddActivity.class).putExtra("sceneModel", (SceneModel) list.get(getAdapterPosition()).getSourceObj()));
                }
            });
            // Clearing the old listener before setting the bound state stops a recycled holder's
            // previous handler from firing and sending a request for a row the user never touched.
            mSwitchview.setOnCheckedChangeListener(null);
            // The checked state comes from the scene's isOpened flag; a null source object shows
            // the switch off.
            mSwitchview.setCheckedImmediately(list.get(position).getSourceObj() != null && ((SceneModel) list.get(position).getSourceObj()).isOpened());
            // Like the label, this handler checks that the source object, script and first logic
            // entry exist; it sends script id and first logic id.
            mSwitchview.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The position is read when the toggle happens, not taken from bind, so after
                // remove() shifts rows the request still targets the entry now shown in this
                // holder.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || !hasFirstLogic(pos)) {
                    return;
                }
                if (isChecked) {
                    //开启事件
                    enableLogic(((SceneModel) list.get(pos).getSourceObj()).getScript().getId(), ((SceneModel) list.get(pos).getSourceObj()).getScript().getLogic().get(0).getId());
                } else {
                    //关闭事件
                    disableLogic(((SceneModel) list.get(pos).getSourceObj()).getScript().getId(), ((SceneModel) list.get(pos).getSourceObj()).getScript().getLogic().get(0).getId());
                }
            });
        }
    }

    /**
     * Copies the entries into the adapter's own list and redraws every row.
     */
    public void setLists(List<SceneModelExt> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only notifies the removed slot; row handlers read the holder's current adapter position.
     */
    public void remove(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside 0 to size-1,
        // before any notification is sent.
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Stores the flag on the entry at current_position and rebinds only that row.
     */
    public void setIsShowing(int isShowing, int current_position) {
        list.get(current_position).setIsShowing(isShowing);
        notifyItemChanged(current_position);
    }

    private boolean hasFirstLogic(int position) {
        // This is the same null and size chain used for the label, so callers can then index logic
        // 0 without failing.
        SceneModel scene = (SceneModel) list.get(position).getSourceObj();
        return scene != null && scene.getScript() != null && scene.getScript().getLogic() != null
                && scene.getScript().getLogic().size() > 0 && scene.getScript().getLogic().get(0) != null;
    }

    /**
     * Keeps the state the cloud took in the scene's first logic, so a rebound row shows it.
     */
    private void setEn(String script_id, int en) {
        // Every entry whose script id matches is updated, and entries lacking a first logic are
        // skipped. For example, in three rows sharing one script where one has an empty logic
        // list, two get the new en.
        for (int i = 0; i < list.size(); i++) {
            if (hasFirstLogic(i) && script_id.equals(((SceneModel) list.get(i).getSourceObj()).getScript().getId())) {
                ((SceneModel) list.get(i).getSourceObj()).getScript().getLogic().get(0).setEn(en);
            }
        }
    }

    /**
     * Asks the cloud service to turn on one logic rule of a script; success is kept in the model,
     * and on failure the rows are redrawn from the model.
     */
    private void enableLogic(final String script_id, final String logic_id) {
        // The script_id and logic_id keys are the parameters handed to enableLogicScene.
        HashMap<String, Object> map = new HashMap<>();
        map.put("script_id", script_id);
        map.put("logic_id", logic_id);
        IFTTTManager.enableLogicScene(map, new ResponseCallback() {

            @Override
            public void onSuccess(final String response) {

                Log.e("onSuccess: enableLogic", script_id + "----" + logic_id + "----" + response);
                // A response that CommonUtil.isSuccess rejects leaves the model as it was.
                if (CommonUtil.isSuccess(response)) {
                    setEn(script_id, 1);
                }
            }

            @Override
            public void onFailure(final String response) {
                // A redraw rebinds each switch from isOpened, so the toggle the user made but the
                // cloud refused is undone on screen.
                handler.post(() -> notifyDataSetChanged());
            }

        });
    }

    /**
     * Turns off one logic rule of a script; success is kept in the model, and failure redraws the
     * rows from the model.
     */
    private void disableLogic(final String script_id, final String logic_id) {
        // This request uses the same two keys as enableLogic, sent to disableLogicScene.
        HashMap<String, Object> map = new HashMap<>();
        map.put("script_id", script_id);
        map.put("logic_id", logic_id);
        IFTTTManager.disableLogicScene(map, new ResponseCallback() {

            @Override
            public void onSuccess(final String response) {
                Log.e("onSuccess: disableLogic", script_id + "----" + logic_id + "----" + response);
                // Success records en 0 for the script through setEn.
                if (CommonUtil.isSuccess(response)) {
                    setEn(script_id, 0);
                }
            }

            @Override
            public void onFailure(final String response) {
                // As in enableLogic, the redraw restores each switch from the model after a failed
                // request.
                handler.post(() -> notifyDataSetChanged());
            }

        });
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {

        LinkageAutoRVAdapter.this.mOnItemClickListener = listener;
    }
}
