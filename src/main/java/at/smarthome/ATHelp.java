package at.smarthome;

import android.view.View;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

/**
 * Small helpers of the panels and the app.
 */
public class ATHelp {

    /** Runs a shell command as root (su), waiting for it; false when it can't run or fails. */
    public static boolean rootcmd(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", cmd});
            return process.waitFor() == 0;
        } catch (Exception e) {
            LogUitl.d("rootcmd " + cmd + ": " + e.getMessage());
            return false;
        }
    }

    /** Disables a clicked view for delay ms, so a double tap acts once. */
    public static void setClickDelay(final View view, long delay) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delay);
    }
}
