package com.mivario.dev;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.LoginActivity;
import com.mivario.dev.activity.SplashActivity;
import com.mivario.dev.service.inappbilling.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server once, points the app at it, and puts its data back before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server and its port serve every test in the run.
	 */
	protected static StandInServer server;

	@Before
	public void resetServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port.
			server = new StandInServer(0);
			// Set once, before the first activity is built, since the server and its port stay for
			// the whole run.
			System.setProperty("followapp.url", server.backendUrl());
			System.setProperty("instagram.url", server.instagramUrl());
		}
		server.reset();
		// The splash's failure counter is static and outlives a test in the same process. It is
		// cleared so each test starts with its full retries.
		SplashActivity.m_nFailedCnt = 0;
		// Clears a purchase queued by an earlier test, so a purchase fails unless the test sets
		// one.
		IabHelper.setTestPurchase(null);
	}

	/**
	 * Runs the main looper and its clock, with short sleeps for the replies from other threads, until done.
	 * The deadline is on the monotonic clock, so a step of the machine's wall clock can't end the wait.
	 */
	protected static void idleUntil(Callable<Boolean> done) throws Exception {
		// 30-second limit: 30_000_000_000 ns.
		long end = System.nanoTime() + 30_000_000_000L;
		while (!done.call()) {
			// Compared by difference with zero so the check still holds if nanoTime wraps.
			if (System.nanoTime() - end > 0) fail("timed out");
			// Moves the looper's clock 10 ms so delayed posts run. The sleep gives worker threads
			// time to deliver.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	protected static SplashActivity launch() throws Exception {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** A launch that runs until the splash ends, so that no reply of it reaches a later test. */
	protected static SplashActivity handedOver() throws Exception {
		SplashActivity splash = launch();
		idleUntil(() -> splash.isFinishing());
		return splash;
	}

	protected static SharedPreferences prefs() {
		// The app's "Setting" preferences, where the tests read SettingInfo, UserInfo and
		// USER_LOGGEDIN.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	/** The settings that the splash stores for this device. */
	protected static void storeSettings() throws Exception {
		// commit, not apply, so the value is written before the next activity reads it.
		prefs().edit().putString("SettingInfo", server.settings.getJSONObject(0).toString()).commit();
	}

	/** The settings that the splash stores, then a sign-in as a user would make it. */
	protected static LoginActivity signIn(String name) throws Exception {
		storeSettings();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The button opens a dialog asking for the account name. The name goes into its EditText,
		// then the positive button is pressed.
		login.findViewById(R.id.btn_login_userid).performClick();
		idleUntil(() -> alertDialog() != null);
		AlertDialog dialog = alertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return login;
	}

	/** Signs in, then opens the main screen that the sign-in hands over to, once its coins show. */
	protected static EarnCoinActivity mainScreen(String name) throws Exception {
		EarnCoinActivity main = next(signIn(name), EarnCoinActivity.class);
		// Ready once the shown coin count equals the server's count for that user.
		idleUntil(() -> text(main, R.id.txt_earncoin_coin_num).equals(String.valueOf(server.user(name).coins)));
		return main;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// The whole message must match.
			if (item.msg.equals(message)) return true;
		}
		return false;
	}

	/** The latest dialog shown, unless that is a request's progress dialog. */
	protected static AlertDialog alertDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog, so a loading dialog would otherwise count as the
		// latest.
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	protected static String dialogMessage() {
		// Null when no alert dialog is shown.
		return alertDialog() == null ? null : String.valueOf(shadowOf(alertDialog()).getMessage());
	}

	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		// Waits for the start intent, then builds the target from that intent so its extras come
		// along. getNextStartedActivity consumes it.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
