/*
 * Posts a local notification each time its broadcast arrives. onReceive first fills the title and
 * message fields, then builds a notification that opens MainActivity and posts it under
 * NotificationHelper.ALARM_TYPE_RTC. The message is a random entry from a JSON status list in the
 * app's private files, parsed into StatusModel with Gson. If that file cannot be opened, parses to
 * null, or the picked entry is null, a random line from a built-in list is used instead. Because
 * the fields carry results from one step to the next, loadNotifications must run before
 * buildLocalNotification.
 */
package com.jalronex.mahadevstatus.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.jalronex.mahadevstatus.R;
import com.jalronex.mahadevstatus.UI.MainActivity;
import com.jalronex.mahadevstatus.models.StatusModel;
import com.jalronex.mahadevstatus.utils.Utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/*
 * Top level class that listens to triggered alarms and calls the appropriate
 * methods in {@link NotificationHelper} to create notifications.
 */
public class AlarmReceiver extends BroadcastReceiver {

  /**
   * Set at the start of each onReceive call. loadNotifications and buildLocalNotification receive
   * the context as an argument, not through this field.
   */
  private Context mContext;
  /**
   * The two built-in lists the fallback text and the title are drawn from. They start empty and
   * are filled on demand.
   */
  ArrayList<String> textList = new ArrayList<>();
  ArrayList<String> titleList = new ArrayList<>();

  /**
   * The random indices from the latest picks: pos for the fallback texts, posStatus for the entry
   * that is null-checked, and posMessage for the entry whose text is sent.
   */
  int pos = 0;
  private int posStatus = 0;
  private int posMessage = 0;
  /**
   * Read by buildLocalNotification when the notification is built. The message is overwritten on
   * every onReceive. The title changes only when a status-file entry is used.
   */
  private String notificationMessage = "";
  private String notificationTitle = "";

  @Override
  public void onReceive(Context context, Intent intent) {

    this.mContext = context;
    // This call must come before the builder below, because buildLocalNotification reads
    // notificationMessage and the notificationTitle that loadNotifications sets along the way.
    notificationMessage = loadNotifications(mContext);
    Intent resultIntent = new Intent(context, MainActivity.class);
    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities above
    // it are closed rather than another copy being stacked on top.
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The request code is the same value as the notification id. FLAG_UPDATE_CURRENT reuses a
    // matching existing PendingIntent and replaces its extras with this Intent's.
    PendingIntent contentIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC,
            resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notify = buildLocalNotification(context, contentIntent).build();
    // Posting under the same id every time means a new notification replaces one from an earlier
    // alarm that is still showing, instead of adding a second.
    NotificationHelper.getNotificationManager(context).notify(NotificationHelper.ALARM_TYPE_RTC, notify);
  }

  /**
   * Builds the notification from the current field values, so it depends on loadNotifications
   * having run first. On Android 8.0 and later the notification appears only if a channel with
   * this id has been created.
   */
  public NotificationCompat.Builder buildLocalNotification(Context mContext, PendingIntent contentIntent) {
    // BigTextStyle repeats the message so the expanded view shows long text in full rather than
    // one cut-off line. setAutoCancel removes the notification when the user taps it. The launcher
    // icon is decoded into a bitmap for the large icon.
    return new NotificationCompat.Builder(mContext, "CH_ID_LA_MAHADEV_STATUS")
            .setContentIntent(contentIntent)
            .setSmallIcon(R.mipmap.ic_notification)
            .setContentTitle(notificationTitle)
            .setContentText(notificationMessage)
            .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
            .setAutoCancel(true);
  }

