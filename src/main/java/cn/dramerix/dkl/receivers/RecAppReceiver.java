/*
 * Handles the alarm that RecAppService sets by starting that service again, which keeps the
 * recommendation cycle running.
 */
package cn.dramerix.dkl.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dramerix.dkl.services.RecAppService;

public class RecAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent it = new Intent(context, RecAppService.class);
        context.startService(it);
    }
}
