/*
 * Stacks a ViewPager with a row of dots laid over its bottom edge. The setters only store
 * settings; start then builds the pages and dots from them, so the loader and images must be set
 * before it. From there a self-reposting task turns the pages, the page-change listener repaints
 * the dots for swipes and timed turns alike, and detaching stops the timer.
 */
package at.gateway.aiyunjiayuan.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.widget.banner.listener.OnBannerListener;
import at.gateway.aiyunjiayuan.widget.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: one page an image (made and filled by the image loader), turning every
 * three seconds, with a row of dots (left 5, centre 6, right 7) and a click listener.
 */
public class Banner extends FrameLayout {
    /**
     * The time between page turns, in milliseconds.
     */
    private static final long DELAY = 3000;
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private List<?> images = new ArrayList<>();
    /**
     * The task moves one page and posts itself again, so a single post keeps it running. The
     * modulo wraps from the last page to the first: with 3 images the pages go 0,1,2,0. With one
     * image or none it stays put but keeps reposting.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        // The dot row is added after the pager, so it is drawn on top of the images.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(dp(8), 0, dp(8), dp(8));
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        // A type of 5 puts the dots at the start, 7 at the end and any other value in the centre,
        // always along the bottom.
        int gravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the images given so far from the first, and starts turning them. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        // Every call installs a new adapter, which reads the images field for its count and its
        // pages.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a view newly made by the loader, so the loader must be set before
                // the first page is created.
                View view = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        // The listener gets the page's index in the image list.
                        listener.OnBannerClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Old dots are cleared first, so calling start again leaves exactly one dot per image.
        indicator.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
        showDot(0);
        // Removing any pending turn first stops repeated start calls from running two timers and
        // doubling the pace.
        removeCallbacks(turn);
        postDelayed(turn, DELAY);
        return this;
    }

    private void showDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The dot for the shown page is opaque white, and every other dot is half-transparent
            // white.
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // The result is truncated to whole pixels; at density 2.0, dp(6) is 12 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detaching, the pages stop turning, and in this class only start posts the timer
        // again.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
