/*
 * Shows the pictures of one alarm record in a swipeable pager. initData reads alarm_id, closes the
 * screen when it is absent and otherwise asks the coordinator for the record's picture paths.
 * onDataCallback stores each remote_path in imagesData, creates one full-size ImageView per stored
 * path and notifies the adapter. ImageAdapter attaches those views on demand and loads each path
 * into its view with Glide, while onPageSelected keeps the "current/total" counter in step.
 */
package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.AlaramPicList;
import at.smarthome.shineiji.bean.AlarmPic;
import at.smarthome.shineiji.utils.JsonCommand;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlarmRecordImageActivity extends ATActivityBase implements ViewPager.OnPageChangeListener{

    private ViewPager imagesVp;
    private ImageAdapter adapter;
    private TextView countTv;
    private List<String> imagesData = new ArrayList<>();
    private List<ImageView> images = new ArrayList<>();

    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_record_image);
        initViews();
        initData();
        initEvent();
    }

    private void initEvent() {

    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            BackBase base = gson.fromJson(data.toString(),BackBase.class);
            // Only successful alarm_pics_info replies are handled; any other message is ignored.
            if("success".equals(base.getResult()) && "alarm_pics_info".equals(base.getMsg_type())){
                AlaramPicList apl = gson.fromJson(data.toString(),AlaramPicList.class);
                if(apl != null && apl.getPic_file() != null && apl.getPic_file().size() > 0){
                    for(AlarmPic ap:apl.getPic_file()){
                        imagesData.add(ap.getRemote_path());
                    }

                    // The counter starts at page 1 of the number of pictures in this reply.
                    countTv.setText("1/" + apl.getPic_file().size());
                    // imagesData and images are filled in step, so position i of the pager maps to
                    // path i and view i.
                    for(int i=0;i<imagesData.size();i++){
                        ImageView iv = new ImageView(AlarmRecordImageActivity.this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        iv.setLayoutParams(params);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        images.add(iv);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    showToast(getString(R.string.text_no_image_alarm_record));
                }
            }
        }catch (Exception e){

        }
    }

    private void loadPic(int id){
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().loadPicPath(id));
    }

    private void initData() {

        int alarm_id = getIntent().getIntExtra("alarm_id",-1);
        if(alarm_id == -1){
            // Without an id no request is sent and no adapter is created, so the activity just
            // closes.
            finish();
        }else{
            loadPic(alarm_id);
            adapter = new ImageAdapter();
            imagesVp.setAdapter(adapter);
            imagesVp.addOnPageChangeListener(this);
        }
    }

    private void initViews() {
        imagesVp = (ViewPager) findViewById(R.id.vp_images_alarm_record);
        countTv = (TextView) findViewById(R.id.tv_count_image_alarm);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position+1 is evaluated as an integer before the string joining, so page 0 of 3 shows
        // "1/3".
        countTv.setText(position+1 + "/" + imagesData.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ImageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the ImageView itself, because instantiateItem returns it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // Detaches the view but keeps it in images, so the same view is added back when that
            // page is needed again.
            view.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            try {
                view.addView(images.get(position));
                // The picture is loaded each time a page is attached, with the stored remote path
                // as the source.
                Glide.with(AlarmRecordImageActivity.this).load(imagesData.get(position)).into(images.get(position));
            }catch (Exception e){

            }
            return images.get(position);
        }
    }
}
