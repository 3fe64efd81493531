/*
 * Shows a time-limited QR code for the door given by the "sipString" extra, and lets the user
 * share a copy of it to WeChat or QQ. When the screen opens, and on each title-bar right click, a
 * background thread builds a code valid for five minutes. The handler then puts that bitmap and
 * its expiry text on screen on the main thread. The code content is a JSON string whose "d" field
 * is the expiry second, AES-encrypted with a key derived from sipString. Sharing builds a fresh
 * bitmap for the minutes picked in the share dialog. The QQ path saves that bitmap under the
 * picture directory, and a successful QQ share empties that directory.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.AT_Aes;
import at.smarthome.AT_CreateInitPassword;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.base.utils.QRCodeUtil;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class QRCodeActivity extends ATActivityBase implements View.OnClickListener,IUiListener {

    private ImageView qrImage;
    private TextView tvTime;
    /**
     * Minutes of validity for shared codes; starts at 5 and is overwritten from the picker choice.
     */
    private int time=5;
    private Dialog dialog;
    private MyTitleBar titleBar;
    private IWXAPI api;
    private Dialog dimDialog;
    private Tencent mTencent;
    /**
     * Picture directory from FileUtil, set in init; saved JPEGs go here and deleQRBitmap clears
     * it.
     */
    private  String baseString;
    private PickerView pic;
    /**
     * Path produced by the latest getPathString call; shareBitmapToQQ sends this path, so the
     * getAnyTimeBitmap call just before it must have saved to it.
     */
    private String nowFilePath;
    private ImageView iconShare;
    private String sipString;
    /**
     * Five-minute on-screen code, written by the worker thread and shown by the handler; recycled
     * in onDestroy.
     */
    private Bitmap bitmap;
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Picker labels, each a minute count followed by the R.string.min text; the parsing in
     * onSelect and onClick relies on the number coming first.
     */
    private List<String> listString=new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            long tempTime = (long) msg.obj;
            qrImage.setImageBitmap(bitmap);
            tvTime.setText(getString(R.string.jie_zhi) + sdf.format(tempTime) + getString(R.string.qian_you_youxiao));
            dismissDialog(getString(R.string.success));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_layout);
        findView();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.WHITE);
    }

    private void findView() {
        qrImage = (ImageView) findViewById(R.id.img_qrcode);
        tvTime= (TextView) findViewById(R.id.tv_time);
        titleBar= (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setRightButtonTextMaxWidth(DensityUtils.dip2px(this,200));
        iconShare= (ImageView) findViewById(R.id.icon_share);
        iconShare.setOnClickListener(this);
        qrImage.setOnClickListener(this);
    }

    private void init() {
        baseString = FileUtil.getPicDir(this);
        Intent intent=getIntent();
        if(intent!=null){
            sipString=intent.getStringExtra("sipString");
            // Without a door sip string no key or payload can be built, so the screen closes at
            // once.
            if(TextUtils.isEmpty(sipString)){
                finish();
                return;
            }
        }
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                showLoadingDialog(getString(R.string.qr_code_loading));
                // Builds a new five-minute code, moving the expiry forward from the time of the
                // click.
                new getBitmapThread().start();
            }
        });
        regToShare();
        showLoadingDialog(getString(R.string.qr_code_loading));
        new getBitmapThread().start();
        listString.add("5"+getResources().getString(R.string.min));
        listString.add("10"+getResources().getString(R.string.min));
        listString.add("30"+getResources().getString(R.string.min));
        listString.add("60"+getResources().getString(R.string.min));
        listString.add("120"+getResources().getString(R.string.min));

    }

    /**
     * Keeps encryption and QR rendering off the main thread; the result comes back through
     * handler.
     */
    private class getBitmapThread extends Thread{
        @Override
        public void run() {
            super.run();
            get5MinBitmap();
        }
    }

    /**
     * Synchronized so that overlapping refreshes, such as the initial build and a quick title
     * click, do not assign bitmap at the same time. Example: at now = T ms the expiry is T +
     * 300000, and the same value goes to the payload and to the handler's text.
     */
    private synchronized void get5MinBitmap(){
        Date date = new Date();
        long tempTime=System.currentTimeMillis() + 5 * 60 * 1000;
        date.setTime(tempTime);
        bitmap=getQRBitmap(tempTime,false,null);
        Message msg=Message.obtain();
        msg.what=0;
        msg.obj=tempTime;
        handler.sendMessage(msg);
    }
    /**
     * Example: time = 30 adds 30*60*1000 = 1,800,000 ms; with the listed choices the int product
     * stays in range (120 gives 7,200,000). The watermark shows the expiry formatted as MM-dd
     * HH:mm.
     */
    private Bitmap getAnyTimeBitmap(int time,boolean saveFlag) {
        Date date = new Date();
        long tempTime=System.currentTimeMillis() + time * 60 * 1000;
        date.setTime(tempTime);
        return getQRBitmap(tempTime,saveFlag,getString(R.string.jie_zhi) + sdf.format(date) + getString(R.string.qian_you_youxiao));
    }



    /**
     * Converts the expiry from milliseconds to whole seconds before encryption and renders a
     * 950x950 image. getPathString runs on every call, so nowFilePath changes even when saveFlag
     * is false.
     */
    private Bitmap getQRBitmap(long time, boolean saveFlag,String waterMark) {
        if(time<5)time=5;
        time=time/1000;
        return QRCodeUtil.createQRImage(getPassFromShiNeiJi(time),950,950,getPathString(),saveFlag,waterMark);
    }

    private void regToShare() {
        // Sets up both share clients; shareBitmapToQQ and shareBitmapToWx depend on mTencent and
        // api being set here.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, BaseApplication.getInstance().getWIXIAPPID(), true);
        api.registerApp(BaseApplication.getInstance().getWIXIAPPID());
    }

    private String getKey() {
        // The key may be null, in which case the payload's "d" field stays an empty string.
        return AT_CreateInitPassword.getAESKey(sipString);
    }
    /**
     * Builds the QR payload: "m" is fixed to "o", "f" holds the user account, "d" holds the
     * encrypted expiry seconds, and "g" holds the target account from its last 'u' onward.
     * Example: "x9u7" gives "u7". If any step throws, the exception is logged and the fields put
     * so far are returned. For example, an account with no 'u' makes substring(-1) throw.
     */
    private String getPassFromShiNeiJi(long time){
        String result="";
        JSONObject jsonO = new JSONObject();
        try {
            String key=getKey();
            if(key!=null){
                result= AT_Aes.setEncodeByKey(time+"",key);
            }
            jsonO.put("m", "o");
            jsonO.put("f", BaseApplication.getInstance().getUserAccount());
            jsonO.put("d", result);
            String account= SocketServer.getTargetAccount();
            jsonO.put("g", account.substring(account.lastIndexOf("u")));
        } catch (Exception e) {
            Logger.e(e,"xxx");
        }
        return jsonO.toString();
    }
    /**
     * Same payload as getPassFromShiNeiJi, except that "g" is cut from sipString instead of the
     * target account.
     */
    private String getPassFromShiNeiJi2(long time){
        String result="";
        JSONObject jsonO = new JSONObject();
        try {
            String key=getKey();
            if(key!=null){
                result= AT_Aes.setEncodeByKey(time+"",key);
            }
            jsonO.put("m", "o");
            jsonO.put("f", BaseApplication.getInstance().getUserAccount());
            jsonO.put("d", result);
            jsonO.put("g",sipString.substring(sipString.lastIndexOf("u")));
        } catch (Exception e) {
            Logger.e(e,"xxx");
        }
        return jsonO.toString();
    }

    private String getPathString(){
        // A millisecond timestamp name keeps each saved file distinct; mkdir creates only the last
        // directory level.
        nowFilePath=baseString+"/"+System.currentTimeMillis()+".jpg";
        File file=new File(baseString);
        if(!file.exists()){
            file.mkdir();
        }
        return nowFilePath;
    }


    private void showDialog(){
        initDialog();
        dialog.show();
    }
    @SuppressLint("InflateParams")
    private void initDialog() {
        // A new dialog and PickerView are built on every share-icon click, while time keeps its
        // last value.
        dialog=new Dialog(this,R.style.normalDialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        View view= LayoutInflater.from(this).inflate(R.layout.share_dialog_layout,null,false);
        AutoUtils.autoSize(view);
        view.findViewById(R.id.img_weixin_share).setOnClickListener(this);
        view.findViewById(R.id.img_qq_share).setOnClickListener(this);
        pic= (PickerView) view.findViewById(R.id.num_pic);
        pic.setItems(listString);
        pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Example: the label "30" plus the min text is cut before the min text to "30", so
                // time becomes 30.
                String s=text.substring(0,text.indexOf(getResources().getString(R.string.min)));
                time=Integer.valueOf(s);
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setLayout(DensityUtils.dip2px(this, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the on-screen code and drops queued messages, so none reach the destroyed
        // views.
        if(bitmap!=null)bitmap.recycle();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.icon_share){
            showDialog();
        }else if(id==R.id.img_weixin_share){
            // Reads the wheel directly, so time matches the visible choice even if onSelect never
            // fired.
            String s=pic.getNowSelect();
            s=s.substring(0,s.indexOf(getResources().getString(R.string.min)));
            if(pic!=null)time=Integer.valueOf(s);
            // WeChat gets the bitmap itself, so saveFlag is false and no file is written; the
            // bitmap is recycled after shareBitmapToWx returns.
            Bitmap bit= getAnyTimeBitmap(time,false);
            shareBitmapToWx(bit);
            if(bit!=null)bit.recycle();
        }else if(id==R.id.img_qq_share){
            if(pic!=null){
                String tmp=pic.getNowSelect();
                time=Integer.valueOf(tmp.substring(0,tmp.indexOf(getResources().getString(R.string.min))));
            }
            // saveFlag true writes the JPEG at nowFilePath, which shareBitmapToQQ then passes as
            // imageLocalUrl.
            Bitmap bit2=getAnyTimeBitmap(time,true);
            shareBitmapToQQ();
            if(bit2!=null)bit2.recycle();
        }else if(id==R.id.img_qrcode){
            showQRCodeDialog();
        }
    }

    /**
     * Shows a zero-size dialog with dimAmount 1, which darkens the whole screen behind it.
     * Touching outside or pressing back dismisses it. The dialog is created once and reused, and
     * nothing happens before the first bitmap exists.
     */
    private void showQRCodeDialog() {
        if(bitmap!=null){
            if(dimDialog==null){
                dimDialog=new Dialog(this);
                Window mWindow = dimDialog.getWindow();
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.dimAmount = 1;
                lp.width = 0;
                lp.height = 0;
                lp.gravity = Gravity.BOTTOM;
                mWindow.setAttributes(lp);
                View v = dimDialog.findViewById(android.R.id.title);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                dimDialog.setCanceledOnTouchOutside(true);
                dimDialog.setCancelable(true);
            }
            if(!dimDialog.isShowing())dimDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the QQ SDK so that this activity's onComplete, onError or onCancel
        // receives the share outcome.
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
    }

    private void shareBitmapToQQ() {
        // nowFilePath stays empty only until the first QR bitmap has been generated.
        if(!TextUtils.isEmpty(nowFilePath)){
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", nowFilePath);
            params.putString("appName",getString(R.string.app_name));
            // 5: image share type
            params.putInt("req_type",5);
            mTencent.shareToQQ(this, params,this);
        }else{
            showToast(getString(R.string.share_faild));
        }
    }

    private void shareBitmapToWx(Bitmap bit) {
        if(bit==null){
             showToast(getString(R.string.share_faild));
        }else{
            WXImageObject imgObj = new WXImageObject(bit);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // Builds a 150x150 scaled copy as PNG bytes for the chat thumbnail; it is recycled
            // once encoded.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bit, 150, 150, true);
            msg.thumbData = bmpToByteArray(thumbBmp,false);
            thumbBmp.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    private String buildTransaction(String type) {
        // Example: "img" gives "img" followed by the current millis, so each request gets its own
        // transaction id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type+ System.currentTimeMillis();
    }

    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Logger.e(e,"流关闭失败");
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Deletes every file directly inside the picture directory, including codes saved earlier.
     */
    private void deleQRBitmap(){
        File file=new File(baseString);
        if(file.exists()){
            for(int i=0;i<file.listFiles().length;i++){
                file.listFiles()[i].delete();
            }
        }
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object response) {
        showToast(getString(R.string.share_success));
        // Runs only after QQ reports success, removing the saved image that was just shared.
        deleQRBitmap();
    }

    @Override
    public void onError(UiError error) {
        showToast(getString(R.string.share_faild)+" "+error.errorCode);
    }

}
