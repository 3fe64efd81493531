/*
 * Binds one child row of the lock linkage list from a LockLinkIngredient: key number, time window,
 * security modes and scene name, plus edit and delete taps sent to the adapter's listener. Whether
 * key_id is nonzero decides where several values come from. Nonzero uses key_addr, security_mode
 * and a lookup in the BaseApplication gateway scene list. Zero uses panel_key, sencurity_mode and
 * the ingredient's own control_name. The mode text is built from the low four bits of the chosen
 * mode value.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.LockLinkIngredient;

public class LockLinkageChildViewHolder extends ChildViewHolder {
    private TextView tvUserId,tvMode,tvScene,tvTime;
    private ImageView ivEdit,ivDelete;
    private Context context;

    public LockLinkageChildViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        tvUserId = (TextView) itemView.findViewById(R.id.tv_user_id);
        tvMode = (TextView) itemView.findViewById(R.id.tv_mode);
        tvScene = (TextView) itemView.findViewById(R.id.tv_scene);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
        ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
    }

    /**
     * Every branch here sets each TextView, so a recycled holder never keeps text from an earlier
     * item.
     */
    public void onBind(final LockLinkIngredient linkIngredient,
                       final LockLinkageExapandAdapter.LockLinkageClickListener listener, final int parentPosition, final int childPosition){

        // A nonzero key_id selects key_addr as the number shown, otherwise panel_key is used.
        if (linkIngredient.getKey_id() != 0){
            tvUserId.setText(context.getResources().getString(R.string.number) + linkIngredient.getKey_addr());
        }else{
            tvUserId.setText(context.getResources().getString(R.string.number) + linkIngredient.getPanel_key());
        }

        //起止时间都为-1时显示全天
        if (linkIngredient.getStart_time() == -1 && linkIngredient.getStop_time() == -1){
            tvTime.setText("00:00-00:00");
        }else{
            // Any other pair goes through the formatter for both ends, including one where only
            // one end is -1.
            String timeStr = DateUtils.formatSecondToHS(linkIngredient.getStart_time()) + "-" + DateUtils.formatSecondToHS(linkIngredient.getStop_time());
            tvTime.setText(timeStr);
        }

        String home = context.getResources().getString(R.string.home_mode);
        String out = context.getResources().getString(R.string.out_mode);
        String sleep = context.getResources().getString(R.string.sleep_mode);
        String disarm = context.getResources().getString(R.string.disarm_mode);
        // The array order fixes the bit mapping: bit 0 is home, bit 1 out, bit 2 sleep and bit 3
        // disarm.
        final  String [] modes = {home, out, sleep, disarm
        };

        //设置模式，按key_id是否为0取不同字段；每一位对应一种模式，0表示全部模式
        int mode;
        if (linkIngredient.getKey_id() != 0){
            mode = linkIngredient.getSecurity_mode();
        }else{
            mode = linkIngredient.getSencurity_mode();
        }
        if (mode == 0) {
            tvMode.setText(home + "," + out + "," + sleep + "," + disarm);
        } else {
            StringBuffer sb = new StringBuffer();
            int[] restult = new int[4];
            // Each pass extracts one bit. For example, mode 5 (binary 0101) gives {1,0,1,0}, which
            // is shown as "home,sleep". Bits above bit 3 are ignored.
            for (int i = 0; i < 4; i++) {
                restult[i] = mode >> i & 1;
            }
            for (int i = 0; i < restult.length; i++) {
                if (restult[i] == 1) {
                    sb.append(modes[i]);
                    sb.append(",");
                }
            }
            // Every appended name is followed by a comma, so the last character is cut off to drop
            // the trailing one.
            tvMode.setText(sb.toString().substring(0, sb.toString().length() - 1));
        }

        if (linkIngredient.getKey_id() != 0){
            // The text is cleared before the search so a reused holder never keeps an earlier
            // row's scene name.
            tvScene.setText("");
            // The scene list is fetched from the BaseApplication singleton on each access. A null
            // list leaves the scene text empty.
            if (BaseApplication.getInstance().baseGetWayScenes() != null){
                for (int i = 0; i < BaseApplication.getInstance().baseGetWayScenes().size(); i++) {
                    // A scene matches when its comb_control_id equals the ingredient's object_id.
                    MyScene s = BaseApplication.getInstance().baseGetWayScenes().get(i);
                    // No break, so if several scenes share the id the last match wins. With no
                    // match the scene text stays empty.
                    if (s.getComb_control_id() == linkIngredient.getObject_id()){
                        tvScene.setText(s.getControl_name());
                    }
                }

            }
        }else {
            tvScene.setText(linkIngredient.getControl_name());
        }

        // Delete and edit both call onChildLockClick with the same arguments, so the receiver
        // tells them apart only by the view passed in.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onChildLockClick(v, linkIngredient, parentPosition, childPosition);
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onChildLockClick(v, linkIngredient, parentPosition, childPosition);
            }
        });
    }
}
