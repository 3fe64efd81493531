/*
 * Lists manually triggered linkage scenes and runs them on demand. Each row shows a name, opens
 * LinkageAddActivity with its SceneModel when its content is tapped, and runs the scene through
 * IFTTTManager when its right-hand area is tapped. Each row's look comes from the isShowing value
 * of its SceneModelExt: setData reads it to choose the loading animation, the success icon or
 * neither. A run tap sets it to 2, and a successful response sets it back to 1 through
 * setIsShowing. The remove and setIsShowing methods index into the same list that setLists fills.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.EventModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModelExt;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneScript;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;
import at.gateway.aiyunjiayuan.ui.activity.LinkageAddActivity;
import at.gateway.aiyunjiayuan.views.CircleLoadingAnimotion;

import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkageManualRVAdapter extends RecyclerView.Adapter {
    private Activity mContext;
    /**
     * The adapter owns this list; setLists copies the caller's elements into it, so later changes
     * to the caller's list do not reach the rows.
     */
    private List<SceneModelExt> list = new ArrayList<>();

    /**
     * This Handler is bound to the Looper of the thread that builds the adapter. It only delays
     * the reset of a row after the success icon is shown.
     */
    private Handler handler = new Handler();

    public LinkageManualRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_manual_linkage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This replaces all rows and redraws every row. A null argument throws from addAll.
     */
    public void setLists(List<SceneModelExt> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * The index must be valid for the current list. The removal is animated, and the rows after it
     * are rebound so their taps use their new positions.
     */
    public void remove(int postion) {
        list.remove(postion);
        notifyItemRemoved(postion);
        // For example, removing index 2 from five rows leaves four, so rows 2 and 3 (4 - 2 = 2
        // rows) are rebound.
        notifyItemRangeChanged(postion, list.size() - postion);
    }

    /**
     * This stores the new state in the model and rebinds just that row, so setData runs the
     * matching branch for it.
     */
    public void setIsShowing(int isShowing, int position) {
        list.get(position).setIsShowing(isShowing);
        notifyItemChanged(position);
    }

    /**
     * The id comes from the first "scenarioActivated" event whose first condition value is a
     * String. A matching event with no such value is skipped and the search goes on. The result is
     * an empty string when the script, the events or any such value is missing.
     */
    private String getScenarioId(SceneScript script) {
        String scenario_id = "";
        if (script == null) {
            return scenario_id;
        }

        List<EventModel> events = script.getEvents();

        if (events == null || events.isEmpty()) {
            return scenario_id;
        }

        for (EventModel event : events) {
            if ("scenarioActivated".equals(event.getMember())) {
                if (event.getCondition() != null && !event.getCondition().isEmpty() && event.getCondition().get(0).getValue() instanceof String) {
                    scenario_id = String.valueOf(event.getCondition().get(0).getValue());
                    break;
                }
            }
        }
        return scenario_id;
    }

    /**
     * The id is sent as is, even when it is empty. A success callback whose text does not pass
     * CommonUtil.isSuccess changes nothing, and a failure only shows a toast, so in both cases the
     * row keeps state 2 and its animation.
     */
    private void activeScene(String scenario_id, int current_position) {
        HashMap<String, Object> paramsMap = new HashMap();
        paramsMap.put("scenario_id", scenario_id);

        IFTTTManager.executeScene(paramsMap, new ResponseCallback() {
            @Override
            public void onSuccess(String successResponse) {
                if (CommonUtil.isSuccess(successResponse)) {
                    setIsShowing(1, current_position);
                    Toast.makeText(mContext, "执行成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                Toast.makeText(mContext, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * showAnimotion shows the circle and starts it; clearAnimotion hides and stops it.
     */
    private void showAnimotion(ViewHolder viewHolder) {
        viewHolder.mCircleBar.setVisibility(View.VISIBLE);
        viewHolder.mCircleBar.animotionStart(3000);
    }

    private void clearAnimotion(ViewHolder viewHolder) {
        viewHolder.mCircleBar.setVisibility(View.GONE);
        viewHolder.mCircleBar.animotionStop();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlContent;
        private ImageView mImgScene;
        private TextView mTvName;
        private RelativeLayout mRlRight;
        private CircleLoadingAnimotion mCircleBar;
        private ImageView mImgStartSuccess;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mImgScene = (ImageView) itemView.findViewById(R.id.img_scene);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mRlRight = (RelativeLayout) itemView.findViewById(R.id.rl_right);
            mCircleBar = (CircleLoadingAnimotion) itemView.findViewById(R.id.circle_bar);
            mImgStartSuccess = (ImageView) itemView.findViewById(R.id.img_start_success);
        }

        public void setData(int position) {
            // The name is the notation of the first logic entry in the SceneModel's script. Each
            // link in that chain is checked for null or emptiness, and the fallback text is used
            // if any link fails. The source object is assumed to be a SceneModel.
            if (list.get(position).getSourceObj() != null && ((SceneModel) list.get(position).getSourceObj()).getScript() != null && ((SceneModel) list.get(position).getSourceObj()).getScript().getLogic() != null && ((SceneModel) list.get(position).getSourceObj()).getScript().getLogic().size() > 0 && ((SceneModel) list.get(position).getSourceObj()).getScript().getLogic().get(0) != null) {
                mTvName.setText(((SceneModel) list.get(position).getSourceObj()).getScript().getLogic().get(0).getNotation());
            } else {
                mTvName.setText("未知");
            }

            // Holders are recycled, so both listeners are set again on every bind, and each one
            // captures the position of that bind.
            mRlContent.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, LinkageAddActivity.class).putExtra("sceneModel", (SceneModel) list.get(position).getSourceObj())));
            mRlRight.setOnClickListener(view -> {
                // Setting state 2 in the model before the request makes any rebind during the wait
                // keep showing the loading animation.
                list.get(position).setIsShowing(2);
                showAnimotion(ViewHolder.this);
                activeScene(getScenarioId(((SceneModel) list.get(position).getSourceObj()).getScript()), position);
            });

            // In state 3 the success icon shows for 800 ms. Then the posted task stores state 1
            // and rebinds the row, which drops it into the final branch and hides the icon.
            if (list.get(position).getIsShowing() == 3) {
                clearAnimotion(ViewHolder.this);
                mImgStartSuccess.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> {
                    list.get(position).setIsShowing(1);
                    notifyItemChanged(position);
                }, 800);

            } else if (list.get(position).getIsShowing() == 2) {
                showAnimotion(ViewHolder.this);
                mImgStartSuccess.setVisibility(View.GONE);
            } else {
                clearAnimotion(ViewHolder.this);
                mImgStartSuccess.setVisibility(View.GONE);
            }
        }
    }

    // 声明自定义的监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    // 定义方法并传给外面的使用者
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
