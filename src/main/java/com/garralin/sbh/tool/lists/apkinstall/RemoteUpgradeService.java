/*
 * Checks an FTP directory for a newer build of this app's APK, downloads it with a progress
 * notification, then either installs it silently or opens the system installer. onStartCommand
 * picks a mode from the "down" extra. The FTP listing comes back to the handler, which keeps the
 * highest version newer than the installed one in the static updateFile. It then either schedules
 * a download, passes the result to the registered IRemoteUpgradeCall, or shows a confirm dialog.
 * Download progress arrives through downBackCall, which updates the notification and, once
 * complete, installs the file and stops the service.
 */
package com.garralin.sbh.tool.lists.apkinstall;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.sbh.tool.lists.ftp.FTPManager;
import com.garralin.sbh.tool.lists.ftp.IFtpBackCallResult;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.views.ViewTools;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

public class RemoteUpgradeService extends Service implements
		IFtpBackCallResult {

	/**
	 * Starts at 1. onCreate replaces it with the installed package's versionCode, and a "check"
	 * command may override it with a positive extra. A file must carry a higher number to count as
	 * an update.
	 */
	private int versionCode = 1;
	/**
	 * Highest version accepted so far; it only grows during a scan and is checked again before any
	 * download starts.
	 */
	private int heightVersion;
	/**
	 * Static and shared by the handler, the dialog buttons and downBackCall; onDestroy clears it.
	 */
	public static FTPFile updateFile;
	// Notification水平进度条
	private RemoteViews mContentView;
	private PendingIntent mDownPendingIntent;

	/**
	 * Static, so it can be set before the service starts; when null, results are shown as toasts
	 * instead.
	 */
	private static IRemoteUpgradeCall remoteCall;
	/**
	 * True only for "check_and_call", which sends a found update to the callback instead of
	 * showing the dialog.
	 */
	private boolean isCall = false;

	private int toast_gravity = Gravity.CENTER;

	/**
	 * This handler is passed to FTPManager.getFiles and also posts to itself. What 3 carries the
	 * FTPFile[] in obj and the detail text in the data bundle. What 44 and 4 end the check with
	 * results -1 and -3, and what 2 starts the download.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 44:
				if (remoteCall != null) {
					remoteCall.remoreUpgradeCallResult(-1);
				} else {
					msgShow("version_error1");
				}
				stopService(new Intent(RemoteUpgradeService.this,
						RemoteUpgradeService.class));
				break;

			case 3:
				FTPFile[] files = (FTPFile[]) msg.obj;
				LogUitl.d("files.size====" + files.length);
				for (FTPFile file : files) {
					String name = file.getName();
					LogUitl.d("servier name====" + name);
					// Example: with apkName "app.apk", the name "(12)app.apk" has ")" at index 3,
					// its suffix matches, and parseInt of substring(1, 3) gives 12. Names with no
					// ")" or with ")" at index 0 are skipped.
					if (name.lastIndexOf(")") > 0) {
						if (name.substring(name.lastIndexOf(")") + 1,
								name.length()).equals(apkName)) {
							// 文件名格式: (版本号)apk名
							int temp = Integer.parseInt(name.substring(
									1, name.lastIndexOf(")")));
							// Example: with versionCode 10 and files (11) and (13), 11 is taken
							// first and then replaced by 13, so the highest file wins whatever the
							// listing order.
							if (temp > versionCode && temp > heightVersion) {
								heightVersion = temp;
								updateFile = file;
							}
						}

					}
				}
				if (updateFile != null) {
					LogUitl.d("Version=========" + versionCode);
					LogUitl.d("updateFile=========" + updateFile.getName());
					LogUitl.d("autoInstall  start down========" + AutoInstall);
					if (AutoInstall) {
						LogUitl.d("autoInstall  sendEmptyMessageDelayed");
						LogUitl.d("autoInstall  handler is null  "
								+ (handler == null));
						if (handler != null) {
							// After five seconds what 2 starts the download. The null check
							// matters because onDestroy clears the handler field.
							handler.sendEmptyMessageDelayed(2, 5 * 1000);
						}
					} else {
						if (isCall) {
							if (remoteCall != null) {
								remoteCall
										.remoteUpgradeCallResultByCheckAndCall(
												updateFile.getName(), msg
														.getData().getString(
																"detail"));
							}
						} else {
							dialog(msg.getData().getString("detail"));
						}
					}
				} else {
					// No newer file was found, so result 0 is reported (or a toast shown) and the
					// service stops.
					if (remoteCall != null) {
						remoteCall.remoreUpgradeCallResult(0);
					} else {
						msgShow("version_error0");
					}
					LogUitl.d("Version=========" + versionCode);
					LogUitl.d("no newversion ===========" + heightVersion);
					stopService(new Intent(RemoteUpgradeService.this,
							RemoteUpgradeService.class));
				}
				break;
			case 2:
				// Checked again because onDestroy may have cleared updateFile during the
				// five-second delay.
				if (heightVersion > versionCode && updateFile != null) {
					initDownNotification();
					// 开始第一次下载
					FTPManager.ftpDownloadExistsThread("/mnt/sdcard/", remoteDir, updateFile.getName());
				}
				break;
			case 4:
				if (remoteCall != null) {
					remoteCall.remoreUpgradeCallResult(-3);
				} else {
					msgShow("version_error3");
				}
				stopService(new Intent(RemoteUpgradeService.this,
						RemoteUpgradeService.class));
				break;
			}
		};
	};

	/**
	 * Defaults used until setInit replaces them; they feed every getFiles call and download path.
	 */
	private static String apkName = "XHCPhoneEhome.apk";
	private static String remoteDir = "phone/";
	private static String helpFile = "/phone/xhcphone.txt";
	private static boolean AutoInstall = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setRemoteUpgradeCall(IRemoteUpgradeCall remoteUpgradeCall) {
		remoteCall = remoteUpgradeCall;
	}

	public static void setInit(String mApkName, String mRemoteDir,
			String mHelpFile) {
		apkName = mApkName;
		remoteDir = mRemoteDir;
		helpFile = mHelpFile;
	}

	public static void setAutoInstall(boolean bool) {
		AutoInstall = bool;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// currDay is read from this instance, so it reflects the time the service was created, not
		// the time of each command.
		calendar = Calendar.getInstance();
		builder = new Notification.Builder(this);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// If the lookup fails, versionCode stays at 1.
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
	}

	int currDay;

	Calendar calendar;

	Notification.Builder builder;

	NotificationManager manager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		currDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Registers this service as the FTP callback so download progress reaches downBackCall.
		FTPManager.setFtpBackCallResult(this);
		if (intent != null) {
			if ("check".equals(intent
					.getStringExtra("down"))) {
				isCall = false;
				toast_gravity = intent.getIntExtra("toast_gravity",
						Gravity.CENTER);

				// Only a positive extra overrides the installed version.
				if (intent.hasExtra("versionCode")
						&& intent.getIntExtra("versionCode", 0) > 0) {
					versionCode = intent.getIntExtra("versionCode", 0);
				}
				FTPManager.getFiles(remoteDir, helpFile, handler);

			} else if ("check_and_call".equals(intent
					.getStringExtra("down"))) {
				isCall = true;
				FTPManager.getFiles(remoteDir, helpFile, handler);
			} else if ("check_start_down".equals(intent
					.getStringExtra("down"))) {
				// Downloads the named file directly into /mnt/sdcard/ without scanning.
				String fileName = intent.getStringExtra("fileName");
				startDown(fileName);
			} else {
				isCall = false;
				// Default mode: the check is skipped if the user declined today, because the
				// dialog's cancel button stores the day under "toDay". Example: declined on day
				// 14, another start on day 14 stops the service without contacting FTP.
				if (currDay != getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(
						"toDay", -1)) {
					FTPManager.getFiles(remoteDir, helpFile, handler);
				} else {
					stopService(new Intent(this, RemoteUpgradeService.class));
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void startDown(String fileName) {
		// 初始化下载进度
		initDownNotification();
		// 开始第一次下载
		LogUitl.d("updateFile.getName()===========" + updateFile.getName());
		FTPManager.ftpDownloadExistsThread("/mnt/sdcard/", remoteDir, fileName);
		updateDownNotification(0);
	}

	/**
	 * Resolves the string resource by name at runtime, so a missing resource is only logged and no
	 * toast appears.
	 */
	private void msgShow(String strid) {

		if (strid != null) {
			int detailId = ViewTools.getResId(getApplicationContext(), strid,
					"string");
			if (detailId > 0) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getString(detailId), Toast.LENGTH_LONG);
				toast.setGravity(toast_gravity, 0, 10);
				toast.show();
			} else {
				LogUitl.d(strid + " not exists");
			}
		}
	}

	@Override
	public void uploadBackCall(int process) {

	}

	@Override
	public void downBackCall(int process) {
		// 更新下载进度
		updateDownNotification(process);
		// Progress of 99 or more counts as finished; a negative value counts as a failed download
		// and reports -2.
		if (process >= 99) {
			if (AutoInstall) {
				LogUitl.d("staticInstall path========="
						+ "/mnt/sdcard/" + updateFile.getName());
				PackageInstallerSBH
						.installStatic("/mnt/sdcard/"
								+ updateFile.getName());
				LogUitl.d("bool==========");
				// The silent path cancels the notification here; stopService then reaches
				// onDestroy, which cancels it again harmlessly.
				manager.cancel(NOTIFICATION_ID_DOWN);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(
						"/mnt/sdcard/" + updateFile.getName())),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
			stopService(new Intent(this, RemoteUpgradeService.class));
		} else if (process < 0) {
			if (remoteCall != null) {
				remoteCall.remoreUpgradeCallResult(-2);
			} else {
				msgShow("version_error2");
			}
			stopService(new Intent(this, RemoteUpgradeService.class));
		}
	}

	/**
	 * Layout and view ids are found by name. A missing layout shows no dialog and leaves the
	 * service running, and each later lookup that fails skips the wiring below it.
	 */
	private void dialog(String detail) {
		int layoutId = ViewTools.getResId(getApplicationContext(),
				"version_update_layout", "layout");
		LogUitl.d("version_update_layout============" + layoutId);
		if (layoutId > 0) {
			View view = View.inflate(this, layoutId, null);
			Builder b = new AlertDialog.Builder(RemoteUpgradeService.this);
			final AlertDialog d = b.create();
			d.setView(view);
			// TYPE_SYSTEM_ALERT lets a Service, which has no activity window, show a dialog over
			// other apps. This needs the system overlay permission.
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
			int detailId = ViewTools.getResId(getApplicationContext(),
					"tv_version_update_detail", "id");
			LogUitl.d("tv_version_update_detail============" + detailId);
			if (detailId > 0) {
				((TextView) view.findViewById(detailId)).setText(detail);

				int okId = ViewTools.getResId(getApplicationContext(),
						"butt_version_update_update", "id");
				LogUitl.d("butt_version_update_update============" + okId);
				if (okId > 0) {
					// 确定按钮,进行下载
					View ok = view.findViewById(okId);
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 初始化下载进度
							initDownNotification();
							LogUitl.d("updateFile.getName()==========="
									+ updateFile.getName());
							// Downloads only when the scan found a version newer than the
							// installed one.
							if (heightVersion > versionCode
									&& updateFile != null) {
								// 开始第一次下载
								FTPManager.ftpDownloadExistsThread(
										"/mnt/sdcard/", remoteDir,
										updateFile.getName());
								updateDownNotification(0);
								msgShow("version_back_down");
							}
							d.dismiss();
						}
					});
					int cancelId = ViewTools.getResId(getApplicationContext(),
							"butt_version_update_cancel", "id");
					LogUitl.d("butt_version_update_cancel============" + cancelId);
					if (cancelId > 0) {
						View cancel = view.findViewById(cancelId);
						// 取消按钮
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Saves the day the user declined so the default mode skips the
								// check until the day of month changes.
								getSharedPreferences("setting",
										Context.MODE_PRIVATE).edit()
										.putInt("toDay", currDay).commit();
								stopService(new Intent(RemoteUpgradeService.this,
										RemoteUpgradeService.class));
								d.dismiss();
							}
						});

						// Cancelling with back or an outside tap stops the service without saving
						// the day, so the next default start checks again.
						d.setOnCancelListener(new OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

								stopService(new Intent(RemoteUpgradeService.this,
										RemoteUpgradeService.class));
							}
						});
					}
				}
			}
		}
	}

	// 水平进度栏
	private static final int NOTIFICATION_ID_DOWN = 10000;
	/**
	 * Cached resource ids; 0 means not yet looked up.
	 */
	private int tvName = 0;
	private int bar = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID_DOWN);
		}
		// Because updateFile is reset, a what 2 message still queued finds it null and does
		// nothing, and the next start scans afresh.
		handler = null;
		updateFile = null;
	}

	@SuppressWarnings("deprecation")
	public void initDownNotification() {

		// mContentView is built only when the progress layout exists.
		int layoutId = ViewTools.getResId(getApplicationContext(),
				"version_down_progress", "layout");
		if (layoutId > 0) {
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setWhen(System.currentTimeMillis());
			builder.setOngoing(true);
			builder.setAutoCancel(true);

			mContentView = new RemoteViews(getPackageName(), layoutId);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(
					"/mnt/sdcard/" + updateFile.getName())),
					"application/vnd.android.package-archive");
			// Tapping the notification opens the package installer on the downloaded file's path.
			mDownPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			builder.setContentIntent(mDownPendingIntent);
		}
	}

	/**
	 * 更新通知栏的内容
	 */
	@SuppressWarnings("deprecation")
	public void updateDownNotification(int progress) {
		// Each id is resolved once. If either is missing, the update returns without posting a
		// notification.
		if (tvName == 0) {
			tvName = ViewTools.getResId(getApplicationContext(),
					"tv_version_down_progress", "id");
			if (tvName <= 0) {
				return;
			}
		}

		if (bar == 0) {
			bar = ViewTools.getResId(getApplicationContext(),
					"proBar_version_down_progress", "id");
			if (bar <= 0) {
				return;
			}
		}
		// Example: progress 42 shows "42%" and fills the bar to 42 of 100.
		mContentView.setTextViewText(tvName, progress + "%");
		mContentView.setProgressBar(bar, 100, progress, false);
		builder.setContent(mContentView);
		manager.notify(NOTIFICATION_ID_DOWN, builder.getNotification());
	}

}
