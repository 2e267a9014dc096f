/*
 * Lists trademark categories at two levels with one screen class. Without a categoryId extra it
 * asks the server for the top-level categories; with one it asks for that id's sub-categories.
 * TypeTask fetches the list off the main thread and appends each row's id and name to typeList,
 * which backs the adapter; only the name is shown. A tap forwards the tapped row's id as
 * categoryId: from the top level it opens this screen again, and from a sub-level it opens
 * TradeMarkListActivity. The same categoryId field therefore picks both the request and the tap
 * target.
 */
package com.brivedor.controller.activity.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivedor.R;
import com.brivedor.controller.activity.trademark.TradeMarkListActivity;
import com.brivedor.controller.server.ServerUtils;
import com.brivedor.controller.util.CustomTitlBar;
import com.brivedor.controller.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商标分类
 * Without the extra categoryId it lists the categories, and a tap opens this screen again with
 * that categoryId, which lists its sub-categories; a tap on one of those opens its trademarks.
 */
public class MainTypeListActivity extends Activity {

    private List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private Dialog dialog;
    /**
     * Null on the top level. Both the click listener and TypeTask read it, so it must be set
     * before the task starts.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // 设置内容布局和标题布局
        setContentView(R.layout.activity_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title_back);

        CustomTitlBar customTitlBar = new CustomTitlBar();
        customTitlBar.setTitleBar(this, getString(R.string.app_type));

        adapter = new SimpleAdapter(this, typeList, android.R.layout.simple_list_item_1,
                new String[] { "name" }, new int[] { android.R.id.text1 });
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 一级类别打开其二级类别, 二级类别打开其商标列表
                Intent intent = new Intent(MainTypeListActivity.this,
                        categoryId == null ? MainTypeListActivity.class : TradeMarkListActivity.class);
                // Each row holds the id fetched alongside its name in onPostExecute, so the
                // position maps straight into typeList.
                intent.putExtra("categoryId", typeList.get(position).get("id"));
                startActivity(intent);
            }
        });

        // It is fine that this is read after the listener is set, because the listener reads the
        // field only when a row is tapped.
        categoryId = getIntent().getStringExtra("categoryId");
        Map<String, String> paramsMap = new HashMap<String, String>(); // 要传递的参数
        // The top-level request is sent with an empty parameter map.
        if (categoryId != null) {
            paramsMap.put("categoryId", categoryId);
        }
        dialog = LoadingDialog.createLoadingDialog(this, getString(R.string.txt_loading));
        new TypeTask().execute(paramsMap);
    }

    class TypeTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // 访问网络
            return ServerUtils.getServerData(MainTypeListActivity.this,
                    categoryId == null ? ServerUtils.Method_getTMCategory : ServerUtils.Method_getSubTMCategory,
                    params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            try {
                // On a failed or unreadable reply the exception is dropped and the list stays as
                // it was, which is empty on the first load; the dialog still closes in finally.
                typeList.addAll(ServerUtils.getDataList(jsonResult, "id", "name"));
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            } finally {
                dialog.dismiss();
            }
        }
    }
}
