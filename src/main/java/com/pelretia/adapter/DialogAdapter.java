/*
 * Adapts a list of strings to rows inflated from item_dialog_list and puts each string in the
 * row's text view. Recycled rows are reused, and a holder kept in each row's tag saves repeating
 * the view lookup.
 */
package com.pelretia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretia.yunshang.R;

import java.util.List;

/**
 * Rows of a bottom sheet, one text each.
 */
public class DialogAdapter extends BaseAdapter {

	private List<String> mItemList;
	private Activity mActivity;

	public DialogAdapter(List<String> itemList, Activity activity) {
		this.mItemList = itemList;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it follows where a string sits in the list, not the
		// string.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// stored as the tag. Otherwise the tag already holds a holder set here, and findViewById
		// runs only once per row view.
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the list adds the row itself.
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_dialog_list, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mItemText = (TextView) convertView.findViewById(R.id.dialog_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mItemText.setText(mItemList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView mItemText;
	}

}
