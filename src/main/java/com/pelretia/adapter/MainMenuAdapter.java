/*
 * Supplies rows for a menu list from a list of MenuModel, each showing an icon glyph in the
 * iconfont.ttf asset font and a name. The row at selectItem is coloured select_bg and the others
 * menu_selector. setSelectItem stores a new position and refreshes every row.
 */
package com.pelretia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretia.model.MenuModel;
import com.pelretia.yunshang.R;

import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

	private List<MenuModel> mMenuNameList;
	private Context mContext;
	private Typeface iconfont;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectItem is called; a position
	 * outside the list highlights no row.
	 */
	private int selectItem;
	
	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	public MainMenuAdapter(List<MenuModel> MenuNameList, Context context) {
		this.mMenuNameList = MenuNameList;
		this.mContext = context;
		// The font is loaded once per adapter and reused for every row rather than read from
		// assets in getView.
		iconfont = Typeface.createFromAsset(context.getAssets(),"iconfont.ttf");
	}

	@Override
	public int getCount() {
		return mMenuNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a new row is inflated and has its TextViews looked up; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_main_menu, parent,false);
			mViewHolder = new ViewHolder();
			
			mViewHolder.mMenuIconText = (TextView) convertView.findViewById(R.id.main_menu_icon);
			
			mViewHolder.mMenuText = (TextView) convertView
					.findViewById(R.id.main_menu_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.mMenuIconText.setText(mMenuNameList.get(position).icon);
		mViewHolder.mMenuIconText.setTypeface(iconfont);
		mViewHolder.mMenuText.setText(mMenuNameList.get(position).name);
		
		// Both branches set colours because a recycled row keeps the colour of the position it
		// last showed.
		if (selectItem == position) {
			mViewHolder.mMenuIconText.setTextColor(mContext.getResources().getColor(R.color.select_bg));
			mViewHolder.mMenuText.setTextColor(mContext.getResources().getColor(R.color.select_bg));
		}else {
			mViewHolder.mMenuIconText.setTextColor(mContext.getResources().getColor(R.color.menu_selector));
			mViewHolder.mMenuText.setTextColor(mContext.getResources().getColor(R.color.menu_selector));
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView mMenuIconText;
		TextView mMenuText;
	}

}
