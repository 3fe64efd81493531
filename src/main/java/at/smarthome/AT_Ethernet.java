/*
 * Derives and stores a wired-Ethernet MAC from the Wi-Fi MAC. macInit turns Wi-Fi on if needed,
 * reads the Wi-Fi MAC through AT_Init, builds the new address and passes it to setMac, which
 * writes it to /data/misc/ethernet_mac. It then restores the Wi-Fi state and reboots through
 * ATHelp root commands.
 */
package at.smarthome;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 网口
 */
public class AT_Ethernet {

	@SuppressWarnings("deprecation")
	private static boolean macInit(Context context) {
		boolean isLanUsed = false;

		try {
			File f = new File("/data/misc/ethernet_mac");

			// A file longer than 10 bytes counts as an already written MAC, so the method returns
			// true at once and skips the reboot.
			if (f.exists()) {
				if (f.length() > 10) {
					return true;
				}
				f.delete();

			}

			ATHelp.rootcmd("touch /data/misc/ethernet_mac");
			ATHelp.rootcmd("chmod 777 /data/misc/ethernet_mac");

			// 推断wifi是否打开
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			boolean isEnable = wifiManager.isWifiEnabled();
			LogUitl.d("macinit===" + isEnable);

			if (!isEnable) {
				// 开启wifi，获取mac
				wifiManager.setWifiEnabled(true);
				// Turning Wi-Fi on is asynchronous, so the two-second wait gives the adapter time
				// to report its MAC.
				Thread.sleep(2000);
			}
			// 获取mac
			String wifiMac = AT_Init.getLocalMac();
			if (wifiMac == null) {
				wifiMac = AT_Init.setLocalMac(context);
			}

			LogUitl.d("macinit===" + wifiManager.isWifiEnabled());
			LogUitl.d("macinit==mac=" + wifiMac);

			if (wifiMac != null) {

				// 前三字节加一，后三字节不变，生成网口mac
				int imac;
				// The first six hex digits are parsed and incremented, e.g. "a1b2c3d4e5f6" gives
				// a1b2c4, so the result is "a1:b2:c4:d4:e5:f6"; ffffff wraps to 000000 because
				// only the last six digits are kept.
				imac = Integer.parseInt(wifiMac.substring(0, 6), 16);
				imac++;
				String stmp = "000000" + Integer.toHexString(imac);
				StringBuffer sb = new StringBuffer();

				sb.append(stmp.substring(stmp.length() - 6, stmp.length() - 4));
				sb.append(":");
				sb.append(stmp.substring(stmp.length() - 4, stmp.length() - 2));
				sb.append(":");
				sb.append(stmp.substring(stmp.length() - 2, stmp.length()));
				sb.append(":");
				sb.append(wifiMac.substring(wifiMac.length() - 6, wifiMac.length() - 4));
				sb.append(":");
				sb.append(wifiMac.substring(wifiMac.length() - 4, wifiMac.length() - 2));
				sb.append(":");
				sb.append(wifiMac.substring(wifiMac.length() - 2, wifiMac.length()));
				setMac(sb.toString());

			}

			// 恢复wifi
			if (!isEnable) {
				wifiManager.setWifiEnabled(isEnable);
			}

			// 重启
			Thread.sleep(5000);
			ATHelp.rootcmd("reboot");

		} catch (Exception ex) {
			LogUitl.d(ex.getMessage());
		}
		// Reached after the reboot command or after an exception, and still false here.
		return isLanUsed;
	}

	public static String setMac(String mac) {

		FileWriter fw = null;
		try {
			if (!TextUtils.isEmpty(mac)) {
				File f = new File("/data/misc/ethernet_mac");
				fw = new FileWriter(f);
				fw.write(mac);
				fw.flush();
				fw.close();

				// Runs sync as root after the write; the input string is returned unchanged,
				// including when it is empty and nothing is written.
				ATHelp.rootcmd("sync");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.flush();
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return mac;
	}
}
