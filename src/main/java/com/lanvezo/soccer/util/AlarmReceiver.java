package com.lanvezo.soccer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.soccer.main.MatchActivity;
import com.lanvezo.soccer.main.R;

/**
 * Receives MatchActivity's reminder at kick-off: tells the user its "info" text, with the default
 * sound when "music" is set, and opens MatchActivity with the match extras it carries.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("info"))
				.setAutoCancel(true);
		if (intent.getBooleanExtra("music", false))
			builder.setDefaults(Notification.DEFAULT_SOUND);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(String.valueOf(intent.getStringExtra("uid")).hashCode(), builder.build());

		Intent match = new Intent(context, MatchActivity.class);
		match.putExtras(intent);
		match.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(match);
	}
}
