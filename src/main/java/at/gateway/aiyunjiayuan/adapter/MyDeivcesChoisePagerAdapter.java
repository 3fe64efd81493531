/*
 * Pages a list of FriendInfo devices in a ViewPager, one ImageView per device, with the picture
 * chosen from the device's type. The adapter keeps its own copy of the list plus a pool of
 * ImageViews indexed by position; refreshListImage grows the pool to cover the list and then
 * notifies the pager. instantiateItem takes the pooled view for a position, rewires its click and
 * long-click to the optional ViewPagerClickListener, loads the matching drawable with Glide and
 * adds it to the container. getItemPosition returning POSITION_NONE makes every data change
 * rebuild all pages.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.ViewPagerClickListener;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.GlideUtils;
import at.gateway.aiyunjiayuan.views.CustomPagerAdapter;
import at.smarthome.base.bean.FriendInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MyDeivcesChoisePagerAdapter extends CustomPagerAdapter {
	/**
	 * Copy of the caller's list; a null argument leaves it empty.
	 */
	private List<FriendInfo> list = new ArrayList<>();
	/**
	 * Never shrinks: after setList with a shorter list the extra views stay in the pool unused,
	 * and a longer list adds only the missing ones.
	 */
	private List<ImageView> listImage = new ArrayList<>();
	private Context context;
	private ViewPagerClickListener<FriendInfo> lis;

	public MyDeivcesChoisePagerAdapter(Context context, List<FriendInfo> list) {
		if (list != null) {
			this.list.addAll(list);
		}

		this.context = context;
		// Must run after the list is filled so the pool has a view for every position.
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
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
		refreshListImage();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself, so the page key and the page view are the
		// same object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the pooled view by position instead of using object; it is the same instance
		// because instantiateItem returned listImage.get(position).
		container.removeView(listImage.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The view is reused, so both listeners are replaced here on every instantiation to report
		// the current position and device.
		ImageView img = listImage.get(position);
		final FriendInfo fi = list.get(position);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lis != null) {
					lis.click(v, position, fi);
				}
			}
		});
		img.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (lis != null) {
					lis.longClick(position, fi);
				}

				// Returning true consumes the long press, so a plain click does not also fire
				// after it.
				return true;
			}
		});
		// Branches are tried in order and the first match wins, so a device accepted by isZB gets
		// this picture whatever its type; aqms, aqms_a and mirror compare ignoring case, the
		// others exactly, and an unmatched type loads nothing, leaving whatever image the pooled
		// view last showed.
		if (EquipmentUtils.isZB(fi)) {
			Glide
					.with(context)
					.load(R.drawable.shouye_xietiaoqi)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("gateway".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_shineiji)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("aqms".equalsIgnoreCase(fi.getType()) || "aqms_a".equalsIgnoreCase(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_airbox)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("mirror".equalsIgnoreCase(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_mojing)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("ipcam".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.ic_shouye_ipcam)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("gateway_voice".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_gateway)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("ir_dev".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_repeater)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("ipcam_light".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.ic_shouye_bulb)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("smart_cat_eye".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_peephole)
					.apply(GlideUtils.getOptions())
					.into(img);
		} else if ("hcf_maoyan".equals(fi.getType())) {
			Glide
					.with(context)
					.load(R.drawable.shouye_haochenfang)
					.apply(GlideUtils.getOptions())
					.into(img);
		}
		container.addView(img);
		return img;
	}

	private void refreshListImage() {
		// Example: with 2 pooled views and a list of 5, views are created for indices 2, 3 and 4.
		if (listImage.size() < list.size()) {
			for (int i = listImage.size(); i < list.size(); i++) {
				ImageView img = new ImageView(context);
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				listImage.add(img);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to destroy and re-instantiate every page on notifyDataSetChanged, which
		// is what lets setList show the new devices.
		return PagerAdapter.POSITION_NONE;
	}
}
