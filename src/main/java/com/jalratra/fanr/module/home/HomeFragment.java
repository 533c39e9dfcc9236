/*
 * Drives a home screen with two paged feeds of posts, a recommended feed and a followed-users
 * feed, switched by two tabs that each show their own pull-to-refresh list. The fragment builds
 * one presenter per request kind and acts as the view for all of them. Each request method sets an
 * in-flight flag, calls its presenter, and the matching Successful or Error callback clears the
 * flag and updates the list and adapter. List loads share a page size of 8 and keep separate page
 * counters. A shared refresh flag plus per-list changed and pending flags decide when a load
 * restarts at page 1 and clears the list. Feed state is saved and restored across recreation, and
 * EventBus events registered in onCreate trigger reloads until onDestroy unregisters them.
 */
package com.jalratra.fanr.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.FavoriteResponse;
import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.data.model.ReportResponse;
import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.BBSDelEvent;
import com.jalratra.fanr.event.FollowChangedEvent;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.module.home.adapter.DiscoverContentAdapter;
import com.jalratra.fanr.module.home.adapter.FollowBBSListAdapter;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.presenter.BBSListInterface;
import com.jalratra.fanr.presenter.BBSListPresenter;
import com.jalratra.fanr.presenter.FavoriteInterface;
import com.jalratra.fanr.presenter.FavoritePresenter;
import com.jalratra.fanr.presenter.FollowBBSListInterface;
import com.jalratra.fanr.presenter.FollowBBSListPresenter;
import com.jalratra.fanr.presenter.FollowInterface;
import com.jalratra.fanr.presenter.FollowPresenter;
import com.jalratra.fanr.presenter.HomeLastTopicInterface;
import com.jalratra.fanr.presenter.HomeLastTopicPresenter;
import com.jalratra.fanr.presenter.ReportInterface;
import com.jalratra.fanr.presenter.ReportPresenter;
import com.jalratra.fanr.presenter.SendShareInfoInterface;
import com.jalratra.fanr.presenter.SendShareInfoPresenter;
import com.jalratra.fanr.presenter.ZanInterface;
import com.jalratra.fanr.presenter.ZanPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements eight presenter view interfaces. initInterface passes this fragment to every
 * presenter, so each network result comes back through one of the Successful or Error callbacks
 * below.
 */
