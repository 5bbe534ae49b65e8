/*
 * Lists the activities the current user has saved, in a pull-to-refresh list with swipeable rows.
 * On the first visit it also shows a one-time tip that list rows can be swiped to delete. Every
 * load fetches the saved-items URL for the user and rebuilds the list from the data array,
 * stopping the list's indicators on every outcome. Tapping a row forwards that item's fields to
 * Details_Activity, and onSlide keeps at most one row open.
 */
package com.solvofen.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.solvofen.app.R;
import com.solvofen.app.config.ActiveListAdapter_Slide;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.ActiveBean_Slide;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;
import com.solvofen.app.view.MyDialogCommon_1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView_Slide;

import org.apache.http.Header;

public class Activity_user_favorites extends Activity implements XListView_Slide.IXListViewListener,SlideView.OnSlideListener{

    private XListView_Slide mListView_4;
    private ActiveListAdapter_Slide mAdapter;
    /**
     * The row last reported open by onSlide, closed when another row opens.
     */
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Static, so it is shared by every instance of this activity; onCreate replaces it with a new
     * empty list.
     */
    private static List<ActiveBean_Slide> zainaList;
    private static int page = 0;
    /**
     * Action codes for geneItems: FRIST and REFRESH clear the list first, REFRESH builds a new
     * adapter, and LOADMORE only notifies the existing one.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;
    TextView no_data_display;
    boolean isFirstTipDel=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_favorites);
        // Writes 1 to the shared Constant.isWhichAct_Front flag; the followed-clubs screen writes
        // 2 there.
        Constant.isWhichAct_Front=1;
        //第一次删除提醒
        SharedPreferences perPreferences = this.getSharedPreferences("guide",MODE_PRIVATE);
        // The key defaults to true, so the tip appears when nothing has been stored yet. The key
        // is then stored as false with commit(), which writes synchronously, so later launches
        // skip the tip.
        isFirstTipDel=perPreferences.getBoolean("isFirstTipDel",true);
        if(isFirstTipDel){
            MyDialogCommon_1 dialog_1=new MyDialogCommon_1(this, "提示 :  收藏的活动、关注的公会、关注的拼友——列表项，可以左滑删除！");
            dialog_1.show();
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstTipDel", false);
            editor.commit();
        }
        no_data_display= (TextView) findViewById(R.id.no_data_display_u_f);
        zainaList=new ArrayList<ActiveBean_Slide>();
        mListView_4= (XListView_Slide) findViewById(R.id.active_favorites_xListView);
        mListView_4.setPullLoadEnable(true);
        // mAdapter is assigned only in the response handling, so it stays null until a successful
        // non-empty response arrives.
        loaddata();
        mListView_4.setXListViewListener(this);
        mListView_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Row clicks are ignored while Constant.isSlideView_Front is true.
                if(!Constant.isSlideView_Front){
                    startDetailsActivity(position);
                }
            }
        });
    }
    /**
     * The first load, onRefresh and onLoadMore all pass REFRESH_GET_DATE, so every request
     * rebuilds the list from scratch.
     */
    private void loaddata() {
        geneItems(REFRESH_GET_DATE);
    }
    @Override
    public void onRefresh() {
        geneItems(REFRESH_GET_DATE);
    }

