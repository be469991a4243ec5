/*
 * Constructs the same dimmed, styled dialog as CustomStyleDialog, with the same public API, but
 * inflates the ehoo_custom_style_progress_dialog layout. init, called from the constructor, wires
 * the views found by name, bounds the body text against the display, widens the window, and hides
 * all buttons and the button row. Text is supplied through setTitle and setContent. Each setButton
 * call turns on one slot, and setBtLayoutVisible reveals the row and divide line. Pressing an
 * enabled button runs its listener and closes the dialog.
 */
package com.nearme.wappay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.wappay.util.GetResource;

public class CustomStyleProgressDialog extends Dialog implements CustomDialogInterface{
	private static final String TAG = "CustomStyleProgressDialog";
    private Context mContext;
    private TextView title;
    private TextView content;
    private Button ok;
    private Button mid;
    private Button cancel;
    private LinearLayout btLayout;
    private ImageView divide_img;

    public CustomStyleProgressDialog(Context context) {
        super(context, GetResource.getStyleResource(context, "ehoo_dialog"));
        mContext = context;
		init();
    }
    
    /**
     * The layout must be inflated before any findViewById call here, or the lookups have nothing
     * to search.
     */
    public void init(){
    	setContentView(GetResource.getLayoutResource(mContext, "ehoo_custom_style_progress_dialog"));
        title = (TextView)findViewById(GetResource.getIdResource(mContext, "ehoo_vid_title"));
        content = (TextView)findViewById(GetResource.getIdResource(mContext, "ehoo_vid_content"));
        ok = (Button)findViewById(GetResource.getIdResource(mContext, "ehoo_vid_button_positive"));
        mid = (Button)findViewById(GetResource.getIdResource(mContext, "ehoo_vid_button_neutral"));
        cancel = (Button)findViewById(GetResource.getIdResource(mContext, "ehoo_vid_button_negative"));
        btLayout = (LinearLayout)findViewById(GetResource.getIdResource(mContext, "bt_layout"));
        divide_img = (ImageView)findViewById(GetResource.getIdResource(mContext, "divide_line"));
        
      //set content View max height
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // For a 720×1280 display the body's maximum height is 1280*7/10 = 896 px and its width
        // 720*9/10 = 648 px; integer math drops fractions.
        content.setMaxHeight(mWm.getDefaultDisplay().getHeight() * 7 / 10);
        content.setWidth(mWm.getDefaultDisplay().getWidth() * 9 / 10);
        content.requestLayout();
        
        ImageView divider = (ImageView)findViewById(GetResource.getIdResource(mContext, "divider"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The same width is given to both the divider and the window, and the window picks it up
        // only once setAttributes runs.
        lp.width = mWm.getDefaultDisplay().getWidth() * 9 / 10;
        divider.setLayoutParams(new LinearLayout.LayoutParams
                (lp.width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Dimming at strength 0.5 needs FLAG_DIM_BEHIND, which is added just after the attributes
        // are applied.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // Hidden by default; only setButton and setBtLayoutVisible bring these views back.
        divide_img.setVisibility(View.GONE);
    	btLayout.setVisibility(View.GONE);
        ok.setVisibility(View.GONE);
        mid.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
    }
    
    /**
     * Reveals only the row container and divide line; individual buttons remain hidden unless
     * their slot was set.
     */
    public void setBtLayoutVisible(){
    	divide_img.setVisibility(View.VISIBLE);
    	btLayout.setVisibility(View.VISIBLE);
    }

    public void setTitle(CharSequence title){
        this.title.setText(title);
    }

    public void setContent(CharSequence content){
        this.content.setText(content);
    }

    /**
     * Only BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE select a button; other values leave
     * button null and nothing changes. A later call for the same slot overwrites its label and
     * listener.
     */
    public void setButton(int which,CharSequence content,final DialogInterface.OnClickListener listener){
        Button button = null;
        switch(which){
            case DialogInterface.BUTTON_POSITIVE:
                button = ok;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                button = mid;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button = cancel;
                break;
            default:
                break;
        }

        if(null != button){
            button.setText(content);
            button.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    // The listener is handed null and 0 regardless of which button fired;
                    // dismissal happens whether or not a listener exists.
                    if(listener!=null)listener.onClick(null,0);
                    dismiss();
                }
            });
            button.setVisibility(View.VISIBLE);
        }
    }
}
