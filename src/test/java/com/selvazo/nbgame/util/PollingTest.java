/*
 * Checks PollingUtils against Robolectric's alarm manager. Each alarm is fired by hand, and its
 * PendingIntent's intent is handed to a PollingService built by the test. The test then reads the
 * notifications that the service posts. The tests cover two timed alarms, a zero first time that
 * skips one alarm, and stopping both alarms, including a stop made before any start.
 */
package com.selvazo.nbgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.amazingfinger.gangroad.nd91.R;

@RunWith(RobolectricTestRunner.class)
public class PollingTest {
	private static final String ACTION = "com.selvazo.nbgame.POLLING";
	private Application app;
	private ShadowAlarmManager alarms;

	/**
	 * PollingUtils keeps manager and mecontext in static fields, so they are cleared here to stop
	 * one test's state from reaching the next.
	 */
	@Before
	public void freshProcess() {
		PollingUtils.manager = null;
		PollingUtils.mecontext = null;
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void eachAlarmStartsTheServiceThatNotifiesItsText() {
		// The clock stands still until the test advances it, so triggers can be compared exactly
		// against this reading.
		long now = SystemClock.elapsedRealtime();
		PollingUtils.startPollingService(app, 60000, 60000, PollingService.class, ACTION);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals(now + 60000, scheduled.get(0).getTriggerAtMs());
		// Both times are 60000, yet the second alarm triggers 1000 ms later than the first, at now
		// + 61000 against now + 60000.
		assertEquals(now + 61000, scheduled.get(1).getTriggerAtMs());

		List<String> texts = new ArrayList<>();
		// The loop walks a copy, because firing an alarm may change the shadow's scheduled list.
		for (ScheduledAlarm alarm : new ArrayList<>(scheduled)) {
			alarms.fireAlarm(alarm);
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
			assertEquals(ACTION, started.getAction());
			texts.add(started.getStringExtra("viewContent"));
			// startCommand(0, 1) runs onStartCommand with flags 0 and startId 1, which is the
			// latest start, so stopSelf(1) does stop the service.
			PollingService service = Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1).get();
			assertTrue(shadowOf(service).isStoppedBySelf());
		}
		// The order is fixed: the first alarm carries the vigour text and the second the combat
		// power text.
		assertEquals(List.of(app.getString(R.string.vigourHasMax), app.getString(R.string.combatpowerHasMax)), texts);

		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// There are two notifications, not one, because each uses its text's hashCode as its id
		// and the two texts differ.
		assertEquals(2, posted.size());
		List<String> shown = new ArrayList<>();
		for (Notification notification : posted) {
			assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
			shown.add(notification.extras.getString(Notification.EXTRA_TEXT));
		}
		// containsAll is used because the order of the posted notifications is not asserted.
		assertTrue(shown.containsAll(texts));
	}

	@Test
	public void aTimeOfZeroSetsNoAlarm() {
		// A first time of 0 sets no alarm for the vigour text, while the 5000 ms second time still
		// schedules the combat power one.
		PollingUtils.startPollingService(app, 0, 5000, PollingService.class, ACTION);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(app.getString(R.string.combatpowerHasMax),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("viewContent"));
	}

	@Test
	public void stopCancelsBothAndDoesNothingBeforeAnyStart() {
		// A stop made while the static manager is still null must return quietly.
		PollingUtils.stopPollingService(PollingService.class, ACTION);
		PollingUtils.startPollingService(app, 1000, 2000, PollingService.class, ACTION);
		assertEquals(2, alarms.getScheduledAlarms().size());
		PollingUtils.stopPollingService(PollingService.class, ACTION);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