    /**
     * Ends both list animations and stamps the header with the current time; each response path
     * calls this so the spinners always stop.
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        mListView_4.stopRefresh();
        mListView_4.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String formattedTime = formatter.format(curDate);
        mListView_4.setRefreshTime(formattedTime);
    }

    @Override
    public void onLoadMore() {
        geneItems(REFRESH_GET_DATE);
    }

    /**
     * Appends Constant.userId straight onto mySaveItem_URL with no separator. parseResponse
     * returns null, so only the raw string is parsed. Success needs an "error" entry with empty
     * text, and here data is read directly as the array of saved items.
     */
    private void geneItems(final int ACTION) {
        HttpRestClient.get(Constant.mySaveItem_URL+ Constant.userId, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {

                // An empty body is reported as an unstable network; the rows stay unchanged.
                if(CommonUtils.isNullOrEmpty(rawJsonResponse)) {
                    Toast.makeText(Activity_user_favorites.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
                else
                {
                    Map<String,Object> lm= JsonToMapList.getMap(rawJsonResponse);
                    //服务器连接成功
                    if(lm.get("error")!=null&&lm.get("error").toString().equals("")){
                        //数据不为空时
                        if(!CommonUtils.isNullOrEmpty(lm.get("data").toString())){
                            //获取收藏的活动列表
                            List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm.get("data").toString());

                            if (ACTION == REFRESH_GET_DATE||ACTION == FRIST_GET_DATE) {
                                zainaList.clear();
                            }

                            // Every entry must carry all eleven keys read here, since each value
                            // is read with toString(). picture2 feeds the avatar, starttime the
                            // time and location the address.
                            for (int i = 0; i < lmresarr.size(); i++) {
                                ActiveBean_Slide user = new ActiveBean_Slide();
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
                            if(ACTION == FRIST_GET_DATE){

                            }else if (ACTION == REFRESH_GET_DATE) {
                                // whichTab is set to 4 on the new adapter for this screen. The
                                // no-data text is then hidden and page is reset to 1.
                                mAdapter = new ActiveListAdapter_Slide(Activity_user_favorites.this, zainaList);
                                mAdapter.whichTab=4;//标记进入   --我的收藏---
                                mListView_4.setAdapter(mAdapter);
                                no_data_display.setVisibility(View.GONE);
                                onLoad();
                                page=1;
                            } else if (ACTION == LOADMORE_GET_DATE) {
                                // Keeps the current adapter, whose list now holds the appended
                                // rows, and advances page by one.
                                mAdapter.notifyDataSetChanged();
                                onLoad();
                                page++;
                            }
                        }else{
                            // With empty data the current rows are kept and the no-data text is
                            // left as it was; only the indicators stop.
                            if(ACTION == FRIST_GET_DATE){

                            }else if (ACTION == REFRESH_GET_DATE) {
                                onLoad();
                            } else if (ACTION == LOADMORE_GET_DATE) {
                                onLoad();
                            }
                        }
                    }else{
                        // A missing or non-empty error entry shows the no-data text over whatever
                        // rows remain, then stops the indicators.
                        no_data_display.setVisibility(View.VISIBLE);
                        if(ACTION == FRIST_GET_DATE){
                            onLoad();
                        }else if (ACTION == REFRESH_GET_DATE) {
                            onLoad();
                        } else if (ACTION == LOADMORE_GET_DATE) {
                            onLoad();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // Network or HTTP failure: a toast asks the user to check the network, and the
                // indicators stop.
                Toast.makeText(Activity_user_favorites.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
                onLoad();
            }
            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
    /**
     * Copies ten fields of adapter item position-1 into extras, so a tap at list position 3 sends
     * item 2. It sets Constant.isOnlyId_OpenActDet to false and Constant.isUser_Favorites_Act to
     * true before starting Details_Activity.
     */
    private void startDetailsActivity(int position){
        Intent intent=new Intent();
        intent.setClass(this,Details_Activity.class);
        intent.putExtra("ID",mAdapter.getItem(position-1).getId());
        intent.putExtra("Name",mAdapter.getItem(position-1).getName());
        intent.putExtra("Week",mAdapter.getItem(position-1).getWeek());
        intent.putExtra("Category",mAdapter.getItem(position-1).getCategory());
        intent.putExtra("Time",mAdapter.getItem(position-1).getTime());
        intent.putExtra("Address",mAdapter.getItem(position-1).getAddress());
        intent.putExtra("Totalnum",mAdapter.getItem(position-1).getTotalnum());
        intent.putExtra("Content",mAdapter.getItem(position-1).getContent());
        intent.putExtra("IsComment",mAdapter.getItem(position-1).getIsComment());
        intent.putExtra("Status",mAdapter.getItem(position-1).getStatus());
        Constant.isOnlyId_OpenActDet=false;
        Constant.isUser_Favorites_Act=true;
        startActivity(intent);
    }

    /**
     * Closes the previously open row when a different row slides, and remembers a row that reports
     * STATUS_OPEN, so at most one row stays open.
     */
    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }
        // 该项已滑开
        if (status == SlideView.STATUS_OPEN) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }
    /**
     * Only user_favorites_headleft acts here, closing the screen; other ids are ignored.
     */
    public void myClickHandler(View target){
        switch (target.getId()){
            case R.id.user_favorites_headleft:
                finish();
                break;
        }
    }
}
