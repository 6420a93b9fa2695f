package com.mivario.dev;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.mivario.dev.activity.LoginActivity;
import com.mivario.dev.activity.SplashActivity;
import com.mivario.dev.service.inappbilling.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server once, points the app at it, and puts its data back before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StandInServer server;

	@Before
	public void resetServer() throws Exception {
		if (server == null) {
			server = new StandInServer(0);
			System.setProperty("followapp.url", server.backendUrl());
			System.setProperty("instagram.url", server.instagramUrl());
		}
		server.reset();
		SplashActivity.m_nFailedCnt = 0;
		IabHelper.setTestPurchase(null);
	}

	/** Runs the main looper, with short sleeps for the replies from other threads, until done. */
	protected static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	/** The settings that the splash stores, then a sign-in as a user would make it. */
	protected static LoginActivity signIn(String name) throws Exception {
		prefs().edit().putString("SettingInfo", server.settings.getJSONObject(0).toString()).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login_userid).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return login;
	}

	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