  /**
   * Returns the message text and sets notificationTitle and the index fields along the way. Each
   * branch that cannot use the status file returns loadDefaultNotifications instead.
   */
  private String loadNotifications(Context context) {
    String message = "";
    try {
      // openFileInput throws FileNotFoundException, a subclass of IOException, when the private
      // file does not exist, so the catch below turns a missing file into the default message. The
      // stream only checks that the file exists and is closed straight away; Utility.readFromFile
      // does the actual read.
      FileInputStream inputStream = context.openFileInput("la_mahadev_status.txt");
      if (inputStream != null) {
        inputStream.close();
        String statusData = Utility.readFromFile(context, "la_mahadev_status");
        Gson gson = new Gson();
        // Gson maps the JSON onto StatusModel's fields. fromJson returns null for null or empty
        // input, and the check below sends that case to the default message.
        StatusModel statusModel = gson.fromJson(statusData, StatusModel.class);
        if (statusModel != null) {
          ArrayList<StatusModel.StatusBean> statusList = statusModel.getStatus();
          // The argument is the list size minus one, for example 9 for a list of ten entries. The
          // result is used directly as an index into statusList.
          posStatus = Utility.getRandomNum(statusList.size() - 1);
          StatusModel.StatusBean statusBean = statusList.get(posStatus);
          if (statusBean != null) {
            // The title is chosen only on this path, so every fallback branch leaves
            // notificationTitle as it was: its initial value, or a title from an earlier call on
            // this instance.
            notificationTitle = loadNotificationsTitle();
            // The message is drawn from the same list as statusBean but with a separate random
            // index. For example, posStatus 2 and posMessage 5 give a message from entry 5.
            if (statusList != null) {
              posMessage = Utility.getRandomNum(statusList.size() - 1);
              message = statusList.get(posMessage).getStatus();
            } else {
              message = loadDefaultNotifications();
            }

          } else {
            message = loadDefaultNotifications();
          }
        } else {
          message = loadDefaultNotifications();
        }

      } else {
        message = loadDefaultNotifications();
      }
    } catch (IOException e) {
      // Covers both a missing file and a failure to close the stream. The stack trace is printed,
      // and the default message is used.
      e.printStackTrace();
      message = loadDefaultNotifications();
    }

    return message;
  }

  /**
   * Refills titleList with 22 fixed strings and returns the one at the index from
   * Utility.getRandomNum(21). The last eight strings added repeat the first eight, so each of
   * those titles fills two slots in the list.
   */
  private String loadNotificationsTitle() {

    // Clearing first keeps the list at 22 entries, however often the title is loaded on the same
    // receiver instance.
    titleList.clear();
    titleList.add("\u092c\u094b\u0932\u094b_\u0939\u0930_\u0939\u0930\ud83d\udea9\ud83d\udea9");
    titleList.add("\u0939\u0930 \u0939\u0930 \u092e\u0939\u093e\u0926\u0947\u0935");
    titleList.add("\u0939\u0930 \u0939\u0930 \u092e\u0939\u093e\u0926\u0947\u0935 \ud83d\ude4f\ud83d\ude4f\ud83d\ude4f");
    titleList.add("\u200b#___\u091c\u092f_\u092e\u0939\u093e\u0915\u093e\u0932___");
    titleList.add("\u0936\u093f\u0935 \u0938\u0924\u094d\u092f \u0939\u0948");
    titleList.add("\u0936\u093f\u0935 \u0905\u0928\u0902\u0924 \u0939\u0948");
    titleList.add("\u0936\u093f\u0935 \u0936\u0915\u094d\u0924\u093f \u0939\u0948");
    titleList.add("\u092e\u0939\u093e\u0926\u0947\u0935 \u0915\u093e \u0924\u094d\u092f\u094c\u0939\u093e\u0930");
    titleList.add("\u092e\u0939\u093e\u0915\u093e\u0932 \u0915\u093e \u092a\u0941\u091c\u093e\u0930\u0940");
    titleList.add("\u092d\u0938\u094d\u092e\u0927\u093e\u0930\u0940 \u092e\u0939\u093e\u0915\u093e\u0932");
    titleList.add("\u0950 \u0928\u092e\u0903 \u0936\u093f\u0935\u093e\u092f\u094d");
    titleList.add("\ud83d\udd25\u091c\u092f \u0936\u094d\u0930\u0940 \u092e\u0939\u093e\u0915\u093e\u0932");
    titleList.add("\u091c\u092f \u0936\u094d\u0930\u0940 \u092e\u0939\u093e\u0926\u0947\u0935");
    titleList.add("\u092e\u0939\u093e\u0926\u0947\u0935 \u0915\u0940 \u092e\u0939\u092b\u093f\u0932");
    titleList.add("\u092c\u094b\u0932\u094b_\u0939\u0930_\u0939\u0930\ud83d\udea9\ud83d\udea9");
    titleList.add("\u0939\u0930 \u0939\u0930 \u092e\u0939\u093e\u0926\u0947\u0935");
    titleList.add("\u0939\u0930 \u0939\u0930 \u092e\u0939\u093e\u0926\u0947\u0935 \ud83d\ude4f\ud83d\ude4f\ud83d\ude4f");
    titleList.add("\u200b#___\u091c\u092f_\u092e\u0939\u093e\u0915\u093e\u0932___");
    titleList.add("\u0936\u093f\u0935 \u0938\u0924\u094d\u092f \u0939\u0948");
    titleList.add("\u0936\u093f\u0935 \u0905\u0928\u0902\u0924 \u0939\u0948");
    titleList.add("\u0936\u093f\u0935 \u0936\u0915\u094d\u0924\u093f \u0939\u0948");
    titleList.add("\u092e\u0939\u093e\u0926\u0947\u0935 \u0915\u093e \u0924\u094d\u092f\u094c\u0939\u093e\u0930");
    // The size minus one here is 22 - 1 = 21, following the same indexing pattern as the status
    // list.
    int posTitleArr = Utility.getRandomNum(titleList.size() - 1);
    return titleList.get(posTitleArr);
  }

