/*
 * Keeps the app's background connections alive through JobScheduler. onStartJob hands its
 * JobParameters to a main-looper handler as message 291 and reports the job as still running. When
 * an account and password are stored, the handler starts SocketServer and the class named
 * at.smarthome.shineiji.services.SipService if either is not running. It then schedules the next
 * run two minutes ahead, and only after that calls jobFinished, so each run queues its own
 * successor.
 */
package at.gateway.phone.service;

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

import at.gateway.phone.ATApplication;
import at.smarthome.base.communication.SocketServer;

/**
 * 每间隔两分钟，保活一次，做防止APP被杀之后重新启动。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveJobService extends JobService {

    /**
     * Runs on the main thread; 291 is only the tag that onStartJob and this handler agree on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==291){
                JobParameters parameters= (JobParameters) msg.obj;
                Log.e("JobSchedulerService","start~~"+System.currentTimeMillis());
                // With a null or empty account or password nothing is started, but the job is
                // still rescheduled below.
                if (!isMyServiceRunning(SocketServer.class)&&ATApplication.getAccount()!=null
                        &&ATApplication.getAccount().length()>0&&ATApplication.getPassword()!=null&&ATApplication.getPassword().length()>0){
                    // From Android O on, a background app has to use startForegroundService to
                    // start a service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(getApplicationContext(),SocketServer.class));
                    }else {
                        startService(new Intent(getApplicationContext(),SocketServer.class));
                    }
                }
                // If no class by that name exists, the exception is printed and the run still goes
                // on to scheduleRefresh and jobFinished.
                try {
                    if (!isMyServiceRunning(Class.forName("at.smarthome.shineiji.services.SipService"))&&ATApplication.getAccount()!=null
                            &&ATApplication.getAccount().length()>0&&ATApplication.getPassword()!=null&&ATApplication.getPassword().length()>0){
                        Intent i=new Intent();
                        i.setClassName(getPackageName(),"at.smarthome.shineiji.services.SipService");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(i);
                        }else {
                            startService(i);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // The next job is scheduled before finishing. jobFinished passes false, so the
                // chain continues only through the job just scheduled.
                scheduleRefresh();
                jobFinished(parameters, false);
                Log.e("JobSchedulerService"," end~~"+System.currentTimeMillis());
            }
        }
    };
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        try {
            Message message=Message.obtain();
            message.what=291;
            message.obj=jobParameters;
            mHandler.sendMessage(message);
            // Returning true tells the system the work goes on asynchronously until the handler
            // calls jobFinished.
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means the system does not reschedule a job it stops early.
        return false;
    }

    /**
     * Matches the fully qualified class name against every running service the ActivityManager
     * reports.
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
            // A null token removes every pending message, so a queued 291 cannot start services or
            // reschedule after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Scheduling under job id 0 replaces any pending job with that id, so repeated calls leave one
     * pending job. The minimum latency is 2*60*1000 = 120000 ms, and any network connection
     * satisfies the constraint.
     */
    private void scheduleRefresh() {
        JobScheduler mJobScheduler = (JobScheduler)getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder mJobBuilder = new JobInfo.Builder(0,new ComponentName(getPackageName(),KeepLiveJobService.class.getName()));
        mJobBuilder.setMinimumLatency(2*60*1000);
        mJobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // A schedule result of 0 or less is logged as a failure.
        if (mJobScheduler != null && (mJobScheduler.schedule(mJobBuilder.build()) <= 0)) {
            Log.e("JobSchedulerService"," Unable to schedule the service FAILURE!");
        }else {
            Log.e("JobSchedulerService","schedule the service SUCCESS!");
        }
    }
}
