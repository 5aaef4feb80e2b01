/*
 * Holds an alert dialog's title, message and two button labels, plus optional click listeners, all
 * as public fields; the listeners stay null until a caller assigns them.
 */
package com.velvetia.android.model;

import android.content.DialogInterface;

public class AlertDialogHelper {

    public CharSequence mTitle;
    public CharSequence mMessage;
    public CharSequence mPositiveTitle;
    public CharSequence mNegativeTitle;

    public DialogInterface.OnClickListener mNegativeClickListener = null;
    public DialogInterface.OnClickListener mPositiveClickListener = null;

    public AlertDialogHelper(CharSequence title,
                             CharSequence message,
                             CharSequence positiveTitle,
                             CharSequence negativeTitle) {

        this.mTitle = title;
        this.mMessage = message;
        this.mPositiveTitle = positiveTitle;
        this.mNegativeTitle = negativeTitle;
    }
}
