/*
 * Shows one user's favorites as a three-column grid, either posts, goods or stores, chosen by the
 * integer type argument, with paging on scroll and a refresh path. Arguments are read in onAttach;
 * the base-class hooks then create the one presenter for that type and request the first page. The
 * presenter calls back into the matching success or error method, which fills the list shared with
 * the adapter and redraws it. The page number, refresh flag and has-more flag are shared by the
 * three paths, but each instance only ever drives the path for its type. The posts path also
 * tracks an in-flight request and replays a refresh asked for meanwhile.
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

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.FavoriteGoodsListResponse;
import com.jalratra.core.data.model.FavoriteStoresListResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.UpdateIndicatorDetailCount;
import com.jalratra.fanr.event.UserCenterRefreshEvent;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.my.adapter.UserCollectionGoodsAdapter;
import com.jalratra.fanr.module.my.adapter.UserCollectionStoreAdapter;
import com.jalratra.fanr.module.my.adapter.UserDetailAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.presenter.FavoriteGoodsListPresenter;
import com.jalratra.fanr.presenter.FavoriteListInterface;
import com.jalratra.fanr.presenter.FavoriteListPresenter;
import com.jalratra.fanr.presenter.FavoriteStoresPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户收藏列表
 */
public class UserCollectionFragment extends BaseFragment
        implements FavoriteListInterface.IFavoriteListView, FavoriteListInterface.IFavoriteGoodsListView, FavoriteListInterface.IFavoriteStoresListView {

    /**
     * Argument key for the list kind; its value is compared with ACTION, GOODS and STORE (1, 2,
     * 3), and the refresh listener and adapter setup compare against the same literals directly.
     */
    static final String TYPE = "type";
    static final int ACTION = 1;
    static final int GOODS = 2;
    static final int STORE = 3;
    /**
     * Argument key for a user ID, used only when no ID is saved in UserPreferences.
     */
    static final String USER_ID = "userID";

    private String mUserID;
    private int mType;
    /**
     * Page size sent with every request; a response with fewer items than this turns paging off.
     */
    private int length = 18;

    private FavoriteListPresenter favoriteListPresenter;
    private TextView collectionEmptyIV;
    /**
     * Next page to request, starting at 1; it is incremented after each successful page and reset
     * to 1 when a refresh request is sent.
     */
    private int favoriteListPage = 1;
    /**
     * favoriteIsRefresh means the next response replaces the list instead of extending it;
     * favoriteHaveMore starts true so the first scroll to the end can load.
     */
    private boolean favoriteIsRefresh, favoriteHaveMore = true;
    /**
     * Posts path only: favoriteIsLoading is true while a request is in flight, and
     * favoriteRefreshPending records a refresh asked for during that time.
     */
    private boolean favoriteIsLoading, favoriteRefreshPending;
    /**
     * Adapter position of the last visible item, updated on every scroll and compared with the
     * adapter's item count when scrolling stops.
     */
    private int favoriteListLastVisibleItem;
    private RecyclerView collectionRV;
    private SwipeRefreshLayout collectionRefresh;
    private UserDetailAdapter favoriteBBSListAdapter;
    private UserCollectionGoodsAdapter favoriteGoodsListAdapter;
    private UserCollectionStoreAdapter favoriteStoreAdapter;
    /**
     * Each list is handed to its adapter and then refilled in place by the callbacks, cleared on
     * refresh and appended per page; only the one for mType is used.
     */
    private List<BBSListResponse.DiscoverItem> mCollectionBBSList = new ArrayList<>();
    private List<FavoriteGoodsListResponse.FavoriteGoodsItem> mCollectionGoodsList = new ArrayList<>();
    private List<FavoriteStoresListResponse.Store> mCollectionStoreList = new ArrayList<>();
    private FavoriteGoodsListPresenter favoriteGoodsListPresenter;
    private FavoriteStoresPresenter favoriteStoresPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments mType stays 0, which matches no type, so no presenter, request or
        // adapter is created.
        if (getArguments() != null) {
            String userID = UserPreferences.getInstance(Utils.getContext()).getUserID();
            // A saved user ID wins; the argument is used only when the saved one is null or empty.
            mUserID = TextUtils.isEmpty(userID) ? getArguments().getString(USER_ID) : userID;
            mType = getArguments().getInt(TYPE);
        }
    }

    /**
     * Reloads the first page of the active list; favoriteHaveMore is left as it is here and
     * recomputed when the response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCenterRefreshEvent event) {
        favoriteIsRefresh = true;
        if (mType == ACTION) {
            getFavoriteList();
        } else if (mType == GOODS) {
            getFavoriteGoodsList();
        } else if (mType == STORE) {
            getFavoriteStoresList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events are received for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Only the presenter for mType is built and the others stay null, so each fetch method may be
     * called only for its own type, as every caller here checks first.
     */
    @Override
    protected void initInterface() {
        if (mType == ACTION) {
            favoriteListPresenter = new FavoriteListPresenter(getActivity(), this);
        } else if (mType == GOODS) {
            favoriteGoodsListPresenter = new FavoriteGoodsListPresenter(getActivity(), this);
        } else if (mType == STORE) {
            favoriteStoresPresenter = new FavoriteStoresPresenter(getActivity(), this);
        }
    }

    @Override
    protected View initBaseView() {
        return View.inflate(mContext, R.layout.fragment_user_goods_detail, null);
    }

    @Override
    protected void initDataOrView() {
        // favoriteIsRefresh is still false on this first load, so the list is not cleared and no
        // count event is posted for it.
        if (mType == ACTION) {
            getFavoriteList();
        } else if (mType == GOODS) {
            getFavoriteGoodsList();
        } else if (mType == STORE) {
            getFavoriteStoresList();
        }
        initCollectionView();
    }

    private void initCollectionView() {
        collectionRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.user_center_detail_refresh);
        // The swipe gesture starts disabled; the listener below takes effect only once the layout
        // is enabled.
        collectionRefresh.setEnabled(false);
        collectionEmptyIV = (TextView) mView.findViewById(R.id.user_center_detail_enpty_iv);
        collectionRefresh.setColorSchemeResources(R.color.user_center_yellow);
        collectionRefresh.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        collectionRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Has-more is reset so that scroll paging works again after page 1 comes back,
                // then page 1 is requested for the current type.
                favoriteHaveMore = true;
                VibrateUtil.vibrate(50);    //刷新震动
                favoriteIsRefresh = true;
                if (mType == 1) {
                    getFavoriteList(); //刷新
                } else if (mType == 2) {
                    getFavoriteGoodsList();
                } else if (mType == 3){
                    getFavoriteStoresList();
                }
            }
        });
        collectionRV = (RecyclerView) mView.findViewById(R.id.user_center_detail_rv);
        configAdapter();
        lastPositionListener();
    }

    private void configAdapter() {
        // Three columns; the span lookups below let an item whose view type is 3 fill the whole
        // row while every other item takes one column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3); //grid and layout
        collectionRV.setLayoutManager(manager);
        if (mType == 1) {
            favoriteBBSListAdapter = new UserDetailAdapter(mCollectionBBSList, new ClickInterface.UserCenterItemClickInterface() {
                @Override
                public void clickPic(String id) {
                    // A post click opens the detail screen with the item ID passed as the string
                    // extra "bbs_id".
                    Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                    intent.putExtra("bbs_id", "" + id);
                    startActivity(intent);
                }
            });
            collectionRV.setAdapter(favoriteBBSListAdapter);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (favoriteBBSListAdapter.getItemViewType(position) == 3) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
        } else if (mType == 2) {
            favoriteGoodsListAdapter = new UserCollectionGoodsAdapter(mCollectionGoodsList, new ClickInterface.UserCenterItemClickInterface() {
                @Override
                public void clickPic(String id) {
                    // A goods click opens a web page built from the item ID, the saved token and
                    // the user ID as referrer; nothing happens when no user ID is saved.
                    String userID = UserPreferences.getInstance(Utils.getContext()).getUserID();
                    if (!TextUtils.isEmpty(userID)) {
                        goToBridgeWebView("https://h5.shop.example/goods/info/".concat(id + "").concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()).concat("&referrer_id=").concat(userID));
                    }
                }
            });
            collectionRV.setAdapter(favoriteGoodsListAdapter);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (favoriteGoodsListAdapter.getItemViewType(position) == 3) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
        } else if (mType == 3) {
            favoriteStoreAdapter = new UserCollectionStoreAdapter(mCollectionStoreList, new ClickInterface.UserCenterItemClickInterface() {
                @Override
                public void clickPic(String id) {
                    // Same rule as goods: the store page opens only when a user ID is saved,
                    // carrying the token and that ID.
                    String userID = UserPreferences.getInstance(Utils.getContext()).getUserID();
                    if (!TextUtils.isEmpty(userID)) {
                        goToBridgeWebView("https://h5.shop.example/store/info/".concat(id + "").concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()).concat("&referrer_id=").concat(userID));
                    }
                }
            });
            collectionRV.setAdapter(favoriteStoreAdapter);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (favoriteStoreAdapter.getItemViewType(position) == 3) {
                        return 3;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * Requests the next page when scrolling stops with the last adapter position visible; for
     * example, if the adapter reports 19 items, the load fires when position 18 is the last
     * visible one.
     */
    private void lastPositionListener() {
        collectionRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mType == ACTION) {
                        // Posts are also skipped while a request is in flight; goods and stores
                        // check only has-more and the position.
                        if (favoriteHaveMore && !favoriteIsLoading && favoriteListLastVisibleItem == favoriteBBSListAdapter.getItemCount() - 1) {
                            getFavoriteList();
                        }
                    } else if (mType == GOODS) {
                        if (favoriteHaveMore && favoriteListLastVisibleItem == favoriteGoodsListAdapter.getItemCount() - 1) {
                            getFavoriteGoodsList();
                        }
                    } else if (mType == STORE) {
                        if (favoriteHaveMore && favoriteListLastVisibleItem == favoriteStoreAdapter.getItemCount() - 1) {
                            getFavoriteStoresList();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The cast relies on the GridLayoutManager set in configAdapter.
                    favoriteListLastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });
    }

    //获取收藏的商品
    private void getFavoriteGoodsList() {
        // favoriteIsRefresh stays true until the response arrives, so the success handler knows to
        // clear the list first.
        if (favoriteIsRefresh) {
            favoriteListPage = 1; //如果刷新,则重置page
        }
        favoriteGoodsListPresenter.getFavoriteGoodsListInfo((IRouterManager) getActivity(),
                favoriteListPage + "",
                length + "", UserPreferences.getInstance(Utils.getContext()).getToken());
    }

    @Override
    public void getFavoriteGoodsListSuccessful(FavoriteGoodsListResponse response) {
        if (favoriteIsRefresh) {
            // Posted only on refresh; the first argument 2 matches GOODS and the count is the size
            // of this page, 0 when the data is null.
            EventBus.getDefault().post(new UpdateIndicatorDetailCount(2, response.getData() == null ? 0 : response.getData().size(), 3));
            favoriteIsRefresh = false;
            collectionRefresh.setRefreshing(false);
            mCollectionGoodsList.clear();
        }
        // The page advances even for an empty or null page, but has-more then turns false so
        // scrolling stops requesting; e.g. 18 items keep paging on with page 2 next, 7 items end
        // it.
        favoriteListPage++;
        List<FavoriteGoodsListResponse.FavoriteGoodsItem> list = response.getData();
        if (list != null) {
            favoriteHaveMore = list.size() >= length;
        } else {
            favoriteHaveMore = false;
        }
        if (list != null) {
            mCollectionGoodsList.addAll(list);
        }
        // The empty text depends on the whole accumulated list, not just this page.
        if (mCollectionGoodsList.size() > 0) {
            collectionEmptyIV.setVisibility(View.GONE);
        } else {
            collectionEmptyIV.setVisibility(View.VISIBLE);
            collectionEmptyIV.setText("暂无收藏的商品");
        }
        // The adapter is null if a response arrives before configAdapter has run; the list is
        // still filled and shown once the adapter is created over it.
        if (favoriteGoodsListAdapter != null) {
            favoriteGoodsListAdapter.notifyData(mCollectionGoodsList, favoriteHaveMore);
        }
    }

    @Override
    public void getFavoriteGoodsListError(Throwable error) {
        if (favoriteIsRefresh) {
            favoriteIsRefresh = false;
            collectionRefresh.setRefreshing(false);
        }
    }

    //获取用户收藏的帖子列表
    private void getFavoriteList() {
        // While a request is in flight a refresh is remembered for later and a plain page load is
        // dropped.
        if (favoriteIsLoading) {
            if (favoriteIsRefresh) favoriteRefreshPending = true;
            return;
        }
        if (favoriteIsRefresh) {
            favoriteListPage = 1; //如果刷新,则重置page
        }
        favoriteIsLoading = true;
        favoriteListPresenter.getFavoriteListInfo((IRouterManager) getActivity(),
                favoriteListPage + "",
                length + "", UserPreferences.getInstance(Utils.getContext()).getToken());
    }

    @Override
    public void getFavoriteListSuccessful(BBSListResponse response) {
        favoriteIsLoading = false;
        // The in-flight result is discarded and the refresh is sent instead; favoriteIsRefresh is
        // still true, so that call resets the page to 1.
        if (favoriteRefreshPending) {
            favoriteRefreshPending = false;
            getFavoriteList();
            return;
        }
        if (favoriteIsRefresh) {
            // Unlike goods and stores, the posted count is the total from the response, not the
            // size of this page.
            EventBus.getDefault().post(new UpdateIndicatorDetailCount(1, response.getData().getCount(), 3));
            favoriteIsRefresh = false;
            collectionRefresh.setRefreshing(false);
            mCollectionBBSList.clear();
        }
        favoriteListPage++;
        List<BBSListResponse.DiscoverItem> list = response.getData().getBbsList();
        if (list != null) {
            favoriteHaveMore = list.size() >= length;
        } else {
            favoriteHaveMore = false;
        }
        if (list != null) {
            mCollectionBBSList.addAll(list);
        }
        if (mCollectionBBSList.size() > 0) {
            collectionEmptyIV.setVisibility(View.GONE);
        } else {
            collectionEmptyIV.setVisibility(View.VISIBLE);
            collectionEmptyIV.setText("暂无收藏的动态");
        }
        if (favoriteBBSListAdapter != null) {
            favoriteBBSListAdapter.notifyData(mCollectionBBSList, favoriteHaveMore);
        }
    }

    @Override
    public void getFavoriteListError(Throwable error) {
        // Clears the in-flight flag and replays a pending refresh, just as the success path does.
        favoriteIsLoading = false;
        if (favoriteRefreshPending) {
            favoriteRefreshPending = false;
            getFavoriteList();
            return;
        }
        if (favoriteIsRefresh) {
            favoriteIsRefresh = false;
            collectionRefresh.setRefreshing(false);
        }
    }

    //获取收藏的店铺
    private void getFavoriteStoresList() {
        if (favoriteIsRefresh) {
            favoriteListPage = 1; //如果刷新,则重置page
        }
        favoriteStoresPresenter.getFavoriteStoresListInfo((IRouterManager) getActivity(),
                favoriteListPage + "",
                length + "", UserPreferences.getInstance(Utils.getContext()).getToken());
    }

    @Override
    public void getFavoriteStoresListSuccessful(FavoriteStoresListResponse response) {
        if (favoriteIsRefresh) {
            // The first argument 3 matches STORE and the count is the size of this page.
            EventBus.getDefault().post(new UpdateIndicatorDetailCount(3, response.getData().size(), 3));
            favoriteIsRefresh = false;
            collectionRefresh.setRefreshing(false);
            mCollectionStoreList.clear();
        }
        favoriteListPage++;
        List<FavoriteStoresListResponse.Store> list = response.getData();
        if (list != null) {
            favoriteHaveMore = list.size() >= length;
        } else {
            favoriteHaveMore = false;
        }
        if (list != null) {
            mCollectionStoreList.addAll(list);
        }
        if (mCollectionStoreList.size() > 0) {
            collectionEmptyIV.setVisibility(View.GONE);
        } else {
            collectionEmptyIV.setVisibility(View.VISIBLE);
            collectionEmptyIV.setText("暂无收藏的店铺");
        }
        if (favoriteStoreAdapter != null) {
            favoriteStoreAdapter.notifyData(mCollectionStoreList, favoriteHaveMore);
        }
    }

    @Override
    public void getFavoriteStoresListError(Throwable error) {
        if (favoriteIsRefresh) {
            favoriteIsRefresh = false;
            collectionRefresh.setRefreshing(false);
        }
    }

    //Go to Web
    private void goToBridgeWebView(String url) {
        Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
