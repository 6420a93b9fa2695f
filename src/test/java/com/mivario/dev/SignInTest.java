/*
 * Tests sign-in through the account name dialog. A valid name stores the logged-in flag and the
 * user and opens the main screen. A blocked name brings a dialog that ends the login screen. An
 * empty name raises a toast and the screen stays open.
 */
package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.LoginActivity;
import com.mivario.dev.model.UserObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

	@Test
	public void signsInStoresTheUserAndOpensTheMainScreen() throws Exception {
		LoginActivity login = signIn("zoe");
		idleUntil(() -> login.isFinishing());
		assertTrue(prefs().getBoolean("USER_LOGGEDIN", false));
		// The stored user JSON must carry the name and the id the server gave.
		UserObj user = UserObj.initWithJSONString(prefs().getString("UserInfo", null));
		assertEquals("zoe", user.user_name);
		assertEquals(server.user("zoe").id, user.user_id);
		assertEquals(EarnCoinActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusesABlockedUser() throws Exception {
		// This account name must be refused as blocked, with nothing stored.
		LoginActivity login = signIn("mallory");
		idleUntil(() -> "You are blocked user!".equals(dialogMessage()));
		assertFalse(prefs().getBoolean("USER_LOGGEDIN", false));
		alertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusesAnEmptyAccountName() throws Exception {
		LoginActivity login = signIn("");
		idleUntil(() -> "Enter your Instagram account name".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().getBoolean("USER_LOGGEDIN", false));
		// The login screen stays open for another try.
		assertFalse(login.isFinishing());
	}
}
