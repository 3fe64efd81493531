/*
 * Styles an Activity's status bar. On Lollipop and later, init sets up ImmersionBar with a
 * transparent status bar, resize-on-keyboard, navigation bar support and dark or light status-bar
 * text, and destroy releases that bar. changeSystemStatusBarBackground instead makes the status
 * bar translucent on KitKat and later and paints a drawable resource behind it through
 * SystemBarTintManager.
 */
package at.gateway.aiyunjiayuan.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import at.gateway.aiyunjiayuan.views.SystemBarTintManager;

import com.gyf.barlibrary.ImmersionBar;

public class SystemStatusBarUtils {

	public static void init(Activity activity,boolean isDarkColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getInstance(activity)
					// isDarkColor 为 true 时状态栏使用深色字体
					.transparentStatusBar()
					.keyboardEnable(true)
					.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
					.navigationBarEnable(true)
					.navigationBarWithKitkatEnable(false)
					.statusBarDarkFont(isDarkColor)
					.init();
			}
	}

	public static ImmersionBar getInstance(Activity activity){
		return ImmersionBar.with(activity);
	}

	public static void destroy(Activity activity){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// This uses the same Lollipop check as init, so destroy runs only where init built the
			// bar.
			ImmersionBar.with(activity).destroy();
		}
	}

	public static void changeSystemStatusBarBackground(Activity activity,int StatusBarBackground) {
		// 4.4及以上才改变状态栏背景
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR-ing keeps the window's other flags, and the change takes effect only once it is
			// written back with setAttributes.
			winParams.flags |= bits;
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			// 使用资源作为状态栏背景
			tintManager.setStatusBarTintResource(StatusBarBackground);
		}
	}
}
