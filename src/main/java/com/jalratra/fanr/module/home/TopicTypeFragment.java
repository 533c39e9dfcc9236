/*
 * Shows one topic's posts in a two-column staggered grid. The posts are fetched page by page from
 * the "bbs"/"topic_info" request in either the NEWS or the HOT order, as chosen by the fragment
 * arguments. onAttach reads the topic id and type, and initDataOrView builds the views before
 * requesting the first page. More requests come from scrolling to the last item, a
 * pull-to-refresh, or a TopicDetailRefreshEvent. getList and initPeakys share page, isRefresh,
 * haveMore and loading. A tap on zan flips the local count at once and sends the request through
 * ZanPresenter, while zaning blocks repeat taps until a callback arrives.
 */
package com.jalratra.fanr.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.TopicDetailRefreshEvent;
import com.jalratra.fanr.model.TopicTypeModel;
import com.jalratra.fanr.module.home.adapter.TopicTypeAdater;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.presenter.ZanInterface;
import com.jalratra.fanr.presenter.ZanPresenter;
import com.jalratra.fanr.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题：最新或最热
 */

public class TopicTypeFragment extends BaseFragment implements ZanInterface.IZanView {

    /**
     * Argument keys read in onAttach: TOPIC_ID must hold a String and TYPE an int equal to NEWS or
     * HOT.
     */
    public static final String TYPE = "type";
    public static final String TOPIC_ID = "topicId";

    /**
     * Values for TYPE; getList sends NEWS as "new" and any other value as "hot".
     */
    public static final int NEWS = 1;
    public static final int HOT = 2;
    private TextView emptyTV;

