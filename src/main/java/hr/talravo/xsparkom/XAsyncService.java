/*
 * Base service that runs one background task per start. onStartCommand refuses a second start
 * while isRunning is set and asks canRunTask. ServiceTask then calls prepareTask, runs doTask off
 * the main thread and calls finalizeTask, after which the service stops itself. Subclasses
 * override those four hooks.
 */
package hr.talravo.xsparkom;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

/**
 * Implements <code>Service</code> with execution of a <code>onStartCommand</code> in an <code>AsyncTask</code>.
 *
 */
public class XAsyncService extends Service {

    // Do not recreate the service after it has been killed
    protected static int commandResult = START_NOT_STICKY;

    protected NotificationManager nm;
    /**
     * Static, so one flag is shared by every subclass; volatile because the AsyncTask thread also
     * writes it.
     */
    protected static volatile boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SERVICE", "Service created "+this.getClass().getName());

        nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SERVICE", "Service destroyed "+this.getClass().getName());
        // Cleared on destroy too, so a service killed mid-task does not block later starts.
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if(isRunning) {
            Log.d("SERVICE", "Already running "+this.getClass().getName());
            return commandResult;
        }

        // Set before the task starts, so a start arriving while it runs returns early above.
        isRunning = true;
        Log.d("SERVICE", "Started "+this.getClass().getName());

        try {
            if(canRunTask()) {
                // The argument 0 is not read by doInBackground.
                new ServiceTask().execute(0);
            } else {
                isRunning = false;
                stopSelf();
            }
        } catch (Exception e) {
            Log.e("SERVICE", "Exception "+this.getClass().getName(), e);
            isRunning = false;
            stopSelf();
        }


        return commandResult;
    }

    protected boolean canRunTask() {
        return true;
    }

    protected void prepareTask() {

    }

    /**
     * Its return value reaches finalizeTask on the main thread.
     */
    protected int doTask() {
        return 0;
    }

    protected void finalizeTask(int result) {

    }

    /**
     * Executes the task
     */
    private class ServiceTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
            prepareTask();
        }

        @Override
        protected Integer doInBackground(Integer... ints) {
            try {
                return doTask();
            } catch (Exception e) {
                Log.e("SERVICE", "Exception "+this.getClass().getName(), e);
                // The 0 returned here still goes to onPostExecute, so finalizeTask(0) runs and
                // stopSelf is called again.
                isRunning = false;
                stopSelf();
                return 0;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void  onPostExecute(Integer result) {
            try {
                finalizeTask(result);
            } catch (Exception e) {
                Log.e("SERVICE", "Exception "+this.getClass().getName(), e);
            }

            // Reset after finalizeTask, so isRunning() stays true until the result is handled.
            isRunning = false;
            stopSelf();
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }
}
