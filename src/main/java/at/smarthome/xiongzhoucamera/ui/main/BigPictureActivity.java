/*
 * Full-screen pager over a list of media entries passed in the intent, opened at a given index
 * with an "n/total" label and a delete button. startActivity packs the list and index, and
 * initData reads them back under the same keys. initData also attaches the adapter and keeps the
 * position field in step with the page shown. A delete posts a message to the application's
 * listeners so the listing fragment removes the file, then drops the entry locally and closes the
 * screen once the list is empty.
 */
package at.smarthome.xiongzhoucamera.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.adapter.ViewPageAdapter;
import at.smarthome.xiongzhoucamera.bean.MediaBean;
import at.smarthome.xiongzhoucamera.views.CommomDialog;
import at.smarthome.xiongzhoucamera.views.ViewPagerFixed;

import java.util.ArrayList;

public class BigPictureActivity extends ATActivityBase {
    private ViewPagerFixed viewPagerFixed;
    private TextView tvPage;
    private ImageView ivDelete;
    private ArrayList<MediaBean> list;
    private ViewPageAdapter adapter;
    /**
     * Index of the page on screen; written by onPageSelected and read by the delete handler.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_picture);
        initView();
        initData();
    }

    /**
     * The extras keys "data" and "position" must match the ones read in initData.
     */
    public static void startActivity(Context context, ArrayList<MediaBean> list, int position) {
        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private void initView() {
        viewPagerFixed = findViewById(R.id.viewPager);
        tvPage = findViewById(R.id.tv_page);
        ivDelete = findViewById(R.id.iv_delete);
    }

    private void initData() {
        list = getIntent().getParcelableArrayListExtra("data");
        position = getIntent().getIntExtra("position", 0);
        adapter = new ViewPageAdapter(this, list);
        viewPagerFixed.setAdapter(adapter);
        viewPagerFixed.setOffscreenPageLimit(1);
        // Passing false jumps straight to the page without a scroll animation.
        viewPagerFixed.setCurrentItem(position, false);
        viewPagerFixed.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BigPictureActivity.this.position = position;
                // The label is one-based: index 2 of a 5-item list shows "3/5".
                tvPage.setText((position + 1) + "/" + list.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is attached after the initial jump, so it never sees that jump; the first
        // label is set here instead.
        tvPage.setText((position + 1) + "/" + list.size());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommomDialog(BigPictureActivity.this, R.style.wifiDialog, getResources().getString(R.string.del_confirm), new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Read before the removal below so that the message carries the
                            // deleted entry.
                            MediaBean mediaBean = list.get(position);
                            // Let the listing fragment delete the file and refresh
                            Message message = Message.obtain();
                            message.what = 20190528;
                            message.obj = mediaBean;
                            // This screen never deletes the file itself; the message leaves that
                            // to the listener, then the local copy is updated.
                            BaseApplication.chanageMessage(message);
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                            // Otherwise the same index now points at the following entry: deleting
                            // index 1 of 3 leaves 2 items and shows "2/2".
                            if (list.size() == 0) {
                                finish();
                            } else {
                                tvPage.setText((position + 1) + "/" + list.size());
                            }
                        }
                    }
                }).setPositiveButton(getResources().getString(R.string.delete)).show();
            }
        });
    }
}
