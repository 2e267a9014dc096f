/*
 * Shows a one-button information dialog that Back and outside taps cannot cancel; OK only
 * dismisses it.
 */
package com.brivedor.buziLogic.util;

import android.app.AlertDialog;
import android.content.Context;

import com.brivedor.R;

public class AlertDialogUtil {
	
	public static void showDialog(Context context, String message){
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_info).setMessage(message)
		.setPositiveButton(R.string.btn_ok, null).setCancelable(false)
		.show();
	}
	
}
