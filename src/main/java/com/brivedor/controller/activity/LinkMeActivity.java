/*
 * Shows the contact screen under a custom title bar.
 */
package com.brivedor.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.brivedor.R;
import com.brivedor.controller.util.CustomTitlBar;

/**
 * 联系我们
 * @ClassName: LinkMeActivity 
 */
public class LinkMeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置自定义的标题栏 
		this.setContentView(R.layout.activity_linkme);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
		
		CustomTitlBar customTitlBar = new CustomTitlBar();
		customTitlBar.setTitleBar(this,this.getString(R.string.app_linkeme));
	}
}
