/*
 * Feeds a ViewPager one AirboxMainItemFragment per title. All fragments are created up front, so
 * getItem always returns the same instances and notifyDataChanged reaches every chart, including
 * ones not yet shown.
 */
package at.smarthome.airbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import at.smarthome.airbox.bean.AirboxHistory;
import at.smarthome.airbox.ui.main.AirboxMainItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's charts of the air box, one page per title: PM2.5, temperature, humidity, HCHO.
 */
public class AirboxMainAdapter extends FragmentPagerAdapter {
    /**
     * Title position i picks TYPES[i], so the titles must come in this order and number at most
     * four.
     */
    private static final int[] TYPES = {AirboxMainItemFragment.TYPE_PM25, AirboxMainItemFragment.TYPE_TEMP,
            AirboxMainItemFragment.TYPE_HUMI, AirboxMainItemFragment.TYPE_VOC};
    private final List<String> titles;
    private final List<AirboxMainItemFragment> fragments = new ArrayList<>();

    public AirboxMainAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(AirboxMainItemFragment.newInstance(TYPES[i]));
        }
    }

    /**
     * Hands the day's history to every chart.
     */
    public void notifyDataChanged(List<AirboxHistory> data) {
        for (AirboxMainItemFragment fragment : fragments) {
            // Each fragment gets its own copy of the list, so one chart changing its list leaves
            // the others' data intact; a null list is passed on as null.
            fragment.dataChnaged(data == null ? null : new ArrayList<>(data));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows titles, which matches the fragments list built in the constructor.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
