/*
 * Checks the daily status notification: starting the app or a boot broadcast schedules an alarm,
 * and firing that alarm by hand runs AlarmReceiver. posted then fetches the resulting notification
 * and checks its channel. Alarms and notifications are read from Robolectric's shadows of the
 * system services, so no test waits on real time.
 */
package com.jalronex.mahadevstatus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalronex.mahadevstatus.AppFlow;
import com.jalronex.mahadevstatus.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the earliest pending alarm from the shadow without removing it.
     */
    private ShadowAlarmManager.ScheduledAlarm scheduledAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** Delivers the alarm's broadcast to the receiver that it names, and gives that receiver. */
    private AlarmReceiver fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // Instantiating the class named in the intent, rather than calling new AlarmReceiver(),
        // makes the cast fail unless the alarm really targets AlarmReceiver or a subclass.
        AlarmReceiver receiver = (AlarmReceiver) Class.forName(broadcast.getComponent().getClassName())
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, broadcast);
        return receiver;
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under the id ALARM_TYPE_RTC; the channel must be named on the
        // notification and must also exist in the manager.
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.ALARM_TYPE_RTC);
        assertEquals("CH_ID_LA_MAHADEV_STATUS", notification.getChannelId());
        assertTrue(manager.getNotificationChannel("CH_ID_LA_MAHADEV_STATUS") != null);
        return notification;
    }

    @Test
    public void alarmPostsStoredStatusThatOpensTheApp() throws Exception {
        // Starting the app schedules the alarm that fire delivers, and it stores the statuses the
        // text must come from.
        AppFlow.startApp();
        AlarmReceiver receiver = fire(scheduledAlarm());

        Notification notification = posted();
        assertTrue(Arrays.asList("हर हर महादेव", "ॐ नमः शिवाय", "जिसका कोई नहीं, उसके महादेव हैं",
                "Jai Bholenath, Jai Mahakal", "शिव ही सत्य है, शिव ही सुंदर है")
                .contains(notification.extras.getString(Notification.EXTRA_TEXT)));
        // The title must come from the receiver's own titleList, read after onReceive has run.
        assertTrue(receiver.titleList.contains(notification.extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutStoredStatusesTextIsBuiltIn() {
        // There is no app start here, so there are no stored statuses, and the text must come from
        // the receiver's built-in textList.
        AlarmReceiver receiver = new AlarmReceiver();
        receiver.onReceive(app, new Intent(app, AlarmReceiver.class));

        assertTrue(receiver.textList.contains(posted().extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void bootSetsDailyAlarmAgain() {
        // The broadcast is sent without starting the app, so the alarm found afterwards comes from
        // the boot handling alone.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppFlow.idle();

        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
