package com.mivario.dev;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivario.dev.activity.EarnCoinActivity;
import com.mivario.dev.activity.SplashActivity;

import org.junit.Test;

/**
 * The app's start here (README): SplashActivity launched as the launcher does, against the stand-in
 * server, then the main screen it hands over to, printed once its requests have finished.
 * Not part of the plain test run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = handedOver();
		EarnCoinActivity main = next(splash, EarnCoinActivity.class);
		// Waits until the main looper has nothing pending, so the replies the main screen asked
		// for are drawn before printing.
		idleUntil(() -> shadowOf(android.os.Looper.getMainLooper()).isIdle());
		StringBuilder screen = new StringBuilder("Screen: " + main.getClass().getSimpleName() + "\n");
		print(main.getWindow().getDecorView(), screen);
		System.err.print(screen);
	}

	private static void print(View view, StringBuilder screen) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Only views with text are printed. Buttons appear in brackets, as "  [Buy]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			screen.append(view instanceof Button ? "  [" : "  ").append(((TextView) view).getText())
					.append(view instanceof Button ? "]\n" : "\n");
		}
		if (view instanceof ViewGroup) {
			// Depth first in child order, so lines follow the layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
		}
	}
}
