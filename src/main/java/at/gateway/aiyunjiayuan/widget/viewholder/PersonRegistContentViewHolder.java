/*
 * Binds one registered person in a person-registration list: the name, a bracketed relationship
 * label and the building name. A click opens PersonDetailInfoActivity. The label joins an identity
 * string, picked from one of two resource-backed lists by the third character of the person's
 * sub-type code, with a rejection reason shown only for register status "102". Both lists are
 * filled in the constructor, and their order is what that digit indexes.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PersonRegisterBean;
import at.gateway.aiyunjiayuan.ui.activity.PersonDetailInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonRegistContentViewHolder extends SettableViewHolder {
    private Context mContext;
    private LinearLayout mLlContent;
    private ImageView mImageView;
    private TextView mTvUserName;
    private TextView mTvRelationship;
    private TextView mTvRoom;
    /**
     * Used when the person type is "101". The index is the digit minus 1, so only digits 1 to 4
     * fit its four entries.
     */
    private List<String> mPersonSubTypeList1 = new ArrayList<>();
    //                   身份类别：业主、家庭成员、访客、租客；商家员工（持卡人、负责人、服务人员），按身份子类型代码第三位取值
    private List<String> mPersonSubTypeList2 = new ArrayList<>();

    public PersonRegistContentViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        mContext = itemView.getContext();
        mLlContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
        mImageView = (ImageView) itemView.findViewById(R.id.imageView);
        mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
        mTvRelationship = (TextView) itemView.findViewById(R.id.tv_relationship);
        mTvRoom = (TextView) itemView.findViewById(R.id.tv_room);

        mPersonSubTypeList1.add(mContext.getString(R.string.household));
        mPersonSubTypeList1.add(mContext.getString(R.string.family_member));
        mPersonSubTypeList1.add(mContext.getString(R.string.visitor));
        mPersonSubTypeList1.add(mContext.getString(R.string.renter));

        mPersonSubTypeList2.add(mContext.getString(R.string.merchant_hold));
        mPersonSubTypeList2.add(mContext.getString(R.string.merchant_principal));
        mPersonSubTypeList2.add(mContext.getString(R.string.merchant_service_personnel));
    }

    @Override
    public void setData(Object data, int position, int itemCount) {
        if (data instanceof PersonRegisterBean) {
            mTvUserName.setText(((PersonRegisterBean) data).getName());
            String person_sub_type = ((PersonRegisterBean) data).getPerson_sub_type();
            String reason = ((PersonRegisterBean) data).getReason();
            // A reason code becomes dash-prefixed text only when the register status is "102"; any
            // other status, or an empty reason, clears it. A code outside 101 to 105 falls to
            // default and is appended as the raw code.
            if (!TextUtils.isEmpty(reason) && "102".equals(((PersonRegisterBean) data).getRefister_status())) {
                switch (reason) {
                    case "101":
                        reason = "-重复申请";
                        break;
                    case "102":
                        reason = "-身份信息错误";
                        break;
                    case "103":
                        reason = "-手机号错误";
                        break;
                    case "104":
                        reason = "-关系类型错误";
                        break;
                    case "105":
                        reason = "-其他错误";
                        break;
                    default:
                        break;
                }
            } else {
                reason = "";
            }
            // The sub-type must have at least three characters, with a digit at index 2 that lies
            // within the chosen list's range; otherwise substring, parseInt or get throws.
            // Example: "103" with person type "101" gives digit 3, index 2, the visitor string. An
            // empty sub-type leaves the label as it was last set.
            if (!TextUtils.isEmpty(person_sub_type)) {
                if ("101".equals(((PersonRegisterBean) data).getPerson_type())) {
                    mTvRelationship.setText("（" + mPersonSubTypeList1.get(Integer.parseInt(person_sub_type.substring(2, 3)) - 1) + reason + "）");
                } else {
                    mTvRelationship.setText("（" + mPersonSubTypeList2.get(Integer.parseInt(person_sub_type.substring(2, 3)) - 1) + reason + "）");
                }
            }
            mTvRoom.setText(((PersonRegisterBean) data).getBuilding_name());
            // Passes the register status as "ifConfirm" and the registration code as
            // "register_code" to the detail screen.
            mLlContent.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, PersonDetailInfoActivity.class).putExtra("ifConfirm",((PersonRegisterBean) data).getRefister_status()).putExtra("register_code", ((PersonRegisterBean) data).getRegister_code())));
        }
    }

}
