package com.quadedex.ufa;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quadedex.ufa.gson.GsonMessageCountResult;
import com.quadedex.ufa.utils.MiscUtils;
import com.quadedex.ufa.utils.Preferences;
import com.quadedex.ufa.utils.UserUtility;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Set on the intent that opens MainFragmentActivity so it can tell that it was launched from a
     * push.
     */
    public static final String GCM_PUSH_ACTION = "com.quadedex.ufa.push";
    public static final String GCM_PUSH_ACTION_ID = "com.quadedex.ufa.push.actionId";
    /**
     * Compared case-insensitively with the payload's "actionId"; no other action id is handled.
     */
    public static final String NOTIFICATION_ACTION_ID_MESSAGE = "1";
    public static final String TAG = "GcmIntentService";
    /**
     * A single fixed id, so each new notification replaces the previous one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; only regular GCM
             * messages are handled, all other types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Send errors are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                // Deleted-messages notices are ignored.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Post notification of received message.
                handleMessageBundle(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void handleMessageBundle(Bundle extras) {
        if (extras != null) {
            String actionId = extras.getString("actionId");
            if (!TextUtils.isEmpty(actionId)) {
                if (NOTIFICATION_ACTION_ID_MESSAGE.compareToIgnoreCase(actionId) == 0) {
                    // 私信
                    // 需要有user在：

                    if (UserUtility.getAthlete(GcmIntentService.this) == null) {
                        // Direct-message pushes are dropped when no athlete is stored.
                        return;
                    }
                    String alert = extras.getString("body");
                    String badge = extras.getString("badge");
                    // A missing or non-numeric badge makes parseInt throw; the count then stays 0
                    // and the single-message title is used.
                    int badgeCount = 0;
                    try {
                        badgeCount = Integer.parseInt(badge);
                    } catch (NumberFormatException ex) {

                    }
                    String title = getString(R.string.push_new_dm);
                    if (badgeCount > 0) {
                        // 多条信息

                        title = String.format(getString(R.string.you_have_x_new_dm),
                                MiscUtils.formatMessageCount(badgeCount));
                        // Only a positive badge overwrites the cached inbox unread count; if
                        // nothing is cached, nothing is stored.
                        GsonMessageCountResult.Data data = Preferences
                                .getInstance(GcmIntentService.this)
                                .getMessageCountResultData();
                        if (data != null) {
                            data.inboxUnreadCount = badgeCount;
                            Preferences.getInstance(GcmIntentService.this)
                                    .setMessageCountResultData(data);
                        }
                    }

                    // An empty body posts no notification, but the unread count above has already
                    // been updated.
                    if (!TextUtils.isEmpty(alert)) {
                        // Post notification of received message.
                        showNotification(title, alert,
                                NOTIFICATION_ACTION_ID_MESSAGE);
                    }

                }
            }

        }
    }

    // Put the message into a notification and post it.
    private void showNotification(String title, String msg, String tag) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentReceiver = new Intent();
        intentReceiver.setClass(this, MainFragmentActivity.class);
        intentReceiver.setAction(GCM_PUSH_ACTION);
        intentReceiver.putExtra(GcmIntentService.GCM_PUSH_ACTION_ID, tag);
        // With CLEAR_TOP and SINGLE_TOP, a running MainFragmentActivity is reused and gets the
        // intent in onNewIntent instead of a new instance being created.
        intentReceiver.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentReceiver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest tag.
        PendingIntent contentIntent = PendingIntent.getActivity(
                GcmIntentService.this, 0, intentReceiver,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.icon).setContentTitle(title)
                .setContentText(msg).setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