    /**
     * Next page number to request, starting at 1; getList resets it on refresh, and it only
     * advances after a response with code 200.
     */
    private int page = 1;
    /**
     * Page size, also used as the threshold for haveMore, so a page with fewer than 10 rows ends
     * paging.
     */
    private int length = 10;
    private SwipeRefreshLayout mRefreshView;
    private TopicTypeAdater adapter;
    /**
     * Set by pull-to-refresh or the refresh event; it makes getList restart at page 1 and the next
     * successful response clear the list before appending.
     */
    private boolean isRefresh;
    private boolean haveMore = true;
    private int mType;
    private String topicId;
    private List<TopicTypeModel> topicTypeModelList = new ArrayList<>();
    /**
     * Largest adapter position among the columns' last visible items, updated on every scroll and
     * compared with the last position when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Row whose zan state zan() flips, stored from the click callback.
     */
    private int mZanPosition;
    private boolean zaning;
    /**
     * True from the moment a request is enqueued until either callback runs, so the scroll
     * listener cannot start a second load of the same page.
     */
    private boolean loading;
    private ZanPresenter mZanPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach the fragment
        // between these two callbacks.
        EventBus.getDefault().register(this);
        mZanPresenter = new ZanPresenter(getActivity(), this);
    }

    @Override
    protected void initInterface() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments topicId stays null and mType stays 0, so initData requests nothing.
        if (getArguments() != null) {
            topicId = getArguments().getString(TOPIC_ID);
            mType = getArguments().getInt(TYPE);
        }
    }

    @Override
    protected View initBaseView() {
        return View.inflate(mContext, R.layout.topictype_layout, null);
    }

    @Override
    protected void initDataOrView() {
        // Views must exist first, because the request callbacks use mRefreshView, emptyTV and
        // adapter.
        initView();
        initData();
    }

    public void initData() {
        if (mType == NEWS || mType == HOT) {//最新或最热
            getList();
        }
    }

    private void initView() {
        emptyTV = (TextView) mView.findViewById(R.id.user_center_detail_enpty_iv);
        // Any mType other than NEWS shows the hot text.
        emptyTV.setText(mType == NEWS ? "暂无最新话题" : "暂无热门话题");
        mRefreshView = (SwipeRefreshLayout) mView.findViewById(R.id.user_center_detail_refresh);
        // The swipe gesture is disabled here, so the listener below does not run from a user pull
        // while the layout stays disabled.
        mRefreshView.setEnabled(false);
        //设置下拉刷新的按钮的颜色
        mRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        //设置下拉刷新的按钮的背景颜色
        mRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                VibrateUtil.vibrate(50);
                getList();
            }
        });
        //初始化RecyclerView
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollHorizontally() {
                return false;//禁止横向滚动
            }
        };
        // With GAP_HANDLING_NONE the manager does not rearrange items to close gaps itself; spans
        // are reassigned by the invalidateSpanAssignments call on each scroll state change.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);//设置布局管理器
        //添加适配器
        adapter = new TopicTypeAdater(getActivity(), topicTypeModelList, new ClickInterface.TopicDetailItemClickInterface() {
            @Override
            public void clickPic(String bbsId) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                // Concatenating with "" turns a null id into the text "null".
                intent.putExtra("bbs_id", "" + bbsId);
                startActivity(intent);
            }

            @Override
            public void clickZan(String id, int type, int position) {
                // zan() reads the model at mZanPosition and uses the position argument only for
                // the item notification; both values are the same here.
                mZanPosition = position;
                zan(id, type, mZanPosition);
            }
        });
        //添加item间距
        int space = getResources().getDimensionPixelSize(R.dimen.topic_grid_spacing);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
                // Example: with 20 rows loaded, the next page loads when scrolling stops with
                // position 19 as some column's last visible item, no request running, and the last
                // page full.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && haveMore && !loading && lastVisibleItem == adapter.getItemCount() - 1) {
                    getList();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // One slot per column; findLastVisibleItemPositions writes each column's last
                // visible adapter position, and findMax keeps the largest.
                int[] locations = new int[layout.getSpanCount()];
                layout.findLastVisibleItemPositions(locations);//每列最后一个可见项的adapter数据索引
                lastVisibleItem = findMax(locations);
            }
        });

    }

    /**
     * Expects at least one element; for {17, 19} it returns 19.
     */
    private int findMax(int[] locations) {
        int max = locations[0];
        for (int value : locations) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 刷新事件的响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopicDetailRefreshEvent event) {
        // isRefresh is set even when mType matches neither type, in which case no request follows.
        isRefresh = true;
        if (mType == NEWS || mType == HOT) {//最新或最热
            getList();
        }
    }

    private void getList() {
        if (isRefresh) {
            page = 1;
        }
        ApiService apiService = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> paramMap = RetrofitManager.getInstance().makeParam("bbs", "topic_info");
        paramMap.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        paramMap.put("id", topicId);
        // "page" carries the page size and "pn" the page number; the second load sends page=10,
        // pn=2.
        paramMap.put("page", "" + length);
        paramMap.put("pn", "" + page);
        paramMap.put("type", mType == NEWS ? "new" : "hot");
        // Set before enqueueing, so a scroll stop while the request is pending does not request
        // the same page again.
        loading = true;
        apiService.indexGet(paramMap)
                .enqueue(new Callback<Repo<JsonObject>>() {
                    @Override
                    public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                        loading = false;
                        try {
                            // The fragment is no longer attached, so the views are left alone;
                            // loading was already cleared above.
                            if (getContext() == null) {
                                return;
                            }
                            // A null body throws here and lands in the catch block, which only
                            // re-notifies the adapter with the current list.
                            if (response.body().code == 200) {
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRefreshView.setRefreshing(false);
                                    // The list is cleared only after a successful refresh, so the
                                    // old rows stay shown while the request is pending or when it
                                    // returns another code.
                                    topicTypeModelList.clear();
                                }
                                // page moves on only after success, so a failed request asks for
                                // the same page again.
                                //初始化数据
                                initPeakys(response.body().datas.getAsJsonObject("data").getAsJsonArray("relation"));
                                page += 1;//成功后自增
                            } else {
                                if (isRefresh) {
                                    isRefresh = false;
                                    mRefreshView.setRefreshing(false);
                                }
                                //错误信息
                                FunctionUtil.showError(getContext(), response.body().datas);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Exceptions from initPeakys land here; it appends only after parsing
                            // every row, so a bad row drops the whole page and page is not
                            // advanced.
                            if (adapter != null) {
                                adapter.notifyData(topicTypeModelList, haveMore);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                        // Only loading is cleared; page and isRefresh keep their values, so the
                        // next getList asks for the same page again.
                        loading = false;
                    }
                });
    }

    /**
     * Every field is read with getAsString or getAsInt, so a missing or JSON-null field throws,
     * and getList's catch drops the page. Rows collect in parsed and join the shared list together
     * at the end.
     */
    public void initPeakys(JsonArray jsonArray) {
        List<TopicTypeModel> parsed = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            TopicTypeModel model = new TopicTypeModel();
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            String information = object.get("information").getAsString();
            String type = object.get("type").getAsString();
            int zan_num = object.get("zan_num").getAsInt();
            String id = object.get("id").getAsString();
            String img = object.get("img").getAsString();
            int zan = object.get("zan").getAsInt();
            String width = object.get("width").getAsString();
            String height = object.get("height").getAsString();

            JsonArray infoArr = object.getAsJsonArray("info");
            List<TopicTypeModel.Info> infoList = new ArrayList<>();
            // An empty info array leaves the model with an empty list.
            if (infoArr.size() > 0) {
                for (int j = 0; j < infoArr.size(); j++) {
                    JsonObject infoObj = infoArr.get(j).getAsJsonObject();
                    TopicTypeModel.Info info = new TopicTypeModel.Info();
                    String href = infoObj.get("href").getAsString();
                    String infoType = infoObj.get("type").getAsString();
                    info.setHref(href);
                    info.setType(infoType);
                    infoList.add(info);
                }
            }

            JsonObject userObj = object.getAsJsonObject("user_arr");
            TopicTypeModel.User user = new TopicTypeModel.User();
            String avatar = userObj.get("member_avatar").getAsString();
            String name = userObj.get("member_name").getAsString();
            user.setMember_avatar(avatar);
            user.setMember_name(name);

            model.setType(type);
            model.setContent(information);
            model.setInfos(infoList);
            model.setUser(user);
            model.setZan_num(zan_num);
            model.setZan(zan);
            model.setTopicId(id);
            model.setImg(img);
            model.setHight(height);
            model.setWidth(width);
            parsed.add(model);
        }
        // Appended, not replaced; a refresh has already cleared the list in getList.
        topicTypeModelList.addAll(parsed);
        // With length 10, a page of 10 rows keeps paging on, while 7 rows set haveMore false and
        // stop the scroll listener from loading.
        haveMore = jsonArray.size() >= length;
        if (adapter != null) {
            adapter.notifyData(topicTypeModelList, haveMore);
        }
        // The empty text shows only when no rows have been loaded at all.
        emptyTV.setVisibility(topicTypeModelList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void zan(String tid, int type, int position) {
        // An empty token opens the login screen and leaves the row unchanged.
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            //登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //点赞
            // While a request is in flight, further taps are ignored; zaning is cleared by either
            // presenter callback.
            if (zaning) {
                return;
            }
            // zan 1 means already set, so the count drops; for example zan=1, zan_num=5 becomes
            // zan_num=4 and zan=0, while zan=0, zan_num=5 becomes 6 and 1.
            topicTypeModelList.get(mZanPosition).setZan_num(topicTypeModelList.get(mZanPosition).getZan() == 1 ? topicTypeModelList.get(mZanPosition).getZan_num() - 1 : topicTypeModelList.get(mZanPosition).getZan_num() + 1);
            topicTypeModelList.get(mZanPosition).setZan(topicTypeModelList.get(mZanPosition).getZan() == 1 ? 0 : 1);
            //适配器数据更改
            if (adapter != null) {
                adapter.notifyItemChange(position);
            }
            // Neither presenter callback touches the model, so the flipped count stays as set here
            // whatever the result.
            zaning = true;
            // The cast requires the host activity to implement IRouterManager; otherwise it throws
            // ClassCastException.
            mZanPresenter.zan((IRouterManager) getActivity(), tid, type);
        }
    }

    @Override
    public void zanSuccessful(HeartResponse heartResponse) {
        zaning = false;
    }

    @Override
    public void zanError(Throwable throwable) {
        zaning = false;
    }

    /**
     * 宫格间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets space on all four sides, so neighbouring items sit 2 * space apart
            // and the outer edges keep one space.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from being called on a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
