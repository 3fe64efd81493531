package at.gateway.aiyunjiayuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The room pages of the home tab: the indoor unit's MyPageAdapter.
 */
public class MyPageAdapter extends at.smarthome.shineiji.adapter.MyPageAdapter {

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments, int count) {
        super(fm, fragments, count);
    }
}
