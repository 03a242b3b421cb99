/*
 * Turns each start from an alarm into one notification, titled with the app name and showing the
 * intent's viewContent text, then stops itself. Nothing binds to it, so every start is handled in
 * full inside onStartCommand.
 */
package com.selvazo.nbgame.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazingfinger.gangroad.nd91.R;

//PollingUtils的闹钟启动的服务：把viewContent作为通知提醒玩家
public class PollingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String content = intent.getStringExtra("viewContent");
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(content)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//每种提醒各用一个通知，互不覆盖
		nm.notify(content.hashCode(), notification);
		// Passing startId stops the service only if no later start has arrived since this one.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