public class HomeFragment extends BaseFragment implements BBSListInterface.IBBSListView,
        ZanInterface.IZanView,
        FollowBBSListInterface.IFollowBBSListView,
        FollowInterface.IFollowView,
        FavoriteInterface.IFavoriteView,
        SendShareInfoInterface.ISendShareInfoView,
        HomeLastTopicInterface.IHomeLastTopInterfaceView,
        ReportInterface.IReportView {

    private View mStatusBarHolder;

    private TextView mRecommend;
    private TextView mFollow;

    private SwipeRefreshLayout mRefreshView;
    private SwipeRefreshLayout mFollowRefreshView;
    private RecyclerView mDiscoverRV;
    private RecyclerView mDiscoverFollowRV;
    private DiscoverContentAdapter mDiscoverAdapter;
    private FollowBBSListAdapter mDiscoverFollowAdapter;

    private BBSListPresenter mBBSListPresenter;
    private FollowBBSListPresenter mFollowBBSListPresenter;
    private HomeLastTopicPresenter mHomeLastTopicPresenter;
    private ZanPresenter mZanPresenter;
    private FollowPresenter mFollowPresenter;
    private FavoritePresenter mFavoritePresenter;
    private SendShareInfoPresenter mSendShareInfoPresenter;
    private ReportPresenter mReportPresenter;

    /**
     * This list object is handed to the recommended adapter in initRV and passed again on every
     * notifyData. Success handlers clear and append to it in place rather than replacing it. Items
     * are looked up by the position fields below.
     */
    private List<BBSListResponse.DiscoverItem> mBBSList = new ArrayList<>();
    private List<BBSListResponse.DiscoverItem> mFollowBBSList = new ArrayList<>();

    /**
     * Next page of the recommended feed to request. It is reset to 1 when a refresh or change is
     * sent, and incremented after each successful load.
     */
    private int page = 1;
    private int followPage = 1;
    /**
     * Page size sent with every list request. A response holding exactly this many items is
     * reported to the adapter as a full page. For example, 8 items gives true and 5 items gives
     * false.
     */
    private int length = 8;

    /**
     * In-flight guards. Each is set just before its presenter call and cleared in both its success
     * and error callbacks, so at most one request of each kind is outstanding.
     */
    private boolean getBBSListing;
    private boolean getFollowBBSListing;
    private boolean zaning;
    private boolean following;
    private boolean sendShareing;
    private boolean favoriteing;
    /**
     * Set by followChangedRefresh, and by getBBSList or getFollowBBSList when a refresh is sent.
     * The matching success handler reads it as a second reason to clear the list before appending,
     * and the success and error handlers both reset it.
     */
    private boolean bbsFollowChanged;
    /**
     * Same role as bbsFollowChanged, for the followed feed and followPage.
     */
    private boolean followBBsFollowChanged;
    /**
     * Set when followChangedRefresh finds that list's load already in flight; that load's result
     * is then discarded and the list is requested again.
     */
    private boolean bbsFollowChangePending;
    /**
     * Same role as bbsFollowChangePending, for the followed feed.
     */
    private boolean followBBsFollowChangePending;

    /**
     * Adapter positions captured in the click callbacks. The result handlers read them later to
     * find the item to update, choosing the recommended or followed field by selectFollowList at
     * the time the response arrives.
     */
    private int mZanPosition;
    private int mFollowPosition;
    private int mFavoritePosition;
    private int mSharePosition;
    private int mFollowZanPosition;
    private int mFollowFollowPosition;
    private int mFollowFavoritePosition;
    private int mFollowSharePosition;
    /**
     * A single flag shared by both feeds. The next list load that is sent moves it into that
     * list's changed flag; if none is sent, whichever list's success or error handler runs next
     * consumes it.
     */
    private boolean isRefresh;
    /**
     * True while the followed tab is shown. It picks which refresh layout is visible and which
     * list the zan, favorite, share and follow results update.
     */
    private boolean selectFollowList;

    /**
     * Built on the first call to showOperationMenu and reused after that.
     */
    private BottomSheetDialog mOperationMenu;

    /**
     * Adapter position of the last visible row in each list. It is updated in onScrolled and
     * compared with the item count when scrolling stops, to decide whether to load the next page.
     */
    private int lastVisibleItem;
    private int followlastVisibleItem;

    private boolean mCanHide = true;
    private boolean mIsHiding;
    private boolean mFBIsshow;

    private String mTopic;

    /**
     * Creates every presenter with this fragment as its view. Each request method dereferences one
     * of these fields, so this must run before the first load is sent.
     */
    @Override
    protected void initInterface() {
        mZanPresenter = new ZanPresenter(mContext, this);
        mBBSListPresenter = new BBSListPresenter(mContext, this);
        mFollowBBSListPresenter = new FollowBBSListPresenter(mContext, this);
        mHomeLastTopicPresenter = new HomeLastTopicPresenter(mContext, this);
        mFollowPresenter = new FollowPresenter(mContext, this);
        mFavoritePresenter = new FavoritePresenter(mContext, this);
        mSendShareInfoPresenter = new SendShareInfoPresenter(mContext, this);
        mReportPresenter = new ReportPresenter(mContext, this);

    }

    /**
     * Loads the recommended feed first, because selectFollowList defaults to false. It also asks
     * for the latest topic that the recommended adapter shows.
     */
    private void initData() {
        getBBSList();
        getLastTopic();
    }

    /**
     * Restores both lists, the tab choice, the refresh flag, page counters and scroll positions
     * using the keys written by onSaveInstanceState. Restoring the page counters makes the next
     * load continue after the last page already shown. The in-flight, changed and pending flags
     * are not saved, so they start out false after recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Unchecked cast. It relies on the value being the list that onSaveInstanceState
            // stored under the same key.
            mBBSList = (List<BBSListResponse.DiscoverItem>) savedInstanceState.getSerializable("mBBSList");
            mFollowBBSList = (List<BBSListResponse.DiscoverItem>) savedInstanceState.getSerializable("mFollowBBSList");
            mCanHide = savedInstanceState.getBoolean("mCanHide");
            mIsHiding = savedInstanceState.getBoolean("mIsHiding");
            mFBIsshow = savedInstanceState.getBoolean("mFBIsshow");
            isRefresh = savedInstanceState.getBoolean("isRefresh");
            selectFollowList = savedInstanceState.getBoolean("selectFollowList");
            page = savedInstanceState.getInt("page");
            followPage = savedInstanceState.getInt("followPage");
            lastVisibleItem = savedInstanceState.getInt("lastVisibleItem");
            followlastVisibleItem = savedInstanceState.getInt("followlastVisibleItem");
        }

        // Lets the three @Subscribe onEvent methods receive events on the main thread. The
        // registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View initBaseView() {
        return View.inflate(mContext, R.layout.fragment_discover, null);
    }

    @Override
    protected void initDataOrView() {
        initView();
        initData();
    }

    /**
     * The views are found before configRvShowState runs, because that method skips any widget that
     * is still null.
     */
    private void initView() {
        mView.findViewById(R.id.discover_title_search).setOnClickListener(this);

        mStatusBarHolder = mView.findViewById(R.id.discover_fragment_status_holder);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mStatusBarHolder.getLayoutParams();
        // Sizes the placeholder to MainActivity.statusBarHeight so the content starts below the
        // status bar, which onAttach makes transparent.
        layoutParams.height = MainActivity.statusBarHeight;
        mStatusBarHolder.setLayoutParams(layoutParams);


        mRecommend = mView.findViewById(R.id.recommend);
        mRecommend.setTextSize(Dimension.SP, 18);
        mRecommend.setOnClickListener(this);
        mFollow = mView.findViewById(R.id.follow);
        mFollow.setTextSize(Dimension.SP, 18);
        mFollow.setOnClickListener(this);

        initRefreshView();
        initRV();
        initFollowRV();
        configRvShowState();

        getLastTopic();
    }

    /**
     * Each feed has its own SwipeRefreshLayout. configRvShowState keeps only one visible, so a
     * pull always comes from the feed that is shown.
     */
    private void initRefreshView() {

        mRefreshView = mView.findViewById(R.id.discover_refresh);
        mRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before calling the loader so that it switches to page 1 and marks the list
                // as changed. If that loader is already in flight it returns early, and the flag
                // stays true until whichever list handler runs next consumes it and clears that
                // list.
                isRefresh = true;
                VibrateUtil.vibrate(50);
                if (selectFollowList) {
                    getFollowBBSList();
                } else {
                    getBBSList();
                }

                // Only a pull on the recommended layout reloads the topic. The followed layout's
                // listener does not.
                getLastTopic();
            }
        });

        mFollowRefreshView = mView.findViewById(R.id.discover_follow_refresh);
        mFollowRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mFollowRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mFollowRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                VibrateUtil.vibrate(50);
                if (selectFollowList) {
                    getFollowBBSList();
                } else {
                    getBBSList();
                }
            }
        });


    }

    private void initRV() {
        mDiscoverRV = mView.findViewById(R.id.discover_rv);
        LinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getContext());
        mDiscoverRV.setLayoutManager(layoutManager);

        // The adapter gets the shared list, the topic, the page size and the click callbacks
        // below. Positions it reports index straight into mBBSList.
        mDiscoverAdapter = new DiscoverContentAdapter(getContext(), mBBSList, mTopic, length, new ClickInterface.HomepageInterface() {
            @Override
            public void clickZan(String bbs_id, int zanState, int position) {
                // The position is stored before calling zan, because zan uses it to toggle the
                // item locally.
                mZanPosition = position;
                zan(bbs_id, zanState);
                VibrateUtil.vibrate(50);
            }

            @Override
            public void clickPlay(String url) {
            }

            @Override
            public void clickComment(String bbs_id, String user_name, String user_head_icon) {
            }

            @Override
            public void clickInfo(int user_id) {
                Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
                // Opens the user page in the in-app web view with the stored token attached.
                // Unlike the followed feed's handler, this one does not check for a token first.
                intent.putExtra("url", "https://h5.app.example/user/index/" + user_id + "?token=" + UserPreferences.getInstance(Utils.getContext()).getToken());
                startActivity(intent);
            }

            @Override
            public void clickPic(int position, String bbs_id) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                // String concatenation turns a null id into the text "null" instead of throwing.
                intent.putExtra("bbs_id", "" + bbs_id);
                startActivity(intent);
            }

            @Override
            public void clickCollection(String bbs_id, int favoriteState, int position) {
                // The position is kept unchanged while a favorite request is in flight, so the
                // pending response still toggles the item it was sent for. favorite() returns
                // early in that case anyway.
                if (!favoriteing) {
                    mFavoritePosition = position;
                }
                favorite(bbs_id, favoriteState);
            }

            @Override
            public void clickFollow(boolean follow, String followed_user_id, int position) {
                // The same guard as favorites, for follow requests. The user id sent is read from
                // the list item at position, not from the followed_user_id argument. follow true
                // sends "2" and false sends "1".
                if (!following) {
                    mFollowPosition = position;
                }
                follow(follow ? "2" : "1",
                        mBBSList.get(position).getUserId() + "");
            }

            @Override
            public void clickShare(String share_way, String bbs_id, String bbs_url, String bbs_desc, String user_icon, int position, String share_title, int share_channel) {
            }

            @Override
            public void clickMore(String bbs_id, String bbs_url, String bbs_desc, String user_icon, String share_title, int position, String share_way, int share_channel) {
            }

            @Override
            public void showNetTips() {
            }
        });
        mDiscoverRV.setAdapter(mDiscoverAdapter);
        mDiscoverRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only once scrolling has stopped, the adapter's
                    // isFadeTips reports true, and the last visible row is the adapter's last
                    // item. For example, with 9 items the last visible position must be 8.
                    if (mDiscoverAdapter.isFadeTips() && lastVisibleItem == (mDiscoverAdapter.getItemCount()) - 1) {
                        getBBSList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // FastScrollLinearLayoutManager is assigned to a LinearLayoutManager variable, so
                // this branch is the one taken here. The staggered branch only applies if the
                // manager is swapped.
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() != 0) {
                        floatingButtonShow();
                    } else {
                        floatingButtonHide();
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    lastVisibleItem = findMax(lastPositions);
                }
            }
        });
    }

    /**
     * Returns the largest of the per-span last positions. For example, [5, 7, 6] gives 7. Index 0
     * is read first, so the array must not be empty. A staggered grid always has at least one
     * span.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Mirrors initRV for the followed feed. The differences are that clickInfo requires a token
     * and clickFollow always records the position.
     */
    private void initFollowRV() {
        mDiscoverFollowRV = mView.findViewById(R.id.discover_follow_rv);
        LinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getContext());
        mDiscoverFollowRV.setLayoutManager(layoutManager);

        mDiscoverFollowAdapter = new FollowBBSListAdapter(mContext, mFollowBBSList, length, new ClickInterface.HomepageInterface() {
            @Override
            public void clickZan(String bbs_id, int zanState, int position) {
                mFollowZanPosition = position;
                zan(bbs_id, zanState);
                VibrateUtil.vibrate(50);
            }

            @Override
            public void clickPlay(String url) {
            }

            @Override
            public void clickComment(String bbs_id, String user_name, String user_head_icon) {
            }

            @Override
            public void clickInfo(int user_id) {

                // With no stored token, the login screen opens instead of the user page.
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
                intent.putExtra("url", "https://h5.app.example/user/index/" + user_id + "?token=" + UserPreferences.getInstance(Utils.getContext()).getToken());
                startActivity(intent);
            }

            @Override
            public void clickPic(int position, String bbs_id) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                intent.putExtra("bbs_id", "" + bbs_id);
                startActivity(intent);
            }

            @Override
            public void clickCollection(String bbs_id, int favoriteState, int position) {
                if (!favoriteing) {
                    mFollowFavoritePosition = position;
                }
                favorite(bbs_id, favoriteState);
            }

            @Override
            public void clickFollow(boolean follow, String followed_user_id, int position) {
                // Always overwritten, even while a follow request is in flight. On the followed
                // tab, followSuccessful reloads the whole list and does not read a position.
                mFollowFollowPosition = position;
                follow(follow ? "2" : "1",
                        mFollowBBSList.get(position).getUserId() + "");
            }

            @Override
            public void clickShare(String share_way, String bbs_id, String bbs_url, String bbs_desc, String user_icon, int position, String share_title, int share_channel) {
            }

            @Override
            public void clickMore(String bbs_id, String bbs_url, String bbs_desc, String user_icon, String share_title, int position, String share_way, int share_channel) {
            }

            @Override
            public void showNetTips() {
            }
        });
        mDiscoverFollowRV.setAdapter(mDiscoverFollowAdapter);
        mDiscoverFollowRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same paging rule as the recommended list, using followlastVisibleItem and
                    // the followed adapter.
                    if (mDiscoverFollowAdapter.isFadeTips() && followlastVisibleItem == (mDiscoverFollowAdapter.getItemCount()) - 1) {
                        getFollowBBSList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    followlastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() != 0) {
                        floatingButtonShow();
                    } else {
                        floatingButtonHide();
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                    followlastVisibleItem = findMax(lastPositions);
                }
            }
        });
    }

    private void floatingButtonHide() {
    }

    private void floatingButtonShow() {
    }

    /**
     * Like every request method here, this casts the host activity to IRouterManager. The fragment
     * must therefore be hosted by an activity that implements it, or the cast throws.
     */
    private void getLastTopic() {
        mHomeLastTopicPresenter.getHomeLastTopic((IRouterManager) getActivity());
    }

    @Override
    public void getHomeLastTopicSuccessful(LastTopicResponse lastTopicResponse) {
        // Only the recommended adapter gets the topic. It assumes getData() is non-null, and
        // passes the numeric id as a string.
        mDiscoverAdapter.notifyTopic(
                lastTopicResponse.getData().getTitle(),
                String.valueOf(lastTopicResponse.getData().getId())
        );
    }

    @Override
    public void getHomeLastTopicError(Throwable throwable) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // RecyclerView
    ///////////////////////////////////////////////////////////////////////////
    private void configRvShowState() {
        if (mRecommend != null) {
            mRecommend.setSelected(!selectFollowList);
            // The two-argument setTypeface applies the style on top of the current typeface
            // instead of replacing the font.
            mRecommend.setTypeface(mRecommend.getTypeface(), !selectFollowList ? Typeface.BOLD : Typeface.NORMAL);
        }

        if (mFollow != null) {
            mFollow.setSelected(selectFollowList);
            mFollow.setTypeface(mFollow.getTypeface(), selectFollowList ? Typeface.BOLD : Typeface.NORMAL);
        }

        if (mRefreshView != null) {
            mRefreshView.setVisibility(selectFollowList ? View.GONE : View.VISIBLE);
        }
        if (mFollowRefreshView != null) {
            mFollowRefreshView.setVisibility(selectFollowList ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switching tabs calls the loader without setting isRefresh. Unless a changed flag is pending,
     * the load requests the stored next page and appends to the list. For example, after two
     * recommended pages, page is 3, so tapping the tab fetches page 3.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.recommend:
                selectFollowList = false;
                getBBSList();
                configRvShowState();
                break;

            case R.id.follow:
                // Set first and undone below when there is no token, so a logged-out tap leaves
                // the recommended tab selected and opens the login screen.
                selectFollowList = true;
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    selectFollowList = false;
                    configRvShowState();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    getFollowBBSList();
                    configRvShowState();
                }
                break;

            // Searching also needs a stored token. Without one, the login screen opens and the
            // switch ends.
            case R.id.discover_title_search:
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                }
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 动态列表
    ///////////////////////////////////////////////////////////////////////////
    private void getBBSList() {
        // Drops the call while a recommended load is outstanding. The refresh flag then stays set
        // for a later handler to consume.
        if (getBBSListing) {
            return;
        }

        getBBSListing = true;
        // A shared refresh is moved into bbsFollowChanged here, so the success handler for this
        // list is the one that clears it. Both branches show the spinner, so refreshes started by
        // events and follow results show it too, not only pulls.
        if (this.isRefresh) {
            isRefresh = false;
            bbsFollowChanged = true;
            mRefreshView.setRefreshing(true);
            page = 1;
        } else if (bbsFollowChanged) {
            mRefreshView.setRefreshing(true);
            page = 1;
        }
        // Page and length are sent as strings, together with the stored token and user id.
        mBBSListPresenter.getBBSListInfo((IRouterManager) getActivity(), page + "",
                length + "",
                UserPreferences.getInstance(Utils.getContext()).getToken(),
                UserPreferences.getInstance(Utils.getContext()).getUserID());

    }

    /**
     * If a follow change arrived while this load was in flight, the response is discarded and the
     * list is requested again. The changed flag is still set, so that reload starts at page 1 and
     * clears the list.
     */
    @Override
    public void getBBSListSuccessful(BBSListResponse bbsListResponse) {
        getBBSListing = false;
        if (bbsFollowChangePending) {
            bbsFollowChangePending = false;
            getBBSList();
            return;
        }
        // A refresh or change empties the list before appending. For example, a refresh that
        // returns 8 items leaves exactly those 8 items and moves page from 1 to 2.
        if (this.isRefresh) {
            isRefresh = false;
            mBBSList.clear();
            mRefreshView.setRefreshing(false);
        } else if (bbsFollowChanged) {
            bbsFollowChanged = false;
            mBBSList.clear();
            mRefreshView.setRefreshing(false);
        }
        // Incremented even when the result list is null.
        page++;
        // Assumes getData() is non-null. A null item list appends nothing and tells the adapter
        // there is no full page.
        List<BBSListResponse.DiscoverItem> result = bbsListResponse.getData().getBbsList();
        if (result != null) {
            mBBSList.addAll(result);
            mDiscoverAdapter.notifyData(result.size() == length, mBBSList, mBBSList.size() > 0);
        } else {
            mDiscoverAdapter.notifyData(false, mBBSList, mBBSList.size() > 0);
        }
    }

    /**
     * On failure, the list is kept as it was and page is not advanced. Only the spinner and the
     * flags are reset, unless a pending change causes an immediate reload.
     */
    @Override
    public void getBBSListError(Throwable throwable) {
        getBBSListing = false;
        if (bbsFollowChangePending) {
            bbsFollowChangePending = false;
            getBBSList();
            return;
        }
        if (this.isRefresh) {
            isRefresh = false;
            mRefreshView.setRefreshing(false);
        } else if (bbsFollowChanged) {
            bbsFollowChanged = false;
            mRefreshView.setRefreshing(false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点赞
    ///////////////////////////////////////////////////////////////////////////
    private void zan(String bbs_id, int zaned) {
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (this.zaning) {
            return;
        }
        // The count is updated before the flag, because the count's sign depends on the old flag.
        // For example, zan 0 with zanNum 4 becomes zanNum 5 and zan 1.
        if (selectFollowList) {
            mFollowBBSList.get(mFollowZanPosition).setZanNum(mFollowBBSList.get(mFollowZanPosition).getZan() == 1
                    ? mFollowBBSList.get(mFollowZanPosition).getZanNum() - 1
                    : mFollowBBSList.get(mFollowZanPosition).getZanNum() + 1);
            mFollowBBSList.get(mFollowZanPosition).setZan(mFollowBBSList.get(mFollowZanPosition).getZan() == 1 ? 0 : 1);
            if (mDiscoverFollowAdapter != null) {
                mDiscoverFollowAdapter.notifyData(mFollowBBSList);
            }
        } else {
            mBBSList.get(mZanPosition).setZanNum(mBBSList.get(mZanPosition).getZan() == 1
                    ? mBBSList.get(mZanPosition).getZanNum() - 1
                    : mBBSList.get(mZanPosition).getZanNum() + 1);
            mBBSList.get(mZanPosition).setZan(mBBSList.get(mZanPosition).getZan() == 1 ? 0 : 1);
            if (mDiscoverAdapter != null) {
                mDiscoverAdapter.notifyData(mBBSList);
            }
        }

        // The local toggle above happens only when no like request is in flight, and the request
        // carries the state the adapter passed in.
        if (this.zaning) {
            return;
        }

        this.zaning = true;
        mZanPresenter.zan((IRouterManager) getActivity(), bbs_id, zaned);

    }

    /**
     * Only releases the guard. The local toggle made in zan stays as it is on both success and
     * error.
     */
    @Override
    public void zanSuccessful(HeartResponse heartResponse) {
        this.zaning = false;
    }

    @Override
    public void zanError(Throwable throwable) {
        this.zaning = false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 关注
    ///////////////////////////////////////////////////////////////////////////
    private void getFollowBBSList() {
        if (getFollowBBSListing) {
            return;
        }

        getFollowBBSListing = true;
        if (this.isRefresh) {
            isRefresh = false;
            followBBsFollowChanged = true;
            mFollowRefreshView.setRefreshing(true);
            followPage = 1;
        } else if (followBBsFollowChanged) {
            mFollowRefreshView.setRefreshing(true);
            followPage = 1;
        }

        mFollowBBSListPresenter.getFollowBBSListInfo((IRouterManager) getActivity(), followPage + "", length + "");
    }

    /**
     * Same flow as getBBSListSuccessful: a pending change reloads, a refresh or change clears the
     * list, then followPage advances and the items are appended.
     */
    @Override
    public void getFollowBBSListSuccessful(BBSListResponse bbsListResponse) {
        getFollowBBSListing = false;
        if (followBBsFollowChangePending) {
            followBBsFollowChangePending = false;
            getFollowBBSList();
            return;
        }
        if (this.isRefresh) {
            isRefresh = false;
            mFollowBBSList.clear();
            mFollowRefreshView.setRefreshing(false);
        } else if (followBBsFollowChanged) {
            followBBsFollowChanged = false;
            mFollowBBSList.clear();
            mFollowRefreshView.setRefreshing(false);
        }
        followPage++;
        List<BBSListResponse.DiscoverItem> result = bbsListResponse.getData().getBbsList();
        if (result != null) {
            mFollowBBSList.addAll(result);
            mDiscoverFollowAdapter.notifyData(result.size() == length, mFollowBBSList, mFollowBBSList.size() > 0);
        } else {
            mDiscoverFollowAdapter.notifyData(false, mFollowBBSList, mFollowBBSList.size() > 0);
        }
    }

    /**
     * Same as getBBSListError, applied to the followed feed's flags and spinner.
     */
    @Override
    public void getFollowBBSListError(Throwable throwable) {
        getFollowBBSListing = false;
        if (followBBsFollowChangePending) {
            followBBsFollowChangePending = false;
            getFollowBBSList();
            return;
        }
        if (this.isRefresh) {
            isRefresh = false;
            mFollowRefreshView.setRefreshing(false);
        } else if (followBBsFollowChanged) {
            followBBsFollowChanged = false;
            mFollowRefreshView.setRefreshing(false);
        }
    }

    /**
     * No token check is made here. The only guard is the in-flight flag, and the vibration happens
     * only when a request is actually sent.
     */
    private void follow(String follow, String user_id) {

        if (following) {
            return;
        }
        this.following = true;
        VibrateUtil.vibrate(50);
        mFollowPresenter.follow((IRouterManager) getActivity(), user_id, follow);
    }

    @Override
    public void followSuccessful(FollowResponse followResponse) {
        this.following = false;
        // On the followed tab, a follow result reloads that feed from page 1 through isRefresh. On
        // the recommended tab, the item's follow flag is flipped locally between 1 and 0.
        if (selectFollowList) {
            isRefresh = true;
            getFollowBBSList();
        } else {
            mBBSList.get(mFollowPosition).setFollow(mBBSList.get(mFollowPosition).getFollow() == 1 ? 0 : 1);
            if (mDiscoverAdapter != null) {
                mDiscoverAdapter.notifyData(mBBSList);
            }
        }
    }

    /**
     * Only releases the guard. No item is changed.
     */
    @Override
    public void followError(Throwable throwable) {
        this.following = false;
    }

    /**
     * Writes the keys that onCreate reads back. Both lists are cast to Serializable, so their
     * items must be serializable when the bundle is written.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("mBBSList", (Serializable) mBBSList);
        outState.putSerializable("mFollowBBSList", (Serializable) mFollowBBSList);
        outState.putBoolean("mCanHide", mCanHide);
        outState.putBoolean("mIsHiding", mIsHiding);
        outState.putBoolean("mFBIsshow", mFBIsshow);
        outState.putBoolean("selectFollowList", selectFollowList);
        outState.putBoolean("isRefresh", isRefresh);
        outState.putInt("page", page);
        outState.putInt("followPage", followPage);
        outState.putInt("lastVisibleItem", lastVisibleItem);
        outState.putInt("followlastVisibleItem", followlastVisibleItem);
        super.onSaveInstanceState(outState);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 收藏
    ///////////////////////////////////////////////////////////////////////////
    private void favorite(String bbs_id, int collect) {
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (favoriteing) {
            return;
        }

        favoriteing = true;
        mFavoritePresenter.favorite((IRouterManager) getActivity(), bbs_id + "", collect + "");
    }

    @Override
    public void favoriteSuccessful(FavoriteResponse favoriteResponse) {

        // The count is adjusted before the flag flips, because the sign comes from the old flag.
        // For example, favorite 1 with favorite_num 3 becomes favorite_num 2 and favorite 0.
        favoriteing = false;
        if (selectFollowList) {
            mFollowBBSList.get(mFollowFavoritePosition).setFavorite_num(mFollowBBSList.get(mFollowFavoritePosition).getFavorite() == 1
                    ? mFollowBBSList.get(mFollowFavoritePosition).getFavorite_num() - 1
                    : mFollowBBSList.get(mFollowFavoritePosition).getFavorite_num() + 1);
            mFollowBBSList.get(mFollowFavoritePosition).setFavorite(mFollowBBSList.get(mFollowFavoritePosition).getFavorite() == 1 ? 0 : 1);
            if (mDiscoverFollowAdapter != null) {
                mDiscoverFollowAdapter.notifyData(mFollowBBSList);
            }
        } else {
            mBBSList.get(mFavoritePosition).setFavorite_num(mBBSList.get(mFavoritePosition).getFavorite() == 1
                    ? mBBSList.get(mFavoritePosition).getFavorite_num() - 1
                    : mBBSList.get(mFavoritePosition).getFavorite_num() + 1);
            mBBSList.get(mFavoritePosition).setFavorite(mBBSList.get(mFavoritePosition).getFavorite() == 1 ? 0 : 1);
            if (mDiscoverAdapter != null) {
                mDiscoverAdapter.notifyData(mBBSList);
            }
        }
    }

    @Override
    public void favoriteError(Throwable throwable) {
        favoriteing = false;
    }

    @Override
    public void onDestroy() {
        // The isRegistered check pairs this with the registration in onCreate.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 分享
    ///////////////////////////////////////////////////////////////////////////
    private void sendShareInfo(String bbs_id) {

        if (sendShareing) {
            return;
        }

        sendShareing = true;
        mSendShareInfoPresenter.sendShareInfo((IRouterManager) getActivity(), bbs_id);
    }

    @Override
    public void sendShareInfoSuccessful(SendShareInfoResponse sendShareInfoResponse) {
        sendShareing = false;
        if (selectFollowList) {
            mFollowBBSList.get(mFollowSharePosition).setShareNum(mFollowBBSList.get(mFollowSharePosition).getShareNum() + 1);
            if (mDiscoverFollowAdapter != null) {
                mDiscoverFollowAdapter.notifyData(mFollowBBSList);
            }
        } else {
            mBBSList.get(mSharePosition).setShareNum(mBBSList.get(mSharePosition).getShareNum() + 1);
            if (mDiscoverAdapter != null) {
                mDiscoverAdapter.notifyData(mBBSList);
            }
        }
    }

    @Override
    public void sendShareInfoError(Throwable throwable) {
        sendShareing = false;
    }

    /**
     * The dialog and its click listeners are built once, on the first call, and every later call
     * just shows it again.
     */
    private void showOperationMenu(final String bbsID) {
        if (mOperationMenu == null) {
            mOperationMenu = new BottomSheetDialog(getActivity());
            mOperationMenu.setCanceledOnTouchOutside(true);
            ViewGroup view = (ViewGroup) View.inflate(getActivity(), R.layout.layout_report_menu, null);
            // every child except the last (cancel) reports with its 1-based index as type
            for (int i = 0; i < view.getChildCount() - 1; i++) {
                // Evaluated left to right, so i = 0 gives "1" rather than "01".
                final String type = i + 1 + "";
                view.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report(bbsID, "", type);
                        mOperationMenu.dismiss();
                    }
                });
            }
            view.findViewById(R.id.menu_cancel).setOnClickListener(this);
            mOperationMenu.setContentView(view);
            // Clears the sheet container's background so only the inflated layout's own background
            // is drawn.
            mOperationMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        mOperationMenu.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 信息举报
    ///////////////////////////////////////////////////////////////////////////
    private void report(String bbs_id, String comment_id, String report_type) {
        mReportPresenter.report((IRouterManager) getActivity(), bbs_id, "", comment_id, report_type);
    }

    @Override
    public void reportSuccessful(ReportResponse reportResponse) {
        ToastUtils.showShortToast(reportResponse.getMessage());
    }

    @Override
    public void reportError(Throwable throwable) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs the attaching context to be an Activity, because of the cast.
        StatusBarCompat.setStatusBarColor((Activity) context, ContextCompat.getColor(context, R.color.transparent), true, true);
    }

    /**
     * Re-applies the transparent status bar each time the fragment is shown again. Hiding and
     * showing a fragment does not go through onAttach.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarCompat.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.transparent), true, true);
        }
    }

    /**
     * Moves to the recommended tab and reloads it from page 1, clearing the list on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePagerRefreshData homePagerRefreshData) {
        selectFollowList = false;
        configRvShowState();
        isRefresh = true;
        getBBSList();
    }

    /**
     * Deleting a post and changing a follow relationship both reload both feeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBSDelEvent bbsDelEvent) {
        followChangedRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowChangedEvent followChangedEvent) {
        followChangedRefresh();
    }

    /**
     * Both feeds restart at page 1, and their changed flags make each success handler clear its
     * list before appending. If that list already has a load in flight, that load's result is
     * discarded and the list is requested again when it finishes.
     */
    private void followChangedRefresh() {
        // Each changed flag and page reset is set before its loader runs, because the loader reads
        // the changed flag to show the spinner and keep page 1.
        bbsFollowChanged = true;
        page = 1;
        // Captures whether a load is already outstanding. If one is, the call below returns early,
        // and the handler for that load performs the reload instead.
        bbsFollowChangePending = getBBSListing;
        getBBSList();
        followBBsFollowChanged = true;
        followPage = 1;
        followBBsFollowChangePending = getFollowBBSListing;
        getFollowBBSList();
    }

}
