package at.gateway.aiyunjiayuan.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The screen recorder of the village camera screen: the app's screen recording service, bound with a
 * RecordBinder, recording into the ScreenRecord folder.
 */
public class RecordService extends ScreenRecordService {

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    /** Records the screen while the named camera shows. */
    public boolean startRecord(String cameraName) {
        return startRecord();
    }

    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }
}
