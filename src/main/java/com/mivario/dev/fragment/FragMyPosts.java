/*
 * Lets the user pick one of their recent Instagram posts as the target of an item order. Its
 * creator must call setItem before the view is created, since ordering reads the user and item
 * from those fields. onCreateView builds the grid, wires taps and fetches recent media with the
 * stored Instagram access token, putting each entry's thumbnail URL and link into mItems. Tapping
 * a post sends executeOrder with that post's link, and the reply deducts the item's cost, saves
 * the user and goes back.
 */
package com.mivario.dev.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.instagram.InstagramRequest;
import com.android.instagram.InstagramSession;
import com.mivario.dev.R;
import com.mivario.dev.model.ItemObj;
import com.mivario.dev.model.PostObj;
import com.mivario.dev.model.UserObj;
import com.mivario.dev.service.WebService;
import com.mivario.dev.service.WebServiceResponse;
import com.mivario.dev.util.AlertDialogHelper;
import com.mivario.dev.web.ImageViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragMyPosts extends Fragment implements WebServiceResponse {
	
	private View mRootView;
	private GridView mGridView;
	private GridAdapter mAdapter;
	/**
	 * Filled only by loadMyPosts; the grid adapter reads it directly.
	 */
	private ArrayList<PostObj> mItems = new ArrayList<PostObj>();
	private ProgressDialog mProgressDialog;
	private UserObj mUserObj;
	private ItemObj mItemObj;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (mRootView != null)
		{
			ViewGroup parentView = (ViewGroup) mRootView.getParent();
	        if(parentView != null)
	        {
	            parentView.removeView(mRootView);
	        }
		}
		
		mRootView = inflater.inflate(R.layout.fragment_myposts, container, false);

    	initUI();
    	
    	initHandler();
    	
    	loadMyPosts();
    	
    	return mRootView;
    }
	
	/**
	 * Stores references, so the coin deduction in onSuccess changes the caller's UserObj too.
	 */
	public void setItem(UserObj userObj, ItemObj itemObj){
		mUserObj = userObj;
		mItemObj = itemObj;
	}

	
	private void initUI(){
		mGridView =(GridView)mRootView.findViewById(R.id.gridview);
    	mAdapter = new GridAdapter();
    	mGridView.setAdapter(mAdapter);
	}
	
	private void initHandler(){
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				PostObj postObj = mAdapter.getItem(position);
				executeOrder(postObj);
			}
		});
	}
	
	private class GridAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public PostObj getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as IDs, so they stay meaningful only while the list is unchanged.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			if(view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_mypost, parent, false);
			}
			
			ImageView photoImageView = (ImageView)view.findViewById(R.id.image);
			// Reset before the asynchronous load so a recycled cell doesn't keep the previous
			// post's image meanwhile.
			photoImageView.setImageResource(R.drawable.ic_photo);
			ImageViewer.showImageWithURL(photoImageView, getItem(position).image);
			
			return view;
		}
	}
	
	private void loadMyPosts(){
		
		// Dismissed in both request callbacks.
		mProgressDialog = AlertDialogHelper.loadingProgressDialog(getActivity());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("please wait...");
		mProgressDialog.show();
		
		InstagramSession instagramSession = new InstagramSession(getActivity());
		InstagramRequest request = new InstagramRequest(instagramSession.getAccessToken());
		request.createRequest("GET", "/users/self/media/recent", null, new InstagramRequest.InstagramRequestListener() {
			@Override
			public void onSuccess(String response) {
				mProgressDialog.dismiss();
				// An empty reply leaves the grid as it was.
				if(response.equals("")) return;
				try {
					
					// nextValue returns the top-level JSON value; the cast expects an object.
					JSONObject jsonObj = (JSONObject) new JSONTokener(response).nextValue();
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					int length = jsonArray.length();
					// Cleared only after "data" is found, so a reply without it keeps the old
					// items, while a failure mid-loop leaves a partial list.
					mItems.clear();
					for(int i = 0; i < length; i++){
						jsonObj = jsonArray.getJSONObject(i);
						PostObj postObj = new PostObj();
						JSONObject imageJsonObj = jsonObj.getJSONObject("images");
						JSONObject imageObj = imageJsonObj.getJSONObject("thumbnail");
						// The thumbnail is what the grid shows; the link becomes the order target.
						postObj.image = imageObj.optString("url");
						postObj.link = jsonObj.optString("link");
						mItems.add(postObj);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "Error!!", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(String error) {
				mProgressDialog.dismiss();
				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void executeOrder(PostObj postObj ){
		// Sends the post link where FragGetFollower sends the user name.
		new WebService(getActivity(), this).requestExecuteOrder(mUserObj.user_id, mItemObj.item_id,
				postObj.link, mItemObj.item_type);
	}

	@Override
	public void onSuccess(String response, String action) {
		if (action.equals("executeOrder")){
			// Deducts the item price directly; 300 coins and a 50-coin item leave 250.
			mUserObj.user_coins -= mItemObj.item_coins;
			if (getActivity() == null) return;
			SharedPreferences preference = getActivity().getSharedPreferences("Setting",Activity.MODE_PRIVATE);
			preference.edit().putString("UserInfo", mUserObj.toString()).apply();
			
			Toast.makeText(getActivity(), "You will receive your Likes within 24 hours! Get more coins to get more Likes!", Toast.LENGTH_SHORT).show();
			// Leaves this screen once the order succeeds.
			getActivity().onBackPressed();
		}
		
	}

	@Override
	public void onFailure(String errorMsg) {
		// The reply may arrive after the fragment has been detached.
		if (getActivity() != null)
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
	}
}
