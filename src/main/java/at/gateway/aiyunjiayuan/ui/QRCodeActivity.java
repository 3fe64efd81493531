/*
 * Shows a QR code that grants temporary access until an expiry time, and lets the user share
 * variants of it to QQ or WeChat. A background thread builds a code valid for five minutes. The
 * handler then puts it on screen from the main thread. The payload is JSON holding the expiry in
 * seconds, encrypted with an AES key derived from the "sipString" extra, which the screen cannot
 * work without. Sharing builds a new code whose lifetime is picked in minutes in the share dialog.
 * QQ needs the image saved to a file whose path is kept in nowFilePath; WeChat takes the bitmap
 * itself. Files are deleted after a successful QQ share.
 */
package at.gateway.aiyunjiayuan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.QRCodeUtil;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.PickerView;
import at.smarthome.AT_Aes;
import at.smarthome.AT_CreateInitPassword;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.utils.logger.Logger;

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

public class QRCodeActivity extends ATActivityBase implements View.OnClickListener,IUiListener{

	private ImageView qrImage;
	private TextView tvTime;
	private Dialog dialog;
	private MyTitleBar titleBar;
	private ImageView iconShare;
	private String sipString;
	private Tencent mTencent;
	private IWXAPI api;
	private String baseString;
	private String nowFilePath;
	private Dialog dimDialog;
	private Bitmap bitmap;
	/**
	 * Lifetime in minutes for shared codes; the default 5 matches the first picker item and
	 * changes only when the user picks another.
	 */
	private int time=5;
	private SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
	private List<String> listString=new ArrayList<String>();
    @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            long tempTime=(long) msg.obj;
            qrImage.setImageBitmap(bitmap);
            tvTime.setText(getString(R.string.jie_zhi) + sdf.format(tempTime) + getString(R.string.qian_you_youxiao));//有效期至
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

	private void findView() {
		qrImage=(ImageView) findViewById(R.id.img_qrcode);
		tvTime=(TextView) findViewById(R.id.tv_time);
		titleBar=(MyTitleBar) findViewById(R.id.titlebar);
		iconShare=(ImageView) findViewById(R.id.icon_share);
		iconShare.setOnClickListener(this);
		qrImage.setOnClickListener(this);
	}
	private void init() {
		baseString="mnt/sdcard/"+getApplicationInfo().packageName+"/";
		Intent intent = getIntent();
		if(intent!=null){
			sipString = intent.getStringExtra("sipString");
			// The key and payload depend on sipString, so the screen closes when it is missing or
			// empty.
			if(TextUtils.isEmpty(sipString)){
				finish();
				return;
			}
		}
		titleBar.setClickListener(new TitleClickInter() {
			
			@Override
			public void rightClick() {
				showLoadingDialog(getString(R.string.qr_code_loading));
				new getBitmapThread().start();
			}
		});
		regToShare();
		 showLoadingDialog(getString(R.string.qr_code_loading));
		 new getBitmapThread().start();
		 // Picker choices in minutes; each is parsed back to an int in initDialog.
		 listString.add("5");
		 listString.add("10");
		 listString.add("30");
		 listString.add("60");
		 listString.add("120");
	}

	/**
	 * Synchronized because repeated title clicks can start several generator threads that would
	 * otherwise write bitmap at the same time.
	 */
	private synchronized void get5MinBitmap() {
		Date date = new Date();
		long tempTime = System.currentTimeMillis() + (1000 * 60 * 5);

		date.setTime(tempTime);
		bitmap = getQRBitmap(tempTime, false, null);

		Message msg=Message.obtain();
		msg.what=0;
		msg.obj=tempTime;
		handler.sendMessage(msg);
	}

	/**
	 * The expiry is now plus time minutes; for example, time=30 gives now + 1,800,000 ms. That
	 * same instant is printed as the watermark.
	 */
	private Bitmap getAnyTimeBitmap(int time,boolean saveFlag) {
		Date date = new Date();
		long tempTime = System.currentTimeMillis() + (1000 * 60 * time);
		date.setTime(tempTime);
		return getQRBitmap(tempTime, saveFlag, getString(R.string.jie_zhi) + sdf.format(date) +
				getString(R.string.qian_you_youxiao));
	}
	
