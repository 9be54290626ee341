/*
 * Shows one foreign word of the day for a chosen date, fetched from a server as JSON, and lets the
 * user step between dates within the last year. The Calendar c and its string form formattedDate
 * are the shared state. Buttons, swipes and the date picker change them, then MyAsyncTask fetches
 * that date in the background, and onPostExecute fills the text views, stores the audio URLs and
 * re-checks which arrows are enabled. Swipes count moves in shared preferences, and on every sixth
 * move a loaded interstitial may show, whose callbacks then start the load. After the first
 * completed load, a daily repeating alarm is scheduled from the stored notification time.
 */
package com.galvivan.japaneseword;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.markushi.ui.CircleButton;

import com.github.pwittchen.swipe.library.Swipe;
import com.github.pwittchen.swipe.library.SwipeListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Date currently shown. Every navigation path changes this same instance and then rebuilds
	 * formattedDate from it.
	 */
	Calendar c;
	/**
	 * Two-digit month, two-digit day and four-digit year. This form is both the date sent to the
	 * server and the form the arrow checks compare.
	 */
	SimpleDateFormat df;
	String formattedDate;
	/**
	 * Today's date at launch. The next arrow is disabled while formattedDate equals it.
	 */
	String originalFormattedDate;// Apps original date.
	/**
	 * Date one year before launch. The back arrow is disabled when formattedDate reaches it.
	 */
	String oldestFormattedDate;
	/**
	 * Audio URLs of the last loaded word, read by the play buttons. They stay null until a load
	 * succeeds.
	 */
	String wordsound;
	String phrasesound;
	/**
	 * Sent as the lang query parameter on each request.
	 */
	String lang = "ja";
	String urlServer = "https://wotd.example/apiwotd/apinew.php";
	CircleButton backbutton;
	CircleButton nextbutton;
	CircleButton playword;
	CircleButton playSentence;
	private ShareActionProvider mShareActionProvider;
	private Swipe swipe;
	private InterstitialAd mInterstitialAd;
	String interstitial_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; //Interstitial
	AdRequest adRequest;
	AdView mAdView;
	String shareText = "Learn a new Japanese word every day!  ";
	String urlApp = "";
	/**
	 * Broadcast to AlarmReceiver, built once in onCreate and used when the repeating alarm is set
	 * or cancelled.
	 */
	private PendingIntent pendingIntent;
	/**
	 * Makes onPostExecute call setNotification only once per activity instance.
	 */
	Boolean notificationSet = false;
	/**
	 * Sent as the User-Agent header on each request, and cached in preferences after the first
	 * launch.
	 */
	String userAgent;


	public static final String MY_PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//Set custom ActionBar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.arrows)));
		//Set AppBar name and icon.
		Bitmap icon = ((BitmapDrawable)getResources().getDrawable(R.mipmap.white)).getBitmap();
		setTaskDescription(new ActivityManager.TaskDescription(
				getResources().getString(R.string.app_name),
				icon,
				getResources().getColor(R.color.arrowsdarker)
		));

		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		// A WebView is built only when no user agent is stored, so later launches skip that cost.
		// commit writes the value synchronously.
		userAgent=prefs.getString("userAgent","notSet");
		if(userAgent.equals("notSet")){
			WebView w=new WebView(MainActivity.this);
			userAgent=w.getSettings().getUserAgentString();
			SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
			editor.putString("userAgent", userAgent);
			editor.commit();
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for AlarmReceiver
		// across launches instead of creating duplicates.
		pendingIntent = PendingIntent.getBroadcast( this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		c = Calendar.getInstance();
		df = new SimpleDateFormat("MM-dd-yyyy");
		formattedDate = df.format(c.getTime());
		// Both strings start as today, so the next arrow begins disabled.
		originalFormattedDate = formattedDate;

		//Oldest selectable date: today -1 year.
		Calendar cfinal = Calendar.getInstance();
		cfinal.add(Calendar.YEAR, -1);
		oldestFormattedDate = df.format(cfinal.getTime());

		//Fire AsyncTask.
		new MyAsyncTask().execute();
		// setButtonListeners assigns backbutton and nextbutton, so it must run before
		// checkNextEnabled and checkBackEnabled, which dereference them.
		setButtonListeners();
		checkNextEnabled();
		checkBackEnabled();
		// dispatchTouchEvent forwards every touch to swipe, so it is assigned here in onCreate,
		// before any touch can arrive.
		setSwipeListeners();
		urlApp = "https://play.google.com/store/apps/details?id=" + getPackageName();


		/**
		 *  Initialize ads, then load the interstitial and the banner.
		 */
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adView);
		// One AdRequest is built and shared by the banner and by every interstitial load.
		adRequest = new AdRequest.Builder().build();
		loadInterstitial();
		mAdView.loadAd(adRequest);
	}


	/**
	 * Requests an interstitial. Once one is loaded, every full-screen callback requests the next
	 * ad and starts a word load, so the word for the new date arrives after the ad flow. Click,
	 * dismissal and show failure also clear mInterstitialAd, so showInterstitialOrLoadData loads
	 * directly until a new ad is ready.
	 */
	private void loadInterstitial(){
		InterstitialAd.load(MainActivity.this, interstitial_id, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
						mInterstitialAd = null;
						loadInterstitial();
						executeAsyncTask();
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						mInterstitialAd = null;
						loadInterstitial();
						executeAsyncTask();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
						mInterstitialAd = null;
						loadInterstitial();
						executeAsyncTask();
					}

					@Override
					public void onAdImpression() {
						// Called when an impression is recorded for an ad.
						loadInterstitial();
						executeAsyncTask();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.
						loadInterstitial();
						executeAsyncTask();
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				mInterstitialAd = null;
				// Without an ad the word load still runs, and mInterstitialAd stays null, so later
				// moves load the word directly.
				executeAsyncTask();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Swipe detection sees every touch first. Returning super's result keeps normal click
		// handling for the buttons and the date container.
		swipe.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	private void setSwipeListeners() {
		swipe = new Swipe();
		swipe.addListener(new SwipeListener() {
			@Override
			public void onSwipingLeft(final MotionEvent event) {

			}

			@Override
			public void onSwipedLeft(final MotionEvent event) {
				// Gestures keep the same bounds as the arrows by checking whether the matching
				// arrow is enabled.
				if (nextbutton.isEnabled()) {
					addDay();
					showInterstitialOrLoadData();
				}
			}

			@Override
			public void onSwipingRight(final MotionEvent event) {

			}

			@Override
			public void onSwipedRight(final MotionEvent event) {
				if (backbutton.isEnabled()) {
					substractDay();
					showInterstitialOrLoadData();
				}
			}

			@Override
			public void onSwipingUp(final MotionEvent event) {

			}

			@Override
			public void onSwipedUp(final MotionEvent event) {

			}

			@Override
			public void onSwipingDown(final MotionEvent event) {

			}

			@Override
			public void onSwipedDown(final MotionEvent event) {

			}
		});
	}
	private void showInterstitialOrLoadData() {
		// On every sixth move a loaded interstitial shows, and its callbacks load the word.
		if (showInterstitial() && mInterstitialAd != null) {
			mInterstitialAd.show(MainActivity.this);
		} else {
			executeAsyncTask();
		}
	}
	private void executeAsyncTask() {
		new MyAsyncTask().execute();
	}

	/**
	 * Sets the daily reminder only when the "isChecked" preference (default true) is on. The
	 * target is today at the stored hour and minute (default 10:00), moved to tomorrow if that
	 * time has passed. At 14:30 with hour 10, hour < 14 gives tomorrow 10:00. At 10:00 with minute
	 * 0, 0 <= 0 also gives tomorrow.
	 */
	public void setNotification(){
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		Boolean isChecked = prefs.getBoolean("isChecked", true);

		if(isChecked){
			int hour = prefs.getInt("hour", 10);
			int minute = prefs.getInt("minute", 0);
			Calendar calendar = Calendar.getInstance();
			int nowtime = calendar.get(Calendar.HOUR_OF_DAY);
			if(hour<nowtime){calendar.add(Calendar.DAY_OF_MONTH, 1);}
			else {if(hour == nowtime){if(minute<=calendar.get(Calendar.MINUTE)){calendar.add(Calendar.DAY_OF_MONTH, 1);}}}
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);

			// FLAG_NO_CREATE returns null instead of creating a pending intent, so alarmUp is true
			// only if a broadcast for action "MainActivity" already exists.
			boolean alarmUp = PendingIntent.getBroadcast(getApplicationContext(), 0,
					new Intent("MainActivity"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE) != null;
			//When id is set and you check hours and minuts, isChecked has to be true.
			if(alarmUp==false && isChecked==true){
				setAlarmNotification(calendar);
			}
		}
	}

	/**
	 * AlarmManager cancels any alarm whose pending intent matches pendingIntent.
	 */
	private void cancelPreviousAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private void setAlarmNotification(Calendar calendar) {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device. INTERVAL_DAY repeats it every
		// day from the first trigger.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Joins the space-separated pieces with "%20", so "a b c" becomes "a%20b%20c". split drops
	 * trailing empty strings, so "a b " becomes "a%20b".
	 */
	public String replaceSpace(String fileUrl){

		String[] strings = fileUrl.split(" ");
		StringBuilder sb = new StringBuilder(strings[0]);
		for (int i = 1; i < strings.length; i++) {
			sb.append("%20");
			sb.append(strings[i]);
		}

		return sb.toString();
	}

	//set all the buttons listeners.
	private void setButtonListeners(){

		backbutton = findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the next handler, this one does not re-check the arrows. onPostExecute
				// does that once the load finishes.
				substractDay();
				new MyAsyncTask().execute();
			}
		});

		nextbutton = findViewById(R.id.nextbutton);
		nextbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addDay();
				new MyAsyncTask().execute();
				// Checking here disables the next arrow as soon as today is reached, before the
				// load completes.
				checkNextEnabled();
			}
		});

		playword = findViewById(R.id.playword);
		playword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new player is made on each tap. It is released in the completion listener or
				// in the catch block.
				MediaPlayer player = new MediaPlayer();
				try
				{
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(replaceSpace(wordsound));
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							playword.setEnabled(true);
							playword.setColor(getResources().getColor(R.color.arrows));
						}});
					// The button stays disabled until the completion listener, or a failure to
					// prepare, re-enables it, so one tap cannot start overlapping players.
					playword.setEnabled(false);
					playword.setColor(getResources().getColor(R.color.disabledarrow));
					// prepare() is synchronous, so it blocks the UI thread while the remote audio
					// is fetched. Any exception, including a null URL before the first word loads,
					// goes to the catch, which releases the player and re-enables the button.
					player.prepare();
					player.start();
				}
				catch (Exception ex)
				{
					player.release();
					playword.setEnabled(true);
					playword.setColor(getResources().getColor(R.color.arrows));
				}
			}
		});

		playSentence = findViewById(R.id.playSentence);
		playSentence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as playword, but for the example sentence audio in phrasesound.
				MediaPlayer player = new MediaPlayer();
				try
				{
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(replaceSpace(phrasesound));
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							playSentence.setEnabled(true);
							playSentence.setColor(getResources().getColor(R.color.arrows));
						}});
					playSentence.setEnabled(false);
					playSentence.setColor(getResources().getColor(R.color.disabledarrow));
					player.prepare();
					player.start();

				}
				catch (Exception ex)
				{
					player.release();
					playSentence.setEnabled(true);
					playSentence.setColor(getResources().getColor(R.color.arrows));
				}
			}
		});

		RelativeLayout datePickerLauncherButton = findViewById(R.id.dateContainer);
		datePickerLauncherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the date currently shown. Calendar.MONTH is zero-based,
				// which is the form the picker takes.
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						MainActivity.this,
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH)
				);
				//Set maximum select date today.
				Calendar cmax = Calendar.getInstance();
				//Set minumun select date today -1 year.
				Calendar cmin = Calendar.getInstance();
				// This uses the same one-year range as oldestFormattedDate, so the picker and the
				// back button agree.
				cmin.add(Calendar.YEAR, -1);

				dpd.setMaxDate(cmax);
				dpd.setMinDate(cmin);
				dpd.setAccentColor(getResources().getColor(R.color.arrows));
				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});

	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
						  int dayOfMonth) {
		//Set new date.
		c.set(year, monthOfYear, dayOfMonth);
		formattedDate = df.format(c.getTime());
		new MyAsyncTask().execute();

	}

	//Check if date is enabled or disabled.
	private void checkBackEnabled() {
		try {
			// Both strings are parsed with df, so the dates are compared at day resolution. The
			// arrow is disabled only on an exact match with the oldest date.
			Date back = df.parse(formattedDate);
			Date old = df.parse(oldestFormattedDate);
			if (back.equals(old)) {
				backbutton.setEnabled(false);
				backbutton.setColor(getResources().getColor(R.color.disabledarrow));
			} else {
				backbutton.setEnabled(true);
				backbutton.setColor(getResources().getColor(R.color.arrows));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	//Check if date is enabled or disabled.
	private void checkNextEnabled() {
		try {
			Date front = df.parse(formattedDate);
			Date old = df.parse(originalFormattedDate);
			// An exact match with the launch day disables the next arrow.
			if (front.equals(old)) {
				nextbutton.setEnabled(false);
				nextbutton.setColor(getResources().getColor(R.color.disabledarrow));
			} else {
				nextbutton.setEnabled(true);
				nextbutton.setColor(getResources().getColor(R.color.arrows));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the moves and stores the incremented count.
	 *
	 * @return true on every sixth move, false otherwise.
	 */
	private boolean showInterstitial() {
		long moves;
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		// With a default of 1, a fresh install gets false on moves 1 to 5 and true on move 6, then
		// on moves 12, 18 and so on.
		moves = prefs.getLong("moves",1);
		SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
		editor.putLong("moves", moves + 1);
		editor.commit();
		/*Every 6 moves*/
		return moves%6==0;
	}

	private void addDay(){
		// Calendar.add carries into the month and year, so a day after the last day of a month is
		// the first of the next month.
		c.add(Calendar.DAY_OF_MONTH, 1);
		formattedDate = df.format(c.getTime());
	}

	private void substractDay(){
		c.add(Calendar.DAY_OF_MONTH, -1);
		formattedDate = df.format(c.getTime());
	}

	//Builds the share intent.
	public Intent doShare(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The shared text is shareText followed by the store link built in onCreate.
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + urlApp);
		return shareIntent;
	}

	//Inflates the menu.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	// Action Bar Settings Icon
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			startActivity(new Intent(getApplicationContext(), MyPreferenceActivity.class));
			return true;
		}
		if (id == R.id.action_share) {
			startActivity(doShare());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Also fills the two transliteration views. The date labels are built from c, not from the
	 * server's datetime string.
	 */
	private void fillWordData(String datetime,String wordtype,String word,String wordsound,String translation,String fnphrase,String phrasesound,String enphrase, String transliteratedword,String transliteratedsentence){
		((TextView) findViewById(R.id.nameword)).setText(word);
		((TextView) findViewById(R.id.typeword)).setText(wordtype);
		((TextView) findViewById(R.id.example)).setText(fnphrase);
		((TextView) findViewById(R.id.translation)).setText(translation);
		((TextView) findViewById(R.id.localTranslation)).setText(enphrase);
		((TextView) findViewById(R.id.transliteratedword)).setText(transliteratedword);
		((TextView) findViewById(R.id.transliteratedsentence)).setText(transliteratedsentence);

		int month = c.get(Calendar.MONTH);
		((TextView) findViewById(R.id.dateMonth)).setText(getMonthForInt(month));

		int day = c.get(Calendar.DAY_OF_MONTH);
		((TextView) findViewById(R.id.dateDay)).setText(String.valueOf(day));

		int year = c.get(Calendar.YEAR);
		((TextView) findViewById(R.id.dateYear)).setText(String.valueOf(year));
	}
	/**
	 * Same as the ten-argument version, without the transliteration fields.
	 */
	private void fillWordData(String datetime,String wordtype,String word,String wordsound,String translation,String fnphrase,String phrasesound,String enphrase){
		((TextView) findViewById(R.id.nameword)).setText(word);
		((TextView) findViewById(R.id.typeword)).setText(wordtype);
		((TextView) findViewById(R.id.example)).setText(fnphrase);
		((TextView) findViewById(R.id.translation)).setText(translation);
		((TextView) findViewById(R.id.localTranslation)).setText(enphrase);
		int month = c.get(Calendar.MONTH);
		((TextView) findViewById(R.id.dateMonth)).setText(getMonthForInt(month));

		int day = c.get(Calendar.DAY_OF_MONTH);
		((TextView) findViewById(R.id.dateDay)).setText(String.valueOf(day));

		int year = c.get(Calendar.YEAR);
		((TextView) findViewById(R.id.dateYear)).setText(String.valueOf(year));
	}

	/**
	 * Turns a zero-based Calendar month into the default locale's full month name. Values outside
	 * 0 to 11 return "wrong".
	 */
	String getMonthForInt(int num) {
		String month = "wrong";
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		if (num >= 0 && num <= 11 ) {
			month = months[num];
		}
		return month;
	}

	/**
	 * Each load makes a new instance, since an AsyncTask can be executed only once. Its fields
	 * hold that load's stream and response text.
	 */
	class MyAsyncTask extends AsyncTask<String, String, Void> {

		/**
		 * Built when the task is constructed on the UI thread, with the activity as its context.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
		InputStream inputStream = null;
		String result = "";

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Loading data...");
			progressDialog.show();
			// Cancelling the dialog cancels the task. A cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, so nothing is filled or re-checked.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MyAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Void doInBackground(String... params) {

			// The date and language travel in the query string. The POST body is built from the
			// empty param list.
			String url = urlServer+"?date="+formattedDate+"&lang="+lang;

			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				httpPost.setHeader("User-Agent", userAgent);

				// make POST request to the given URL
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// receive response as inputStream
				inputStream = httpResponse.getEntity().getContent();

			} catch (UnsupportedEncodingException e) {
				Log.e("UnsupportedEncodingException", e.toString());
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("IOException", e.toString());
				e.printStackTrace();
			}

			// try to convert inputstream to string
			try {
				// If the request failed, inputStream is still null and this throws. The catch
				// leaves result as "", so the JSON parse in onPostExecute fails and the user is
				// told.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets a newline appended, which the JSON parser treats as
					// whitespace.
					sb.append(line + "\n");
				}
				inputStream.close();
				result = sb.toString();

			} catch (Exception e) {
				Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
			} finally {
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid) {
			// parsing data
			try {
				// Expects a top-level object holding a "words" object. Any missing key throws
				// JSONException, which skips filling the views and shows the toast.
				JSONObject jObject = new JSONObject(result);
				for (int i = 0; i < jObject.length(); i++) {
					JSONObject jobjSub = jObject.getJSONObject("words");

					String datetime = jobjSub.getString("date");
					String wordtype = jobjSub.getString("wordtype");
					String word = jobjSub.getString("word");
					wordsound = jobjSub.getString("wordsound");
					String translation = jobjSub.getString("translation");
					String fnphrase = jobjSub.getString("fnphrase");
					phrasesound = jobjSub.getString("phrasesound");
					String enphrase = jobjSub.getString("enphrase");
					String transliteratedword = jobjSub.getString("transliteratedword");
					String transliteratedsentence = jobjSub.getString("transliteratedsentence");

					// Plain http audio links are rewritten to https before any play button uses
					// them.
					wordsound = wordsound.replace("http:", "https:");
					phrasesound = phrasesound.replace("http:", "https:");

					fillWordData(datetime,wordtype,word,wordsound,translation,fnphrase,phrasesound,enphrase,transliteratedword,transliteratedsentence);
				}

				progressDialog.dismiss();

			} catch (JSONException e) {
				Log.e("JSONException", "Error: " + e.toString());
				Toast.makeText(MainActivity.this, "Could not load the word.", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
			// The buttons are re-evaluated for the new date, whether or not the word loaded.
			checkNextEnabled();
			checkBackEnabled();
			// Only the first completed load schedules the reminder. Later loads skip
			// setNotification.
			if(notificationSet==false){setNotification();notificationSet=true;}
		}
	}

}
