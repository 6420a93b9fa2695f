/*
 * Tests that the main screen reloads its coins from the server after the free-coins and
 * more-free-coins walls, and that an advert reward is credited. The server's coins are changed
 * behind the app, so only a reload can show the new number.
 */
package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fyber.requesters.OfferWallRequester;
import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.fragment.FragEarnCoin;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class OfferWallTest extends AppTestBase {

	@Test
	public void refreshesTheCoinsWhenTheFreeCoinsWallCloses() throws Exception {
		EarnCoinActivity main = mainScreen("zoe");
		// Changed on the server only, so 250 appears only after a reload.
		server.user("zoe").coins = 250;
		main.findViewById(R.id.btn_earncoin_freecoins).performClick();
		idleUntil(() -> text(main, R.id.txt_earncoin_coin_num).equals("250"));
	}

	@Test
	public void refreshesTheCoinsAfterTheMoreFreeCoinsWall() throws Exception {
		EarnCoinActivity main = mainScreen("zoe");
		main.findViewById(R.id.btn_earncoin_morefreecoins).performClick();
		// The more-free-coins button starts the Fyber offer wall for a result.
		ShadowActivity.IntentForResult wall = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(OfferWallRequester.ACTION_OFFER_WALL, wall.intent.getAction());
		server.user("zoe").coins = 260;
		// RESULT_OK from the wall must trigger the reload.
		shadowOf(main).receiveResult(wall.intent, Activity.RESULT_OK, null);
		idleUntil(() -> text(main, R.id.txt_earncoin_coin_num).equals("260"));
	}

	@Test
	public void creditsAnAdvertReward() throws Exception {
		EarnCoinActivity main = mainScreen("zoe");
		FragEarnCoin earnCoin = (FragEarnCoin) main.getSupportFragmentManager().findFragmentById(R.id.cntnr_activity_earncoin);
		// mRewards is set to the same 30 passed to the call, and the balance must go from 100 to
		// 130.
		earnCoin.mRewards = 30;
		earnCoin.requestSetPurchasedFromAds("aarki", 30);
		idleUntil(() -> "You have earned 30 reward!".equals(dialogMessage()));
		assertEquals("130", text(main, R.id.txt_earncoin_coin_num));
		assertEquals(130, server.user("zoe").coins);
	}
}
