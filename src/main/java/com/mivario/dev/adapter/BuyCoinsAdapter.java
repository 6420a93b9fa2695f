/*
 * Supplies rows for the coin packs on sale. Each entry in the list it is given is a JSON string,
 * parsed into an InAppObj only when its row is drawn. The pack's name and price are then written
 * through a ViewHolder kept as the row's tag.
 */
package com.mivario.dev.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivario.dev.R;
import com.mivario.dev.model.InAppObj;

import java.util.List;

public class BuyCoinsAdapter extends BaseAdapter {
	private List<String> mIABArray;
	private Activity mContext;
	
	public BuyCoinsAdapter(Context context, List<String> aryObjects){
		mIABArray = aryObjects;
		// The cast means callers must pass an Activity, whose layout inflater getView uses; any
		// other Context throws ClassCastException here.
		mContext = (Activity)context;
	}
	
	private static class ViewHolder {
		public TextView itemTitleTextView;
		public TextView itemCoinNumTextView;
		
		public ViewHolder (View view){
			itemTitleTextView = (TextView)view.findViewById(R.id.txt_listitem_buycoins_item);
			itemCoinNumTextView = (TextView)view.findViewById(R.id.txt_listitem_buycoins_coin_num);
		}
		
		public void bind (InAppObj inappObj){			
			itemTitleTextView.setText("Buy "+inappObj.inapp_name);
			itemCoinNumTextView.setText(inappObj.inapp_price.toString());
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty rather than failing.
		return mIABArray == null? 0:mIABArray.size();
	}

	@Override
	public String getItem(int position) {
		return mIABArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewHld = convertView;
		ViewHolder viewHolder;
		
		if (viewHld == null) {
			// this is the view that will be returned to the caller
			LayoutInflater inflater = mContext.getLayoutInflater();
			View view = inflater.inflate(R.layout.listitem_buycoins, parent, false);
			
			viewHolder = new ViewHolder (view);
			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups; it
			// is read back further down.
			view.setTag(viewHolder);
			viewHld = view;						
		}
		
		// Binding runs for new and recycled rows alike, so a reused row never keeps the previous
		// pack's text.
		if(position >= 0 && mIABArray.size() > 0){
            InAppObj inAppObj = InAppObj.initWithJSONString(mIABArray.get(position));						
            final ViewHolder holder = (ViewHolder)viewHld.getTag();    		
    		Log.i("In app name", inAppObj.inapp_name);
    		holder.bind(inAppObj);
        }
		return viewHld;
	}

}
