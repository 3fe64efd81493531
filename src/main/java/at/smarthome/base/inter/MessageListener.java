/*
 * Callback that hands an android.os.Message to the implementer for processing.
 */
package at.smarthome.base.inter;

import android.os.Message;

public interface MessageListener {
    public void handleMessage(Message msg);
}
