/*
 * Shows trademarks a page at a time: onCreate builds the request parameters from the intent, and
 * loadNextPage asks TMPagesTask for page page+1 each time the list is scrolled to its last row.
 * The task fetches the page off the main thread through ServerUtils. Then, on the main thread, it
 * appends the rows to trademarkList, which the adapter reads, and advances page. The loading and
 * lastPage flags are shared between the scroll listener and the task: they keep at most one
 * request running and stop all requests after an empty page.
 */
package com.brivedor.controller.activity.trademark;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivedor.R;
import com.brivedor.controller.constant.ETradeMarkType;
import com.brivedor.controller.server.ServerUtils;
import com.brivedor.controller.util.CustomTitlBar;
import com.brivedor.controller.util.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商标列表
 * Lists the trademarks of a search (extras searchKey and searchType) or of a sub-category (extra
 * categoryId), a page at a time: page 1 on open, the next one when the list shows its end, until a
 * page comes back empty.
 */
public class TradeMarkListActivity extends Activity {

    private List<Map<String, String>> trademarkList = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private Dialog dialog;
    // 已加载的页数
    private int page = 0;
    /**
     * True from the moment a request starts until its onPostExecute ends, whether it succeeds or
     * not. While it is set, scroll events start nothing, so paramsMap is not changed under a
     * running task.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back with no rows; after that loadNextPage does nothing for the life
     * of the screen.
     */
    private boolean lastPage = false;

    private Map<String, String> paramsMap = new HashMap<String, String>(); // 要传递的参数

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
        customTitlBar.setTitleBar(this, getString(R.string.app_trademark_list));

        // A categoryId extra wins, and then searchKey and searchType are not sent at all. Without
        // one, a missing searchType extra falls back to ETradeMarkType.Name.
        String categoryId = getIntent().getStringExtra("categoryId");
        if (categoryId != null) {
            paramsMap.put("categoryId", categoryId);
        } else {
            paramsMap.put("searchKey", getIntent().getStringExtra("searchKey"));
            paramsMap.put("searchType", String.valueOf(getIntent().getIntExtra("searchType", ETradeMarkType.Name)));
        }

        adapter = new SimpleAdapter(this, trademarkList, R.layout.trademark_item,
                new String[] { "name", "number", "person" },
                new int[] { R.id.name, R.id.number, R.id.person });
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // This is called for the empty list too, where 0 + 0 == 0; the totalItemCount check
            // keeps that case from counting as the end. Example: with 20 rows and 12 shown from
            // row 8, 8 + 12 == 20, so the next page is asked for.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // 滚动到底部时加载下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadNextPage();
                }
            }
        });

        dialog = LoadingDialog.createLoadingDialog(this, getString(R.string.txt_loading));
        // Loads page 1, since page is still 0 here.
        loadNextPage();
    }

    /**
     * Takes the page number from the pages already loaded: with page 2 the request carries page=3.
     * The same paramsMap is reused, so only its page entry changes between requests.
     */
    private void loadNextPage() {
        if (!loading && !lastPage) {
            loading = true;
            paramsMap.put("page", String.valueOf(page + 1));
            new TMPagesTask().execute(paramsMap);
        }
    }

    class TMPagesTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // 访问网络
            return ServerUtils.getServerData(TradeMarkListActivity.this, ServerUtils.Method_getTMPages, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            try {
                // Any exception from here on skips both lastPage and page++, so page stays put and
                // the next scroll asks for the same page again.
                List<Map<String, String>> pageList = ServerUtils.getDataList(jsonResult, "name", "number", "person");
                lastPage = pageList.isEmpty();
                page++;
                trademarkList.addAll(pageList);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
            } finally {
                // Cleared in finally so a failed page does not block all later scrolls.
                loading = false;
                dialog.dismiss();
            }
        }
    }
}
