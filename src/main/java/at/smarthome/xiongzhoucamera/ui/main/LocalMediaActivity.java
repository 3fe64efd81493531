/*
 * Hosts two LocalMediaFragment pages in a ViewPager, pictures (type 0) and videos (type 1), under
 * two tab headers. Tapping a header only moves the pager. The pager's change listener then calls
 * changePage to restyle both headers, so taps and swipes update the tabs along one path. The first
 * styling is applied directly, because the listener is attached only after the first page has been
 * set.
 */
package at.smarthome.xiongzhoucamera.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.ui.fragment.LocalMediaFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaActivity extends ATActivityBase implements View.OnClickListener {
    private View vTab1;
    private View vTab2;
    private View vLine1;
    private View vLine2;
    private ViewPager viewPager;
    /**
     * List order fixes the page index: 0 is the picture fragment and 1 the video fragment.
     */
    private List<Fragment> list;
    private TabFragmentPagerAdapter adapter;
    private TextView tvTab1;
    private TextView tvTab2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localmedia);
        initView();
    }

    private void initView() {
        vTab1 = findViewById(R.id.v_tab1);
        vTab2 = findViewById(R.id.v_tab2);
        tvTab1 = findViewById(R.id.tv_tab1);
        tvTab2 = findViewById(R.id.tv_tab2);
        vLine1 = findViewById(R.id.v_line1);
        vLine2 = findViewById(R.id.v_line2);
        viewPager = findViewById(R.id.viewPager);

        vTab1.setOnClickListener(this);
        vTab2.setOnClickListener(this);
        list = new ArrayList<>();
        LocalMediaFragment firstFragment = new LocalMediaFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this key in onCreateView to decide which media to scan.
        bundle.putInt("type", 0);
        firstFragment.setArguments(bundle);
        list.add(firstFragment);
        LocalMediaFragment secondFragment = new LocalMediaFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        secondFragment.setArguments(bundle2);
        list.add(secondFragment);
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive, so both lists load when
        // the screen opens.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
        // The listener misses the initial setCurrentItem(0), so tab 0 is styled here.
        changePage(0);
    }

    /**
     * Position 0 gives tab 1 a white background, a visible underline and #00bfa3 text, and gives
     * tab 2 grey_100, a hidden underline and #4a4a4a text. Position 1 mirrors this, and other
     * values change nothing.
     */
    private void changePage(int position) {
        if (position == 0) {
            vTab1.setBackgroundResource(R.color.white);
            vTab2.setBackgroundResource(R.color.grey_100);
            vLine1.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the underline's space, so the headers do not shift
            // when switching.
            vLine2.setVisibility(View.INVISIBLE);
            tvTab1.setTextColor(Color.parseColor("#00bfa3"));
            tvTab2.setTextColor(Color.parseColor("#4a4a4a"));
        } else if (position == 1) {
            vTab2.setBackgroundResource(R.color.white);
            vTab1.setBackgroundResource(R.color.grey_100);
            vLine2.setVisibility(View.VISIBLE);
            vLine1.setVisibility(View.INVISIBLE);
            tvTab2.setTextColor(Color.parseColor("#00bfa3"));
            tvTab1.setTextColor(Color.parseColor("#4a4a4a"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_tab1) {
            // Styling is not changed here; it follows from onPageSelected once the pager moves.
            viewPager.setCurrentItem(0);
        } else if (id == R.id.v_tab2) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Serves the fragments from the list built in initView, so getCount is 2 here.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mlist;
        private FragmentManager mfragmentManager;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mlist = list;
        }

        @Override
        public Fragment getItem(int position) {
            return this.mlist.get(position);
        }

        @Override
        public int getCount() {
            return this.mlist.size();
        }
    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Pages 0 and 1 are forwarded to changePage; any other position is ignored.
            switch (position) {
                case 0:
                    changePage(0);
                    break;
                case 1:
                    changePage(1);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
