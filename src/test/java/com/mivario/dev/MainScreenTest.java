/*
 * Tests the main screen: coins shown and stored after sign-in, and buttons hidden by the settings.
 * It also covers a blocked user, sign-in prompts while signed out, the explore page, the support
 * mail, and the start of the offer walls and billing for a signed-in user. signedOut stores only
 * the settings, so the screen opens with no user. shown runs the looper before reading the
 * fragment in the main container.
 */
package com.mivario.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.LoginActivity;
import com.mivario.dev.fragment.FragEarnCoin;
import com.mivario.dev.fragment.FragExplore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class MainScreenTest extends AppTestBase {

	private static EarnCoinActivity signedOut() throws Exception {
		storeSettings();
		return Robolectric.buildActivity(EarnCoinActivity.class).setup().get();
	}

	private static Fragment shown(EarnCoinActivity main) {
		// Fragment transactions are committed through the main looper, so the looper must run
		// before the lookup.
		ShadowLooper.idleMainLooper();
		return main.getSupportFragmentManager().findFragmentById(R.id.cntnr_activity_earncoin);
	}

	@Test
	public void showsAndStoresTheCoinsAndTheSetButtons() throws Exception {
		// An explore flag of N in the settings must hide the explore button.
		server.settings.getJSONObject(0).put("explore", "N");
		server.signin("zoe", "").coins = 321;
		EarnCoinActivity main = mainScreen("zoe");
		assertEquals("321", text(main, R.id.txt_earncoin_coin_num));
		assertTrue(prefs().getString("UserInfo", "").contains("\"coins\":321"));
		assertEquals(View.GONE, main.findViewById(R.id.btn_earncoin_explore).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_earncoin_bonus).getVisibility());
	}

	@Test
	public void endsForABlockedUser() throws Exception {
		LoginActivity login = signIn("zoe");
		idleUntil(() -> login.isFinishing());
		// The user is blocked after sign-in has finished, so only the main screen's own check can
		// catch it.
		server.user("zoe").active = false;
		EarnCoinActivity main = next(login, EarnCoinActivity.class);
		idleUntil(() -> "You are blocked user!".equals(dialogMessage()));
		alertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void asksForASignInOnEveryButtonButExplore() throws Exception {
		// Each button gets a fresh signed-out screen, so one button's started activity cannot hide
		// the next.
		for (int id : new int[] { R.id.btn_earncoin_getfollowers, R.id.btn_earncoin_freecoins, R.id.btn_earncoin_morefreecoins,
				R.id.btn_earncoin_buycoins, R.id.btn_earncoin_bonus }) {
			EarnCoinActivity main = signedOut();
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		EarnCoinActivity main = signedOut();
		main.findViewById(R.id.btn_earncoin_explore).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Explore works while signed out and swaps in FragExplore instead of asking for a sign-in.
		assertTrue(shown(main) instanceof FragExplore);
	}

	@Test
	public void exploresThePageAndGoesBack() throws Exception {
		EarnCoinActivity main = signedOut();
		main.findViewById(R.id.btn_earncoin_explore).performClick();
		shown(main);
		WebView web = main.findViewById(R.id.webview_twitterwebview);
		// The explore page loads a fixed URL with JavaScript enabled, and its back button returns
		// to FragEarnCoin.
		assertEquals("https://mobile.twitter.com/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		main.findViewById(R.id.img_twitterwebview_back_button).performClick();
		assertTrue(shown(main) instanceof FragEarnCoin);
	}

	@Test
	public void writesToSupport() throws Exception {
		EarnCoinActivity main = signedOut();
		main.findViewById(R.id.rel_contact_us).performClick();
		// The mail intent sits inside EXTRA_INTENT, where a chooser intent carries it.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void startsTheOfferWallsAndBillingForTheUser() throws Exception {
		LoginActivity login = signIn("zoe");
		idleUntil(() -> login.isFinishing());
		ActivityController<EarnCoinActivity> main = Robolectric.buildActivity(EarnCoinActivity.class).setup();
		// The log lines show that each offer wall, ad and billing service started, with Fyber
		// started for the signed-in user.
		assertTrue(logged("Fyber", "started YOUR_FYBER_APP_ID for zoe"));
		assertTrue(logged("Aarki", "App registered"));
		assertTrue(logged("Aarki", "Interstitial is not available"));
		assertTrue(logged("InAppBilling", "succeed!"));
		assertTrue(logged("Supersonic", "onResume"));
		main.pause();
		assertTrue(logged("Supersonic", "onPause"));
		main.stop().destroy();
		// Destroying the activity must release the billing helper and clear the field.
		assertNull(main.get().mHelper);
	}
}
