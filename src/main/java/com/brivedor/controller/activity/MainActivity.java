/*
 * Drives the search home screen: three radio tabs pick whether the text is searched as a name,
 * person or number, and the search button passes that text and type to TradeMarkListActivity. A
 * CookieManager opened in onCreate and closed in onDestroy stores a flag that is set when a search
 * starts. Once that flag is set, a search with no stored user telephone prompts for login instead.
 * Other views close the screen or open the type list and contact screens.
 */
package com.brivedor.controller.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivedor.R;
import com.brivedor.buziLogic.cookies.CookieKey;
import com.brivedor.buziLogic.cookies.CookieManager;
import com.brivedor.buziLogic.util.AlertDialogUtil;
import com.brivedor.buziLogic.util.DataUtility;
import com.brivedor.controller.activity.login.LoginActivity;
import com.brivedor.controller.activity.trademark.TradeMarkListActivity;
import com.brivedor.controller.activity.type.MainTypeListActivity;
import com.brivedor.controller.constant.ETradeMarkType;
import com.brivedor.controller.util.TishiDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{

	private RadioGroup tab_radiogroup;
	private RadioButton nameSearchBtn,personSearchBtn,numberSearchBtn;
	private EditText editInfo ;
	private RelativeLayout close;
	private Button searchBtn;
	private TextView typeTView;
	private TextView linkmeTView;
	/**
	 * Sent as the searchType extra. It stays Name until a tab change assigns an ETradeMarkType value.
	 */
	private Integer searchType = ETradeMarkType.Name;
	/**
	 * Shared by every click handler; each handler assigns a new Intent before starting it.
	 */
	Intent intent;
	/**
	 * Stays null until onCreate, which is why onDestroy checks it before closing.
	 */
	CookieManager cookieManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//设置自定义的标题栏 
		this.setContentView(R.layout.activity_main);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_main);
		
		tab_radiogroup = super.findViewById(R.id.tab_radiogroup);  
		nameSearchBtn = super.findViewById(R.id.nameSearchBtn);
		personSearchBtn = super.findViewById(R.id.personSearchBtn);
		numberSearchBtn = super.findViewById(R.id.numberSearchBtn);
		editInfo = findViewById(R.id.editInfo);

		// Registering the listener before setChecked lets the Name case run if checking changes
		// the group's state. The colors set explicitly below give the same starting style even
		// when the button was already checked and no callback fires.
		tab_radiogroup.setOnCheckedChangeListener(new TabOnCheckedChangeListener());
		nameSearchBtn.setChecked(true);
		nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
		personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
		numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
		nameSearchBtn.setTextColor(getResources().getColor(R.color.white));
		personSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
		numberSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));

		close = super.findViewById(R.id.close);
		close.setOnClickListener(oclclose);  
		
		searchBtn = super.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(oclsearch);
		
		typeTView = super.findViewById(R.id.typeTView);
		typeTView.setOnClickListener(ocltype);
		
		linkmeTView = super.findViewById(R.id.linkmeTView);
		linkmeTView.setOnClickListener(ocllinkme);
		
		// The click handlers call this manager without a null check; they can only fire after
		// onCreate has returned and the manager exists.
		cookieManager = new CookieManager(this);
	}
	public String getEditInfo() {
		return editInfo.getText().toString();
	}

	public void setEditInfo(String editInfo) {
		this.editInfo.setText(editInfo);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database handle the manager has kept open since onCreate.
		if(cookieManager!=null)cookieManager.close();
	}

	View.OnClickListener oclclose = new View.OnClickListener() {  
        @Override
        public void onClick(View v) {  
            finish();  
        }  
    };
    View.OnClickListener oclsearch = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// getCookieValue returns "" for a missing key, so on a fresh install LoginNumber is
			// not "1" and the first search goes through. The addCookie call below then stores "1".
			// From then on, a search with no stored UserTelephone, or an empty one, shows this
			// prompt.
			if(cookieManager.getCookieValue(CookieKey.LoginNumber).equals("1") 
					&& cookieManager.getCookieValue(CookieKey.UserTelephone).equals("")){
				TishiDialog.Builder builder=new TishiDialog.Builder(MainActivity.this);
				builder.setMessage(MainActivity.this.getString(R.string.message_no_login));
				builder.setTitle(MainActivity.this.getString(R.string.txt_tishi));
				builder.setPositiveButton(MainActivity.this.getString(R.string.btn_ok),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Login opens with an empty bundle; the search is not started from
								// here.
								intent = new Intent(MainActivity.this, LoginActivity.class);
								Bundle bundle = new Bundle();
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});

				builder.setNegativeButton(MainActivity.this.getString(R.string.btn_cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only closes the prompt and leaves the typed text in
								// place.
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			else
			{
				// Messages gather in a list and are joined with newlines, so any further checks
				// would add lines to the same dialog; only the empty-text check feeds it.
				// Whitespace-only text is not empty to TextUtils.isEmpty and passes.
				List<String> errorMessageList = new ArrayList<String>();
				
				if(TextUtils.isEmpty(getEditInfo())){
					errorMessageList.add(getString(R.string.message_search_info));
				}
				if(!errorMessageList.isEmpty()){
					AlertDialogUtil.showDialog(MainActivity.this, DataUtility.toString(errorMessageList,"\n"));
				}else{
					intent = new Intent(MainActivity.this, TradeMarkListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("searchKey", getEditInfo());
					// searchType holds the last tab chosen, Name by default.
					bundle.putInt("searchType", searchType);
					intent.putExtras(bundle);
					// Storing "1" before starting the list is what makes later searches require a
					// stored telephone.
					cookieManager.addCookie(CookieKey.LoginNumber, "1");
					startActivity(intent);
				}
			}
		}
	};
    View.OnClickListener ocltype = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The type list and contact screens are opened with empty bundles and receive no
			// extras from this screen.
			intent = new Intent(MainActivity.this, MainTypeListActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	View.OnClickListener ocllinkme = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			intent = new Intent(MainActivity.this, LinkMeActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
    
    /**
     * Keeps the three tabs' styling, the edit hint and searchType in step with the checked button.
     */
    private class TabOnCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each case gives the checked tab the selected background and white text, resets the
			// other two to the plain background and dark gray text, then sets the matching hint
			// and ETradeMarkType value. An id that matches no case changes nothing.
			switch(checkedId){
			case R.id.nameSearchBtn:
				nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
				personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				nameSearchBtn.setTextColor(getResources().getColor(R.color.white));
				personSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				numberSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				editInfo.setHint(getResources().getString(R.string.txt_search_type_name_hint));
				searchType = ETradeMarkType.Name;
				break;
			case R.id.personSearchBtn:
				nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
				numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				nameSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				personSearchBtn.setTextColor(getResources().getColor(R.color.white));
				numberSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				editInfo.setHint(getResources().getString(R.string.txt_search_type_person_hint));
				searchType = ETradeMarkType.Person;
				break;
			case R.id.numberSearchBtn:
				nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
				nameSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				personSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				numberSearchBtn.setTextColor(getResources().getColor(R.color.white));
				editInfo.setHint(getResources().getString(R.string.txt_search_type_number_hint));
				searchType = ETradeMarkType.Number;
				break;
			}
		}
    	
    }
    
    
}
