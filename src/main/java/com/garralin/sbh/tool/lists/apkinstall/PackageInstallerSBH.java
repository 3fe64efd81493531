package com.garralin.sbh.tool.lists.apkinstall;

/**
 * Silent install of a downloaded package on the (rooted) panel, through the package manager's
 * shell command; the path is
 * quoted for that shell.
 */
public class PackageInstallerSBH {
	/**
	 * @return true when "pm install -r" ran as root and exited with 0
	 */
	public static boolean installStatic(String apkPath) {
		try {
			Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "pm install -r '" + apkPath.replace("'", "'\\''") + "'"});
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
