package com.mivario.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestBase {

	@Test
	public void storesTheDeviceSettingsAndOpensTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(EarnCoinActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(prefs().getString("SettingInfo", "").contains("\"type\":\"android\""));
	}
}
