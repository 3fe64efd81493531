package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.OnItemClickStringListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 续租月数: how many months (1-12) to extend a rented parking space by; the listener gets the
 * number as text.
 */
public class SelectRentMonthPopup extends SlideFromBottomListPopup {

    public SelectRentMonthPopup(Activity context, OnItemClickStringListener listener) {
        super(context, context.getString(R.string.rent_months), position -> listener.onItemClick(String.valueOf(position + 1)));
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        setList(months);
    }
}
