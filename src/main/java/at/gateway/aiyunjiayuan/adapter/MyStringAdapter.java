package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;

import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * The app's list of texts to pick one from: the device-adding module's MyStringAdapter, told of a
 * tap through the app's listener.
 */
public class MyStringAdapter extends at.gateway.phone.adapter.MyStringAdapter {

    public MyStringAdapter(List<String> list, Context context) {
        super(list, context);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<String> lis) {
        super.setOnRecyclerViewItemClickListener(lis::onItemClick);
    }
}
