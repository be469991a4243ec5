/*
 * Builds a dialog listing two SIM cards as radio rows, with yes and no buttons wired to the
 * caller's listeners. createDialog stores the context that the inner adapter later uses to inflate
 * rows. Tapping a row records its index and redraws the list so the radio mark follows it. Callers
 * read the choice through getSelectSim.
 */
package com.nearme.wappay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nearme.wappay.util.GetResource;

public class DoubleSimSelectDialog{

	private final String sim1 = "SIM卡1";
	private final String sim2 = "SIM卡2";
	private Context context = null;
	/**
	 * Row index of the chosen SIM, 0 or 1. It starts at 0 and is not reset by createDialog, so
	 * reusing one instance keeps the earlier choice.
	 */
	private int selectPosition = 0;

	public int getSelectSim(){
		return selectPosition;
	}
	/**
	 * The context must be an Activity, because it is cast to one to get the window manager for
	 * sizing.
	 */
	public Dialog createDialog(Context context, View.OnClickListener yeslistener, View.OnClickListener nolistener) {
		this.context = context;
		final DoubleSimAdapter adapter= new DoubleSimAdapter();
		LayoutInflater vi = LayoutInflater.from(context);
		View view = vi.inflate(GetResource.getLayoutResource(context,"dialog_select_simcard"), null, false);
		ListView list=(ListView)view.findViewById(GetResource.getIdResource(context, "account_list_lv"));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPosition = position;
				// Redraws every row so that only the newly chosen row shows a checked radio.
				adapter.notifyDataSetChanged();
			}
		});
		Dialog dialog = new Dialog(context,GetResource.getStyleResource(context, "NearMePayDialogNoTitleBarNotFloat"));
		Button yes = (Button)view.findViewById(GetResource.getIdResource(context, "dialog_standard_bt_yes"));
		Button no = (Button)view.findViewById(GetResource.getIdResource(context, "dialog_standard_bt_no"));
		yes.setOnClickListener(yeslistener);
		no.setOnClickListener(nolistener);
		dialog.setContentView(view);
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Width is set after the first setAttributes, so the second call applies it. For example,
		// a 1080-pixel display gives 972.
		lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
		LinearLayout ll = (LinearLayout) view.findViewById(GetResource.getIdResource(context, "dialog_resigin_ll"));
		// Gives the inner layout the same width so the content spans the widened window.
		ll.setLayoutParams(new LinearLayout.LayoutParams(lp.width, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}


	 private class DoubleSimAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always two rows: position 0 shows SIM1 and position 1 shows SIM2.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			// No item object exists, so the choice is tracked by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//利用布局文件添加View
			convertView = LayoutInflater.from(context).inflate(GetResource.getLayoutResource(context,"account_list_item"),null);
			TextView txtView=(TextView)convertView.findViewById(GetResource.getIdResource(context, "item_textview"));
			RadioButton rbt=(RadioButton) convertView.findViewById(GetResource.getIdResource(context, "item_radio_btn"));
			txtView.setText((position==0?sim1:sim2));
			// Each row is freshly inflated rather than reusing convertView, so the radio is only
			// ever set checked and never cleared.
			if(position==selectPosition){
				rbt.setChecked(true);
			}
			return convertView;
		}
	}

}
