/*
 * Shows one full-size device image per FriendInfo as ViewPager pages and passes taps and long
 * presses on a page to an optional ViewPagerClickListener. The adapter keeps its own copy of the
 * entries and a parallel list of ImageViews indexed by position. refreshListImage keeps the image
 * list at least as long as the entry list, and instantiateItem and destroyItem both look up a
 * page's view there by position. Because getItemPosition returns POSITION_NONE, each setList call
 * makes the pager drop and rebuild every page.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.inter.ViewPagerClickListener;
import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.GlideUtils;
import at.gateway.phone.views.CustomPagerAdapter;
import at.smarthome.base.bean.FriendInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyDeivcesChoisePagerAdapter extends CustomPagerAdapter {

    /**
     * Holds the adapter's own copy of the entries, so later changes to a caller's list are not
     * seen until setList is called again.
     */
    private List<FriendInfo> list = new ArrayList<>();
    /**
     * Page views indexed by position. This list only grows, so after setList shrinks the entries
     * it can hold more views than there are pages.
     */
    private List<ImageView> listImage = new ArrayList<>();
    private ViewPagerClickListener<FriendInfo> lis;
    private Context context;

    /**
     * A null list gives an empty pager with zero pages.
     */
    public MyDeivcesChoisePagerAdapter(Context context, List<FriendInfo> list) {
        if (list != null) this.list.addAll(list);
        this.context = context;
        refreshListImage();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setViewPagerClickListener(ViewPagerClickListener<FriendInfo> lis) {
        this.lis = lis;
    }

    public void setList(List<FriendInfo> list) {
        // The list is cleared first so the new entries replace the old ones instead of being
        // appended; refreshListImage then adds any needed views and notifies the pager.
        this.list.clear();
        if (list != null) this.list.addAll(list);
        refreshListImage();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for this position rather than the passed object; both are the
        // same ImageView because instantiateItem returns the cached view.
        container.removeView(listImage.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The same ImageView is reused for a position on every call, so its listeners and image
        // are overwritten each time.
        ImageView img = listImage.get(position);
        final FriendInfo fi = list.get(position);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null)
                    lis.click(v, position, fi);
            }
        });

        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (lis != null)
                    lis.longClick(position, fi);
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        // isZB is checked first, so such an entry gets this image whatever its type string. aqms,
        // aqms_a and mirror match ignoring case; the other types match only exactly. A type that
        // matches no branch sets no image, so the reused view keeps whatever it last showed.
        if (EquipmentUtils.isZB(fi)) {
            img.setImageResource(R.drawable.shouye_xietiaoqi);
        } else if ("gateway".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_shineiji).apply(GlideUtils.getOptions()).into(img);
        } else if ("aqms".equalsIgnoreCase(fi.getType()) || "aqms_a".equalsIgnoreCase(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_airbox).apply(GlideUtils.getOptions()).into(img);
        } else if ("mirror".equalsIgnoreCase(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_mojing).apply(GlideUtils.getOptions()).into(img);
        } else if ("ipcam".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.ic_shouye_ipcam).apply(GlideUtils.getOptions()).into(img);
        } else if ("gateway_voice".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_gateway).apply(GlideUtils.getOptions()).into(img);
        } else if ("ir_dev".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_repeater).apply(GlideUtils.getOptions()).into(img);
        } else if ("ipcam_light".equals(fi.getType())){
            Glide.with(context).load(R.drawable.ic_shouye_bulb).apply(GlideUtils.getOptions()).into(img);
        } else if ("smart_cat_eye".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_menling).apply(GlideUtils.getOptions()).into(img);
        } else if ("hcf_maoyan".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_haochenfang).apply(GlideUtils.getOptions()).into(img);
        }else if ("xiongzhou_camera".equals(fi.getType())) {
            Glide.with(context).load(R.drawable.shouye_xiongzhou).apply(GlideUtils.getOptions()).into(img);
        }
        // The view must be attached and then returned, because isViewFromObject compares the page
        // view with this returned object.
        container.addView(img);
        return img;
    }


    // Grows the cached page views so there is one ImageView per list entry
    private void refreshListImage() {
        if (listImage.size() < list.size()){
            // Starts at the current size so existing views are kept. For example, with 2 views and
            // 5 entries it adds views for positions 2, 3 and 4.
            for (int i = listImage.size(); i <list.size() ; i++) {
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                listImage.add(img);
            }
        }
        notifyDataSetChanged();
    }

    // Forces all pages to be rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
