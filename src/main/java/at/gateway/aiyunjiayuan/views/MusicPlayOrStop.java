/*
 * Compound view holding previous, play/pause and next buttons inflated from music_oper_layout.
 * Callers attach their own click listeners through the three setters. They switch the centre
 * button's image with setPlayOrStop to match the playback state.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;

public class MusicPlayOrStop extends RelativeLayout {
    private ImageButton imgPre;
    private ImageButton imgNext;
    private ImageButton imgStopOrPlay;


    public MusicPlayOrStop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MusicPlayOrStop(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public MusicPlayOrStop(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // Inflating with a null root drops the layout_ attributes of the layout's root; addView
        // then gives it default parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.music_oper_layout, null, false);
        imgPre = ((ImageButton) v.findViewById(R.id.imglastsong));
        imgStopOrPlay = ((ImageButton) v.findViewById(R.id.stoporplay));
        imgNext = ((ImageButton) v.findViewById(R.id.nextsong));
        addView(v);
    }

    /**
     * Listeners go on the inner buttons, not on this layout, so a click on the view outside them
     * is not reported.
     */
    public void setPreClickListener(OnClickListener click) {
        imgPre.setOnClickListener(click);
    }

    public void setNextClickListener(OnClickListener click) {
        imgNext.setOnClickListener(click);
    }

    public void setStopOrPlayListener(OnClickListener click) {
        imgStopOrPlay.setOnClickListener(click);
    }

    /**
     * 设置播放 暂停按钮图片
     * 首先开启播放时：
     * <p>
     * [播放前：点击后 ( 播放 ]
     * <p>
     * [开始播放：点击后 ) 暂停]
     * <p>
     * [暂停播放：点击后 ( 播放]
     * <p>
     * [继续播放：点击后 ) 暂停]
     *
     * @param isPlay 播放
     */
    public void setPlayOrStop(boolean isPlay) {
        // While playing, the button shows the stop selector, offering pause; otherwise it shows
        // the play selector.
        if (isPlay) {//播放
            imgStopOrPlay.setImageResource(R.drawable.music_stop_selector);
        } else {//暂停
            imgStopOrPlay.setImageResource(R.drawable.music_play_selector);
        }
    }
}
