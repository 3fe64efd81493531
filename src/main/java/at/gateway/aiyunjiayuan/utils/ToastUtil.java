/*
 * Shows a short toast: on EMUI each call makes a new Toast, while elsewhere one shared Toast is
 * reused and only its text is replaced.
 */
package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;

	public static void showToast(Context mContext, String mTip) {
		if(ModelUtils.isEMUI()){
			Toast.makeText(mContext,mTip,Toast.LENGTH_SHORT).show();
		}else{
			if (toast == null) {
				toast = Toast.makeText(mContext, mTip, Toast.LENGTH_SHORT);
			} else {
				toast.setText(mTip);
			}
			toast.show();
		}
	}
}
