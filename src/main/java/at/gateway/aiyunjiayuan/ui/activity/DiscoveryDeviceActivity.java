/*
 * Hosts a two-tab pager for finding devices, with a local-devices tab, an all-devices tab and a
 * scan button in the title bar that opens the code scanner. onCreate fills the tab labels before
 * init joins the indicator and the pager through an IndicatorViewPager and the inner adapter,
 * which reads those labels for its page count and tab text. The scanner opens at once when
 * PermissionUtils.checkScanPermission returns true. It also opens from onRequestPermissionsResult
 * when a request with code 100 comes back with storage and camera granted.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.fragment.AllDeviceFragment;
import at.gateway.aiyunjiayuan.fragment.LocalDeviceFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.PermissionUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class DiscoveryDeviceActivity extends ATActivityBase{

    private MyTitleBar myTitleBar;
    private ScrollIndicatorView mScrollIndicatorView;
    private ViewPager mViewPager;

    /**
     * Tab labels in page order; their count sets the number of pages, so the array must be filled
     * before init attaches the adapter.
     */
    private String[] versions;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_device);
        mContext = this;

        versions = new String[]{
                getString(R.string.local_device),
                getString(R.string.all_device)};
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mScrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.scrollIndicatorView);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void init() {
        myTitleBar.setRightButtonImage(R.drawable.topbar_scan);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.scan));
        // Both scanner launches pass the same extras, "device" true and "isTitle" false, so keep
        // them in step if either changes.
        myTitleBar.setClickListener(() -> {
            if(PermissionUtils.checkScanPermission(this)){
                startActivity(new Intent(mContext, CaptureActivity.class).putExtra("device", true).putExtra("isTitle",false));
            }
        });
        mScrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFF37ACFF, 0xFF505050));
        // Restyles each tab as the selection moves, finding its text through the tab's tv_time
        // view: the tab at the current item gets the selected background and text color, and every
        // other tab gets the plain ones.
        mScrollIndicatorView.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mScrollIndicatorView.getCurrentItem()) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_right_stroke_nor));
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_time.setTextColor(getResources().getColor(R.color._5F7EE1));
            }else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_right_f6f6f6));
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_time.setTextColor(getResources().getColor(R.color._162136));
            }
        });
        // The scroll bar uses the same color value as the selected text in the transition listener
        // above.
        ColorBar colorBar = new ColorBar(mContext, 0xFF37ACFF, 6);
        mScrollIndicatorView.setScrollBar(colorBar);
        mScrollIndicatorView.setSplitAuto(true);
        // The adapter is set on the IndicatorViewPager rather than on the ViewPager, so it
        // supplies both the tab views and the page fragments.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mScrollIndicatorView, mViewPager);
        indicatorViewPager.setAdapter(new DiscoveryDeviceActivity.MyAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled here; any other code is left to the base class.
        if(requestCode == 100){
            if(permissions!=null){
                // isAccept stays true only if every storage and camera result is granted.
                boolean isAccept = true;
                // Results other than storage and camera are ignored, and an empty permissions
                // array skips the loop, which leaves isAccept true and opens the scanner.
                for (int i = 0; i < permissions.length; i++) {
                    if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            isAccept  = false;
                        }
                    }else if(permissions[i].equals(Manifest.permission.CAMERA)){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            isAccept = false;
                        }
                    }
                }

                if(isAccept){
                    startActivity(new Intent(mContext, CaptureActivity.class).putExtra("device", true).putExtra("isTitle",false));
                }else{
                    showToast(getString(R.string.camera_permission));
                }
            }
        }
    }

    /**
     * Feeds both the tab strip and the pages: the count and the tab labels come from versions,
     * while each fragment is chosen by its position.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return versions.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused as it is, so each call only refreshes its text and
            // sizing.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab_45px, container, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_time);
            textView.setText(versions[position]);
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Position 0 is the local tab and every other position is the all-devices tab,
            // matching the label order in versions; each call creates a new fragment.
            if(position == 0){
                return new LocalDeviceFragment();
            } else {
                return new AllDeviceFragment();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed when the
            // adapter is notified, so it drops and rebuilds the pages instead of keeping the old
            // fragments.
            return PagerAdapter.POSITION_NONE;
        }

    }

}
