package com.mivario.dev.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageViewer {

	/**
	 * Loads the picture at the URL off the main thread and shows it in the view. An empty or bad
	 * URL leaves the view as it is.
	 */
	public static void showImageWithURL(final ImageView imageView, final String strURL) {
		// Returns before any thread is started.
		if (imageView == null || TextUtils.isEmpty(strURL)) return;

		// Bound to the main looper so setImageBitmap runs on the UI thread, whichever thread
		// called this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(strURL).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for data that isn't an image, and then the view
					// keeps its picture.
					if (bitmap == null) return;
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// URL and network errors are only logged, and the view is left unchanged.
					Log.e("ImageViewer", "error", e);
				}
			}
		}).start();
	}
}
