/*
 * Tests the word screen against one word server that is forked for the whole class. Expected
 * values come from the same word list file. entry picks the list line for a date, and assertShows
 * compares that line's columns and the date with the text views. Each test launches its own
 * activity through Start's launcher path and waits on Start.settle, so loads have ended before
 * anything is asserted.
 */
package com.galvivan.japaneseword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import wotd.WordServer;

/** The main screen, against the word server stand-in serving the shipped word list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The server serves this file and the tests read it too, so the expected words are exactly the
	 * ones served.
	 */
	private static final String WORDS = "stubs/wotd/words.tsv";
	private static Process server;
	private static List<String> words;

	@BeforeClass
	public static void startWordServer() throws Exception {
		// Started once before all tests; every launch in this class talks to this one process.
		server = WordServer.fork(WORDS);
		words = Files.readAllLines(Paths.get(WORDS), StandardCharsets.UTF_8);
	}

	@AfterClass
	public static void stopWordServer() {
		server.destroy();
	}

	@Test
	public void startShowsTodaysWord() {
		MainActivity activity = launch();
		// A ProgressDialog as the latest dialog shows that the first load displayed one.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertShows(activity, LocalDate.now());
		// Today is the upper bound, so forward is disabled from the start while back is not.
		assertFalse(activity.findViewById(R.id.nextbutton).isEnabled());
		assertTrue(activity.findViewById(R.id.backbutton).isEnabled());
	}

	@Test
	public void startSchedulesTheDailyReminderAtTheNextTenOClock() {
		MainActivity activity = launch();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		Calendar next = Calendar.getInstance();
		// The expected time is the next 10:00. At 09:59 it is today, and at 10:00 or later it is
		// tomorrow.
		if (next.get(Calendar.HOUR_OF_DAY) >= 10) {
			next.add(Calendar.DATE, 1);
		}
		next.set(Calendar.HOUR_OF_DAY, 10);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// Milliseconds are not cleared and need not match the activity's own clock reading, so
		// whole seconds are compared.
		assertEquals(next.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
	}

	@Test
	public void arrowButtonsMoveADayUpToTheLaunchDay() {
		MainActivity activity = launch();
		CircleButton next = activity.findViewById(R.id.nextbutton);
		activity.findViewById(R.id.backbutton).performClick();
		Start.settle();
		assertShows(activity, LocalDate.now().minusDays(1));
		assertTrue(next.isEnabled());
		// Enabled and disabled arrows differ by their fill colour as well as by the enabled flag.
		assertEquals(color(activity, R.color.arrows), next.getColor());

		next.performClick();
		Start.settle();
		assertShows(activity, LocalDate.now());
		assertFalse(next.isEnabled());
		assertEquals(color(activity, R.color.disabledarrow), next.getColor());
	}

	@Test
	public void swipesMoveADayWithinTheBoundsAndTheSixthMoveLoadsTheWord() {
		MainActivity activity = launch();
		// Presets the move counter in the activity's preferences. The one swipe below must raise
		// it from 6 to 7.
		activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit().putLong("moves", 6).commit();
		Start.swipe(activity, 100, 500);
		Start.settle();
		assertShows(activity, LocalDate.now().minusDays(1));
		assertEquals(7, activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).getLong("moves", 0));

		Start.swipe(activity, 500, 100);
		Start.settle();
		assertShows(activity, LocalDate.now());
		// A second left swipe from today stays on today, and formattedDate keeps today's date in
		// MM-dd-yyyy form.
		Start.swipe(activity, 500, 100);
		Start.settle();
		assertShows(activity, LocalDate.now());
		assertEquals(LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM-dd-yyyy")), activity.formattedDate);
	}

	@Test
	public void datePickerOpensFromOneYearBackToTodayAndLoadsThePickedDay() {
		MainActivity activity = launch();
		activity.findViewById(R.id.dateContainer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
		LocalDate yearAgo = LocalDate.now().minusYears(1);
		// day drops the time of day, so only the calendar dates of the picker's bounds are
		// compared.
		assertEquals(yearAgo, day(picker.getMinDate()));
		assertEquals(LocalDate.now(), day(picker.getMaxDate()));

		// Calls the listener directly instead of pressing OK; the month passed counts from 0.
		activity.onDateSet(picker, yearAgo.getYear(), yearAgo.getMonthValue() - 1, yearAgo.getDayOfMonth());
		picker.dismiss();
		Start.settle();
		assertShows(activity, yearAgo);
		// A year back is the lower bound: back is disabled, and a right swipe, which moves a day
		// earlier, leaves the date where it is.
		assertFalse(activity.findViewById(R.id.backbutton).isEnabled());
		Start.swipe(activity, 100, 500);
		Start.settle();
		assertShows(activity, yearAgo);
	}

	@Test
	public void playButtonsPlayTheHttpsUrlAndStayDisabledUntilTheEnd() {
		MainActivity activity = launch();
		// The file name is the entry's fourth column with spaces as %20. The sentence adds
		// "%20sentence", so a column "a b" gives a%20b.mp3 and a%20b%20sentence.mp3.
		String sound = "https://wotd.example/sounds/" + entry(LocalDate.now())[3].replace(" ", "%20");
		int[] buttons = {R.id.playword, R.id.playSentence};
		String[] urls = {sound + ".mp3", sound + "%20sentence.mp3"};
		for (int i = 0; i < buttons.length; i++) {
			// The one-second media info is registered only for these exact URLs, so playback lasts
			// a second only if the activity asks for exactly them.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls[i]), new ShadowMediaPlayer.MediaInfo(1000, 0));
			CircleButton play = activity.findViewById(buttons[i]);
			play.performClick();
			assertFalse(play.isEnabled());
			assertEquals(color(activity, R.color.disabledarrow), play.getColor());
			// Two seconds outlast the one-second sound, so the completion callback has run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(play.isEnabled());
			assertEquals(color(activity, R.color.arrows), play.getColor());
		}
	}

	/** A sound that can't be fetched, as when offline: prepare fails. */
	@Implements(MediaPlayer.class)
	public static class UnreachableSound extends ShadowMediaPlayer {
		@Implementation
		@Override
		protected void prepare() {
			throw new IllegalStateException("offline");
		}
	}

	@Test
	@Config(shadows = UnreachableSound.class)
	public void aSoundThatFailsToPrepareLeavesThePlayButtonEnabled() {
		MainActivity activity = launch();
		// Info exists for any source, so prepare is the only step that can fail.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (int button : new int[] {R.id.playword, R.id.playSentence}) {
			CircleButton play = activity.findViewById(button);
			play.performClick();
			assertTrue(play.isEnabled());
			assertEquals(color(activity, R.color.arrows), play.getColor());
		}
	}

	@Test
	public void aReplyThatIsNoWordLeavesTheWordAndClosesTheDialog() {
		MainActivity activity = launch();
		// With lang set to "xx", the load started by the back move must still leave today's word
		// shown and close its dialog.
		activity.lang = "xx";
		activity.findViewById(R.id.backbutton).performClick();
		Start.settle();
		assertShows(activity, LocalDate.now());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareSendsTheShareTextWithTheStoreLink() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The text must match exactly, including the two spaces before the link.
		assertEquals("Learn a new Japanese word every day!  https://play.google.com/store/apps/details?id=com.galvivan.japaneseword",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsItemOpensTheSettings() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(MyPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static MainActivity launch() {
		return (MainActivity) Start.launch(Start.launcher());
	}

	private static String[] entry(LocalDate date) {
		return words.get((int) Math.floorMod(date.toEpochDay(), (long) words.size())).split("\t");
	}

	private static void assertShows(MainActivity activity, LocalDate date) {
		String[] w = entry(date);
		// Column 2 is shown with column 3 in brackets. The date shows as the default locale's
		// month name, the unpadded day and the year.
		String[] shown = {w[0], w[1], w[2] + " (" + w[3] + ")", w[4], w[5], w[6], w[7],
				new DateFormatSymbols().getMonths()[date.getMonthValue() - 1], String.valueOf(date.getDayOfMonth()), String.valueOf(date.getYear())};
		int[] views = {R.id.nameword, R.id.typeword, R.id.transliteratedword, R.id.example, R.id.transliteratedsentence,
				R.id.translation, R.id.localTranslation, R.id.dateMonth, R.id.dateDay, R.id.dateYear};
		for (int i = 0; i < views.length; i++) {
			assertEquals(shown[i], ((TextView) activity.findViewById(views[i])).getText().toString());
		}
	}

	private static LocalDate day(Calendar calendar) {
		// Calendar counts months from 0, hence the + 1.
		return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	private static int color(MainActivity activity, int id) {
		return activity.getResources().getColor(id);
	}
}
