/*
 * Wraps an AlertDialog that the constructor creates. The setters forward to that dialog or store
 * the button listeners, and show() must run before those listeners take effect, because the
 * dialog's buttons exist only once it is shown. A stored listener replaces the dialog's own click
 * handling, so the caller decides when the dialog closes.
 */
package com.drateno.android.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message dialog with a title and two buttons. The buttons do not close it: their listeners call
 * dismiss(). Links (ClickableSpan) in the message can be tapped.
 */
public class MaterialDialog {

    private final Context mContext;
    private final AlertDialog mAlertDialog;
    /**
     * Each listener is held until show(). A null one leaves the button with the dialog's own
     * handler, which closes the dialog on a click.
     */
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public MaterialDialog(Context context) {
        mContext = context;
        mAlertDialog = new AlertDialog.Builder(context).create();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
    }

    public MaterialDialog setTitle(CharSequence title) {
        mAlertDialog.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        mAlertDialog.setMessage(message);
        return this;
    }

    public MaterialDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getText(resId), listener);
    }

    public MaterialDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        // The null dialog listener only creates the button with its text; the click handling is
        // replaced in show().
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
        mPositiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getText(resId), listener);
    }

    public MaterialDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (DialogInterface.OnClickListener) null);
        mNegativeListener = listener;
        return this;
    }

    public MaterialDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mAlertDialog.setOnKeyListener(listener);
        return this;
    }

    public void show() {
        mAlertDialog.show();
        // set after show: the dialog's own handler would dismiss it on every click
        bind(mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE), mPositiveListener);
        bind(mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), mNegativeListener);
        // The framework's message view can be found only after show(). Without LinkMovementMethod,
        // spans in the message would draw but not react to taps.
        TextView message = (TextView) mAlertDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    /**
     * A button that was never set is null here and is skipped, and so is a null listener.
     */
    private static void bind(Button button, View.OnClickListener listener) {
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }
}
