/*
 * Binds one linkage row in one of two forms. A |-separated timing string is shown as a timing
 * title with a time and weekday text. A DeviceDescriptModel is shown with its content, titled with
 * a device or product name. Any object that is not a String is cast to DeviceDescriptModel.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceDescriptModel;

public class LinkageConditionViewHolder extends SettableViewHolder {
    private TextView tvTitle;
    private TextView tvContent;
    private Activity mContext;
    private String weekValue;
    public LinkageConditionViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        // The item view must come from an Activity context; otherwise this cast throws
        // ClassCastException.
        mContext = ((Activity) itemView.getContext());
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void setData(Object object, int position, int size) {
        if (object instanceof String) {
            tvTitle.setText(R.string.timing);
            // The string needs at least six |-separated fields, and field 5 holds the weekdays as
            // comma-separated digits.
            weekValue = ((String) object).split("\\|")[5];
            // Length 13 matches all seven digits with commas, as in 0,1,2,3,4,5,6. That case, an
            // empty field or * all show the every-day text.
            if(((String) object).split("\\|")[5].length()==13||(((String) object).split("\\|")[5].length()==0)||("*".equals((((String) object).split("\\|")[5])))){
                weekValue=mContext.getString(R.string.every_day);
            }else {
                // Each digit from 0 to 6 becomes its weekday name and commas become 、, so 1,3
                // turns into 周一、周三. The names contain no digits, so later replacements never alter
                // earlier ones.
                weekValue = weekValue.replace("0", "周日");
                weekValue = weekValue.replace("1", "周一");
                weekValue = weekValue.replace("2", "周二");
                weekValue = weekValue.replace("3", "周三");
                weekValue = weekValue.replace("4", "周四");
                weekValue = weekValue.replace("5", "周五");
                weekValue = weekValue.replace("6", "周六");
                weekValue = weekValue.replaceAll(",", "、");
            }
            // Shows field 4, a colon, field 3 and then the weekday text, so a|b|c|30|8|1,3 gives
            // 8:30 周一、周三.
            tvContent.setText(((String) object).split("\\|")[4] + ":" + ((String) object).split("\\|")[3] + " " + weekValue);
        } else {
            DeviceDescriptModel data=((DeviceDescriptModel) object);
            tvContent.setText(data.getContent());
            // The device name becomes the title only when both the base model and its name are
            // non-null.
            if(((DeviceDescriptModel) object).getBaseDeviceModel() != null){
                if(((DeviceDescriptModel) object).getBaseDeviceModel().getDevice_name() != null){
                    String deviceName =(((DeviceDescriptModel) object).getBaseDeviceModel().getDevice_name());
                    tvTitle.setText(deviceName);
                }
            }else{
                // With no base model, only this content text sets a title. The title is the first
                // action model's product name, or else the first event model's. Names longer than
                // five characters are cut to five plus ..., so ABCDEFG shows ABCDE....
                if("缺少设备".equals(data.getContent())){
                    String dn="";
                    if(data.getActionModels()!=null&&data.getActionModels().get(0)!=null){
                        dn=(data.getActionModels().get(0).getProductname());
                        if(dn!=null&&dn.length()>5){
                            dn=dn.substring(0,5)+"...";
                        }
                        data.getActionModels().get(0).getProducticon();
                    }else if(data.getEventModels()!=null&&data.getEventModels().get(0)!=null){
                        dn=(data.getEventModels().get(0).getProductname());
                        if(dn!=null&&dn.length()>5){
                            dn=dn.substring(0,5)+"...";
                        }
                        data.getEventModels().get(0).getProducticon();
                    }
                    tvTitle.setText(dn);
                }
            }
        }
    }
}
