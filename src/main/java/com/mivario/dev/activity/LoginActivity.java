/*
 * Sign-in activity that puts a FragLogin into its container on a first start. When it is
 * re-created with saved state, the fragment manager brings back the earlier fragment instead.
 */
package com.mivario.dev.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivario.dev.R;
import com.mivario.dev.fragment.FragLogin;

/**
 * Sign-in screen: hosts FragLogin in its container.
 */
public class LoginActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The fragment is added only when there is no saved state. Otherwise a new instance would
		// take the place of the one the fragment manager restores.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.cntnr_activity_login, new FragLogin()).commit();
		}
	}
}
