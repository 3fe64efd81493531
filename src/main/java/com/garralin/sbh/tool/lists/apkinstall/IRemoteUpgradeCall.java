package com.garralin.sbh.tool.lists.apkinstall;

/**
 * Lets the app take RemoteUpgradeService's results instead of its toasts and dialog.
 */
public interface IRemoteUpgradeCall {
	/**
	 * 0: no newer version; -1: cannot log in to the FTP server; -2: download failed;
	 * -3: reading the server failed.
	 */
	void remoreUpgradeCallResult(int result);

	/**
	 * A newer package was found on a "check_and_call" check: its server file name and the
	 * server's version notes.
	 */
	void remoteUpgradeCallResultByCheckAndCall(String fileName, String detail);
}
