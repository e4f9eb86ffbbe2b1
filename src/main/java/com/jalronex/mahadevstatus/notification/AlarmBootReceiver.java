package com.jalronex.mahadevstatus.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Top level class that listens to boot complete event and re-registers an
 * elapsed realtime alarm automatically.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

  /**
   * Alarms do not survive a reboot, so the repeating notification is scheduled again here.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    NotificationHelper.scheduleRepeatingElapsedNotification(context);
  }
}
