/*
 * Abstract dialog for a paid-part offer. Subclasses build the content, take its texts and timer
 * through the setters, route the two buttons to the given listeners, and report through getType
 * whether the balance suffices.
 */
package com.belvitia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the dialogs offered for a paid part (buy now, or wait). They show the offer and hand
 * the user's choice to the listeners; the purchase itself is the caller's.
 */
public abstract class VipDialog extends Dialog {

	/**
	 * The theme goes straight to Dialog, so each subclass picks its own style.
	 */
	public VipDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Title of the part on offer. */
	public abstract void setOrderInfo(String text);

	public abstract void setNotice(String text);

	/** Wait time in seconds before the part can be read free; "0" means now. */
	public abstract void setTimer(String time);

	public abstract void setMoreClickListener(View.OnClickListener listener);

	public abstract void setOnBuyClickListener(View.OnClickListener listener);

	/** Whether the user's balance covers the part. */
	public abstract boolean getType();
}
