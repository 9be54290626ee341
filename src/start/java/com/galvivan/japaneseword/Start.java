/*
 * The app's start on this machine, where Robolectric is its host (see the README). It brings the
 * word server stand-in up with the word list that -Dwords names, launches the manifest's launcher
 * activity as a launcher would, and prints what the screen shows. Each line read then is what a
 * user does, and the screen is printed again:
 *   back, next (the arrows); left, right (swipes); date YYYY-MM-DD (the date picker);
 *   word, sentence (play); share; settings (the menu);
 *   in the settings: reminder (the checkbox), time HH:MM (the time picker), close (the toolbar's button);
 *   alarm (the daily alarm goes off), open (a tap on its notification); quit.
 */
package com.galvivan.japaneseword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import wotd.WordServer;

/**
 * The class runs as a JUnit test so that the Robolectric runner can host the Android framework.
 * The app is then driven from the test method rather than from a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Runs its own test through JUnitCore and prints each failure's stack trace. The exit status
	 * is 0 only when the run succeeded, and 1 otherwise.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The server is forked before any activity exists, because the main activity requests the
		// day's word as soon as it starts. The finally block destroys it even when a command
		// throws.
		Process server = WordServer.fork(System.getProperty("words"));
		// The host's part: each sound plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// Each played sound's URL is read from the DataSource's private field, so the output
			// shows what would be fetched.
			System.out.println("playing " + ReflectionHelpers.getField(source, "dataSource"));
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		try {
			Activity main = launch(launcher());
			// Commands act on screen. main is kept so that closing the settings can return to the
			// word screen.
			Activity screen = main;
			print(screen);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			// Input ends at end of stream or at "quit". A blank line splits to a single empty word
			// and so prints as unknown.
			for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
				String[] words = line.trim().split("\\s+");
				switch (words[0]) {
					case "back": tap(screen.findViewById(R.id.backbutton)); break;
					case "next": tap(screen.findViewById(R.id.nextbutton)); break;
					case "left": swipe(screen, 500, 100); break;
					case "right": swipe(screen, 100, 500); break;
					case "date": pickDate(screen, LocalDate.parse(words[1])); break;
					case "word": play(screen, R.id.playword); break;
					case "sentence": play(screen, R.id.playSentence); break;
					case "share":
						shadowOf(screen).clickMenuItem(R.id.action_share);
						// Robolectric only records the started intent, so the share text is read
						// from that record and nothing opens.
						System.out.println("shared: " + shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
						break;
					case "settings":
						shadowOf(screen).clickMenuItem(R.id.action_settings);
						// The settings activity is built from the recorded intent, and commands
						// then go to it.
						screen = launch(shadowOf(screen).getNextStartedActivity());
						break;
					// Item 0 of the settings list is the reminder checkbox, and item 1 is the
					// reminder time.
					case "reminder": tapSetting(screen, 0); break;
					case "time": pickTime(screen, words[1].split(":")); break;
					case "close": screen = close(screen, main); break;
					case "alarm": alarm(screen); break;
					case "open":
						Notification notification = shadowOf(screen.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
						// Builds a fresh MainActivity from the intent saved in the notification's
						// PendingIntent, and makes it both the current screen and the one that
						// close returns to.
						screen = main = launch(shadowOf(notification.contentIntent).getSavedIntent());
						break;
					default: System.out.println("unknown: " + line);
				}
				// Lets every load the command started finish before the screen is printed.
				settle();
				print(screen);
			}
		} finally {
			server.destroy();
		}
	}

	/** The intent a launcher starts the app with. */
	static Intent launcher() {
		// Resolves the manifest's launcher activity, just as a home screen would.
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Starts the intent's activity, shows it and waits until it has loaded. */
	static Activity launch(Intent intent) {
		try {
			// Builds the activity class named in the intent's component. setup() takes it through
			// create, start, resume and visible before settle waits for its first load.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until each load started so far has ended and closed its progress dialog. */
	static void settle() {
		// The wait is bounded at 20 seconds. Each pass sleeps so the background fetch can
		// progress, then runs what it posted to the main looper.
		long end = System.currentTimeMillis() + 20000;
		boolean loading;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			loading = false;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Any dialog shown so far that is still showing counts as a load in progress, not
				// only progress dialogs.
				loading |= dialog.isShowing();
			}
		} while (loading && System.currentTimeMillis() < end);
		if (loading) {
			throw new IllegalStateException("still loading");
		}
	}

	/** A finger that goes down, moves and lifts across the screen. */
	static void swipe(Activity activity, float fromX, float toX) {
		// All three events lie on y = 300, spaced 50 ms apart, with the move at the midpoint. For
		// "right", swipe(100, 500) moves by 200 and lifts at dx = 400. Both pass the thresholds in
		// Swipe (20 while moving, 100 on lifting), giving onSwipingRight and then onSwipedRight.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	private static void pickDate(Activity screen, LocalDate date) {
		// The click opens the picker, and the idle lets its fragment be added so it can be found
		// by tag.
		screen.findViewById(R.id.dateContainer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
		// The library counts months from 0. For 2024-03-05 it is given month 2.
		if (picker.isOutOfRange(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth())) {
			System.out.println("the picker offers " + date + " not");
		} else {
			picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		}
		// OK is pressed in both branches. For a date outside the range, the picker's existing
		// selection is what gets confirmed.
		picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
	}

	private static void pickTime(Activity screen, String[] time) {
		// Tapping item 1 opens the time picker. Its opening time is printed before the new hour
		// and minute, on a 24-hour clock, are set and confirmed.
		tapSetting(screen, 1);
		TimePickerDialog dialog = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("Timepickerdialog");
		RadialPickerLayout picker = dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker);
		System.out.printf("the time picker opens at %d:%02d%n", picker.getHours(), picker.getMinutes());
		picker.setTime(new Timepoint(Integer.parseInt(time[0]), Integer.parseInt(time[1])));
		dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
	}

	/** A finger's tap, which a disabled view ignores. */
	private static void tap(View view) {
		// performClick runs the click listener even on a disabled view, so this check is what
		// makes disabled arrows and play buttons inert.
		if (view.isEnabled()) {
			view.performClick();
		}
	}

	private static void play(Activity screen, int button) {
		tap(screen.findViewById(button));
		// The screen is printed straight after the tap, while the button still shows as disabled.
		// Idling two seconds then outlasts the one-second sound, so its completion can re-enable
		// the button.
		print(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void tapSetting(Activity screen, int position) {
		MyPreferenceActivity settings = (MyPreferenceActivity) screen;
		// A preference list acts on position and id alone, so no row view needs to be passed.
		settings.getListView().performItemClick((View) null, position, settings.getListView().getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity close(Activity screen, Activity main) {
		// Three parents up from the preference list is the root layout, whose first child is the
		// toolbar. Its ImageButton children, the navigation button among them, are clicked.
		ViewGroup bar = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.list).getParent().getParent().getParent()).getChildAt(0);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
			}
		}
		// Once the settings finish, commands go back to the word screen.
		return screen.isFinishing() ? main : screen;
	}

	private static void alarm(Activity screen) {
		ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));
		if (alarms.peekNextScheduledAlarm() == null) {
			System.out.println("no alarm is set");
			return;
		}
		System.out.println("the alarm set for " + new java.util.Date(alarms.peekNextScheduledAlarm().triggerAtTime) + " goes off");
		// The next scheduled alarm is fired, and the idle delivers its broadcast to AlarmReceiver
		// before the posted notifications are listed.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification n : shadowOf(screen.getSystemService(NotificationManager.class)).getAllNotifications()) {
			System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		}
	}

	private static void print(Activity screen) {
		// A frame passes, so that lists lay their rows out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Each dump is headed by the activity's class name, for example "----- MainActivity".
		StringBuilder out = new StringBuilder("----- " + screen.getClass().getSimpleName() + "\n");
		print(screen.getWindow().getDecorView(), out);
		if (ShadowToast.getLatestToast() != null) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			// Resetting the toast keeps it from being printed again after the next command.
			ShadowToast.reset();
		}
		System.out.print(out);
	}

	private static void print(View view, StringBuilder out) {
		// A view that is gone or invisible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// CompoundButton is tested before TextView because it is a TextView too. Its check state
		// prints as [x] or [ ], not as its label.
		if (view instanceof CompoundButton) {
			out.append(((CompoundButton) view).isChecked() ? "[x]\n" : "[ ]\n");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof CircleButton) {
			// A circle button has no text, so it prints as its resource entry name, for example
			// "(nextbutton, disabled)".
			out.append('(').append(view.getResources().getResourceEntryName(view.getId())).append(view.isEnabled() ? ")\n" : ", disabled)\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