	/**
	 * Takes the expiry in milliseconds and converts it to seconds before encoding, so the payload
	 * carries whole seconds. The image is 950×950, and each call gets a fresh path from
	 * getPathString.
	 */
	private Bitmap getQRBitmap(long time,boolean saveFlag,String waterMark) {
		if(time<5L){
			time=5;
		}
		time=time/1000;
		return QRCodeUtil.createQRImage(getPassFromShiNeiJi(time), 950, 950, getPathString(), saveFlag, waterMark);
	}
	
	private void regToShare() {  
	   //注册分享	
	   mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	   api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
	   api.registerApp("YOUR_WX_APP_ID");
	}
	
	private String getKey(){
		return AT_CreateInitPassword.getAESKey(sipString);
	}
	
	/**
	 * @param time 用户在本用途下，分享出去的二维码有效截止时间。
	 */
	private String getPassFromShiNeiJi(long time) {
		String result="";
		JSONObject jsonO=new JSONObject();
		try {
			String key=getKey();
			// If no key can be derived, "d" stays an empty string and the rest of the payload is
			// still built.
			if (key != null) {
				result = AT_Aes.setEncodeByKey(time + "", key);
			}
			jsonO.put("m", "o");
			jsonO.put("f", ATApplication.getAccount());
			jsonO.put("d", result);
			String account = SocketServer.getTargetAccount();
			// Keeps the account from its last "u" onward; for example, "abcu12" gives "u12". With
			// no "u", substring(-1) throws, the exception is logged, and the payload is returned
			// without "g".
			jsonO.put("g", account.substring(account.lastIndexOf("u")));
		} catch (Exception e) {
			Logger.e(e,"xxx");
		}
		return  jsonO.toString();
	}
	
	private String getPassFromShiNeiJi2(long time) {
		String result="";
		JSONObject jsonO=new JSONObject();
		try {
			String key=getKey();
			if (key != null) {
				result = AT_Aes.setEncodeByKey(time + "", key);
			}
			jsonO.put("m", "o");
			jsonO.put("f", ATApplication.getAccount());
			jsonO.put("d", result);
			jsonO.put("g",
					sipString.substring(sipString.lastIndexOf("u"), sipString.length()));
		} catch (Exception e) {
			Logger.e(e,"xxx");
		}
		return  jsonO.toString();
	}
	
	/**
	 * The timestamped name gives each generated image its own file. It also records the path in
	 * nowFilePath, which shareBitmapToQQ later reads. mkdir creates only the last directory level.
	 */
	private String getPathString() {
		nowFilePath = baseString + System.currentTimeMillis() + ".jpg";
		File file=new File(baseString);
		if(!file.exists()){
			file.mkdir();
		}
		return nowFilePath;
	}
	
	private void showDialog() {
		// A new dialog is built on every open, so the picker starts from its items again while
		// time keeps the last choice.
		initDialog();
		dialog.show();
	}
	
