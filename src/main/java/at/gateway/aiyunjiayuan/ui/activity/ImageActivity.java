/*
 * Shows one image full screen, loaded by Glide from the face_url extra, with the default avatar
 * drawable used while loading and on error. Tapping the image closes the screen.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageActivity extends ATActivityBase {
    private RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ioc_morentouxiang)
            .error(R.drawable.ioc_morentouxiang);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is drawn under the status and navigation bars and both are hidden; IMMERSIVE
        // keeps them hidden until the user swipes from an edge.
        int i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(i);
        getWindow().getDecorView().setFitsSystemWindows(true);

        ScreenUtils.getScreenData(this);//获取屏幕尺寸数据
        setContentView(R.layout.activity_image);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        String face_url = getIntent().getStringExtra("face_url");
        imageView.setOnClickListener((View view) -> {
            finish();
        });
        Glide.with(this).load(face_url).apply(options).into(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing 0 for both animation resources asks for no transition animation.
        overridePendingTransition(0, 0);
    }
}
