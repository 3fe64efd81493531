/*
 * Binds a row that shows a car number character by character, plus parking-lot text, for a
 * VisitorCarNumberBean item. setData spreads the number over a province cell and seven further
 * cells, and blanks the cells past the number's end. Three click targets all post an EventString
 * tagged "ParkPaymentActivity1" on the default EventBus. The number cells post the number rebuilt
 * from their text, the confirm label posts its own text, and the parking-lot area posts
 * "show_dialog". The receiver can tell these apart only by the string value.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisitorCarNumberBean;
import at.gateway.aiyunjiayuan.db.EventString;

import org.greenrobot.eventbus.EventBus;

public class ParkPaymentOtherViewHolder extends SettableViewHolder {
    private TextView tvCarProvince;
    private TextView tvCarNumber1;
    private TextView tvCarNumber2;
    private TextView tvCarNumber3;
    private TextView tvCarNumber4;
    private TextView tvCarNumber5;
    private TextView tvCarNumber6;
    private TextView tvCarNumber7;
    private TextView tvSure;
    private TextView mTvParkLot;
    private LinearLayout llCarNumber;
    /**
     * Buffer reused to rebuild the number on each click; it lives as long as the holder.
     */
    private StringBuilder carNumber=new StringBuilder();
    private RelativeLayout rlPark;

    public ParkPaymentOtherViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        tvCarProvince = (TextView) itemView.findViewById(R.id.tv_car_province);
        tvCarNumber1 = (TextView) itemView.findViewById(R.id.tv_car_number1);
        tvCarNumber2 = (TextView) itemView.findViewById(R.id.tv_car_number2);
        tvCarNumber3 = (TextView) itemView.findViewById(R.id.tv_car_number3);
        tvCarNumber4 = (TextView) itemView.findViewById(R.id.tv_car_number4);
        tvCarNumber5 = (TextView) itemView.findViewById(R.id.tv_car_number5);
        tvCarNumber6 = (TextView) itemView.findViewById(R.id.tv_car_number6);
        tvCarNumber7 = (TextView) itemView.findViewById(R.id.tv_car_number7);
        tvSure = (TextView) itemView.findViewById(R.id.tv_sure);
        mTvParkLot = (TextView) itemView.findViewById(R.id.tv_park_lot);
        llCarNumber = (LinearLayout) itemView.findViewById(R.id.ll_car_number);
        rlPark = (RelativeLayout) itemView.findViewById(R.id.rl_park);

    }

    @Override
    public void setData(Object data, final int position, int itemCount) {
        // Items of any other type are ignored, and the holder keeps its previous text and
        // listeners.
        if (data instanceof VisitorCarNumberBean) {
            mTvParkLot.setText(((VisitorCarNumberBean) data).getPlat());
            // getCarNumber must not be null. Each length from 1 to 8 fills as many cells as there
            // are characters, province cell first, and blanks the rest. The blanking matters
            // because holders are reused, and a shorter number would otherwise show leftover
            // characters. A length of 0 or above 8 matches no case, so no cell is touched.
            switch (((VisitorCarNumberBean) data).getCarNumber().length()){
                // One character fills only the province cell, and all seven other cells are
                // blanked.
                case 1:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText("");
                    tvCarNumber2.setText("");
                    tvCarNumber3.setText("");
                    tvCarNumber4.setText("");
                    tvCarNumber5.setText("");
                    tvCarNumber6.setText("");
                    tvCarNumber7.setText("");
                    break;
                case 2:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText("");
                    tvCarNumber3.setText("");
                    tvCarNumber4.setText("");
                    tvCarNumber5.setText("");
                    tvCarNumber6.setText("");
                    tvCarNumber7.setText("");
                    break;
                case 3:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(2)));
                    tvCarNumber3.setText("");
                    tvCarNumber4.setText("");
                    tvCarNumber5.setText("");
                    tvCarNumber6.setText("");
                    tvCarNumber7.setText("");
                    break;
                case 4:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(2)));
                    tvCarNumber3.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(3)));
                    tvCarNumber4.setText("");
                    tvCarNumber5.setText("");
                    tvCarNumber6.setText("");
                    tvCarNumber7.setText("");
                    break;
                // Example: "AB123" puts "A" in the province cell and "B", "1", "2", "3" in cells 1
                // to 4, leaving cells 5 to 7 empty.
                case 5:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(2)));
                    tvCarNumber3.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(3)));
                    tvCarNumber4.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(4)));
                    tvCarNumber5.setText("");
                    tvCarNumber6.setText("");
                    tvCarNumber7.setText("");
                    break;
                case 6:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(2)));
                    tvCarNumber3.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(3)));
                    tvCarNumber4.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(4)));
                    tvCarNumber5.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(5)));
                    tvCarNumber6.setText("");
                    tvCarNumber7.setText("");
                    break;
                case 7:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(2)));
                    tvCarNumber3.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(3)));
                    tvCarNumber4.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(4)));
                    tvCarNumber5.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(5)));
                    tvCarNumber6.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(6)));
                    tvCarNumber7.setText("");
                    break;
                // Eight characters is the most the cells hold: the province cell plus cells 1 to
                // 7, none of them blank.
                case 8:
                    tvCarProvince.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(0)));
                    tvCarNumber1.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(1)));
                    tvCarNumber2.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(2)));
                    tvCarNumber3.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(3)));
                    tvCarNumber4.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(4)));
                    tvCarNumber5.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(5)));
                    tvCarNumber6.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(6)));
                    tvCarNumber7.setText(String.valueOf(((VisitorCarNumberBean) data).getCarNumber().charAt(7)));
                    break;
            }
            // Listeners are replaced on each bind. They read the cells at click time, so they post
            // what is on screen rather than the bean's value.
            llCarNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the buffer first keeps repeated clicks from appending to the
                    // previously built number.
                    carNumber.setLength(0);
                    // Blank cells add nothing. For "AB123" the posted value is "AB123", whatever
                    // the empty trailing cells hold.
                    carNumber.append(tvCarProvince.getText()).append(tvCarNumber1.getText()).
                            append(tvCarNumber2.getText()).append(tvCarNumber3.getText()).append
                            (tvCarNumber4.getText()).append(tvCarNumber5.getText()).append(tvCarNumber6.getText()).append(tvCarNumber7.getText());
                    EventBus.getDefault().post(new EventString("ParkPaymentActivity1",carNumber.toString()));
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts whatever text the label currently shows, under the same tag as the car
                    // number.
                    EventBus.getDefault().post(new EventString("ParkPaymentActivity1",tvSure.getText().toString()));
                }
            });
            rlPark.setOnClickListener(view -> {
                // Posts the fixed value "show_dialog" under the same tag, so a car number equal to
                // that text could not be told apart from it.
                EventBus.getDefault().post(new EventString("ParkPaymentActivity1","show_dialog"));

            });
        }


    }

}
