/*
 * Tests the bonus screen, where the signed-in user follows suggested accounts one at a time. Each
 * follow must add five coins on the server and move on to the next account. After the last
 * account, a toast says everyone is followed and the button is disabled. A stored Instagram token
 * that the server rejects keeps the button disabled.
 */
package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.instagram.InstagramSession;
import com.android.instagram.InstagramUser;
import com.mivario.dev.activity.EarnCoinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BonusCoinsTest extends AppTestBase {

	private static EarnCoinActivity bonusScreen(EarnCoinActivity main) throws Exception {
		main.findViewById(R.id.btn_earncoin_bonus).performClick();
		// A tap only counts once both the name view exists and the follow button is enabled.
		idleUntil(() -> main.findViewById(R.id.txtName) != null && main.findViewById(R.id.btnFollow).isEnabled());
		return main;
	}

	private static void follow(EarnCoinActivity main, String name) throws Exception {
		assertEquals(name, text(main, R.id.txtName));
		// The coin count is read before the tap so the wait can check for exactly five more, e.g.
		// 100 becomes 105.
		int coins = server.user("zoe").coins;
		main.findViewById(R.id.btnFollow).performClick();
		// Both conditions must hold: the credit alone could land before the shown account moves
		// on.
		idleUntil(() -> server.user("zoe").coins == coins + 5 && !text(main, R.id.txtName).equals(name));
	}

	@Test
	public void followsAnAccountForFiveCoinsThenShowsTheNext() throws Exception {
		EarnCoinActivity main = bonusScreen(mainScreen("zoe"));
		assertEquals("0\nFollowers", text(main, R.id.txtFollowers));
		assertEquals("Photographer", text(main, R.id.txtInfo));
		follow(main, "anna");
		assertTrue(server.accounts.get("anna").followers.contains("zoe"));
		idleUntil(() -> text(main, R.id.txtName).equals("ben"));
	}

	@Test
	public void tellsWhenEveryoneIsFollowed() throws Exception {
		EarnCoinActivity main = bonusScreen(mainScreen("zoe"));
		follow(main, "anna");
		// The wait comes before the next follow, which reads the name and taps the button.
		idleUntil(() -> main.findViewById(R.id.btnFollow).isEnabled());
		follow(main, "ben");
		idleUntil(() -> main.findViewById(R.id.btnFollow).isEnabled());
		follow(main, "carla");
		assertEquals("You have followed everyone. Try again later", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.btnFollow).isEnabled());
	}

	@Test
	public void refusesABadInstagramToken() throws Exception {
		EarnCoinActivity main = mainScreen("zoe");
		InstagramUser user = new InstagramUser();
		user.accessToken = "expired";
		// Replaces the token saved at sign-in with one the server refuses.
		new InstagramSession(main).store(user);
		main.findViewById(R.id.btn_earncoin_bonus).performClick();
		idleUntil(() -> "Your permission is invalid!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.findViewById(R.id.btnFollow).isEnabled());
	}
}
