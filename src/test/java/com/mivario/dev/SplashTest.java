/*
 * Tests the splash screen. It stores the settings entry for an android device and hands over to
 * the main screen. It registers a push token that sign-in then sends, shows the interstitial
 * advert from the second launch on, and logs tracking events. Without matching settings it stays
 * with a network toast, and with the server down it retries and gives up. It asks for an update
 * only when the version rose.
 */
package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.InterstitialAd;
import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.SplashActivity;
import com.mivario.dev.service.GoogleAdvertise;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SplashTest extends AppTestBase {

	@Test
	public void storesTheDeviceSettingsAndOpensTheMainScreen() throws Exception {
		SplashActivity splash = handedOver();
		assertEquals(EarnCoinActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs().getString("SettingInfo", "").contains("\"type\":\"android\""));
	}

	@Test
	public void registersForPushAndSendsTheTokenAtSignIn() throws Exception {
		handedOver();
		SharedPreferences tokens = RuntimeEnvironment.getApplication().getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		// Registration ends on another thread, so the test waits for the stored token before
		// signing in.
		idleUntil(() -> !tokens.getString("DeviceToken", "").isEmpty());
		signIn("zoe");
		idleUntil(() -> prefs().getBoolean("USER_LOGGEDIN", false));
		assertEquals(tokens.getString("DeviceToken", ""), server.user("zoe").deviceToken);
	}

	@Test
	public void showsTheAdvertFromTheSecondLaunchOn() throws Exception {
		handedOver();
		assertTrue(GoogleAdvertise.notFirstLaunch(RuntimeEnvironment.getApplication()));
		// The first launch marks the app as launched but shows no advert; the second launch shows
		// one.
		assertEquals(0, advertShown());
		handedOver();
		assertEquals(1, advertShown());
	}

	private static int advertShown() {
		// Reads the private ad field by reflection to get its shown count.
		return ((InterstitialAd) ReflectionHelpers.getField(GoogleAdvertise.getInstance(), "ad")).getShownCount();
	}

	@Test
	public void tracksTheSessionAndTheLogin() throws Exception {
		handedOver();
		assertTrue(logged("MobileAppTracker", "session"));
		signIn("zoe");
		idleUntil(() -> prefs().getBoolean("USER_LOGGEDIN", false));
		assertTrue(logged("MobileAppTracker", "event login user zoe id " + server.user("zoe").id));
	}

	@Test
	public void staysWithoutSettingsForTheDevice() throws Exception {
		server.settings.getJSONObject(0).put("type", "windows");
		// settings for other devices only, then a reply with no settings at all
		for (int launch = 1; launch <= 2; launch++) {
			// Clears earlier toasts so the wait matches this launch's toast.
			ShadowToast.reset();
			SplashActivity splash = launch();
			idleUntil(() -> "network error, try again".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(splash.isFinishing());
			assertNull(prefs().getString("SettingInfo", null));
			// From the second launch on, the reply has no settings list.
			server.settings = null;
		}
	}

	@Test
	public void retriesFailuresAndEndsAtTheThird() throws Exception {
		server.down = true;
		// each launch, the app reopened in the same process too, gets three tries
		for (int launch = 1; launch <= 2; launch++) {
			SplashActivity splash = launch();
			idleUntil(() -> splash.isFinishing());
			// Toasts add up across launches: 4 after the first and 8 after the second, the last
			// being the give-up message.
			assertEquals(4 * launch, ShadowToast.shownToastCount());
			assertEquals("Please open app after check your network status.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}

	@Test
	public void asksForAnUpdateOnlyWhenTheStoredVersionRose() throws Exception {
		// Versions 3, 3, 4 in turn: the first launch and the repeat of 3 ask nothing, and only 4
		// rises above the stored 3.
		for (int version : new int[] { 3, 3, 4 }) {
			server.settings.getJSONObject(0).put("current_version", version);
			handedOver();
			assertEquals(version == 4 ? "This version is old one, please update now." : null, dialogMessage());
		}
	}
}
