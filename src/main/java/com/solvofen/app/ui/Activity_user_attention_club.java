/*
 * Lists the clubs the current user follows, in a pull-to-refresh list with swipeable rows. The
 * first load, refresh and load-more all request the same club-list URL for the user and rebuild
 * the whole list from the response's data.follow array, stopping the list's progress indicators on
 * every outcome. Tapping a row opens club details for its Cid unless the slide flag is set, and
 * onSlide keeps at most one row swiped open.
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
import com.solvofen.app.club.Activity_clubDetails;
import com.solvofen.app.club.ClubBean_Slide;
import com.solvofen.app.club.ClubListAdapter_Slide;
import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;
import com.solvofen.app.domain.SlideView;
import com.solvofen.app.util.HttpRestClient;
import com.solvofen.app.util.JsonToMapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView_Slide;

import org.apache.http.Header;

public class Activity_user_attention_club extends Activity implements XListView_Slide.IXListViewListener,SlideView.OnSlideListener{

    private XListView_Slide mListView_2;
    private ClubListAdapter_Slide mAdapter1;
    /**
     * The row that onSlide last saw open, kept so it can be closed when another row opens.
     */
    private SlideView mLastSlideViewWithStatusOn;
    /**
     * Static, so every instance of this activity shares it; onCreate replaces it with a new empty
     * list before the first request.
     */
    private static List<ClubBean_Slide> clubList1;
    private static int page = 0;
    /**
     * Action codes for geneItems: FRIST and REFRESH clear the list before rows are added, REFRESH
     * builds a new adapter, and LOADMORE only notifies the existing one.
     */
    public static final int FRIST_GET_DATE = 111;
    public static final int REFRESH_GET_DATE = 112;
    public static final int LOADMORE_GET_DATE = 113;
    TextView no_data_display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attention_club);
        // Writes 2 to the shared Constant.isWhichAct_Front flag; the favorites screen writes 1
        // there.
        Constant.isWhichAct_Front=2;
        no_data_display= (TextView) findViewById(R.id.no_data_display_a_c);
        clubList1=new ArrayList<ClubBean_Slide>();
        mListView_2= (XListView_Slide) findViewById(R.id.club_xListView_atten);
        mListView_2.setPullLoadEnable(true);
        // mAdapter1 is assigned only in the response handling, so it stays null until a successful
        // response with a follow list arrives.
        loaddata();

        mListView_2.setXListViewListener(this);
        mListView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Row clicks do nothing while Constant.isSlideView_Front is true. The code reads
                // item position-1, so the row at list position 1 maps to adapter item 0.
                if(!Constant.isSlideView_Front){
                    Intent intent=new Intent();
                    intent.setClass(Activity_user_attention_club.this,Activity_clubDetails.class);
                    intent.putExtra("Cid",mAdapter1.getItem(position-1).getCid());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * The first load, like onRefresh and onLoadMore, passes REFRESH_GET_DATE, so every request
     * replaces the list instead of appending to it.
     */
    private void loaddata() {
        geneItems(REFRESH_GET_DATE);
    }
    @Override
    public void onRefresh() {
        geneItems(REFRESH_GET_DATE);
    }

    /**
     * Ends both the refresh and load-more animations and stamps the header with the current time;
     * every response path calls this so the spinners always stop.
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        mListView_2.stopRefresh();
        mListView_2.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String formattedTime = formatter.format(curDate);
        mListView_2.setRefreshTime(formattedTime);
    }

    @Override
    public void onLoadMore() {
        geneItems(REFRESH_GET_DATE);
    }

    /**
     * Fetches the followed clubs for Constant.userId and applies them according to ACTION.
     * parseResponse returns null, so only the raw JSON string is used: it is parsed into a map,
     * success needs an "error" entry whose text is empty, and the rows come from data.follow.
     */
    private void geneItems(final int ACTION) {
        HttpRestClient.get(Constant.getClubList_URL + "&uid=" + Constant.userId,
                new BaseJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, Object response) {
                        // An empty body is reported as an unstable network; the current rows are
                        // left unchanged.
                        if(CommonUtils.isNullOrEmpty(rawJsonResponse)) {
                            Toast.makeText(Activity_user_attention_club.this, "您的网络不稳定,请检查网络！", Toast.LENGTH_SHORT).show();
                            onLoad();
                        }
                        else
                        {
                            Map<String,Object> lm= JsonToMapList.getMap(rawJsonResponse);
                            //服务器连接成功
                            if(lm.get("error")!=null&&lm.get("error").toString().equals("")){
                                //数据不为空时
                                if(!CommonUtils.isNullOrEmpty(lm.get("data").toString())){

                                    // data is itself parsed as an object; if it has no follow
                                    // entry, the no-data text is shown instead of rows.
                                    Map<String,Object> lm_isfollow=JsonToMapList.getMap(lm.get("data").toString());
                                    //获取关注社团的列表
                                    if(lm_isfollow.get("follow")!=null){
                                        List<Map<String, Object>> lmresarr = JsonToMapList.getList(lm_isfollow.get("follow").toString());

                                        if (ACTION == REFRESH_GET_DATE||ACTION == FRIST_GET_DATE) {
                                            clubList1.clear();
                                        }

                                        // Each follow entry must carry all ten keys read here,
                                        // because every value is read with toString(); entries
                                        // become ClubBean_Slide rows in server order.
                                        for (int i = 0; i < lmresarr.size(); i++) {
                                            ClubBean_Slide user = new ClubBean_Slide();
                                            user.setCid(lmresarr.get(i).get("cid").toString());
                                            user.setCname(lmresarr.get(i).get("cname").toString());
                                            user.setLogo(lmresarr.get(i).get("logo").toString());
                                            user.setInfo(lmresarr.get(i).get("info").toString());
                                            user.setFollownum(lmresarr.get(i).get("follownum").toString());
                                            user.setCommentnum(lmresarr.get(i).get("commentnum").toString());
                                            user.setLevel(lmresarr.get(i).get("level").toString());
                                            user.setItemid(lmresarr.get(i).get("itemid").toString());
                                            user.setItemname(lmresarr.get(i).get("itemname").toString());
                                            user.setItemnum(lmresarr.get(i).get("itemnum").toString());
                                            clubList1.add(user);
                                        }

                                        if(ACTION == FRIST_GET_DATE){
                                        }else if (ACTION == REFRESH_GET_DATE) {
                                            // A new adapter over the shared list replaces the old
                                            // one, the no-data text is hidden, and page goes back
                                            // to 1.
                                            mAdapter1 = new ClubListAdapter_Slide(Activity_user_attention_club.this, clubList1);
                                            mListView_2.setAdapter(mAdapter1);
                                            no_data_display.setVisibility(View.GONE);
                                            onLoad();
                                            page=1;
                                        } else if (ACTION == LOADMORE_GET_DATE) {
                                            // Keeps the current adapter, whose list now holds the
                                            // appended rows, and advances page by one.
                                            mAdapter1.notifyDataSetChanged();
                                            onLoad();
                                            page++;
                                        }
                                    }
                                    else
                                    {
                                        no_data_display.setVisibility(View.VISIBLE);
                                        onLoad();
                                        return;
                                    }
                                }else{
                                    // With empty data the current rows stay as they are; only the
                                    // indicators stop.
                                    if(ACTION == FRIST_GET_DATE){
                                    }else if (ACTION == REFRESH_GET_DATE) {
                                        onLoad();
                                    } else if (ACTION == LOADMORE_GET_DATE) {
                                        onLoad();
                                    }
                                    return;
                                }
                            }else{
                                // A missing or non-empty error entry counts as a server failure:
                                // the rows are kept and only the indicators stop.
                                if(ACTION == FRIST_GET_DATE){
                                    onLoad();
                                }else if (ACTION == REFRESH_GET_DATE) {
                                    onLoad();
                                } else if (ACTION == LOADMORE_GET_DATE) {
                                    onLoad();
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Object errorResponse) {
                        // Network or HTTP failure: the toast asks the user to check the network,
                        // and the indicators stop.
                        Toast.makeText(Activity_user_attention_club.this, "请求失败,请检查网络！", Toast.LENGTH_SHORT).show();
                        onLoad();
                    }
                    @Override
                    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return null;
                    }
                });
    }

    /**
     * Keeps at most one row open. When a different row reports a slide, the previously open row is
     * shrunk, and a row reporting STATUS_OPEN becomes the remembered one.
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
     * Only user_attention_club_headleft acts here, closing the screen; other ids are ignored.
     */
    public void myClickHandler(View target){
        switch (target.getId()){
            case R.id.user_attention_club_headleft:
                finish();
                break;
        }
    }
}
