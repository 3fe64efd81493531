/*
 * Shows a title bar without its right button and a circular progress animation whose text is drawn
 * in mTvProgress. It also reacts to data callbacks from the base activity: a "sq_get_lease_co"
 * response dismisses the loading dialog.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.CircleLoadingAnimotion;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class CapacityFitnessActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private Activity mContext;
    private CircleLoadingAnimotion mCircleBar;
    private TextView mTvProgress;
    private TextView mTvCreditCode;
    private TextView mTvRegistrant;
    private TextView mTvLegalPerson;
    private TextView mTvBeginDate;
    private TextView mTvEnd_date;
    private TextView mTvTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capacity_fitness);
        mContext = this;
        findView();
        init();
    }

    @Override
    public void onDataCallback(JSONObject dataObject) {
        super.onDataCallback(dataObject);
        try {
            // getString throws when "result" or "cmd" is missing, so such a response falls into
            // the catch and no command is handled.
            String result = dataObject.getString("result");
            Log.e("onDataCallback: ", dataObject.toString());
            String cmd = dataObject.getString("cmd");
            // Only "sq_get_lease_co" is acted on; any other command passes through without effect.
            switch (cmd) {
                case "sq_get_lease_co":
                    justDissmissDialog();
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mCircleBar = findViewById(R.id.circle_bar);
        mTvProgress = findViewById(R.id.tv_progress);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        // The progress text view is attached to the circle before the animation starts.
        mCircleBar.setTextView( mTvProgress );
        mCircleBar.animotionStart(1000, false, 270);
    }
}
