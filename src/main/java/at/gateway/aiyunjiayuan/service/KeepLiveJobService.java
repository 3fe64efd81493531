/*
 * Keeps the app's background services alive through a JobScheduler job that reschedules itself.
 * Each run posts a message to a main-looper Handler. The handler starts the socket service and the
 * SIP service when either one is not running and the stored account and password are both
 * non-empty. It then queues the next run at least two minutes out and finishes the current one.
 * Running services are detected by comparing class names against the ActivityManager list.
 */
package at.gateway.aiyunjiayuan.service;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.communication.SocketServer;

/**
 * JobService and JobScheduler need API 21, hence the annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveJobService extends JobService {

    /**
     * Handler bound to the main looper; each message from onStartJob carries the JobParameters
     * that jobFinished needs later.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // 291 is the only code handled, and it is the code onStartJob posts.
            if (msg.what == 291) {
                JobParameters params = (JobParameters) msg.obj;
                Log.e("JobSchedulerService", "start~~" + System.currentTimeMillis());
                // 如果服务已经没有，启动一个
                if (!isMyServiceRunning(SocketServer.class) && ATApplication.getAccount() != null && ATApplication.getAccount().length() > 0 && ATApplication.getPassword() != null && ATApplication.getPassword().length() > 0) {
                    // A service is started only for a logged-in account; without credentials it
                    // stays stopped.
                    Intent nIntent = new Intent(getApplicationContext(), SocketServer.class);
                    // From Android O a background app must use startForegroundService, and the
                    // started service then has to call startForeground itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        startForegroundService(nIntent);
                    }else {
                        startService(nIntent);
                    }
                }
                try {
                    // The SIP service is found by name through reflection; if the class cannot be
                    // loaded, ClassNotFoundException skips this block and rescheduling still runs.
                    if (!isMyServiceRunning((Class<?>) Class.forName("at.smarthome.shineiji.services.SipService")) && ATApplication.getAccount() != null && ATApplication.getAccount().length() > 0 && ATApplication.getPassword() != null && ATApplication.getPassword().length() > 0) {
                        Intent intent = new Intent();
                        // 准备跳转的Service所在的包名，第二个参数：Class的路径名
                        intent.setClassName(getPackageName(), "at.smarthome.shineiji.services.SipService");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            startForegroundService(intent);
                        }else {
                            startService(intent);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Rescheduling before finishing keeps the chain going, because each run queues the
                // next one.
                scheduleRefresh();
                // false tells the scheduler not to retry this run, since scheduleRefresh has
                // already queued the next one.
                jobFinished(params, false);
                Log.e("JobSchedulerService", " end~~" + System.currentTimeMillis());
            }
        }
    };

    /**
     * Returning true means work continues after this method returns, and the handler calls
     * jobFinished later; false is returned only if posting the message threw.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        boolean b = true;
        try {
            Message rtn = Message.obtain();
            rtn.what = 291;
            rtn.obj = params;
            mHandler.sendMessage(rtn);
        } catch (Exception e) {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled by the system.
        return false;
    }

    /**
     * Returns true when any running service's class name equals serviceClass's name;
     * Integer.MAX_VALUE asks for the full list. On newer Android versions getRunningServices
     * returns at least the caller's own services, which is enough for this check.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any pending message so the handler does not run after the service is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds and submits the next run of this same job.
     */
    private void scheduleRefresh() {
        JobScheduler mJobScheduler = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 0 is reused on every call, so scheduling replaces a pending job with that id
        // instead of adding another.
        JobInfo.Builder mJobBuilder = new JobInfo.Builder(0, new ComponentName(getPackageName(), KeepLiveJobService.class.getName()));
        // 2 * 60 * 1000 = 120000 ms, so the next run waits at least two minutes; the system may
        // delay it further.
        mJobBuilder.setMinimumLatency(2 * 60 * 1000);
        // The job runs only while some network connection is available.
        mJobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // Schedule job and log the result.
        if (mJobScheduler != null && mJobScheduler.schedule(mJobBuilder.build()) <= 0) {
            // schedule returns a positive result on success; zero or less means it failed.
            Log.e("JobSchedulerService", " Unable to schedule the service FAILURE!");
        } else {
            Log.e("JobSchedulerService", "schedule the service SUCCESS!");
        }
    }

}
