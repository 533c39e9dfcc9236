/*
 * Shows one user's goods as a paged three-column grid, requesting pages through
 * PersonalGoodsPresenter and asking for the next page when scrolling stops on the last adapter
 * position. onAttach reads the goods type and user id from the arguments, preferring the logged-in
 * user's id. initDataOrView wires the views and requests the first page, and it needs
 * initInterface to have created the presenter first. The page, isRefresh, isLoading and haveMore
 * fields are shared by the request method and the two presenter callbacks, which advance the page
 * and merge results into the list the adapter also holds. Tapping an item opens a web page in
 * BridgeWebActivity, but only while a user is logged in.
 */
package com.jalratra.fanr.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.UserCenterRefreshEvent;
import com.jalratra.fanr.module.my.adapter.UserPersonalGoodsAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.presenter.PersonalGoodsInterface;
import com.jalratra.fanr.presenter.PersonalGoodsPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGoodsDetailFragment extends BaseFragment implements PersonalGoodsInterface.IPersonalGoodsView {
    /**
     * Argument key for the goods type, read with getInt in onAttach.
     */
    static final String GOODS_ID = "goods_id";
    /**
     * Argument key for the user id, used only when no user is logged in.
     */
    static final String USER_ID = "user_id";
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and incremented after each
     * successful response.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a response holding at least this many items is taken to
     * mean more pages exist.
     */
    private int length = 18;
    /**
     * Adapter position of the last visible item, updated on each scroll and compared with the last
     * position when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Set by pull-to-refresh, so the next request restarts at page 1 and the next successful
     * response replaces the list instead of appending to it.
     */
    private boolean isRefresh;
    private boolean haveMore;
    /**
     * True while a request is in flight, which stops the scroll listener from sending a duplicate
     * request.
     */
    private boolean isLoading;
    private UserPersonalGoodsAdapter userGoodsAdapter;
    private SwipeRefreshLayout mRefreshView;
    private TextView emptyTV;
    private String goodsType = "";
    private String userID = "";
    /**
     * The same list instance is handed to the adapter, appended to in place, and passed again
     * through notifyData.
     */
    private List<PersonalGoodsResponse.PersonalGoodsDetail> personalGoodsList = new ArrayList<>();
    private PersonalGoodsPresenter personalGoodsPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // The int id is stored as a string; a missing key reads as 0, so goodsType becomes
            // "0".
            goodsType = getArguments().getInt(GOODS_ID) + "";
            String currentUserID = UserPreferences.getInstance(Utils.getContext()).getUserID();
            // The logged-in user's id wins; the USER_ID argument is used only when nobody is
            // logged in, and it is null if it was not supplied.
            userID = TextUtils.isEmpty(currentUserID) ? getArguments().getString(USER_ID) : currentUserID;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if the registration in onCreate actually took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCenterRefreshEvent event) {

    }

    @Override
    protected void initInterface() {
        personalGoodsPresenter = new PersonalGoodsPresenter(this);
    }

    @Override
    protected View initBaseView() {
        return View.inflate(mContext, R.layout.fragment_user_goods_detail, null);
    }

    @Override
    protected void initDataOrView() {
        initActionView();
        initData();
    }

    private void initData() {
        getPersonalGoods();
    }

    private void initActionView() {
        emptyTV = mView.findViewById(R.id.user_center_detail_enpty_iv);
        emptyTV.setText("暂无商品");
        mRefreshView = mView.findViewById(R.id.user_center_detail_refresh);
        // Pull-to-refresh starts disabled, so the listener below runs only after something enables
        // the layout.
        mRefreshView.setEnabled(false);
        mRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this as a refresh, so getPersonalGoods restarts at page 1 and the success
                // callback clears the old items.
                isRefresh = true;
                VibrateUtil.vibrate(50L);
                getPersonalGoods();
            }
        });
        RecyclerView recyclerView = mView.findViewById(R.id.user_center_detail_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        userGoodsAdapter = new UserPersonalGoodsAdapter(personalGoodsList, new ClickInterface.UserCenterItemClickInterface() {
            @Override
            public void clickPic(String id) {
                String currentUserID = UserPreferences.getInstance(Utils.getContext()).getUserID();
                // No page opens when nobody is logged in. Otherwise the link is built from the
                // item id, the session token and the current user id as referrer.
                if (!TextUtils.isEmpty(currentUserID)) {
                    goToBridgeWebView("https://h5.shop.example/goods/info/".concat(id + "")
                            .concat("?token=")
                            .concat(UserPreferences.getInstance(Utils.getContext()).getToken())
                            .concat("&referrer_id=")
                            .concat(currentUserID));
                }
            }
        });
        recyclerView.setAdapter(userGoodsAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = userGoodsAdapter.getItemViewType(position);
                UserPersonalGoodsAdapter adapter = userGoodsAdapter;
                // the footer spans the full row
                return viewType == 3 ? 3 : 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The cast relies on the GridLayoutManager set above.
                    lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A request is made only when the list is idle, more pages are known to exist,
                    // nothing is in flight, and the last visible position is the adapter's last
                    // one. For example, if getItemCount() returns 19, lastVisibleItem must be 18.
                    if (haveMore && !isLoading && (lastVisibleItem == userGoodsAdapter.getItemCount() - 1)) {
                        getPersonalGoods();
                    }
                }
            }
        });
    }

    private void getPersonalGoods() {
        // A refresh always starts over at the first page.
        if (isRefresh) page = 1;
        isLoading = true;
        // The host activity is cast to IRouterManager, so this throws ClassCastException in an
        // activity that does not implement it. Page and length are sent as strings.
        personalGoodsPresenter.getPersonalGoods((IRouterManager) getActivity(), page + "", length + "", userID, goodsType);
    }

    @Override
    public void getPersonalGoodsSuccessful(PersonalGoodsResponse response) {
        // Old items are cleared only when a refresh succeeds, so a failed refresh keeps the
        // current list on screen.
        if (isRefresh) {
            isRefresh = false;
            mRefreshView.setRefreshing(false);
            personalGoodsList.clear();
        }
        // The page advances only on success, so a failed load retries the same page next time.
        page++;
        isLoading = false;
        List<PersonalGoodsResponse.PersonalGoodsDetail> goodsList = response.getData().getData();
        // With a page size of 18, a reply of 18 items keeps paging on, while 17 or none ends it. A
        // final page of exactly 18 items leaves haveMore true, so one more request is made and it
        // returns nothing.
        haveMore = (goodsList != null && goodsList.size() >= length);
        if (goodsList != null) {
            personalGoodsList.addAll(goodsList);
        }
        // The empty message shows only when the merged list has no items at all, not when just the
        // latest page is empty.
        emptyTV.setVisibility(personalGoodsList.size() > 0 ? View.GONE : View.VISIBLE);
        if (userGoodsAdapter != null) {
            userGoodsAdapter.notifyData(personalGoodsList, haveMore);
        }
    }

    @Override
    public void getPersonalGoodsError(Throwable e) {
        // A failure clears only the flags and leaves page, the list and haveMore unchanged, so
        // scrolling to the end again retries the same page.
        isLoading = false;
        if (isRefresh) {
            isRefresh = false;
            mRefreshView.setRefreshing(false);
        }
    }

    private void goToBridgeWebView(String url) {
        Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
        // The target activity reads the address from the "url" extra.
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
