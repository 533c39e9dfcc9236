/*
 * Shows one user's posts in a paged vertical list and auto-plays videos as it scrolls. onCreate
 * reads the user id and tab from the intent, then builds the title, the presenter and the list,
 * and requests the first page. Each successful response is appended to mFollowBBSList, which the
 * adapter shares, and advances page. Scrolling to the last row while the adapter reports more
 * pages requests the next page. getFollowBBSListing is set before every presenter call and cleared
 * in both callbacks, so only one request runs at a time.
 */
package com.jalratra.fanr.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.adapter.FollowBBSListAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.presenter.BBSListInterface;
import com.jalratra.fanr.presenter.BBSListPresenter;
import com.jalratra.fanr.util.AutoPlayTool;

import java.util.ArrayList;
import java.util.List;

// 帖子列表
public class BbsCommonListActivity extends BaseActivity implements BBSListInterface.IBBSListView {

    private ImageView btn_back;
    private TextView title;
    private TextView btn_right;

    private String userId;
    private int pageIndex;
    /**
     * Read from the intent with a default of 1 and checked in configTitle.
     */
    private int tabIndex;

    private BBSListPresenter bbsListPresenter;

    private RelativeLayout emptyView;
    private TextView textView;

    private RecyclerView mDiscoverFollowRV;
    private FollowBBSListAdapter mDiscoverFollowAdapter;
    private List<BBSListResponse.DiscoverItem> mFollowBBSList = new ArrayList<>();
    /**
     * True while a page request is in flight. Both callbacks clear it, so a failed request does
     * not block later loads.
     */
    private boolean getFollowBBSListing;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and compared with the
     * item count once scrolling stops.
     */
    private int followlastVisibleItem;
    /**
     * Page size sent to the server and given to the adapter. A response holding exactly this many
     * posts is taken to mean more pages exist.
     */
    private int length = 8;
    /**
     * Page number of the next request. It only advances on success, so after an error the same
     * page is asked for again.
     */
    private int page = 1;

    //视频自动开始播放
    private AutoPlayTool autoPlayTool;


