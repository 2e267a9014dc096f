/*
 * Builds a prompt dialog. Builder stores the title, message, button texts and listeners, and
 * create inflates dialog_tishi and wires both buttons. create does not show the dialog; the caller
 * does.
 */
package com.brivedor.controller.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivedor.R;

/**
 * 提示对话框: a title, a message, and an OK and a cancel button.
 */
public class TishiDialog extends Dialog {

	public TishiDialog(Context context) {
		super(context);
	}

	/**
	 * Each setter returns the builder so calls chain, and nothing is read until create.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the values set so far.
		 */
		public TishiDialog create() {
			TishiDialog dialog = new TishiDialog(context);
			dialog.setTitle(title);
			dialog.setContentView(R.layout.dialog_tishi);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			setButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener);
			setButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener);
			return dialog;
		}

		/**
		 * A click calls the listener with the dialog and the button's id.
		 */
		private void setButton(final TishiDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener) {
			Button button = dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second argument is the clicked view's id, R.id.positiveButton or
					// R.id.negativeButton, not a DialogInterface button constant. Closing the
					// dialog is left to the listener.
					listener.onClick(dialog, v.getId());
				}
			});
		}
	}
}
