package at.smarthome.zigbee.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The room pages of the coordinator home. The page count is given apart from the fragment list,
 * which may hold more fragments than there are rooms.
 */
public class MyPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private int count;

    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments, int count) {
        super(fm);
        this.fragments = fragments;
        this.count = count;
    }

    public void setList(List<Fragment> fragments, int count) {
        this.fragments = fragments;
        this.count = count;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
