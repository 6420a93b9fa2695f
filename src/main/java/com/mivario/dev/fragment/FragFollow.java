/*
 * Steps through a server-supplied list of Instagram account ids one at a time, so the user can
 * follow each one for coins. onCreateView asks the web service for the list, and the "getfollow5"
 * reply fills m_aryData, resets nextIndex and loads the profile at that index from the Instagram
 * API. The Follow button posts a follow relationship; on success the server is notified, and its
 * "follow5" reply advances nextIndex and loads the next profile until the list runs out. setItem
 * must be called before the view is created, because getFollowUsers reads the user id.
 */
package com.mivario.dev.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.instagram.InstagramRequest;
import com.android.instagram.InstagramSession;
import com.mivario.dev.R;
import com.mivario.dev.model.UserObj;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.util.AlertDialogHelper;
import com.mivario.dev.web.ImageViewer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragFollow extends Fragment implements WebServiceResponse {
	private View mRootView;
	/**
	 * Set only through setItem.
	 */
	private UserObj mUserObj;
	/**
	 * Position in m_aryData of the profile on screen. It is reset to 0 for each new list and
	 * advanced only after the server confirms a follow.
	 */
	private int nextIndex;
	private TextView mNameView, mFollowingView, mFollowersView, mPostView, mInfoView;
	private ImageView mProfileView;
	private View mFollowButton;
	
	private ArrayList<String> m_aryData = new ArrayList<String>();
	/**
	 * Created in getUserinfoFromInstagram and reused afterwards. The Follow button is enabled only
	 * by setUI, which runs after the dialog exists, so followUser can show it.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            ViewGroup parentView = (ViewGroup) mRootView.getParent();
            if (parentView != null) {
                parentView.removeView(mRootView);
            }
        }
        
        mRootView = inflater.inflate(R.layout.fragment_follow, container, false);
        
        initUI();
        initHandler();
        
        getFollowUsers();        
        return mRootView;
    }
	
	public void setItem(UserObj user) {
		mUserObj = user;
	}
	
	
	private void initUI() {
		mNameView = (TextView) mRootView.findViewById(R.id.txtName);
		mFollowingView = (TextView) mRootView.findViewById(R.id.txtFollowing);
		mFollowersView = (TextView) mRootView.findViewById(R.id.txtFollowers);
		mPostView = (TextView) mRootView.findViewById(R.id.txtPosts);
		mInfoView = (TextView) mRootView.findViewById(R.id.txtInfo);
		
		mProfileView = (ImageView) mRootView.findViewById(R.id.imgProfile);
		mFollowButton = mRootView.findViewById(R.id.btnFollow);
		// Stays disabled until a profile has loaded, so a follow can never target an empty slot.
		mFollowButton.setEnabled(false);
		setUiEmptyIfnoData();
	}
	
	private void initHandler() {
		mFollowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Follow User
				followUser();
				
			}
		});
	}

	private void getFollowUsers() {
		new WebService(getActivity(), this).requestGetFollowUsers(mUserObj.user_id);
	}
	
	private void getUserinfoFromInstagram() {
		// Once the index passes the end, for example nextIndex 5 on a five-entry list, the card is
		// cleared and the user is told that the list is done.
		if (nextIndex >= m_aryData.size()) {
			setUiEmptyIfnoData();
			Toast.makeText(getActivity(), "You have followed everyone. Try again later", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String followid = m_aryData.get(nextIndex);
	
		if(mProgressDialog==null){
			mProgressDialog = AlertDialogHelper.loadingProgressDialog(getActivity());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("please wait...");
		}
		mProgressDialog.show();
		
		InstagramSession session = new InstagramSession(getActivity());
		InstagramRequest request = new InstagramRequest(session.getAccessToken());
		// Builds the profile path from the id, for example "/users/123/".
		String kHttpPath = String.format("/users/%s/", followid);
		request.createRequest("GET", kHttpPath, null, new InstagramRequest.InstagramRequestListener() {
			
			@Override
			public void onSuccess(String strResponse) {
				mProgressDialog.dismiss();
				 
				try {
					JSONTokener jsonTokener = new JSONTokener(strResponse);
					JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
					// The meta code is compared as the string "200"; a missing code reads as ""
					// and is reported as a permission problem, while a missing "meta" throws into
					// the catch.
					if (jsonObj.getJSONObject("meta").optString("code").equals("200")) {
						JSONObject jsonData = jsonObj.getJSONObject("data");
						setUI(jsonData);
					} else {
						Toast.makeText(getActivity(), "Your permission is invalid!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "Error!!", Toast.LENGTH_SHORT).show();
					setUiEmptyIfnoData();
				}
			}
			
			@Override
			public void onError(String strError) {
				mProgressDialog.dismiss();
				Toast.makeText(getActivity(), strError, Toast.LENGTH_SHORT).show();
				setUiEmptyIfnoData();
			}
		});
	}
	
	/**
	 * Resets each count label to an empty first line above its caption and disables following.
	 */
	private void setUiEmptyIfnoData() {
		mProfileView.setImageBitmap(null);
		mNameView.setText("");
		mFollowingView.setText("\nFollowing");
		mFollowersView.setText("\nFollower");
		mPostView.setText("\nPost");
		mInfoView.setText("");
		
		mFollowButton.setEnabled(false);
	}
	
	private void setUI(JSONObject jsonData) {
		mFollowButton.setEnabled(true);
		mProfileView.setImageBitmap(null);
		ImageViewer.showImageWithURL(mProfileView, jsonData.optString("profile_picture"));
		
		mNameView.setText(jsonData.optString("username"));
		
		// The newline puts each count above its caption, for example "120\nFollowings".
		mFollowingView.setText(jsonData.optJSONObject("counts").optString("follows") + "\nFollowings");
		
		mFollowersView.setText(jsonData.optJSONObject("counts").optString("followed_by") + "\nFollowers");
		mPostView.setText(jsonData.optJSONObject("counts").optString("media") + "\nPosts");
		mInfoView.setText(jsonData.optString("bio"));
		
		
	}
	
	/**
	 * Follows the account at nextIndex but does not advance the index; that waits for the server's
	 * "follow5" reply.
	 */
	private void followUser() {
		String followid = m_aryData.get(nextIndex);
		
		mProgressDialog.show();
		
		InstagramSession session = new InstagramSession(getActivity());
		InstagramRequest request = new InstagramRequest(session.getAccessToken());
		String kHttpPath = String.format("/users/%s/relationship", followid);
		// Sends the form parameter action=follow to the relationship endpoint of the target
		// account.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "follow"));
		request.createRequest("POST", kHttpPath, params, new InstagramRequest.InstagramRequestListener() {
			
			@Override
			public void onSuccess(String strResponse) {
				mProgressDialog.dismiss();
				
				try {
					JSONTokener jsonTokener = new JSONTokener(strResponse);
					JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
					if (jsonObj.getJSONObject("meta").optString("code").equals("200")) {
						setFollowUs();
					} else {
						Toast.makeText(getActivity(), "Your permission is invalid!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "Error!!", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(String strError) {
				mProgressDialog.dismiss();
				
				Toast.makeText(getActivity(), strError, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Reports the follow to the server with the same id; the reply arrives in onSuccess as
	 * "follow5".
	 */
	private void setFollowUs() {
		String followid = m_aryData.get(nextIndex);
		new WebService(getActivity(), this).requestGetFollowUserOnServer(mUserObj.user_id, followid);
	}

	@Override
	public void onSuccess(String response, String action) {
		if (action.equals("getfollow5")) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				// An empty list returns early, keeping any previous ids and index and leaving the
				// card in its disabled state.
				if (jsonArray.length() == 0) {
					return;
				}
				m_aryData.clear();
				nextIndex = 0;
				for (int i = 0; i < jsonArray.length(); i++) {
					// An entry without "followid" yields "" but still takes a slot in the list.
					String followid = jsonArray.getJSONObject(i).optString("followid");
					 m_aryData.add(followid);
				}

				getUserinfoFromInstagram();
			} catch (JSONException e) {
				Toast.makeText(getActivity(), "network error, try again", Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("follow5")) {
			Toast.makeText(getActivity(), "Mob! You earned +5 Coins!", Toast.LENGTH_LONG).show();
			// Coins are announced and the index advances only after the server accepts the follow.
			nextIndex ++;
			
			getUserinfoFromInstagram();
		}
	}

	@Override
	public void onFailure(String errorMsg) {
		// Only shows the message; the list, the index and the card stay unchanged.
		Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}
	
}
