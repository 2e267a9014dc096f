package com.brivedor.controller.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brivedor.R;

public class LoadingDialog {

	/**
	 * A dialog with a spinning progress bar beside msg, which back does not close: the screen
	 * that shows it dismisses it when its request ends.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.message)).setText(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
