/*
 * Supplies rows for follower and like packages. Each entry in the list it is given is a JSON
 * string, parsed into an ItemObj when its row is drawn. The ViewHolder stored as the row's tag
 * then picks an icon and label from the item type and shows the package's coin cost.
 */
package com.mivario.dev.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivario.dev.R;
import com.mivario.dev.model.ItemObj;
import com.mivario.dev.util.Constant;

import java.util.List;

public class GetFollowersAdapter extends BaseAdapter {
	private List<String> mItemArray;
	private Activity mContext;
	
	public GetFollowersAdapter(Context context, List<String> aryObjects){
		mItemArray = aryObjects;
		// The cast means callers must pass an Activity, whose layout inflater getView uses; any
		// other Context throws ClassCastException.
		mContext = (Activity)context;
	}
	
	private static class ViewHolder {
		public ImageView itemIconView;
		public TextView itemTitleTextView;
		public TextView itemCoinNumTextView;
		public ViewHolder (View view){
			itemIconView = (ImageView)view.findViewById(R.id.img_follower_icon);
			itemTitleTextView = (TextView)view.findViewById(R.id.txt_listitem_getfollowers_item);
			itemCoinNumTextView = (TextView)view.findViewById(R.id.txt_listitem_getfollowers_coin_num);
		}
		
		public void bind (ItemObj itemObj){
			// Only the followers type gets the follow icon. Every other item_type gets the like
			// icon and label, so a count of 100 shows "100 Followers" or else "100 Likes". A null
			// item_type throws here.
			if(itemObj.item_type.equals(Constant.KEY_ITEM_TYPE_FOLLOWERS)){
				itemIconView.setImageResource(R.drawable.getfollow);
				itemTitleTextView.setText(itemObj.item_count.toString()+" "+"Followers");
			}
			else{
				itemIconView.setImageResource(R.drawable.getlike);	
				itemTitleTextView.setText(itemObj.item_count.toString()+" "+"Likes");
			}
			itemCoinNumTextView.setText(itemObj.item_coins.toString());
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return mItemArray == null? 0:mItemArray.size();
	}

	@Override
	public String getItem(int position) {
		return mItemArray.get(position);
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
			View view = inflater.inflate(R.layout.listitem_getfollowers, parent, false);
			
			viewHolder = new ViewHolder (view);
			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups on
			// later calls.
			view.setTag(viewHolder);
			viewHld = view;						
		}
		
		// Binding runs for both new and recycled rows, so a reused row is always overwritten with
		// the current package.
		if(position >= 0 && mItemArray.size() > 0){
            ItemObj itemObj = ItemObj.initWithJSONString(mItemArray.get(position));						
            final ViewHolder holder = (ViewHolder)viewHld.getTag();    		
    		holder.bind(itemObj);
        }
		return viewHld;
	}
	

}
