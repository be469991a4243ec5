/*
 * Common contract for the custom dialogs: set title and body text, configure a button slot, and
 * reveal the button row.
 */
package com.nearme.wappay.dialog;

import android.content.DialogInterface;

public interface CustomDialogInterface {
    public void setTitle(CharSequence title);

    public void setContent(CharSequence content);

    public void setButton(int which, CharSequence content, DialogInterface.OnClickListener listener);
    
    public void setBtLayoutVisible();
}
