/*
 * Lists the activities the logged-in user has joined, using a pull-to-refresh list backed by the
 * static zainaList. Pull-down, pull-up and the first load all call geneItems with the refresh
 * action, which fetches the joined-activities URL for Constant.userId and turns each JSON element
 * into an ActiveBean. A successful refresh builds a new ActiveListAdapter tagged with whichTab 5.
 * Empty data or a server error clears the list and shows the no-data text. A row click copies ten
 * fields of the chosen activity into an Intent for Details_Activity, after setting the shared
 * Constant.isOnlyId_OpenActDet flag.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.ActiveListAdapter;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.apache.http.Header;

public class Activity_user_joined extends Activity implements XListView.IXListViewListener {

    private XListView mListView_4;

    /**
     * Created on the first successful refresh; startDetailsActivity and the clear paths read it,
     * and the clear paths check it for null.
     */
    private ActiveListAdapter mAdapter;

    /**
     * Set to 1 after a refresh and incremented after a load-more; the request URL never includes
     * it.
     */
    private static int page = 0;

    private static List<ActiveBean> zainaList; // 记录 接口返回的当前登录用户 所参与的 正在进行中活动的活动ID号；

    TextView no_data_display; // 没有数据的话显示出来

    /**
     * Action codes for geneItems that decide clearing and whether the adapter is rebuilt or only
     * notified.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_joined);
        no_data_display = (TextView) findViewById(R.id.no_data_display_u_j);
        // Replaced on each onCreate, so the static list never carries rows from an earlier
        // instance into a new one.
        zainaList = new ArrayList<ActiveBean>();
        mListView_4 = (XListView) findViewById(R.id.active_joined_xListView);
        mListView_4.setPullLoadEnable(true);
        // Starts the first fetch with the refresh action before the pull listener is attached.
        this.loaddata();
        mListView_4.setXListViewListener(this);

        // 监听List里Item的点击事件
        mListView_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity_user_joined.this.startDetailsActivity(position);
            }
        });

    }

    /**
     * 第一次显示数据的时候
     */
    private void loaddata() {
        geneItems(REFRESH_GET_DATE);
    }

    /**
     * 下拉刷新触发函数
     */
    @Override
    public void onRefresh() {
        geneItems(REFRESH_GET_DATE);
    }

    /**
     * 主要用来 停止刷新/加载 的函数
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        mListView_4.stopRefresh(); // onRefresh()那里开启刷新，这里停止刷新
        // Stops both indicators whatever started the request, so every outcome of geneItems can
        // end here.
        mListView_4.stopLoadMore(); // onLoadMore()那里开启刷新，这里停止刷新
        // 这里修改时间的显示格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss"); // 定义时间显示格式
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        String str = formatter.format(curDate); // 格式化当前时间
        mListView_4.setRefreshTime(str); // 刷新时显示的时间，按自定义格式
    }

    /**
     * 上拉加载触发函数
     */
    @Override
    public void onLoadMore() {
        // Uses the refresh action too, so a pull-up clears zainaList and reloads the full list
        // rather than appending.
        this.geneItems(REFRESH_GET_DATE); // （注：如果要实现下拉刷新和上来加载不同的数据就逃家参数做判断就可以了）
    }

    /**
     * 根据动作取得或者刷新或者加载更多的 正在进行中的活动列表
     */
    private void geneItems(final int ACTION) {
        // The user id is appended straight to the base URL with no paging parameter.
        String urlstr = Constant.myItemAll_URL + Constant.userId ;
        HttpRestClient.get(urlstr,
                new BaseJsonHttpResponseHandler() {
                    @Override
                    protected Object parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                        // Returning null leaves the response argument unused; parsing is done on
                        // rawJsonResponse in onSuccess.
                        return null;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, Object response) {
                        // A successful status with a null or empty body is shown as a network
                        // problem, and the list is left unchanged.
                        if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
                            Toast.makeText(
                                    Activity_user_joined.this,
                                    "您的网络不稳定,请检查网络！",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            Activity_user_joined.this.onLoad();
                        } else {
                            Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
                            // Success needs an "error" key whose string form is empty; a missing
                            // key or any message goes to the error branch below.
                            if (lm.get("error") != null
                                    && lm.get("error").toString().equals("")) { // 数据正常情况下
                                // The "data" key must be present; a null or empty string form is
                                // treated as having no joined activities.
                                if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
                                    List<Map<String, Object>> lmresarr;
                                    lmresarr = JsonToMapList.getList(lm.get("data").toString());

                                    // Clearing first makes a refresh replace the rows; a load-more
                                    // action would append to them.
                                    if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) { // 刷新或者首次等需要刷新数据的话，先清空List
                                        zainaList.clear();
                                    }
                                    for (int i = 0; i < lmresarr.size(); i++) {
                                        ActiveBean user = new ActiveBean();

                                        // Each element must carry id, picture2, name, week,
                                        // category, starttime, location, totalnum, content,
                                        // iscomment and status; picture2 feeds the avatar,
                                        // starttime the time and location the address.
                                        user.setId(lmresarr.get(i).get("id").toString());
                                        user.setAvator(lmresarr.get(i).get("picture2").toString());
                                        user.setName(lmresarr.get(i).get("name").toString());
                                        user.setWeek(lmresarr.get(i).get("week").toString());
                                        user.setCategory(lmresarr.get(i).get("category").toString());
                                        user.setTime(lmresarr.get(i).get("starttime").toString());
                                        user.setAddress(lmresarr.get(i).get("location").toString());
                                        user.setTotalnum(lmresarr.get(i).get("totalnum").toString());
                                        user.setContent(lmresarr.get(i).get("content").toString());
                                        user.setIsComment(lmresarr.get(i).get("iscomment").toString());
                                        user.setStatus(lmresarr.get(i).get("status").toString());

                                        zainaList.add(user);
                                    }
                                    // 对信息处理结果进行UI展示
                                    if (ACTION == REFRESH_GET_DATE) { // 刷新数据的话
                                        // The adapter wraps zainaList itself, so the clears in the
                                        // empty and error paths change what it shows once it is
                                        // notified.
                                        mAdapter = new ActiveListAdapter(Activity_user_joined.this, zainaList);
                                        mAdapter.whichTab = 5; // 若来源于 个人中心——已参加中，则标识为5；
                                        mListView_4.setAdapter(mAdapter); // 显示数据
                                        // Hides the no-data text left over from an earlier empty
                                        // or error result.
                                        no_data_display.setVisibility(View.GONE);
                                        Activity_user_joined.this.onLoad(); // 停止刷新
                                        page = 1; // 让当期获取的加载页数标识为1,即第1页
                                    } else if (ACTION == LOADMORE_GET_DATE) { // 加载更多数据的话
                                        mAdapter.notifyDataSetChanged(); // 显示数据
                                        onLoad(); // 停止刷新
                                        page += 1;
                                    }
                                } else {
                                    // A refresh that returns no data empties the list, notifies
                                    // any existing adapter so stale rows disappear, then shows the
                                    // hint.
                                    if (ACTION == REFRESH_GET_DATE) { // 刷新数据的话：已没有参加的活动，清空列表并显示提示
                                        zainaList.clear();
                                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                                        no_data_display.setVisibility(View.VISIBLE);
                                        Activity_user_joined.this.onLoad();
                                    } else if (ACTION == LOADMORE_GET_DATE) {
                                        Activity_user_joined.this.onLoad();
                                    }
                                }
                            } else { // 返回错误时
                                // On a server error the old activities are removed and the hint
                                // shown, whatever the action.
                                no_data_display.setVisibility(View.VISIBLE);
                                zainaList.clear(); // 显示没有数据时不留旧的活动
                                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                                if (ACTION == FRIST_GET_DATE) {
                                    Activity_user_joined.this.onLoad();
                                } else if (ACTION == REFRESH_GET_DATE) {
                                    Activity_user_joined.this.onLoad();
                                } else if (ACTION == LOADMORE_GET_DATE) {
                                    Activity_user_joined.this.onLoad();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          Object errorResponse) {
                        // A failed request only shows a toast and stops the spinners; rows from
                        // earlier loads stay.
                        Toast.makeText(
                                Activity_user_joined.this,
                                "请求失败,请检查网络！",
                                Toast.LENGTH_SHORT).show();
                        Activity_user_joined.this.onLoad();
                    }

                });
    }

    /**
     * 跳转到具体活动详情
     */
    private void startDetailsActivity(int position) {
        Intent intent = new Intent();
        intent.setClass(Activity_user_joined.this, Details_Activity.class);

        // The list position is reduced by one before indexing the adapter, so a tap at position 1
        // reads the first ActiveBean; each field is looked up again for its own extra.
        intent.putExtra("ID", mAdapter.getItem(position - 1).getId());
        intent.putExtra("Name", mAdapter.getItem(position - 1).getName());
        intent.putExtra("Week", mAdapter.getItem(position - 1).getWeek());
        intent.putExtra("Category", mAdapter.getItem(position - 1).getCategory());
        intent.putExtra("Time", mAdapter.getItem(position - 1).getTime());
        intent.putExtra("Address", mAdapter.getItem(position - 1).getAddress());
        intent.putExtra("Totalnum", mAdapter.getItem(position - 1).getTotalnum());
        intent.putExtra("Content", mAdapter.getItem(position - 1).getContent());
        intent.putExtra("IsComment", mAdapter.getItem(position - 1).getIsComment());
        intent.putExtra("Status", mAdapter.getItem(position - 1).getStatus());

        // The shared flag is set before startActivity, so Details_Activity sees it when it starts.
        Constant.isOnlyId_OpenActDet = false; // 标识不是通过Id来打开活动详情的；
        startActivity(intent);
    }

    public void myClickHandler(View v) {
        // Only the header's left button is handled; it finishes this screen.
        switch (v.getId()) {
            case R.id.user_joined_headleft:
                finish();
                break;
        }
    }
}
