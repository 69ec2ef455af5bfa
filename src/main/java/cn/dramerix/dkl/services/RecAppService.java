/*
 * Shows recommended apps as notifications, one per alarm. Each start reads the RecommendApp from
 * InfoManager, shows the entry at its position, moves the position forward and sets a wakeup alarm
 * for RecAppReceiver, which starts this service again. A null recommendation stops the service and
 * sets no alarm. Destroying the service cancels the alarm.
 */
package cn.dramerix.dkl.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import cn.dramerix.dkl.R;
import cn.dramerix.dkl.activity.MainActivity;
import cn.dramerix.sdk.manager.InfoManager;
import cn.dramerix.dkl.model.RecAppData;
import cn.dramerix.dkl.model.RecommendApp;
import cn.dramerix.dkl.receivers.RecAppReceiver;

public class RecAppService extends Service {
    public final static String TAG = RecAppService.class.getSimpleName();
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private InfoManager recManager;

    /**
     * Added to appId for both the notification id and the request code, so each app gets its own
     * notification and content intent.
     */
    private int notifyIdOffset = 10000;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        recManager = InfoManager.getInstance(RecAppService.this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns without setting an alarm on null, which ends the cycle.
        RecommendApp recommendApp = recManager.getRecommendApp();
        long recShowTime = 0;
        int position = 0;
        if (recommendApp != null) {
            position = recommendApp.getPosition();
            if (position == 0) {
                //不显示
            } else if (position <= recommendApp.getRecAppData().size()) {
                //显示第position位
                RecAppData recAppData = recommendApp.getRecAppData().get(position - 1);
                // With three entries and position 2, get(1) shows the second entry.
                showNotification(recAppData);
            } else {
                //显示第1位
                RecAppData recAppData = recommendApp.getRecAppData().get(0);
                showNotification(recAppData);
                // The increment below stores 2, so the next alarm shows the second entry.
                position = 1;
            }
            // After position 0 this stores 1, so the next alarm shows the first entry.
            position++;
            // Only the object in memory changes here, and no save call follows.
            recommendApp.setPosition(position);
            // appRecShowTime is a delay in milliseconds added to time since boot, which matches
            // ELAPSED_REALTIME_WAKEUP.
            recShowTime = recommendApp.getAppRecShowTime() + SystemClock.elapsedRealtime();
            // The same request code and flags give an equal PendingIntent on each run, so set
            // replaces the earlier alarm instead of adding a second one.
            pendingIntent = PendingIntent.getBroadcast(RecAppService.this, 0, new Intent(RecAppService.this, RecAppReceiver.class), 0);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, recShowTime, pendingIntent);
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmManager != null && pendingIntent != null) {
            // Cancelling the alarm breaks the cycle, since only the receiver starts the service
            // again.
            alarmManager.cancel(pendingIntent);
        }
    }

    private void showNotification(RecAppData recAppData) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mIntent = new Intent(this, MainActivity.class);
        // A tap on the notification opens MainActivity with this flag, the app id and the name.
        mIntent.putExtra("oneAppNotification", true);
        mIntent.putExtra("appId", recAppData.getAppId());
        mIntent.putExtra("name", recAppData.getName());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent that has the same request
        // code.
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                this, recAppData.getAppId() + notifyIdOffset, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
        mBuilder.setContentIntent(mPendingIntent);
        mBuilder.setContentTitle(recAppData.getTitle());
        mBuilder.setContentText(recAppData.getSubtitle());

        // Reusing the id for each app replaces that app's earlier notification instead of stacking
        // a new one.
        manager.notify(recAppData.getAppId() + notifyIdOffset, mBuilder.build());
    }
}
