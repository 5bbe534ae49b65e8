/*
 * Shows the logged-in user's friends in a pull-to-refresh list whose rows can slide open. onCreate
 * sets up the views and starts the first fetch, and pull-down refresh and pull-up load both call
 * geneItems with the refresh action. geneItems requests the friends URL for Constant.userId,
 * parses the raw JSON into FriendBean_Slide objects in the static friendList, and rebuilds the
 * adapter over it. Every outcome (filled data, empty data, server error, empty body or failed
 * request) ends in onLoad, so the list's spinners always stop. onSlide keeps at most one row's
 * slide view open, and a row click opens friend details only while no slide view is showing.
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
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.ui.user.Activity_FriendDetail;
import com.solvofen.app.ui.user.FriendBean_Slide;
import com.solvofen.app.ui.user.FriendListAdapter_Slide;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView_Slide;

import org.apache.http.Header;

/*
 * 类名：Activity_user_friendsList 功能：我的好友
 */
public class Activity_user_friendsList extends Activity implements
            XListView_Slide.IXListViewListener, SlideView.OnSlideListener {
    private XListView_Slide mListView;

    /**
     * Replaced by a new adapter over friendList after each successful refresh; the row click
     * handler reads friends from it by position.
     */
    private FriendListAdapter_Slide mAdapter1;
    // 记录 根据数据解析起来的我的好友列表数据
    private static List<FriendBean_Slide> friendList;

    TextView no_data_display; // 没有关注好友的话显示出来

    /**
     * Set to 1 after a refresh and incremented after a load-more; it is never put into the request
     * URL.
     */
    private static int page = 0;

    /**
     * The one row recorded as slid open; onSlide shrinks it when a different row starts sliding.
     */
    private SlideView mLastSlideViewWithStatusOn;

    /**
     * Action codes for geneItems: they decide whether friendList is cleared before parsing and
     * whether the adapter is rebuilt or only notified.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_friendslist);
        Constant.isWhichAct_Front = 3; // 当前激活的Activity为：Activity_user_friendsList

        no_data_display = (TextView) findViewById(R.id.no_data_display_a_f);
        // The static list is replaced on every onCreate, so each new instance starts empty even if
        // an earlier one filled it.
        friendList = new ArrayList<FriendBean_Slide>();
        mListView = (XListView_Slide) findViewById(R.id.friends_xListView_atten);
        // Enables the pull-up footer so onLoadMore can be triggered.
        mListView.setPullLoadEnable(true);
        // Issues the first request with the refresh action, the same path a pull-down takes.
        this.loaddata();
        mListView.setXListViewListener(this);

        // 监听List里Item的点击事件
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                        // Taps are ignored while Constant.isSlideView_Front is true, so a tap on
                        // an open row does not also navigate.
                        if (!Constant.isSlideView_Front) { // Item没有处于SlideView状态时，点击才跳转；
                            Intent intent = new Intent();
                            intent.setClass(Activity_user_friendsList.this,
                                        Activity_FriendDetail.class); // 跳转到好友详情界面
                            // The list position is reduced by one before indexing the adapter, so
                            // a tap at position 1 opens the first friend in friendList, and only
                            // that friend's Fid is passed on.
                            intent.putExtra("Fid", mAdapter1.getItem(
                                        position - 1).getFid());
                            startActivity(intent);
                        }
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
        // Both indicators are stopped whichever one started the request, which lets the refresh,
        // load-more and failure paths share this method.
        mListView.stopRefresh(); // onRefresh()那里开启刷新，这里停止刷新
        mListView.stopLoadMore(); // onLoadMore()那里开启刷新，这里停止刷新
        // 这里修改时间的显示格式
        SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy年MM月dd日   HH:mm:ss"); // 定义时间显示格式
        Date curDate = new java.util.Date(System.currentTimeMillis()); // 获取当前时间
        String str = formatter.format(curDate); // 格式化当前时间
        mListView.setRefreshTime(str); // 刷新时显示的时间，按自定义格式
    }

    /**
     * 上拉加载触发函数
     */
    @Override
    public void onLoadMore() {
        // Passes the refresh action as well, so a pull-up clears friendList and downloads the
        // whole list again instead of appending a page.
        geneItems(REFRESH_GET_DATE); // （注：如果要实现下拉刷新和上来加载不同的数据就逃家参数做判断就可以了）
    }

    /** 根据动作取得或者刷新或者加载更多的我的关注好友列表 */
    private void geneItems(final int ACTION) {
        // The user id is appended directly to the base URL; no page number is sent.
        String urlstr = Constant.getMyFriendsList_URL + Constant.userId ;
        HttpRestClient.get(urlstr,
                    new BaseJsonHttpResponseHandler() {
                        @Override
                        protected Object parseResponse(String rawJsonData,
                                    boolean isFailure) throws Throwable {
                            // Returning null means the response argument of onSuccess is always
                            // null; onSuccess parses rawJsonResponse itself.
                            return null;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                    String rawJsonResponse, Object response) {
                            // A successful status with a null or empty body is reported as an
                            // unstable network, and the list is left unchanged.
                            if (CommonUtils.isNullOrEmpty(rawJsonResponse)) {
                                Toast.makeText(
                                            Activity_user_friendsList.this,
                                            "您的网络不稳定,请检查网络！",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                Activity_user_friendsList.this.onLoad();
                            } else {
                                Map<String, Object> lm = JsonToMapList.getMap(rawJsonResponse);
                                // Success requires an "error" key whose value stringifies to an
                                // empty string; a missing key or any message, such as
                                // {"error":"x"}, goes to the error branch.
                                if (lm.get("error") != null
                                            && lm.get("error").toString()
                                            .equals("")) { // 数据正常情况下
                                    // The "data" key must be present at this point; when its
                                    // string form is null or empty, only the spinners are stopped.
                                    if (!CommonUtils.isNullOrEmpty(lm.get("data").toString())) {
                                        List<Map<String, Object>> lmresarr;
                                        lmresarr = JsonToMapList.getList(lm.get(
                                                    "data").toString());

                                        // Clearing before parsing makes a refresh replace the
                                        // list; a load-more action would keep the existing rows
                                        // and append.
                                        if (ACTION == REFRESH_GET_DATE || ACTION == FRIST_GET_DATE) { // 刷新或者首次等需要刷新数据的话，先清空List
                                            friendList.clear();
                                        }
                                        // Each element must carry fid, name, portrait, bcoin,
                                        // rcoin, itemid and itemname, all stored as strings
                                        // through toString.
                                        for (int i = 0; i < lmresarr.size(); i++) {
                                            FriendBean_Slide user = new FriendBean_Slide();

                                            user.setFid(lmresarr.get(i).get("fid")
                                                    .toString());
                                            user.setFname(lmresarr.get(i).get("name")
                                                    .toString());
                                            user.setPortrait(lmresarr.get(i).get(
                                                    "portrait").toString());
                                            user.setBcoin(lmresarr.get(i).get("bcoin")
                                                    .toString());
                                            user.setRcoin(lmresarr.get(i).get("rcoin")
                                                    .toString());
                                            user.setItemid(lmresarr.get(i).get("itemid")
                                                    .toString());
                                            user.setItemname(lmresarr.get(i).get(
                                                    "itemname").toString());

                                            friendList.add(user);
                                        }
                                        // 对信息处理结果进行UI展示
                                        if (ACTION == REFRESH_GET_DATE) { // 刷新数据的话
                                            // The new adapter wraps the same friendList object, so
                                            // later clears and adds change what it shows.
                                            mAdapter1 = new FriendListAdapter_Slide(
                                                    Activity_user_friendsList.this,
                                                    friendList);
                                            mListView.setAdapter(mAdapter1); // 显示数据
                                            // Hides the no-data text in case an earlier error
                                            // showed it.
                                            no_data_display.setVisibility(View.GONE);
                                            Activity_user_friendsList.this.onLoad(); // 停止刷新
                                            page = 1; // 让当期获取的加载页数标识为1,即第1页
                                        } else if (ACTION == LOADMORE_GET_DATE) { // 加载更多数据的话
                                            mAdapter1.notifyDataSetChanged(); // 显示数据
                                            onLoad(); // 停止刷新
                                            page += 1;
                                        }
                                    } else {
                                        // With empty data, the previously shown friends and the
                                        // no-data text stay as they were; only the spinners stop.
                                        if (ACTION == REFRESH_GET_DATE) { // 刷新数据的话
                                            Activity_user_friendsList.this.onLoad();
                                        } else if (ACTION == LOADMORE_GET_DATE) {
                                            Activity_user_friendsList.this.onLoad();
                                        }
                                    }
                                } else { // 返回错误时
                                    // On a server error the no-data text is shown while friendList
                                    // and the adapter keep any earlier rows.
                                    no_data_display.setVisibility(View.VISIBLE);
                                    if (ACTION == FRIST_GET_DATE) {
                                        Activity_user_friendsList.this.onLoad();
                                    } else if (ACTION == REFRESH_GET_DATE) {
                                        Activity_user_friendsList.this.onLoad();
                                    } else if (ACTION == LOADMORE_GET_DATE) {
                                        Activity_user_friendsList.this.onLoad();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                    Throwable throwable, String rawJsonData,
                                    Object errorResponse) {
                            // Any request failure only shows a toast and stops the spinners; the
                            // list keeps its current rows.
                            Toast.makeText(
                                        Activity_user_friendsList.this,
                                        "请求失败,请检查网络！",
                                        Toast.LENGTH_SHORT).show();
                            Activity_user_friendsList.this.onLoad();
                        }

                    });
    }

    // 以下 implements OnSlideListener 是为了Item在滑动时，删除按钮可以实现展开/收缩的时间监听动作
    @Override
    public void onSlide(View view, int status) {
        // Only a different row's slide collapses the previously opened one, so sliding the same
        // row again does not shrink it.
        if (mLastSlideViewWithStatusOn != null
                    && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // Only openings are recorded; a row that closes stays referenced until another row opens.
        if (status == SlideView.STATUS_OPEN) { // 表示已展开
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

    public void myClickHandler(View v) {
        // Only the header's left button is handled, and it closes this screen.
        switch (v.getId()) {
            case R.id.user_join_club_headleft:
                finish();
                break;
        }
    }
}
