/*
 * Tests buying coin packs. The buy screen lists two packs, and tapping the first starts
 * PurchaseItemActivity for item coins_100_1. That activity is run directly and its result is fed
 * back to the main screen, with IabHelper's test purchase deciding the outcome. A paid purchase
 * credits 100 coins once and a repeat of the same order is refused. An unpaid purchase credits
 * nothing, and a rooted device or missing settings stop the purchase before any activity starts.
 */
package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.service.inappbilling.IabHelper;
import com.mivario.dev.service.inappbilling.Purchase;
import com.mivario.dev.service.inappbilling.PurchaseItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BuyCoinsTest extends AppTestBase {

	private static EarnCoinActivity buyScreen(EarnCoinActivity main) throws Exception {
		main.findViewById(R.id.btn_earncoin_buycoins).performClick();
		// Two rows in the list show that the pack request has finished.
		idleUntil(() -> main.findViewById(R.id.list_buycoins_items) != null && packs(main).getCount() == 2);
		return main;
	}

	private static AdapterView<?> packs(Activity activity) {
		return (AdapterView<?>) activity.findViewById(R.id.list_buycoins_items);
	}

	/** Taps the first pack, runs the purchase screen it starts, and hands its result back. */
	private static PurchaseItemActivity buyFirstPack(EarnCoinActivity main) {
		// Position and id 0 pick the first pack; no row view is needed.
		packs(main).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("coins_100_1", started.intent.getStringExtra("itemId"));
		PurchaseItemActivity purchase = Robolectric.buildActivity(PurchaseItemActivity.class, started.intent).setup().get();
		// This holds only if setup and the purchase flow both end during setup(), so no looper run
		// is needed here.
		assertTrue(purchase.isFinishing());
		// Hands the purchase's result code and data to the main screen, as onActivityResult would
		// receive them.
		shadowOf(main).receiveResult(started.intent, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
		return purchase;
	}

	@Test
	public void buysAPackAndCreditsItOnce() throws Exception {
		EarnCoinActivity main = buyScreen(mainScreen("zoe"));
		View item = packs(main).getAdapter().getView(0, null, null);
		assertEquals("Buy Small Pack", ((TextView) item.findViewById(R.id.txt_listitem_buycoins_item)).getText().toString());
		assertEquals("0.99", ((TextView) item.findViewById(R.id.txt_listitem_buycoins_coin_num)).getText().toString());
		assertEquals("You have 100 coins", text(main, R.id.txt_buycoins_coin_num));

		// Makes the next purchase flow succeed with order-1. Without it the flow fails, as
		// creditsNothingForAnUnpaidPurchase checks.
		IabHelper.setTestPurchase(new Purchase("coins_100_1", "order-1"));
		buyFirstPack(main);
		idleUntil(() -> "You have earned 100 reward!".equals(dialogMessage()));
		assertEquals("You have 200 coins", text(main, R.id.txt_buycoins_coin_num));
		assertEquals(200, server.user("zoe").coins);
		// The new total must also be written into the stored user JSON.
		assertTrue(prefs().getString("UserInfo", "").contains("\"coins\":200"));

		// The same order id comes back a second time; the server must refuse it, and the total
		// stays at 200.
		buyFirstPack(main);
		idleUntil(() -> "This purchase was credited already".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, server.user("zoe").coins);
	}

	@Test
	public void creditsNothingForAnUnpaidPurchase() throws Exception {
		EarnCoinActivity main = buyScreen(mainScreen("zoe"));
		PurchaseItemActivity purchase = buyFirstPack(main);
		// With no test purchase set, the activity ends through failed(), which calls no setResult,
		// so the code is RESULT_CANCELED and there is no data.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
		assertNull(shadowOf(purchase).getResultIntent());
		// Lets any posted work run before checking that nothing was credited.
		ShadowLooper.idleMainLooper();
		assertEquals("You have 100 coins", text(main, R.id.txt_buycoins_coin_num));
		assertEquals(100, server.user("zoe").coins);
	}

	@Test
	public void refusesARootedDeviceAndAMissingLicenceKey() throws Exception {
		EarnCoinActivity main = buyScreen(mainScreen("zoe"));
		// A test-keys build tag is enough for RootUtil to report root.
		ShadowBuild.setTags("release-keys,test-keys");
		packs(main).performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.error_by_root), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		ShadowBuild.setTags("release-keys");
		// With the stored settings gone, the screen has no licence key and reports a network
		// error.
		prefs().edit().remove("SettingInfo").commit();
		// Leaves and reopens the buy screen after the settings are removed.
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		buyScreen(main);
		packs(main).performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.error_by_network), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
