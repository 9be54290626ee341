/*
 * Runs the settings screen that keeps a daily reminder alarm in step with values stored in the
 * "MyPrefsFile" shared preferences: an on/off flag (default true) and an hour and minute (default
 * 10:00). Ticking the checkbox stores the new state and then either schedules or cancels the
 * repeating broadcast to AlarmReceiver. Picking a time in the dialog stores hour and minute and
 * calls setNotification. Setting and cancelling both use the one PendingIntent built in onCreate,
 * so cancelling removes the same alarm that was set.
 */
package com.galvivan.japaneseword;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class MyPreferenceActivity extends PreferenceActivity implements TimePickerDialog.OnTimeSetListener {

	/**
	 * Built once in onCreate with request code 0; setAlarmNotification and cancelPreviousAlarm
	 * both use it, which is how a cancel finds the alarm that was set.
	 */
	private PendingIntent pendingIntent;
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	CheckBoxPreference enablenotifications;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		
		// Add Toolbar instead of ActionBar in SettingTitle
		LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
		// Inflated with root only for its layout params and not attached, so that addView below
		// decides where it goes.
		Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.arrows)));
		root.addView(bar, 0); // insert at top
		bar.setNavigationOnClickListener(new View.OnClickListener() {
		 
		    @Override
		    public void onClick(View v) {
		        // The toolbar's back arrow just closes the screen and does not navigate up.
		        finish();
		    }
		});

		pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this,
				AlarmReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		

		// Read saved information

		enablenotifications = (CheckBoxPreference) getPreferenceManager().findPreference("prefSendReport");
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		// Defaults to true, so on a first run the box shows notifications as enabled.
		Boolean isChecked = prefs.getBoolean("isChecked", true);	
		enablenotifications.setChecked(isChecked);
		
		enablenotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			// Runs before the checkbox changes, so isChecked() still returns the old state, and
			// the stored flag is its inverse.
			public boolean onPreferenceChange(Preference preference, final Object newValue) {
				// Store the change : reverse of previous state
				saveChecked(!enablenotifications.isChecked());
				
				// Example: the box was unchecked, so this is true; the flag is saved as true, and
				// setNotification, which reads that flag, schedules the alarm.
				if (!enablenotifications.isChecked()) {
					// We save that the checkbox button has been checked and the
					// alarm can be set
					saveChecked(true);
					setNotification();
				} else {
					// If the alarm has been previously set, it must be deleted
					saveChecked(false);
					cancelPreviousAlarm();					
				}
				// Returning true lets the framework apply the new checked state.
				return true;
			}
		});

		Preference reminderTimePref = findPreference("prefSyncFrequency");
		reminderTimePref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					// Open time dialog and set notification
					public boolean onPreferenceClick(Preference preference) {
						SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		
						int hour = prefs.getInt("hour", 10);
						int minute = prefs.getInt("minute", 0);
				
						// The dialog opens at the stored time, or 10:00 if none is stored, in
						// 12-hour mode (last argument false).
						TimePickerDialog tpd = TimePickerDialog.newInstance(MyPreferenceActivity.this, hour, minute, false);
						
						tpd.setAccentColor(getResources().getColor(R.color.arrows));
						tpd.show(getFragmentManager(), "Timepickerdialog");
						return true;
					}

				});
	}

	private void setAlarmNotification(Calendar cal) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// First fires at cal and then repeats every day; RTC_WAKEUP wakes the device.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	public void setNotification() {
		Boolean alarmUp;
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		
		// onTimeSet calls this even when notifications are off; then the new time is stored but no
		// alarm is scheduled.
		Boolean isChecked = prefs.getBoolean("isChecked", true);
		// If the preference is not checked, we do not set the alarm
		// If the preference is checked, we set it
		if (isChecked) {
			int hour = prefs.getInt("hour", 10);
			int minute = prefs.getInt("minute", 0);


			Calendar cal = Calendar.getInstance();

			// Moves the target to tomorrow unless hour:minute is still ahead today. Example: at
			// 14:30 a stored 10:00 gives tomorrow 10:00:00, because 10 < 14; a stored 14:30 also
			// gives tomorrow, because the minute is not later than now.
			if (hour < cal.get(Calendar.HOUR_OF_DAY))
				cal.add(Calendar.DATE, 1);
			else if (hour == cal.get(Calendar.HOUR_OF_DAY)
					&& (minute <= cal.get(Calendar.MINUTE)))
				cal.add(Calendar.DATE, 1);

			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);

			// check if alarm already exists.
			alarmUp = (PendingIntent.getBroadcast(this.getApplicationContext(),
					0, new Intent("AlarmReceiver"),
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);
			// if it doesn't exists, create it
			if (!alarmUp)
				if (isChecked) {	
					// Cancelling first drops any earlier schedule on the same PendingIntent, so
					// the new time replaces it instead of adding a second alarm.
					cancelPreviousAlarm();
					setAlarmNotification(cal);
				}
		}

	}

	private void saveChecked(boolean isChecked) {
		SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE).edit();
		editor.putBoolean("isChecked", isChecked);
		// commit writes synchronously, so setNotification right after reads the new flag.
		editor.commit();	
	}

	private void cancelPreviousAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);		
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay,
			int minute, int second) {
		SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("hour", hourOfDay);
        editor.putInt("minute", minute);

        // Synchronous commit so that setNotification reads the new hour and minute.
        editor.commit();
        
		setNotification();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home/up item returns to this activity's parent in the same task.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
