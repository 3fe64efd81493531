/*
 * Shows an alarm picture from the "img_url" extra in a full-width 16:9 view, loaded with Glide
 * behind a loading dialog. A failed load shows a failure icon and enables the view so a tap
 * retries. A successful load disables it again. A new intent replaces the URL and reloads.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class IpcamAlarmPicActivity extends ATActivityBase {


    private String img_url;
    private ImageView ivAlarmPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_alarm_pic);
        ivAlarmPic = findViewById(R.id.iv_alarm_pic);

        int w = ScreenUtils.getSCREENWIDTH(this);
        // Integer division: a screen width of 1080 gives 1080 * 9 / 16 = 607.
        int h = w * 9 / 16;
        ViewGroup.LayoutParams params = ivAlarmPic.getLayoutParams();
        params.width = w;
        params.height = h;
        ivAlarmPic.setLayoutParams(params);
        // Kept disabled until a load fails, so taps cannot start extra loads while one is running
        // or after one succeeds.
        ivAlarmPic.setEnabled(false);
        ivAlarmPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPic();
            }
        });
        img_url = getIntent().getStringExtra("img_url");
        loadPic();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        img_url = intent.getStringExtra("img_url");
        ivAlarmPic.setEnabled(false);
        loadPic();
    }

    private void loadPic(){
        showLoadingDialog(R.string.please_wait);
        // A tenth-size thumbnail is requested alongside the full image; the listener closes the
        // dialog with a failure or success message.
        Glide.with(this).load(img_url).thumbnail(.1f).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {

                dismissDialogId(R.string.faild);
                showToast(getString(R.string.get_pic_timeout));
                ivAlarmPic.setImageResource(R.drawable.iconfont_shibai);
                ivAlarmPic.setEnabled(true);
                return false;
            }

            // Returning false leaves Glide to put the loaded drawable into the view itself.
            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                dismissDialogId(R.string.success);
                ivAlarmPic.setEnabled(false);
                return false;
            }
        }).into(ivAlarmPic);

    }
}
