/*
 * Shows a web view that loads the Twitter mobile site with JavaScript enabled, along with a back
 * image that forwards to the activity's back handling. initUI must run before eventHandler,
 * because the listener and the settings use the views it looks up.
 */
package com.mivario.dev.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mivario.dev.R;

public class FragExplore extends Fragment {

	private View mRootView;
	private WebView mWebView;
	private ImageView mBackButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Detaches a view kept from an earlier call from its old parent before a replacement is
		// inflated.
		if(mRootView != null){
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		mRootView = inflater.inflate(R.layout.fragment_twitterwebview, container, false);
		
		initUI();
		eventHandler();
		
		return mRootView;
	}
	
	void initUI(){
		mBackButton = (ImageView) mRootView.findViewById(R.id.img_twitterwebview_back_button);
		mWebView = (WebView) mRootView.findViewById(R.id.webview_twitterwebview);
	}
	
	/**
	 * Each created view loads the page again from the start.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void eventHandler(){
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		
		//Load Twitter Web Page.
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl("https://mobile.twitter.com/");
	}

}