    private int mFollowZanPosition;
    private int mFollowSharePosition;
    private int mFollowFavoritePosition;
    private String mCommentId_xx = "";
    private String bbsId_xx = "";
    private String authorId_xx = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);

        autoPlayTool = new AutoPlayTool(60,1);

        // May be null when the extra is absent, and is passed unchanged to the presenter.
        userId = getIntent().getStringExtra("userId");
        pageIndex = getIntent().getIntExtra("pageIndex",1);
        tabIndex = getIntent().getIntExtra("tabIndex",1);

        // configTitle runs after the intent extras are read because it branches on tabIndex. The
        // presenter and adapter are built before getBBSList so that the request and its success
        // callback have both.
        configTitle();
        initInterface();
        initView();
        getBBSList();
    }

    private void configTitle() {
        btn_back = findViewById(R.id.btn_back);
        title = findViewById(R.id.title);
        btn_right = findViewById(R.id.btn_right);

        if(tabIndex==1){
            title.setText("最新动态");
        }else if(tabIndex==2){
            title.setText("他的点赞");
        }

        // Set after the tab check, so this text is the one shown.
        title.setText("帖子列表");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initInterface() {

        bbsListPresenter = new BBSListPresenter(this,"1",this);
    }



    private void initView() {

        emptyView = findViewById(R.id.emptyView);
        textView = findViewById(R.id.textView);

        mDiscoverFollowRV = findViewById(R.id.discover_follow_rv);
        // This is a LinearLayoutManager, so onScrolled takes its first branch.
        LinearLayoutManager linearLayoutManager = new FastScrollLinearLayoutManager(this);
        mDiscoverFollowRV.setLayoutManager(linearLayoutManager);

        // 点赞|评论|转发|图片|视频的点击接口
        mDiscoverFollowAdapter = new FollowBBSListAdapter(this, mFollowBBSList, length, new ClickInterface.HomepageInterface() {
            @Override
            public void clickZan(String id, int followPosition, int isOwner) {
            }

            @Override
            public void clickShare(String authorName, String id, String type, String thumb, String bbsContent, int followPosition, String authorId, int isType) {
            }

            @Override
            public void clickFollow(boolean isFollow, String authorId, int followPosition) {
            }

            @Override
            public void clickPlay(String vURL) {
            }

            @Override
            public void clickPic(int position, String img) {
            }

            @Override
            public void clickComment(String bbs_id, String authorName, String comment) {
            }

            @Override
            public void clickCollection(String localId, int followFavoritePosition, int isType) {
            }

            //点击用户信息 --- 未登录时跳转登录页，否则打开个人信息网页
            @Override
            public void clickInfo(int userId) {
                // With no stored token the login screen opens. Otherwise a web page opens for the
                // tapped user, using the int parameter rather than the userId field, with the
                // token appended as a query value.
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    startActivity(new Intent(BbsCommonListActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(BbsCommonListActivity.this, BridgeWebActivity.class);
                    String mUrl = "https://h5.app.example/user/index/" + userId + "?token=" + UserPreferences.getInstance(Utils.getContext()).getToken();
                    intent.putExtra("url", "" + mUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void showNetTips() {
            }


            @Override
            public void clickMore(String localId, String authorName, String authorId, String content, String img, int followMorePosition, String url, int isComment) {
            }
        });
        mDiscoverFollowRV.setAdapter(mDiscoverFollowAdapter);
        // 视频自动播放的操作
        mDiscoverFollowRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Loads more only when all three hold: scrolling has stopped, the last row is
                    // visible, and the adapter still expects more pages. For example, a last
                    // visible position of 8 with an item count of 9 gives 8 + 1 == 9, which
                    // triggers a request.
                    if (mDiscoverFollowAdapter.isFadeTips() && followlastVisibleItem + 1 == mDiscoverFollowAdapter.getItemCount()) {
                        getBBSList();
                    }
                    // Playback starts only once the list is idle.
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView,true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    followlastVisibleItem = linearManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    // A staggered grid reports one last position per span, so the largest one is
                    // used.
                    int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                    followlastVisibleItem = findMax(into);
                }

                // Any scroll movement stops the active playback until the list settles.
                autoPlayTool.onScrolledAndDeactivate();
            }
        });
    }
    private void getBBSList() {

        // Repeated triggers while a request runs are dropped.
        if (getFollowBBSListing)
            return;
        getFollowBBSListing = true;
        // Page and size go as strings, together with the stored token and the user id from the
        // intent.
        bbsListPresenter.getUserBBSListInfo(this,""+page,""+length,UserPreferences.getInstance(Utils.getContext()).getToken(),userId);
    }

    @Override
    public void getBBSListSuccessful(BBSListResponse response) {

        // Cleared first so the next idle scroll at the bottom can fetch again.
        getFollowBBSListing = false;
        // Advanced even when the post list below is null. In that case nothing is added and the
        // adapter is not notified.
        page++;
        List<BBSListResponse.DiscoverItem> temp = response.getData().getBbsList();
        if (temp != null) {
            mFollowBBSList.addAll(temp);
            // A full page (length) means more may follow. Fewer, e.g. 5, marks the last page. The
            // third argument is whether anything is shown at all.
            mDiscoverFollowAdapter.notifyData(temp.size() == length, mFollowBBSList, mFollowBBSList.size() > 0);
        }
    }

    @Override
    public void getBBSListError(Throwable throwable) {
        // Only the flag is reset, and page stays as it was, so the next load repeats the same
        // page.
        getFollowBBSListing = false;
    }


    /**
     * Expects a non-empty array, which holds because the span count is at least 1. For example,
     * {5, 7, 6} returns 7.
     */
    private int findMax(int[] into) {
        int max = into[0];
        for (int value : into) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Releases the player together with the activity lifecycle, both here and in onDestroy.
        autoPlayTool.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoPlayTool.onDestroy();
    }

}