	@SuppressLint("InflateParams")
	private void initDialog() {
		dialog=new Dialog(this, R.style.normalDialog);
		View view=LayoutInflater.from(this).inflate(R.layout.share_dialog_layout, null,false);
		view.findViewById(R.id.img_weixin_share).setOnClickListener(this);
		view.findViewById(R.id.img_qq_share).setOnClickListener(this);
		PickerView pic = (PickerView) view.findViewById(R.id.num_pic);
		pic.setItems(listString);
		pic.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				time=Integer.valueOf(text);
			}
		});
		dialog.setContentView(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap!=null) {
			bitmap.recycle();
		}
        // Drops any pending result so handleMessage cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_share:
			showDialog();
			break;
		case R.id.img_qq_share:
			// Generated with saveFlag true so a file exists at nowFilePath for QQ to read; the
			// in-memory bitmap is then no longer needed and is recycled.
			Bitmap bit2 = getAnyTimeBitmap(time, true);
			shareBitmapToQQ();
			if (bit2 != null) {
				bit2.recycle();
			}
			break;
		case R.id.img_qrcode:
			showQRCodeDialog();
			break;
		case R.id.img_weixin_share:
			// WeChat receives the bitmap itself, so it is not saved; it is recycled only after
			// sendReq has taken it.
			Bitmap bit = getAnyTimeBitmap(time, false);
			shareBitmapToWx(bit);
			if (bit!=null) {
				bit.recycle();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created once and reused. Its window has zero size at the bottom with full dimming, so
	 * showing it blacks out the screen until the user touches outside or cancels. Nothing happens
	 * before the first code has been built.
	 */
	private void showQRCodeDialog() {
		if (bitmap!=null) {
			if (dimDialog==null) {
				dimDialog=new Dialog(this);
				Window mWindow = dimDialog.getWindow();  
		        WindowManager.LayoutParams lp = mWindow.getAttributes();  
		        lp.dimAmount=1.0f;  
		        lp.width=0;  
		        lp.height=0;  
		        lp.gravity=Gravity.BOTTOM;  
		        mWindow.setAttributes(lp);
		        View v=dimDialog.findViewById(android.R.id.title);
		        if (v!=null) {
		        	v.setVisibility(View.GONE);
		        }
		        dimDialog.setCanceledOnTouchOutside(true);  
		        dimDialog.setCancelable(true); 
			}
			if (!dimDialog.isShowing()) {
				dimDialog.show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the QQ SDK so the share outcome reaches onComplete, onError or
		// onCancel on this activity.
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	}
	
	
	private void shareBitmapToQQ(){
		// An empty path means no image file was generated, so the share is refused.
		if(!TextUtils.isEmpty(nowFilePath)){
			Bundle params = new Bundle();
			params.putString("imageLocalUrl", nowFilePath);
			params.putString("appName", getString(R.string.app_name));
			params.putInt("req_type", 5);
			mTencent.shareToQQ(this, params, this);
		}else{
			showToast(getString(R.string.share_faild));
		}
	}
	
	private void shareBitmapToWx(Bitmap bit){
		if (bit == null) {
			showToast(getString(R.string.share_faild));
		}else {
			WXImageObject imgObj = new WXImageObject(bit);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// WeChat needs a separate small preview: a 150×150 copy encoded as PNG bytes, recycled
			// once encoded.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bit, 150, 150, true);       
			msg.thumbData = bmpToByteArray(thumbBmp, false);
			thumbBmp.recycle();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}
	
	private String buildTransaction(final String type) {  
        // The timestamp suffix makes each request's transaction string distinct; for example,
        // "img" plus the current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
   }
	
	/** 
    * 图片转成数组 
    * @param bmp 
    * 需要转换的bitmap 
    * @param needRecycle 
    * 转换完成是否释放bitmap 
    */  
   private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
       ByteArrayOutputStream output = new ByteArrayOutputStream();  
       bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
       if (needRecycle) {  
           bmp.recycle();  
       }  
       byte[] result = output.toByteArray();  
       try {  
           output.close();  
       } catch (Exception e) {  
	       	Logger.e(e, "流关闭失败");
	           e.printStackTrace();  
       }  
       return result;  
   }

   /**
    * Deletes every file in the image directory, including codes saved earlier.
    */
   private void deleQRBitmap(){
	   File file=new File(baseString);
	   if(file.exists()){
		   for (int i = 0; i < file.listFiles().length; i++) {
			   file.listFiles()[i].delete();
		   }
	   }
   }
   
	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void onComplete(Object arg0) {
		showToast(getString(R.string.share_success));
		// After a successful QQ share, the saved image files are removed.
		deleQRBitmap();
	}
	
	@Override
	public void onError(UiError arg0) {
		showToast(getString(R.string.share_faild)+" "+arg0.errorCode);
	}
	
	private class getBitmapThread extends Thread{
		@Override
		public void run() {
			super.run();
			get5MinBitmap();
		}
	}
}
