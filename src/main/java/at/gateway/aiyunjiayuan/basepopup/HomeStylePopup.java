/*
 * Shows a popup of four selectable rows that map to the mode strings "home", "out", "sleep" and
 * "disarm". It highlights one row at a time with a coloured background and a visible image. The
 * current text, image and layout fields name the highlighted row, and setMode and onClick keep
 * them in step with mode. showPopupWindow highlights the row for mode before showing. A row tap
 * moves the highlight and posts the new mode on the default EventBus, tagged "MyHomeFragment".
 * setText relabels three of the rows.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.EventString;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 选择家庭模式Popup
 */
public class HomeStylePopup extends BasePopupWindow implements View.OnClickListener {

    private TextView mTvAll;
    private ImageView mImgAll;
    private RelativeLayout mRlAll;
    private TextView mTvAnnouncement;
    private ImageView mImgAnnouncement;
    private RelativeLayout mRlAnnouncement;
    private TextView mTvInform;
    private ImageView mImgInform;
    private RelativeLayout mRlInform;
    private TextView mTvNews;
    private ImageView mImgNews;
    private RelativeLayout mRlNews;
    /**
     * The three current fields point at the highlighted row. They stay null until setMode or
     * showPopupWindow first matches a known mode, and onClick dereferences them with no null
     * check.
     */
    private TextView currentTextView;
    private ImageView currentImageView;
    private RelativeLayout currentRelativeLayout;
    private int msg_type = 0;
    private Context mContext;
    /**
     * Mode string of the highlighted row. It is "home" by default, so a first show with no setMode
     * call highlights the all row.
     */
    private String mode = "home";

    public HomeStylePopup(Context context) {
        super(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContext = context;
        // The row for "home" uses the tv_message_type text view, which setText never changes.
        mTvAll = (TextView) findViewById(R.id.tv_message_type);
        mImgAll = (ImageView) findViewById(R.id.img_all);
        mRlAll = (RelativeLayout) findViewById(R.id.rl_all);
        mRlAll.setOnClickListener(this);

        mTvAnnouncement = (TextView) findViewById(R.id.tv_announcement);
        mImgAnnouncement = (ImageView) findViewById(R.id.img_announcement);
        mRlAnnouncement = (RelativeLayout) findViewById(R.id.rl_announcement);
        mRlAnnouncement.setOnClickListener(this);

        mTvInform = (TextView) findViewById(R.id.tv_inform);
        mImgInform = (ImageView) findViewById(R.id.img_inform);
        mRlInform = (RelativeLayout) findViewById(R.id.rl_inform);
        mRlInform.setOnClickListener(this);

        mTvNews = (TextView) findViewById(R.id.tv_news);
        mImgNews = (ImageView) findViewById(R.id.img_news);
        mRlNews = (RelativeLayout) findViewById(R.id.rl_news);
        mRlNews.setOnClickListener(this);
    }

    /**
     * Expects at least three entries: index 0 labels the "out" row, 1 the "sleep" row and 2 the
     * "disarm" row. A shorter list makes get throw IndexOutOfBoundsException.
     */
    public void setText(List<String> textString) {
        mTvAnnouncement.setText(textString.get(0));
        mTvInform.setText(textString.get(1));
        mTvNews.setText(textString.get(2));
    }

    @Override
    protected Animation initShowAnimation() {
        // Passing true shares the decelerate interpolator with both children, so the scale and the
        // default fade ease out together.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(getScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    public void setMode(String mode) {
        this.mode = mode;
        // Clears the old highlight first, so only the newly chosen row stays coloured. The null
        // checks cover a call made before any row was highlighted.
        if (currentRelativeLayout != null) {
            // Colour 0 is fully transparent, which removes the highlight colour.
            currentRelativeLayout.setBackgroundColor(0);
        }
        if (currentImageView != null) {
            currentImageView.setVisibility(View.INVISIBLE);
        }
        // An unmatched string leaves the current fields unchanged. After an earlier selection, the
        // old row is highlighted again while mode keeps the new string. On a first call the fields
        // are still null, and the highlight step below throws NullPointerException. A null mode
        // throws from the String switch itself.
        switch (mode) {
            case "home":
                currentTextView = mTvAll;
                currentImageView = mImgAll;
                currentRelativeLayout = mRlAll;
                break;
            case "out":
                currentTextView = mTvAnnouncement;
                currentImageView = mImgAnnouncement;
                currentRelativeLayout = mRlAnnouncement;
                break;
            case "sleep":
                currentTextView = mTvInform;
                currentImageView = mImgInform;
                currentRelativeLayout = mRlInform;
                break;
            case "disarm":
                currentTextView = mTvNews;
                currentImageView = mImgNews;
                currentRelativeLayout = mRlNews;
                break;
        }
        currentRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color._5F7EE1));
        currentImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPopupWindow(View view) {
        // Clears no previous highlight. setMode and onClick keep mode and the current fields in
        // step, so the row chosen here is normally the one already highlighted.
        switch (mode) {
            case "home":
                currentTextView = mTvAll;
                currentImageView = mImgAll;
                currentRelativeLayout = mRlAll;
                break;
            case "out":
                currentTextView = mTvAnnouncement;
                currentImageView = mImgAnnouncement;
                currentRelativeLayout = mRlAnnouncement;
                break;
            case "sleep":
                currentTextView = mTvInform;
                currentImageView = mImgInform;
                currentRelativeLayout = mRlInform;
                break;
            case "disarm":
                currentTextView = mTvNews;
                currentImageView = mImgNews;
                currentRelativeLayout = mRlNews;
                break;
        }
        currentRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color._5F7EE1));
        currentImageView.setVisibility(View.VISIBLE);
        super.showPopupWindow(view);
    }

    @Override
    public View getClickToDismissView() {
        // No view is handed to the base class for tap-to-dismiss handling.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_home_style);
    }

    @Override
    public View initAnimaView() {
        return getPopupWindowView().findViewById(R.id.popup_contianer);
    }

    @Override
    public void onClick(View v) {
        // Assumes a row is already highlighted, which holds once showPopupWindow has run with a
        // known mode; otherwise these calls throw NullPointerException.
        currentRelativeLayout.setBackgroundColor(0);
        currentImageView.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.rl_all:
                currentTextView = mTvAll;
                currentImageView = mImgAll;
                currentRelativeLayout = mRlAll;
                mode = "home";
                break;
            case R.id.rl_announcement:
                currentTextView = mTvAnnouncement;
                currentImageView = mImgAnnouncement;
                currentRelativeLayout = mRlAnnouncement;
                mode = "out";
                break;
            case R.id.rl_inform:
                currentTextView = mTvInform;
                currentImageView = mImgInform;
                currentRelativeLayout = mRlInform;
                mode = "sleep";
                break;
            case R.id.rl_news:
                currentTextView = mTvNews;
                currentImageView = mImgNews;
                currentRelativeLayout = mRlNews;
                mode = "disarm";
                break;
        }
        // Posted on every tap, even when the tapped row was already selected. The popup stays open
        // afterwards.
        EventBus.getDefault().post(new EventString("MyHomeFragment", mode));
        currentRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color._5F7EE1));
        currentImageView.setVisibility(View.VISIBLE);
    }
}
