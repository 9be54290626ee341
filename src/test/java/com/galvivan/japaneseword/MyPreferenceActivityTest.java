/*
 * Tests the settings activity, launched directly rather than from the word screen. Clicks go
 * through Start.tapSetting or straight to the activity's callbacks. Results are checked in two
 * places: the preferences file that prefs() opens under MY_PREFS_NAME, with keys isChecked, hour
 * and minute, and the alarms that Robolectric's AlarmManager records.
 */
package com.galvivan.japaneseword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The settings screen and the daily reminder it schedules. */
@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

	@Test
	public void toolbarSitsOnTopAndItsButtonClosesTheSettings() {
		MyPreferenceActivity activity = launch();
		// The same walk from the list up to the root that Start.close relies on to find the
		// toolbar.
		LinearLayout root = (LinearLayout) activity.findViewById(android.R.id.list).getParent().getParent().getParent();
		assertTrue(root.getChildAt(0) instanceof Toolbar);
		// main may be null here because the returned activity is not used.
		Start.close(activity, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upGoesBackToTheWordOfTheDay() {
		MyPreferenceActivity activity = launch();
		// Robolectric hands the up navigation to no task: the manifest's parent is where it goes.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
	}

	@Test
	public void reminderCheckboxShowsStoresAndSchedulesTheReminder() {
		// False is stored before launch, because the checkbox shows the stored isChecked value
		// when the screen opens.
		prefs().edit().putBoolean("isChecked", false).commit();
		MyPreferenceActivity activity = launch();
		CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("prefSendReport");
		assertFalse(box.isChecked());

		// The first tap checks the box, stores true and schedules one alarm. The second unchecks
		// it, stores false and leaves no alarm.
		Start.tapSetting(activity, 0);
		assertTrue(box.isChecked());
		assertTrue(prefs().getBoolean("isChecked", false));
		assertEquals(1, alarms(activity).getScheduledAlarms().size());

		Start.tapSetting(activity, 0);
		assertFalse(box.isChecked());
		// The default here is true, so a missing key fails the assertion.
		assertFalse(prefs().getBoolean("isChecked", true));
		assertTrue(alarms(activity).getScheduledAlarms().isEmpty());
	}

	@Test
	public void reminderTimeOpensAtTheStoredTimeAndSchedulesThePickedOne() {
		MyPreferenceActivity activity = launch();
		Start.tapSetting(activity, 1);
		TimePickerDialog dialog = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
		RadialPickerLayout picker = dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker);
		// With no time stored, the picker opens at 10:00.
		assertEquals(10, picker.getHours());
		assertEquals(0, picker.getMinutes());

		Calendar later = Calendar.getInstance();
		// Ninety minutes ahead. Near midnight, Calendar rolls the day: 23:00 gives 00:30 tomorrow,
		// which matches the activity moving a passed 00:30 to tomorrow.
		later.add(Calendar.MINUTE, 90);
		activity.onTimeSet(picker, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 0);
		assertEquals(later.get(Calendar.HOUR_OF_DAY), prefs().getInt("hour", -1));
		assertEquals(later.get(Calendar.MINUTE), prefs().getInt("minute", -1));
		assertAlarmAt(activity, later);
	}

	@Test
	public void aTimeThatHasPassedTodayOrIsThisMinuteIsSetForTomorrow() {
		MyPreferenceActivity activity = launch();
		// Minutes from now, and whether the reminder then comes tomorrow.
		int[] offsets = {0, -1, -60, 1};
		for (int offset : offsets) {
			Calendar time = Calendar.getInstance();
			time.add(Calendar.MINUTE, offset);
			activity.onTimeSet(null, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
			if (offset <= 0) {
				time.add(Calendar.DATE, 1);
			}
			// Each time that is set must replace the previous alarm, which assertAlarmAt checks by
			// requiring exactly one.
			assertAlarmAt(activity, time);
		}
	}

	@Test
	public void theAlarmPostsTheReminderWhoseTapOpensTheWordOfTheDay() {
		MyPreferenceActivity activity = launch();
		// Schedules the reminder without going through the settings list.
		activity.setNotification();
		ShadowAlarmManager alarms = alarms(activity);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// The idle delivers the fired broadcast to AlarmReceiver, which posts the notification.
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(activity.getString(R.string.title_daily_not), shadowOf(notification).getContentTitle());
		assertEquals(activity.getString(R.string.desc_daily_not), shadowOf(notification).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(notification.contentIntent).isActivity());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	private static MyPreferenceActivity launch() {
		return Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MyPreferenceActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static ShadowAlarmManager alarms(MyPreferenceActivity activity) {
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	/** One daily reminder is set, for that day at that hour and minute. */
	private static void assertAlarmAt(MyPreferenceActivity activity, Calendar time) {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(activity).peekNextScheduledAlarm();
		// Exactly one alarm must be scheduled, so a new time has to replace the previous alarm
		// rather than add to it.
		assertEquals(1, alarms(activity).getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// Year and day of year fix the date, hour and minute the time; seconds are not compared.
		int[] fields = {Calendar.YEAR, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
		for (int field : fields) {
			assertEquals(time.get(field), at.get(field));
		}
	}
}
