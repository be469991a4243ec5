/*
 * Builds a dialog that shows a title, optional scrollable text and a radio list of SIM choices,
 * with an optional row of up to three buttons. The constructor applies the ehoo_dialog style and
 * runs init. init inflates the layout, sizes the text and window to the screen, and hides the
 * button row and every button. Callers then fill the dialog through setSingleChoiceItems,
 * setTitle, setContent and setButton. The button row shows only after setBtLayoutVisible, and each
 * button only after setButton assigns it.
 */
package com.nearme.wappay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nearme.wappay.util.GetResource;

public class CustomStyleSListDialog extends Dialog implements CustomDialogInterface {
	
	private static final String TAG = "CustomStyleSListDialog";
	/**
	 * Radio button ids are the zero-based item index plus this offset.
	 */
	private static final int VID_OFFSET = 1;
	/**
	 * Holds the radio buttons added by setSingleChoiceItems, whose view ids are offset item
	 * indexes rather than resource ids.
	 */
	public RadioGroup radioGroup;
	private Context mContext;
	private TextView title;
	private TextView content;
	private Button ok;
	private Button mid;
	private Button cancel;
	private LinearLayout btLayout;
	private ImageView divide_img;
	
	public CustomStyleSListDialog(Context context) {
		super(context, GetResource.getStyleResource(context, "ehoo_dialog"));
		this.mContext = context;
		init();
	}

	/**
	 * Called once from the constructor; every setter below dereferences the views found here, so
	 * it must run first.
	 */
	public void init() {
		setContentView(GetResource.getLayoutResource(mContext, "custom_style_slist_dialog"));
		
		title = (TextView) findViewById(GetResource.getIdResource(mContext, "ehoo_vid_title"));
		content = (TextView) findViewById(GetResource.getIdResource(mContext, "ehoo_vid_content"));
		radioGroup = (RadioGroup) findViewById(GetResource.getIdResource(mContext, "ehoo_vid_slist"));

		ok = (Button) findViewById(GetResource.getIdResource(mContext, "ehoo_vid_button_positive"));
		mid = (Button) findViewById(GetResource.getIdResource(mContext, "ehoo_vid_button_neutral"));
		cancel = (Button) findViewById(GetResource.getIdResource(mContext, "ehoo_vid_button_negative"));
		btLayout = (LinearLayout) findViewById(GetResource.getIdResource(mContext, "bt_layout"));
		divide_img = (ImageView) findViewById(GetResource.getIdResource(mContext, "divide_line"));
		
		// Scrolling lets text taller than the max height below still be read inside the dialog.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Caps the text at 7/10 of the screen height and sets it to 9/10 of the width, e.g. a
		// 720x1280 display gives a max height of 896 and a width of 648.
		content.setMaxHeight(mWm.getDefaultDisplay().getHeight() * 7 / 10);
		content.setWidth(mWm.getDefaultDisplay().getWidth() * 9 / 10);
		content.requestLayout();

		ImageView divider = (ImageView) findViewById(GetResource.getIdResource(mContext, "divider"));
		// The window takes the same 9/10 width as the text, and the divider is given that width
		// too. The 0.5 dim only shows because FLAG_DIM_BEHIND is added after the attributes are
		// set.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = mWm.getDefaultDisplay().getWidth() * 9 / 10;
		divider.setLayoutParams(new LinearLayout.LayoutParams(lp.width, WindowManager.LayoutParams.WRAP_CONTENT));
		lp.dimAmount = 0.5F;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// Buttons stay hidden until setBtLayoutVisible and setButton reveal them.
		divide_img.setVisibility(View.GONE);
		btLayout.setVisibility(View.GONE);
		ok.setVisibility(View.GONE);
		mid.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
	}
	
	/**
	 * Appends one radio button per item to the group, then checks the one for checkedItem. A null
	 * items array throws at items.length.
	 */
	public void setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
		final Context context = getContext();

		RadioButton radioButton = null;
		for (int i = 0; i < items.length; i++) {
			int id = i + VID_OFFSET;
			radioButton = new RadioButton(context);
			radioButton.setId(id);
			radioButton.setTextColor(Color.parseColor("#363636"));

			// The label comes from the one-based id, e.g. item index 0 gets id 1 and the text
			// SIM卡1.
			String name = "SIM卡" + id;
			radioButton.setText(name);
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Subtracting the offset gives the listener the zero-based index back,
						// e.g. id 2 reports 1, with this dialog as the source.
						listener.onClick(CustomStyleSListDialog.this, v.getId() - VID_OFFSET);
					}
				}
			});
			radioGroup.addView(radioButton);
		}
		// checkedItem is zero-based, so 1 checks the button with id 2.
		radioGroup.check(checkedItem + VID_OFFSET);
	}
	
	@Override
	public void setBtLayoutVisible() {
		divide_img.setVisibility(View.VISIBLE);
		btLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	@Override
	public void setContent(CharSequence text) {
		// Null or empty text hides the view so it takes no space in the layout.
		if(TextUtils.isEmpty(text)) {
			content.setText("");
			content.setVisibility(View.GONE);
		} else {
			content.setText(text);
			content.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setButton(int whichButton, CharSequence text, final DialogInterface.OnClickListener onClickListener) {
		Button button = null;
		// Any value other than the three DialogInterface button constants leaves button null, and
		// the call does nothing.
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			button = ok;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			button = cancel;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			button = mid;
			break;
		}

		if (button != null) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						// The listener receives a null dialog and 0 as the which value, whichever
						// button was pressed. The dialog is dismissed afterwards whether or not a
						// listener was given.
						onClickListener.onClick(null, 0);
					}
					dismiss();
				}
			});
			button.setVisibility(View.VISIBLE);
		}
	}
}
