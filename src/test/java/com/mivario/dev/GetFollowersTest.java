/*
 * Tests ordering followers and likes. The followers screen lists four items; the first orders ten
 * followers for 20 coins on the user's own name. The third opens a grid of the user's posts, where
 * a tap orders likes for that post for 10 coins. Coins are checked on screen, on the server and in
 * the stored user JSON. Too few coins bring a dialog offering free coins, and a refusal from the
 * server leaves the shown and stored coins unchanged.
 */
package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.fragment.FragGetFollower;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GetFollowersTest extends AppTestBase {

	private static EarnCoinActivity followersScreen(String name) throws Exception {
		EarnCoinActivity main = mainScreen(name);
		main.findViewById(R.id.btn_earncoin_getfollowers).performClick();
		// Four rows show that the items have loaded.
		idleUntil(() -> main.findViewById(R.id.list_getfollowers_items) != null
				&& list(main, R.id.list_getfollowers_items).getCount() == 4);
		return main;
	}

	private static AdapterView<?> list(Activity activity, int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	private static void tap(Activity activity, int id, int position) {
		// The position also serves as the id; no row view is passed.
		list(activity, id).performItemClick(null, position, position);
	}

	@Test
	public void ordersFollowersForTheUserName() throws Exception {
		EarnCoinActivity main = followersScreen("zoe");
		// A hint dialog is up as soon as the screen opens.
		assertEquals("Scroll down for Likes", dialogMessage());
		View item = list(main, R.id.list_getfollowers_items).getAdapter().getView(0, null, null);
		assertEquals("10 Followers", ((TextView) item.findViewById(R.id.txt_listitem_getfollowers_item)).getText().toString());
		assertEquals("20", ((TextView) item.findViewById(R.id.txt_listitem_getfollowers_coin_num)).getText().toString());
		assertEquals("100", text(main, R.id.txt_coin_num));
		// Waits until the profile image has been set before tapping.
		idleUntil(() -> ((ImageView) main.findViewById(R.id.imgProfile)).getDrawable() != null);
		tap(main, R.id.list_getfollowers_items, 0);
		idleUntil(() -> text(main, R.id.txt_coin_num).equals("80"));
		assertEquals(80, server.user("zoe").coins);
		// For a followers order, the postid is the user name itself.
		assertEquals("zoe", server.orders.get(server.orders.size() - 1).getString("postid"));
		assertTrue(prefs().getString("UserInfo", "").contains("\"coins\":80"));
	}

	@Test
	public void ordersLikesForATappedPost() throws Exception {
		EarnCoinActivity main = followersScreen("zoe");
		tap(main, R.id.list_getfollowers_items, 2);
		idleUntil(() -> main.findViewById(R.id.gridview) != null && list(main, R.id.gridview).getCount() == 2);
		tap(main, R.id.gridview, 0);
		idleUntil(() -> prefs().getString("UserInfo", "").contains("\"coins\":90"));
		assertEquals(90, server.user("zoe").coins);
		// For a likes order, the postid is the post's link on the Instagram host, e.g.
		// <instagramUrl>/p/zoe-1.
		assertEquals(server.instagramUrl() + "/p/zoe-1", server.orders.get(server.orders.size() - 1).getString("postid"));
		// Once the order is placed, the screen returns to the followers list fragment.
		idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.cntnr_activity_earncoin) instanceof FragGetFollower);
	}

	@Test
	public void offersFreeCoinsInsteadOfAnOrderItCannotPay() throws Exception {
		// Creates zoe on the server with 5 coins, below the 20 the first item costs.
		server.signin("zoe", "").coins = 5;
		EarnCoinActivity main = followersScreen("zoe");
		int orders = server.orders.size();
		tap(main, R.id.list_getfollowers_items, 0);
		// The app rejects the order itself, so no order reaches the server.
		assertEquals("You need more coins! Get some coins for free", dialogMessage());
		assertEquals(orders, server.orders.size());

		server.user("zoe").coins = 6;
		// The negative button reloads the coins, so the server's 6 appears on screen.
		alertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> text(main, R.id.txt_coin_num).equals("6"));

		// The app still shows 6, so this tap raises the same dialog even though the server now
		// holds 400.
		server.user("zoe").coins = 400;
		tap(main, R.id.list_getfollowers_items, 0);
		// The neutral button opens an offer wall for a result. Its RESULT_OK reloads the coins to
		// 400 and still places no order.
		alertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult wall = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(wall);
		shadowOf(main).receiveResult(wall.intent, Activity.RESULT_OK, null);
		idleUntil(() -> text(main, R.id.txt_coin_num).equals("400"));
		assertEquals(orders, server.orders.size());
	}

	@Test
	public void keepsTheCoinsWhenTheBackendRefusesTheOrder() throws Exception {
		EarnCoinActivity main = followersScreen("zoe");
		// The server now holds 5 while the app still shows 100, so the app sends the order and the
		// server refuses it.
		server.user("zoe").coins = 5;
		tap(main, R.id.list_getfollowers_items, 0);
		idleUntil(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100", text(main, R.id.txt_coin_num));
		assertTrue(prefs().getString("UserInfo", "").contains("\"coins\":100"));
	}
}
