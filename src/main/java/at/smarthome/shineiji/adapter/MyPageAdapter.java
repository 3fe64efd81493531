package at.smarthome.shineiji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The room pages of the unit's home. The page count is given apart from the fragment list, and
 * each new list rebuilds the pages.
 */
public class MyPageAdapter extends FragmentStatePagerAdapter {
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

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
