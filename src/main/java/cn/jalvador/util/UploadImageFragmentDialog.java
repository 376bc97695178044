/*
 * Shows a bottom dialog offering a camera photo, a gallery pick or cancel, and passes the first
 * two to ImageTools. It relies on Android calling onAttach, onCreateView, onActivityCreated and
 * onStart in that order. The adapter exists before the list is filled and bound, and the click
 * listener is attached only after initView has found the ListView.
 */
package cn.jalvador.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelretia.adapter.DialogAdapter;
import com.pelretia.yunshang.R;

import java.util.ArrayList;
import java.util.List;

public class UploadImageFragmentDialog extends DialogFragment {

	private ListView mPickListView;
	private List<String> mPickList = new ArrayList<>();
	private DialogAdapter mDialogAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter wraps mPickList itself, so items added later in onCreateView show without a
		// new adapter.
		mDialogAdapter = new DialogAdapter(mPickList, activity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// -----------设置dialog的高度和宽度 等属性-----------
		Window mWindow = getDialog().getWindow();
		// The transparent background lets the layout's own shape show; bottom gravity plus full
		// screen width with the current height makes the dialog sit as a sheet along the screen's
		// bottom edge.
		mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.myDialog);
		mWindow.setLayout(SpUtil.getScreenWidth(getActivity()), mWindow.getAttributes().height);
		this.setCancelable(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//隐藏标题栏
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mView = inflater.inflate(
							R.layout.view_dialog_list,
							container, false);
		initView(mView);
		
		// This item order fixes the positions that the click listener switches on.
		mPickList.add("拍照");
		mPickList.add("从手机相册选择");
		mPickList.add("取消");
		
		mPickListView.setAdapter(mDialogAdapter);
		
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListen();
	}
	
	public void initView(View mView) {
		mPickListView = (ListView) mView.findViewById(R.id.view_image_listview);
	}
	
	public void setListen() {
		mPickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of mPickList: 0 camera, 1 gallery; "Cancel" falls to
				// default and just dismisses.
				switch (position) {
				case 0:
					ImageTools.getPictureFromCamera(getActivity());
					break;
				case 1:
					ImageTools.getPictureFromGallery(getActivity());
					break;

				default:
					break;
				}
				
				// Dismiss runs after every row, so choosing a source or Cancel both close the
				// dialog.
				UploadImageFragmentDialog.this.dismiss();
			}
		});
	}
	
}
