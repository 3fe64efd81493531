/*
 * Music control strip with three icons laid out in code: previous at the left, play/pause in the
 * centre and next at the right. The icons have no listeners of their own. onTouchEvent splits the
 * view's width into thirds and forwards each press to the MusicPlayInter set with
 * setMusicPlayInter. Each play/pause press also swaps the centre icon and shows a short toast.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.MusicPlayInter;

public class MusicCustomView extends RelativeLayout {

    /**
     * Side length of each icon, passed straight to LayoutParams, so it is in pixels.
     */
    private int viewSize = 80;
    /**
     * Stored after init runs; init uses its parameter, while the toasts in onTouchEvent use this
     * field.
     */
    private Context context;
    private MusicPlayInter listener;
    private ImageView imgMiddle;
    /**
     * True while play_circle_02 is shown, which is the starting icon; each centre press flips it.
     */
    private boolean flag = true;

    public MusicCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.context = context;
    }

    public MusicCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicCustomView(Context context) {
        this(context, null);
    }

    public void setMusicPlayInter(MusicPlayInter listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        //上一首
        ImageView imgLast = new ImageView(context);
        imgLast.setImageResource(R.drawable.skip_back);
        imgLast.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewSize, viewSize);
        // The 64-pixel side margins keep the outer icons off the edges; the centred icon needs
        // none.
        params.leftMargin = 64;
        params.addRule(CENTER_VERTICAL);
        addView(imgLast, params);

        //播放
        imgMiddle = new ImageView(context);
        imgMiddle.setImageResource(R.drawable.play_circle_02);
        imgMiddle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(viewSize, viewSize);
        params1.addRule(CENTER_IN_PARENT);
        addView(imgMiddle, params1);

        //下一首
        ImageView imgNext = new ImageView(context);
        imgNext.setImageResource(R.drawable.skip_next);
        imgNext.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(viewSize, viewSize);
        params2.addRule(ALIGN_PARENT_RIGHT);
        params2.addRule(CENTER_VERTICAL);
        params2.rightMargin = 64;
        addView(imgNext, params2);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN acts. With a width of 300, x below 100 is previous, between 100 and 200
        // is play/pause, and above 200 is next; a press exactly on 100 or 200 matches no branch.
        // listener has no null check, so setMusicPlayInter must be called before the first touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() < (getWidth() / 3)) {
                listener.last();
                Toast.makeText(context, "left--", 1000).show();
            } else if (event.getX() > (getWidth() / 3) && event
                    .getX() < (getWidth() * 2 / 3)) {
                listener.playOrStop();
                flag = !flag;
                if(flag){
                    imgMiddle.setImageResource(R.drawable.play_circle_02);
                }else{
                    imgMiddle.setImageResource(R.drawable.play_circle_01);
                }
                Toast.makeText(context, "middle--", 1000).show();
            } else if (event
                    .getX() > (getWidth() * 2 / 3)) {
                listener.next();
                Toast.makeText(context, "right--", 1000).show();
            }
        }
        // Returns true for every event so the view keeps receiving the rest of the gesture, even
        // though only presses do anything.
        return true;
    }
}
