/*
 * Fills in an activity's title text and makes its back area finish that activity when tapped.
 */
package com.brivedor.controller.util;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivedor.R;

public class CustomTitlBar {
	private Activity mActivity;

	public void setTitleBar(Activity activity, String titleName) {
		this.mActivity = activity;
		// Both views must exist in the activity's current layout, or findViewById returns null and
		// the calls below fail.
		RelativeLayout back = activity.findViewById(R.id.back);
		TextView title_name = activity.findViewById(R.id.title_name);
		title_name.setText(titleName);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}
}
