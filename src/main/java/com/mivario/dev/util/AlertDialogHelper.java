package com.mivario.dev.util;

import android.app.ProgressDialog;
import android.content.Context;

public class AlertDialogHelper {

	/**
	 * A new progress dialog; the caller sets its message and shows it.
	 */
	public static ProgressDialog loadingProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		// Back or a tap outside can't dismiss it, so the caller must dismiss it when its work
		// ends.
		progressDialog.setCancelable(false);
		return progressDialog;
	}
}
