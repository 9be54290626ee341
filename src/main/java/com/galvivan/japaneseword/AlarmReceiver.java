/*
 * Builds and posts the daily reminder each time its broadcast arrives. The channel is registered
 * first, because from Android 8.0 a notification on a channel that was never created is not shown.
 * The notification carries a PendingIntent that reopens MainActivity, and it clears itself once
 * tapped.
 */
package com.galvivan.japaneseword;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

	public static final String CHANNEL_ID = "daily_word";
	/**
	 * A single fixed id, so each day's reminder replaces one still showing instead of stacking
	 * beside it.
	 */
	public static final int NOTIFICATION_ID = 1;

	// Fired daily by the alarm that MainActivity and MyPreferenceActivity set: posts the reminder.
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// NotificationChannel exists only from Android 8.0. Creating the same id again on later
		// alarms still leaves one channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.title_notif), NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(context.getString(R.string.desc_notif));
			manager.createNotificationChannel(channel);
		}

		// A tap opens the word of the day.
		Intent open = new Intent(context, MainActivity.class);
		// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP drops any
		// activities, such as the settings, that sit above an existing MainActivity.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with UPDATE_CURRENT keeps one PendingIntent across all alarms.
		// FLAG_IMMUTABLE is required when the app targets Android 12 or later.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.mipmap.white)
				.setContentTitle(context.getString(R.string.title_daily_not))
				.setContentText(context.getString(R.string.desc_daily_not))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
