/*
 * Shows one of three user-center pages, chosen by the int stored under TYPE in the arguments: a
 * paged three-column grid of posts (ACTION), a pager of goods categories loaded from the server
 * (GOODS), or a pager of three favorites tabs whose titles carry item counts (COLLECTION).
 * onAttach reads the type and user ID, initInterface creates only the presenters for that type,
 * and initDataOrView shows the matching layout block, wires its views and sends the first
 * requests. Presenters answer through the I*View callbacks, which fill lists, advance the page
 * counter and rebuild tab titles. EventBus events, registered in onCreate and removed in
 * onDestroy, trigger reloads or count changes.
 */
package com.jalratra.fanr.module.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.FavoriteGoodsListResponse;
import com.jalratra.core.data.model.FavoriteStoresListResponse;
import com.jalratra.core.data.model.PersonalGoodsTypeResponse;
import com.jalratra.core.data.prefs.CommonPreferences;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.BBSDelEvent;
import com.jalratra.fanr.event.UpdateIndicatorDetailCount;
import com.jalratra.fanr.event.UserCenterRefreshEvent;
import com.jalratra.fanr.model.UserCenterTabModel;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.my.adapter.MyFragmentPageAdapter;
import com.jalratra.fanr.module.my.adapter.UserDetailAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.presenter.BBSListInterface;
import com.jalratra.fanr.presenter.BBSListPresenter;
import com.jalratra.fanr.presenter.FavoriteGoodsListPresenter;
import com.jalratra.fanr.presenter.FavoriteListInterface;
import com.jalratra.fanr.presenter.FavoriteListPresenter;
import com.jalratra.fanr.presenter.FavoriteStoresPresenter;
import com.jalratra.fanr.presenter.PersonalGoodsInterface;
import com.jalratra.fanr.presenter.PersonalGoodsTypePresenter;
import com.jalratra.fanr.widget.BGTransitionPagerTitleView;
import com.jalratra.fanr.widget.ChildViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailFragment extends BaseFragment implements BBSListInterface.IBBSListView, FavoriteListInterface.IFavoriteListView,
        FavoriteListInterface.IFavoriteGoodsListView, FavoriteListInterface.IFavoriteStoresListView,PersonalGoodsInterface.IPersonalGoodsTypeView {
    /**
     * Key for the viewed user's ID, used in the arguments, in saved state and in the collection
     * children's arguments.
     */
    public static final String USER_ID = "userID";
    /**
     * Key for the page type (ACTION, GOODS or COLLECTION), used in arguments and saved state, and
     * reused for the tab type passed to each collection child.
     */
    public static final String TYPE = "type";
    // type
    private int mType;
    /**
     * Comes from the arguments, saved state or setUserId; it is written to saved state and handed
     * to each collection child.
     */
    private String mUserID;
    /**
     * Each presenter field is filled only for its own page type in initInterface and stays null
     * otherwise, so every get* request method must match mType.
     */
    private BBSListPresenter bbsListPresenter;
    private FavoriteGoodsListPresenter favoriteGoodsListPresenter;
    private FavoriteListPresenter favoriteListPresenter;
    private FavoriteStoresPresenter favoriteStoresPresenter;
    private PersonalGoodsTypePresenter personalGoodsTypePresenter;

    //action and goods type
    public static final int ACTION = 1;
    public static final int GOODS = 2;
    //------action
    private UserDetailAdapter userDetailAdapter;
    /**
     * Adapter position of the last visible grid cell, updated on every scroll and compared with
     * the item count to decide when to load the next page.
     */
    private int lastVisibleItem;
    //------goods
    private MagicIndicator userGoodsMagicIndicator;
    private ChildViewPager userGoodsVp;
    private MyFragmentPageAdapter mFragmentPagerAdapter;
    private CommonNavigator commonGoodsNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * One child fragment per goods category, rebuilt on each successful category load; the pager
     * adapter reads this same list.
     */
    private List<UserGoodsDetailFragment> mFragments = new ArrayList<>();
    /**
     * Goods categories in server order; tab i's type holds the category id given to fragment i.
     */
    private List<UserCenterTabModel> tabs = new ArrayList<>();
    //------collection
    public static final int COLLECTION = 3;
    private MagicIndicator userCollectionMagicIndicator;
    private ChildViewPager userCollectionVp;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter collectionCommonNavigatorAdapter;
    /**
     * Always three fragments, in the same order as collectionTabs.
     */
    private List<UserCollectionFragment> mCollectionFragments = new ArrayList<>();
    private List<UserCenterTabModel> collectionTabs = new ArrayList<>();
    /**
     * The three counts appear in the titles in the order posts, goods, stores, matching tab
     * positions 0, 1 and 2.
     */
    private int collectionBBsCount;
    private int collectionGoodsCount;
    private int collectionStoreCount;

    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced after each
     * successful post load.
     */
    private int page = 1;
    /**
     * Page size for post requests and for the three favorites requests; a post page shorter than
     * this ends scroll loading.
     */
    private int length = 18;
    private SwipeRefreshLayout mRefreshView;
    /**
     * Set before a request so that the next successful post load replaces the list instead of
     * appending; both post callbacks clear it.
     */
    private boolean isRefresh;
    /**
     * Becomes false once a page returns fewer than length posts, which stops the scroll listener
     * from requesting more.
     */
    private boolean haveMore = true;
    private TextView emptyTV;
    /**
     * Posts gathered across pages; the adapter is built on this list and it is saved in instance
     * state.
     */
    private List<BBSListResponse.DiscoverItem> mBBSList = new ArrayList<>();

    /**
     * The three layout blocks; configShowType keeps at most one visible.
     */
    private View goodsCL;
    private View detailFL;
    private View collectionFL;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateIndicatorDetailCount model) {
        // Handled only when the event's module type is 3 and this page shows favorites; ids 1, 2
        // and 3 select the posts, goods and stores counts, the same values as the tab types in
        // createCollectionFragment. Example: module type 3, id 2, count 5 sets the goods count to
        // 5 and the second title ends in " 5". Any other combination is ignored.
        int moduleType = model.getModuleType();
        int id = model.getId();
        int count = model.getCount();
        if (moduleType == 3 && mType == COLLECTION) {
            if (id == 3) {
                updateCollectionStoreCount(count);
            } else if (id == 2) {
                updateGoodsCount(count);
            } else if (id == 1) {
                updateCollectionBBsCount(count);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCenterRefreshEvent userCenterRefreshEvent) {
        // For posts this makes the reload start again from page 1; for favorites all three counts
        // are fetched again.
        isRefresh = true;
        switch (mType) {
            case ACTION:
                getBBSList();
                break;
            case GOODS:
                getPersonalGoodsType();
                break;
            case COLLECTION:
                getFavoriteList();
                getFavoriteGoodsList();
                getFavoriteStores();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBSDelEvent bbsDelEvent) {
        // A deleted post reloads the grid from page 1, only when this page shows posts (type 1 is
        // ACTION).
        isRefresh = true;
        if (mType == 1) {
            getBBSList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments mType stays 0, which matches no case below, so no presenter is created
        // and configShowType hides all three blocks.
        if (getArguments() != null) {
            mUserID = getArguments().getString(USER_ID);
            mType = getArguments().getInt(TYPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mType == GOODS){
            // refresh goods type data after edit
            if("Y".equals(CommonPreferences.getInstance(Utils.getContext()).getGoodsEditState())){
                CommonPreferences.getInstance(Utils.getContext()).putGoodsEditState("N");
                getPersonalGoodsType();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; the check keeps the call to instances that are
        // still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays registered until onDestroy, so events are also received while the fragment is
        // stopped.
        EventBus.getDefault().register(this);

        // Saved values replace the ones read in onAttach: type and user ID always, plus the post
        // list for ACTION or the three counts for COLLECTION. GOODS keeps nothing, since its
        // categories are fetched again in initData.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt(TYPE);
            mUserID = savedInstanceState.getString(USER_ID);

            switch (mType) {
                case ACTION:
                    // The restored list stays in place until initData's first successful load,
                    // which clears it because isRefresh is true.
                    mBBSList = (List<BBSListResponse.DiscoverItem>) savedInstanceState.getSerializable("mBBSList");
                    break;
                case GOODS:
                    break;
                case COLLECTION:
                    collectionBBsCount = savedInstanceState.getInt("collectionBBsCount");
                    collectionGoodsCount = savedInstanceState.getInt("collectionGoodsCount");
                    collectionStoreCount = savedInstanceState.getInt("collectionStoreCount");
                    break;
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same keys that onCreate reads back, per page type.
        outState.putInt(TYPE, mType);
        outState.putString(USER_ID, mUserID);

        switch (mType) {
            case ACTION:
                // The field starts as an ArrayList, and a restored list came from getSerializable,
                // so the cast holds.
                outState.putSerializable("mBBSList", (Serializable) mBBSList);
                break;
            case GOODS:
                break;
            case COLLECTION:
                outState.putInt("collectionBBsCount", collectionBBsCount);
                outState.putInt("collectionGoodsCount", collectionGoodsCount);
                outState.putInt("collectionStoreCount", collectionStoreCount);
                break;
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initInterface() {
        // Only the presenters for the current type are created; requests for another type would
        // find null fields, so this must run before any get* call.
        switch (mType) {
            case ACTION:
                bbsListPresenter = new BBSListPresenter(getActivity(), "1", this);
                break;
            case GOODS:
                personalGoodsTypePresenter = new PersonalGoodsTypePresenter(this);
                break;
            case COLLECTION:
                favoriteListPresenter = new FavoriteListPresenter(getActivity(), this);
                favoriteGoodsListPresenter = new FavoriteGoodsListPresenter(getActivity(), this);
                favoriteStoresPresenter = new FavoriteStoresPresenter(getActivity(), this);
                break;
        }
    }


    @Override
    protected View initBaseView() {
        // One layout contains all three page blocks; configShowType decides which one is shown.
        return View.inflate(mContext, R.layout.fragment_user_detail, null);
    }

    @Override
    protected void initDataOrView() {
        // Views and adapters are built before any request goes out because the callbacks write
        // into them (refresh view, empty label, navigator adapters).
        initView();

        initData();
    }

    private void initData() {
        switch (mType) {
            case ACTION:
                // With isRefresh set, page is reset to 1 and the first successful reply replaces
                // any restored list.
                isRefresh = true;
                getBBSList();
                break;
            case GOODS:
                getPersonalGoodsType();
                break;
            case COLLECTION:
                // Three independent requests; each reply updates only its own count and redraws
                // the titles, so their order does not matter.
                getFavoriteList();
                getFavoriteGoodsList();
                getFavoriteStores();
                break;
        }
    }

    private void initView() {
        detailFL = mView.findViewById(R.id.user_center_detail);
        collectionFL = mView.findViewById(R.id.user_collection_base);
        goodsCL = mView.findViewById(R.id.user_goods_base);
        configShowType();

        switch (mType) {
            case ACTION:
                initActionView();
                break;
            case GOODS:
                initGoodsView();
                configGoodsMagicLayout();
                break;
            case COLLECTION:
                initCollectionView();
                configCollectionMagicLayout();
                break;
        }
    }

    private void configShowType() {
        // Exactly one block is visible for the three known types; any other value hides all of
        // them.
        detailFL.setVisibility(mType == ACTION ? View.VISIBLE : View.GONE);
        collectionFL.setVisibility(mType == COLLECTION ? View.VISIBLE : View.GONE);
        goodsCL.setVisibility(mType == GOODS ? View.VISIBLE : View.GONE);
    }

    //---action
    private void initActionView() {
        emptyTV = mView.findViewById(R.id.user_center_detail_enpty_iv);
        mRefreshView = mView.findViewById(R.id.user_center_detail_refresh);
        // The swipe gesture is switched off; the listener still defines a refresh: a 50 ms
        // vibration and a reload from page 1.
        mRefreshView.setEnabled(false);
        mRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                VibrateUtil.vibrate(50);
                getBBSList();
            }
        });

        RecyclerView mRecyclerView = mView.findViewById(R.id.user_center_detail_rv);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is given mBBSList itself; tapping a post opens the detail screen with its id
        // under "bbs_id".
        userDetailAdapter = new UserDetailAdapter(mBBSList, new ClickInterface.UserCenterItemClickInterface() {
            @Override
            public void clickPic(String bbsID) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                intent.putExtra("bbs_id", bbsID + "");
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(userDetailAdapter);

        // items of view type 3 span the full row, all others one column
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (userDetailAdapter.getItemViewType(position) == 3) {
                    return gridLayoutManager.getSpanCount();
                } else
                    return 1;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The cast holds because the manager set on this RecyclerView above is a
                    // GridLayoutManager.
                    lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once scrolling stops with the last item in view and more
                // pages exist. Example: if the adapter reports 18 items and position 17 is last
                // visible, getBBSList asks for the page left by the previous success (2 after the
                // first). isRefresh is false here, so that reply is appended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && haveMore
                        && lastVisibleItem == userDetailAdapter.getItemCount() - 1) {
                    getBBSList();
                }

            }
        });

    }

    private void getBBSList() {
        // A refresh always requests page 1; otherwise the page left by the last successful load is
        // used.
        if (isRefresh) {
            page = 1;
        }

        // The host activity must implement IRouterManager; page and length are sent as strings
        // with the token and user ID held in UserPreferences.
        bbsListPresenter.getUserBBSListInfo(((IRouterManager) getActivity()), page + "", length + "",
                UserPreferences.getInstance(Utils.getContext()).getToken(), UserPreferences.getInstance(Utils.getContext()).getUserID());
    }

    @Override
    public void getBBSListSuccessful(BBSListResponse bbsListResponse) {

        // The old list is cleared only once a refresh succeeds, so a failed refresh keeps the
        // posts already shown.
        if (isRefresh) {
            isRefresh = false;
            mRefreshView.setRefreshing(false);
            mBBSList.clear();
        }

        // Example with length 18: page 1 returns 18 posts, page becomes 2 and haveMore stays true;
        // page 2 returns 7, page becomes 3 and haveMore is false, so scrolling stops loading until
        // a refresh.
        page++;
        List<BBSListResponse.DiscoverItem> list = bbsListResponse.getData().getBbsList();
        haveMore = list != null && list.size() >= length;

        if (list != null) {
            mBBSList.addAll(list);
            // The empty label is updated only when the reply has a list; a null list leaves it as
            // it was.
            emptyTV.setVisibility(mBBSList.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (userDetailAdapter != null) {
            // The adapter gets the whole accumulated list and whether more pages exist.
            userDetailAdapter.notifyData(mBBSList, haveMore);
        }
    }

    @Override
    public void getBBSListError(Throwable throwable) {
        // Only the refresh state is reset; the list and page counter are left as they are.
        if (isRefresh) {
            isRefresh = false;
            mRefreshView.setRefreshing(false);
        }
    }

    //----collection
    private void initCollectionView() {
        userCollectionMagicIndicator = mView.findViewById(R.id.user_collection_magic_indicator);
        userCollectionVp = mView.findViewById(R.id.user_collection_vp);
    }

    private void configCollectionMagicLayout() {
        // Tabs and fragments must exist before the pager and navigator adapters read their sizes.
        createCollectionFragment();
        // Nested pager using the child fragment manager, with the fixed three favorites fragments.
        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mCollectionFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mCollectionFragments.get(position);
            }
        };

        userCollectionVp.setAdapter(mFragmentPagerAdapter);
        commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setEnablePivotScroll(false);
        commonNavigator.setAdjustMode(false);

        collectionCommonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return collectionTabs == null ? 0 : collectionTabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BGTransitionPagerTitleView simplePagerTitleView = new BGTransitionPagerTitleView(context);
                // Index order matches the tab order 0 posts, 1 goods, 2 stores. Example: with a
                // goods count of 4 the second title is its name followed by " 4".
                int[] counts = {collectionBBsCount, collectionGoodsCount, collectionStoreCount};
                simplePagerTitleView.setText(collectionTabs.get(index).getName() + " " + counts[index]);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.user_center_black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.user_center_yellow));
                simplePagerTitleView.setNormalBgID(R.drawable.bg_user_center_tab_normal);
                simplePagerTitleView.setSelectedBgID(R.drawable.bg_user_center_tab_selected);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Equal horizontal padding on both sides, none vertically.
                simplePagerTitleView.setPadding(Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.bbs_detail_comments_level2_margin), 0
                        , Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.bbs_detail_comments_level2_margin), 0);
                simplePagerTitleView.setEllipsize(null);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that tab's page.
                        userCollectionVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.user_center_yellow));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                return null;
            }
        };

        commonNavigator.setAdapter(collectionCommonNavigatorAdapter);
        userCollectionMagicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager swipes and selections.
        ViewPagerHelper.bind(userCollectionMagicIndicator, userCollectionVp);

        // Title views exist only after setNavigator has built them; each gets a left margin.
        // updateUserCollectionMagicIndicator repeats the same loop after every
        // notifyDataSetChanged. The cast holds because getTitleView only creates
        // BGTransitionPagerTitleView.
        for (int i = 0; i < collectionCommonNavigatorAdapter.getCount(); i++) {
            BGTransitionPagerTitleView simplePagerTitleView = (BGTransitionPagerTitleView) commonNavigator.getTitleContainer().getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simplePagerTitleView.getLayoutParams();
            lp.setMargins(Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_normal_margin), 0, 0, 0);
            simplePagerTitleView.setLayoutParams(lp);
        }

    }

    private void createCollectionFragment() {
        // Tab types 1, 2 and 3 are the ids the count event uses and fix the order of the counts
        // array.
        collectionTabs.clear();
        collectionTabs.add(new UserCenterTabModel("动态", 1));
        collectionTabs.add(new UserCenterTabModel("商品", 2));
        collectionTabs.add(new UserCenterTabModel("商铺", 3));

        mCollectionFragments.clear();
        for (int i = 0; i < collectionTabs.size(); i++) {
            UserCollectionFragment userGoodsDetailFragment = new UserCollectionFragment();
            Bundle bundle = new Bundle();
            // Each child receives the user ID and its tab type under the same keys this fragment
            // reads.
            bundle.putString(USER_ID, mUserID);
            bundle.putInt(TYPE, collectionTabs.get(i).getType());
            userGoodsDetailFragment.setArguments(bundle);
            mCollectionFragments.add(userGoodsDetailFragment);
        }
    }

    private void getFavoriteGoodsList() {
        // Always page 1 with length items; only the size of the returned list is used, as the
        // goods count.
        favoriteGoodsListPresenter.getFavoriteGoodsListInfo(((IRouterManager) getActivity()), 1 + "", length + "",
                UserPreferences.getInstance(Utils.getContext()).getToken());
    }


    @Override
    public void getFavoriteGoodsListSuccessful(FavoriteGoodsListResponse favoriteGoodsListResponse) {
        // The goods count is the size of the returned first page, while the posts count is read
        // from the response's count field.
        updateGoodsCount(favoriteGoodsListResponse.getData().size());
    }

    @Override
    public void getFavoriteGoodsListError(Throwable throwable) {

    }

    private void updateGoodsCount(int size) {
        // Each count setter stores the value and then redraws all three titles.
        collectionGoodsCount = size;
        updateUserCollectionMagicIndicator();
    }

    private void getFavoriteList() {
        favoriteListPresenter.getFavoriteListInfo(((IRouterManager) getActivity()), 1 + "", length + "",
                UserPreferences.getInstance(Utils.getContext()).getToken());
    }

    @Override
    public void getFavoriteListSuccessful(BBSListResponse bbsListResponse) {
        // Unlike goods and stores, the posts count is taken from the response's count field, not
        // from a list size.
        updateCollectionBBsCount(bbsListResponse.getData().getCount());
    }

    @Override
    public void getFavoriteListError(Throwable throwable) {

    }

    private void updateCollectionBBsCount(int count) {
        collectionBBsCount = count;
        updateUserCollectionMagicIndicator();
    }

    private void getFavoriteStores() {
        favoriteStoresPresenter.getFavoriteStoresListInfo(((IRouterManager) getActivity()), 1 + "", length + "",
                UserPreferences.getInstance(Utils.getContext()).getToken());
    }

    @Override
    public void getFavoriteStoresListSuccessful(FavoriteStoresListResponse favoriteStoresListResponse) {
        // The stores count is the size of the returned first page.
        updateCollectionStoreCount(favoriteStoresListResponse.getData().size());
    }

    @Override
    public void getFavoriteStoresListError(Throwable throwable) {

    }

    private void updateCollectionStoreCount(int count) {
        collectionStoreCount = count;
        updateUserCollectionMagicIndicator();
    }

    private void updateUserCollectionMagicIndicator() {
        // Regenerates the title views so the new counts show, then reapplies the left margin to
        // each title as in configCollectionMagicLayout.
        collectionCommonNavigatorAdapter.notifyDataSetChanged();
        for (int i = 0; i < collectionCommonNavigatorAdapter.getCount(); i++) {
            BGTransitionPagerTitleView simplePagerTitleView = (BGTransitionPagerTitleView) commonNavigator.getTitleContainer().getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simplePagerTitleView.getLayoutParams();
            lp.setMargins(Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_normal_margin), 0, 0, 0);
            simplePagerTitleView.setLayoutParams(lp);
        }
    }

    //---goods
    private void initGoodsView() {
        userGoodsMagicIndicator = mView.findViewById(R.id.user_goods_magic_indicator);
        userGoodsVp = mView.findViewById(R.id.user_goods_vp);

        // The fragment is the edit button's click listener; the click is handled in
        // onNoDoubleClick.
        mView.findViewById(R.id.user_goods_edit).setOnClickListener(this);
    }

    private void configGoodsMagicLayout() {
        // The adapter and its overrides work on the shared mFragments list; after a rebuild,
        // updateList passes the new contents.
        mFragmentPagerAdapter = new MyFragmentPageAdapter(getChildFragmentManager(), mFragments) {
            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        userGoodsVp.setAdapter(mFragmentPagerAdapter);

        // Same navigator setup as favorites, but the titles show only the category names, without
        // counts.
        commonGoodsNavigator = new CommonNavigator(mContext);
        commonGoodsNavigator.setEnablePivotScroll(false);
        commonGoodsNavigator.setAdjustMode(false);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BGTransitionPagerTitleView simplePagerTitleView = new BGTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.user_center_black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.user_center_yellow));
                simplePagerTitleView.setNormalBgID(R.drawable.bg_user_center_tab_normal);
                simplePagerTitleView.setSelectedBgID(R.drawable.bg_user_center_tab_selected);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                simplePagerTitleView.setPadding(Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.bbs_detail_comments_level2_margin), 0
                        , Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.bbs_detail_comments_level2_margin), 0);
                simplePagerTitleView.setEllipsize(null);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userGoodsVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.user_center_yellow));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                return null;
            }

        };

        commonGoodsNavigator.setAdapter(commonNavigatorAdapter);
        userGoodsMagicIndicator.setNavigator(commonGoodsNavigator);
        ViewPagerHelper.bind(userGoodsMagicIndicator, userGoodsVp);

        // On first setup tabs is still empty, so this loop does nothing;
        // getPersonalGoodsTypeSuccessful reapplies the margins once categories arrive.
        for (int i = 0; i < commonNavigatorAdapter.getCount(); i++) {
            BGTransitionPagerTitleView simplePagerTitleView = (BGTransitionPagerTitleView) commonGoodsNavigator.getTitleContainer().getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simplePagerTitleView.getLayoutParams();
            lp.setMargins(Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_normal_margin), 0, 0, 0);
            simplePagerTitleView.setLayoutParams(lp);
        }

    }

    private void getPersonalGoodsType() {
        // The host activity must implement IRouterManager.
        personalGoodsTypePresenter.getPersonalGoodsType(((IRouterManager) getActivity()));
    }

    @Override
    public void getPersonalGoodsTypeSuccessful(PersonalGoodsTypeResponse personalGoodsTypeResponse) {
        // Replaces all tabs with the categories in server order, storing each category id as the
        // tab type. Example: categories with ids 7 and 9 give two tabs and two fragments whose
        // "goods_id" is 7 and 9 respectively.
        List<PersonalGoodsTypeResponse.Data> list = personalGoodsTypeResponse.getData();
        tabs.clear();
        for(int i = 0;i < list.size();i ++){
            PersonalGoodsTypeResponse.Data data = personalGoodsTypeResponse.getData().get(i);
            tabs.add(new UserCenterTabModel(data.getName(), data.getId()));
        }
        mFragments.clear();

        for (int i = 0; i < tabs.size(); i++) {
            UserGoodsDetailFragment userGoodsDetailFragment = new UserGoodsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("goods_id", tabs.get(i).getType());
            // Each goods child gets the user ID held in UserPreferences under "user_id".
            bundle.putString("user_id", UserPreferences.getInstance(Utils.getContext()).getUserID());

            userGoodsDetailFragment.setArguments(bundle);
            mFragments.add(userGoodsDetailFragment);
        }

        // Titles are regenerated, the pager receives the new fragment list, and the margins are
        // applied again to the new title views.
        commonNavigatorAdapter.notifyDataSetChanged();
        mFragmentPagerAdapter.updateList(mFragments);
        for (int i = 0; i < commonNavigatorAdapter.getCount(); i++) {
            BGTransitionPagerTitleView simplePagerTitleView = (BGTransitionPagerTitleView) commonGoodsNavigator.getTitleContainer().getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simplePagerTitleView.getLayoutParams();
            lp.setMargins(Utils.getContext().getResources().getDimensionPixelOffset(R.dimen.user_center_normal_margin), 0, 0, 0);
            simplePagerTitleView.setLayoutParams(lp);
        }
    }

    @Override
    public void getPersonalGoodsTypeError(Throwable throwable) {

    }


    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.user_goods_edit:
                // The "Y" flag makes onResume reload the categories when the user returns from the
                // edit page, which opens with the current token appended as a query parameter.
                CommonPreferences.getInstance(Utils.getContext()).putGoodsEditState("Y");
                String url = "https://h5.app.example/my/recommendGoods".concat("?token=")
                        .concat(UserPreferences.getInstance(Utils.getContext()).getToken());
                goToBridgeWebView(url);
                break;
        }
    }

    /**
     * Changes only what later reads mUserID: saved state and collection children built afterwards
     * in createCollectionFragment.
     */
    public void setUserId(String userId) {
        mUserID = userId;
    }

    /**
     * Opens the web screen with the given address under the "url" extra.
     */
    private void goToBridgeWebView(String url) {
        Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
