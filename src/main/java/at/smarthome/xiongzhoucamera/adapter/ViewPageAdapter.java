/*
 * Each page is a new ImageView holding the bitmap decoded from the item's url when the pager
 * instantiates it. The view is removed from the container when the pager destroys the page.
 */
package at.smarthome.xiongzhoucamera.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.smarthome.xiongzhoucamera.bean.MediaBean;

import java.util.List;

/**
 * Pages of the full-screen picture viewer, one picture file each.
 */
public class ViewPageAdapter extends PagerAdapter {
    private final Context context;
    private final List<MediaBean> list;

    public ViewPageAdapter(Context context, List<MediaBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // decodeFile returns null for a missing or unreadable file, which leaves the page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(list.get(position).getUrl()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so changes to
        // the list are shown.
        return POSITION_NONE;
    }
}