  /**
   * Fallback message source, used whenever the status file gives nothing usable. It refills
   * textList with 22 fixed strings and returns one of them.
   */
  private String loadDefaultNotifications() {
    // Clearing before adding keeps the list at exactly 22 entries on every call, so repeated
    // fallbacks on one instance do not grow it.
    textList.clear();
    textList.add("Aao Mahadev ke Darbar me");
    textList.add("10 new mahadev status added");
    textList.add("1000 mahadev status added");
    textList.add("530 mahadev status added");
    textList.add("Maine shayari add ki hai dekho");
    textList.add("\u0915\u094d\u092f\u093e \u0915\u0930\u0941 \u092e\u0948\u0902 \u0905\u092e\u0940\u0930 \u092c\u0928 \u0915\u0930\n.\n.\n\u092e\u0947\u0930\u093e \u092e\u0939\u093e\u0926\u0947\u0935 \u0924\u094b \u092b\u0915\u0940\u0930\u094b\u0901 \u0915\u093e \u0926\u093f\u0935\u093e\u0928\u093e \u0939\u0948");
    textList.add("\u0939\u092e \u202a#\u200e\u092e\u0939\u093e\u0926\u0947\u0935\u202c \u0915\u0947 \u0926\u0940\u0935\u093e\u0928\u0947\u0939\u0948! \u0924\u093e\u0928 \u0915\u0947 \u202a#\u200e\u0938\u0940\u0928\u093e\u202c \u091a\u0932\u0924\u0947\u0939\u0948!\n\u092f\u0947 #\u092e\u0939\u093e\u0926\u0947\u0935 \u0915\u093e \u091c\u0902\u0917\u0932 \u0939\u0948! \u092f\u0939\u093e\u0901 \u0936\u0947\u0930 \u202a#\u200e\u0936\u094d\u0930\u0940\u0930\u093e\u092e\u202c \u0915\u0947 \u092a\u0932\u0924\u0947\u0939\u0948!");
    textList.add("\u0915\u0948\u0938\u0947 \u0915\u0939 \u0926\u0942\u0901 \u0915\u093f \u092e\u0947\u0930\u0940, \u0939\u0930 \u0926\u0941\u0906 \u092c\u0947\u0905\u0938\u0930 \u0939\u094b \u0917\u0908\u0964\n\u092e\u0948\u0902 \u091c\u092c \u091c\u092c \u092d\u0940 \u0930\u094b\u092f\u093e, \u092e\u0947\u0930\u0947 \u092d\u094b\u0932\u0947\u0928\u093e\u0925 \u0915\u094b \u0916\u092c\u0930 \u0939\u094b \u0917\u0908 \u0964");
    textList.add("\u0906\u091c \u202a#\u200eINDIA\u202c \u092e\u0947 \u202a#\u200eFOGG\u202c \u0928\u0939\u0940\n\u092e\u0947\u0930\u0947 \u202a#\u200e\u092e\u0939\u093e\u0926\u0947\u0935\u202c \u0915\u0940 \u202a#\u200eMOJ\u202c \u091a\u0932 \u0930\u0939\u0940 \u0939\u0948");
    textList.add("\u0928\u093f\u0930\u093e\u0936 \u0928\u0939\u0940\u0902 \u0915\u0930\u0924\u0947 \u092c\u0938 \u090f\u0915 \u092c\u093e\u0930 \u0938\u091a\u094d\u091a\u0947 \u092e\u0928 \u0938\u0947 \u092d\u094b\u0932\u0947 \u0936\u0902\u0915\u0930 \u0938\u0947 \u092b\u093c\u0930\u093f\u092f\u093e\u0926 \u0915\u0930\u094b !!");
    textList.add("\u0938\u092c\u0938\u0947 \u092c\u0921\u093c\u093e \u0924\u0947\u0930\u093e \u0926\u0930\u092c\u093e\u0930 \u0939\u0948, \u0924\u0942 \u0939\u0940 \u0938\u092c \u0915\u093e \u092a\u093e\u0932\u0928\u0939\u093e\u0930 \u0939\u0948\n\u0938\u091c\u093e \u0926\u0947 \u092f\u093e \u092e\u093e\u092b\u0940 \u092e\u0939\u093e\u0926\u0947\u0935, \u0924\u0942 \u0939\u0940 \u0939\u092e\u093e\u0930\u0940 \u0938\u0930\u0915\u093e\u0930 \u0939\u0948");
    textList.add("\u0926\u093f\u0916\u093e\u0935\u0947 \u0915\u0940 \u092e\u094b\u0939\u092c\u094d\u092c\u0924 \u0938\u0947 \u0926\u0942\u0930 \u0930\u0939\u0924\u093e \u0939\u0942\u0901 \u092e\u0948\u0902\u2026.. \u0907\u0938\u0932\u093f\u090f \u092e\u0939\u093e\u0915\u093e\u0932 \u0915\u0947 \u0928\u0936\u0947 \u092e\u0947 \u091a\u0942\u0930 \u0930\u0939\u0924\u093e \u0939\u0942 \u092e\u0948\u0902 !!");
    textList.add("\u0928\u093f\u0939\u0940\u0930\u0947_\u092e\u094b\u0924\u0940_\u0914\u0930 \u091c\u0947\u0935\u0930\u093e\u0924_\u0924\u094b_\u0938\u0947\u0920_\u0932\u094b\u0917 \u092a\u0939\u0928\u0924\u0947 \u0939\u0948..!!#\u0939\u092e_\u0924\u094b \ud83d\udc80* *#\u092d\u094b\u0932\u0947_\u0915\u0947_\u092d\u0915\u094d\u0924_\u0939\u0948 \u0907\u0938\u0940\u0932\u093f\u090f \"\u0930\u0941\u0926\u094d\u0935\u093e\u0915\u094d\u0937\"  \u092a\u0939\u0928\u0924\u0947_\u0939\u0948..!!");
    textList.add("\u0932\u0917\u0924\u093e \u0939\u0948 \u092e\u0939\u093e\u0926\u0947\u0935 \u0915\u093e \u0924\u094d\u092f\u094c\u0939\u093e\u0930 \u0906\u0928\u0947 \u0935\u093e\u0932\u093e \u0939\u0948\u0964");
    textList.add("*\u092e\u0948\u0902 \u0936\u093f\u0935 \u0939\u0942\u0901\u0964*  *\u092e\u0948\u0902 \u0936\u093f\u0935 \u0939\u0942\u0901\u0964* *\u092e\u0948\u0902 \u0936\u093f\u0935 \u0939\u0942\u0901\u0964*");
    textList.add("\u0939\u092e \u202a#\u200e\u092e\u0939\u093e\u0926\u0947\u0935\u202c \u0915\u0947 \u0926\u0940\u0935\u093e\u0928\u0947 \u0939\u0948! \u0924\u093e\u0928 \u0915\u0947 \u202a#\u200e\u0938\u0940\u0928\u093e\u202c \u091a\u0932\u0924\u0947 \u0939\u0948!");
    textList.add("\u092f\u0947 #\u092e\u0939\u093e\u0926\u0947\u0935 \u0915\u093e \u091c\u0902\u0917\u0932 \u0939\u0948! \u092f\u0939\u093e\u0901 \u0936\u0947\u0930 \u202a#\u200e\u0936\u094d\u0930\u0940\u0930\u093e\u092e\u202c \u0915\u0947 \u092a\u0932\u0924\u0947 \u0939\u0948!");
    textList.add("\ud83d\ude4f\u092d\u094b\u0932\u0947\u0928\u093e\u0925 \u0915\u0947 \u092d\u0915\u094d\u0924\ud83d\udc66\ud83c\udffb \u0939\u0948 \ud83d\udc4d \u0907\u0938\u0932\u093f\u092f\u0947 #\u092d\u094b\u0932\u0947\ud83d\ude18 \u092c\u0928\u0915\u0930 \u092b\u093f\u0930\u0924\u0947");
    textList.add("\u0935\u0939\u0940 #\u0936\u0941\u0928\u094d\u092f \u0939\u0948 \u0935\u0939\u0940 #\u0907\u0915\u093e\u0908 \u091c\u093f\u0938\u0915\u0947 \u092d\u0940\u0924\u0930 \u092c\u0938\u093e #\u0936\u093f\u0935\u093e\u092f!");
    textList.add("\u092e\u0939\u093e\u0915\u093e\u0932 \u0915\u093f \u092e\u0939\u0947\u092b\u0940\u0932 \u092e\u0947\u0902 \u092c\u0948\u0920\u093e \u0915\u093f\u091c\u093f\u090f \u0938\u093e\u0939\u092c \u0964");
    textList.add("\u200e\u092e\u0948\u0901\u202c \u0914\u0930 \u202a\u092e\u0948\u0930\u093e\u202c \u202aBholenath\u202c \u0926\u094b\u0928\u094b \u0939\u0940 \u092c\u0919\u0947 \u202a\u092d\u0941\u0932\u0915\u094d\u0915\u0919\u202c \u0939\u0948.");
    textList.add("\u091a\u093f\u0902\u0924\u093e \u0928\u0939\u0940\u0902 \u0939\u0948\u0902#\u0915\u093e\u0932 \u0915\u0940\u2026\u092c\u0938 #\u0915\u0943\u092a\u093e \u092c\u0928\u0940 \u0930\u0939\u0947 #\u092e\u0939\u093e\u0915\u093e\u0932 \u0915\u0940");
    // The argument is 22 - 1 = 21. The pick is stored in the field pos, and the string at that
    // index becomes the notification message.
    pos = Utility.getRandomNum(textList.size() - 1);
    return textList.get(pos);
  }
}
