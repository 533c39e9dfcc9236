/*
 * Shows the signed-in user's profile screen: a header with avatar, name, age, invitation code,
 * signature, fan and follow counts, badges for cart, unread messages and orders, and a pager of
 * three detail tabs. updateData runs in onStart, when the fragment is shown again, and on
 * pull-to-refresh, and it asks the presenters for data only when a token is stored. The presenters
 * report back through the view callbacks here. The profile callback supplies the user id, which
 * triggers a second request for the full info and is pushed into each tab fragment. The flags
 * allRefreshing and logout carry state from the refresh gesture and from EventBus events to that
 * later profile callback, and header buttons open web pages with the stored token appended.
 */
package com.jalratra.fanr.module.my;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.jalratra.core.data.model.InfoResponse;
import com.jalratra.core.data.model.MyInfoResponse;
import com.jalratra.core.data.model.MyStateCountResponse;
import com.jalratra.core.data.model.ShoppingCarListResponse;
import com.jalratra.core.data.model.UnReadCountResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.LogoutEevent;
import com.jalratra.fanr.event.UserCenterRefreshEvent;
import com.jalratra.fanr.model.UserCenterTabModel;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.presenter.InfoInterface;
import com.jalratra.fanr.presenter.InfoPresenter;
import com.jalratra.fanr.presenter.MyStateCountInterface;
import com.jalratra.fanr.presenter.MyselfInfoInterface;
import com.jalratra.fanr.presenter.MyselfInfoPresenter;
import com.jalratra.fanr.presenter.ShoppingCarCountPresenter;
import com.jalratra.fanr.presenter.UnReadCountPresenter;
import com.jalratra.fanr.widget.MySwipeRefreshLayout;
import com.jalratra.fanr.widget.ScaleTransitionPagerTitleView;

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

/**
 * Implements five presenter view callbacks, and each success callback updates only its own part of
 * the header. Of the error callbacks, only the profile one (ends a pull refresh) and the
 * state-count one (hides the order badge) change anything.
 */
public class UserCenterFragment extends BaseFragment implements
        MyselfInfoInterface.IMyselfInfoView, InfoInterface.IInfoView, MyStateCountInterface.IShoppingCarCountView, MyStateCountInterface.IUnReadCountView, MyStateCountInterface.IMyStateCountView {

    /**
     * Loads the current user's profile; its success callback is where userId first becomes known.
     */
    private MyselfInfoPresenter myselfInfoPresenter;

    /**
     * Loads detailed info for a given user id and is called only after the profile request
     * succeeds.
     */
    private InfoPresenter infoPresenter;

    private TextView name;
    private TextView title;
    private TextView height;
    private ImageView headIV;
    private TextView signature;

    private ConstraintLayout mTopHolder;
    private View mStatusHolder;
    private AppBarLayout appBar;
    private Toolbar toolbar;

    private ImageView mBGIv;

    private TextView fanNum;
    private TextView followNum;
    private TextView messageNum;

    private TextView code;
    private TextView age;
    private ClipboardManager clipboardManager;

    private TextView shoppingCarNum;
    private TextView orderNum;

    private MagicIndicator magicIndicator;
    private ViewPager userVp;

    /**
     * Stays null until the first profile callback. Tab fragments built before then get a null
     * "userID" argument and receive the id later through setUserId.
     */
    private String userId;
    /**
     * Set only by the swipe gesture and cleared by either profile callback, so the spinner stops
     * once the profile request finishes, whether it succeeds or fails. The other requests do not
     * touch it.
     */
    private boolean allRefreshing;
    private MySwipeRefreshLayout allRefresh;

    /**
     * Index i of mFragments belongs to index i of tabs. The pager adapter reads mFragments and the
     * indicator adapter reads tabs, so both lists must keep the same size and order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<UserCenterTabModel> tabs = new ArrayList<>();
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    private ShoppingCarCountPresenter shoppingCarCountPresenter;
    private UnReadCountPresenter unReadCountPresenter;

    /**
     * Set by the logout and login events and consumed by the next successful profile load, which
     * posts one UserCenterRefreshEvent and resets it.
     */
    private boolean logout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Makes the status bar transparent as soon as the fragment is attached; the cast requires
        // the context to be an Activity.
        StatusBarCompat.setStatusBarColor((Activity) context, ContextCompat.getColor(context, R.color.transparent), false, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so login and logout events still reach
        // the fragment while it is hidden or stopped.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEevent event) {
        // Only marks the flag; no request is sent until the next updateData succeeds.
        logout = true;
    }

    /**
     * Receives every String posted on the default bus, and only the exact value "login" has an
     * effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // A login also changes the account, so the tab pages (loaded without a token before) reload
        // after the next profile load as after a logout.
        if (event.equals("login")) {
            logout = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while this instance is still registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning from a web page shows the current profile and
        // counts.
        updateData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarCompat.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.transparent), true, true);
            updateData();
        }
    }

    @Override
    protected void initInterface() {
        // Each presenter gets this fragment as its callback view. updateData calls them, so they
        // must exist before onStart runs.
        myselfInfoPresenter = new MyselfInfoPresenter(mContext, this);
        infoPresenter = new InfoPresenter(mContext, this);
        shoppingCarCountPresenter = new ShoppingCarCountPresenter(this);
        unReadCountPresenter = new UnReadCountPresenter(this);
    }

    @Override
    protected View initBaseView() {
        return View.inflate(mContext, R.layout.fragment_user_center, null);
    }

    @Override
    protected void initDataOrView() {
        // Fetched once and reused by the invitation code click listener set in getInfoSuccessful.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        allRefresh = (MySwipeRefreshLayout) mView.findViewById(R.id.user_center_all_refresh);
        // Must run before configToolBarAndAppBar, whose offset listener enables and disables
        // allRefresh.
        configAllRefresh();

        name = (TextView) mView.findViewById(R.id.user_center_name);
        title = (TextView) mView.findViewById(R.id.user_center_title);
        age = (TextView) mView.findViewById(R.id.user_center_age);
        code = (TextView) mView.findViewById(R.id.user_center_invitation_code);
        height = (TextView) mView.findViewById(R.id.user_center_height);
        headIV = (ImageView) mView.findViewById(R.id.user_center_head_icon);
        signature = (TextView) mView.findViewById(R.id.user_center_signature);
        appBar = (AppBarLayout) mView.findViewById(R.id.user_center_appbar);
        toolbar = (Toolbar) mView.findViewById(R.id.user_center_toolbar);


        mBGIv = (ImageView) mView.findViewById(R.id.user_center_bg_iv);
        // The fragment is the click listener for all of these views, and onNoDoubleClick maps each
        // id to a page. The background image's id has no case there and falls to default.
        mBGIv.setOnClickListener(this);

        fanNum = (TextView) mView.findViewById(R.id.user_center_fan_num);
        followNum = (TextView) mView.findViewById(R.id.user_center_follow_num);
        messageNum = (TextView) mView.findViewById(R.id.user_center_message_num);

        mTopHolder = (ConstraintLayout) mView.findViewById(R.id.user_center_top_holder);

        mView.findViewById(R.id.user_center_setting).setOnClickListener(this);

        ImageView message = (ImageView) mView.findViewById(R.id.user_center_message);
        // Tints the message icon white so it stays visible over the header image.
        message.setColorFilter(Color.WHITE);
        message.setOnClickListener(this);


        mView.findViewById(R.id.user_center_service).setOnClickListener(this);
        mView.findViewById(R.id.user_center_follow_click).setOnClickListener(this);
        mView.findViewById(R.id.user_center_fan_click).setOnClickListener(this);
        mView.findViewById(R.id.user_center_config_info_holder).setOnClickListener(this);
        mView.findViewById(R.id.user_center_shoppingcar).setOnClickListener(this);
        mView.findViewById(R.id.user_center_order).setOnClickListener(this);

        shoppingCarNum = (TextView) mView.findViewById(R.id.user_center_shoppingcar_num);
        orderNum = (TextView) mView.findViewById(R.id.user_center_order_num);

        mView.findViewById(R.id.user_center_profit).setOnClickListener(this);
        mView.findViewById(R.id.user_center_coupon).setOnClickListener(this);
        mView.findViewById(R.id.btn_bonus).setOnClickListener(this);


        configToolBarAndAppBar();

        mStatusHolder = mView.findViewById(R.id.user_center_status_holder);
        // Sizes the spacer under the status bar to the height MainActivity measured.
        configStatusHolder();

        magicIndicator = (MagicIndicator) mView.findViewById(R.id.user_center_title_magic_indicator);
        userVp = (ViewPager) mView.findViewById(R.id.user_center_vp);
        // Both views must already be found, because configMagicLayout binds the indicator to the
        // pager.
        configMagicLayout();

    }

    private void configAllRefresh() {
        allRefresh.setColorSchemeResources(R.color.user_center_yellow);
        allRefresh.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        allRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the reload so that the profile callbacks know to stop the spinner.
                allRefreshing = true;
                VibrateUtil.vibrate(50);
                // Reloads the header data and also posts a refresh event for the tab pages.
                refreshAllData();
            }
        });
    }

    private void configStatusHolder() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mStatusHolder.getLayoutParams();
        // Reads a static field of MainActivity. If it is still 0 when this view is built, the
        // spacer gets no height.
        params.height = MainActivity.statusBarHeight;
        mStatusHolder.setLayoutParams(params);
    }

    private void configToolBarAndAppBar() {
        // A top padding equal to the status bar height keeps the toolbar's content below the
        // status bar.
        toolbar.setPadding(toolbar.getPaddingLeft(), MainActivity.statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // Touches on the toolbar are passed to the top holder and the holder's result is returned.
        // At offset 0 the toolbar is fully transparent, and this lets header controls under it
        // still receive taps.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTopHolder.dispatchTouchEvent(event);
            }
        });
        // Collapse distance over which the toolbar fades in: background height minus indicator
        // height minus status bar. For example, 300 − 48 − 24 gives 228 px.
        final float rang = (getResources().getDimensionPixelOffset(R.dimen.user_center_bg_image_height) - getResources().getDimensionPixelOffset(R.dimen.user_center_indicator_height) - MainActivity.statusBarHeight) * 1.0f;
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when the app bar is fully expanded and negative while
                // collapsing. With rang 228, i = −114 gives alpha 0.5, and i = −300 gives 1.32,
                // which the else branch clamps to 1.
                final float alpha = Math.abs(i * 1.0f) / rang;
                if (alpha <= 1.0f) {
                    toolbar.setAlpha(alpha * 1.0f);
                } else {
                    toolbar.setAlpha(1);
                }
                // Pull-to-refresh is enabled only at offset 0, so a downward drag on a collapsed
                // header expands it instead of starting a refresh.
                if (i >= 0) {
                    allRefresh.setEnabled(true);
                } else {
                    allRefresh.setEnabled(false);
                }
            }
        });
    }

    private void configMagicLayout() {
        // Fills both lists before the adapters read their sizes.
        createFragment();

        // The child fragment manager ties the tab pages to this fragment, and getItem returns the
        // prebuilt instances instead of creating new ones.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        userVp.setAdapter(mFragmentPagerAdapter);

        final CommonNavigator navigator = new CommonNavigator(mContext);
        navigator.setEnablePivotScroll(false);
        // Adjust mode spreads the titles across the indicator's full width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // Each title view is built for one index and takes its text from tabs. The title
                // shrinks to 0.9 scale and uses the hint colour when not selected.
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setmMinScale(0.9f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.commonHintColorGray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.user_center_name_text_color));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                simplePagerTitleView.setEllipsize(null);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a title switches the pager; the bind call below keeps the
                        // indicator in step with swipes.
                        userVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the fixed 26 dp width set below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.user_center_yellow));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                return indicator;
            }
        };
        navigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(navigator);
        // Forwards pager scrolling and page selection to the indicator.
        ViewPagerHelper.bind(magicIndicator, userVp);
    }


    private void createFragment() {

        // Clearing both lists first keeps them aligned if this runs again.
        tabs.clear();
        tabs.add(new UserCenterTabModel("动态", 1));
        tabs.add(new UserCenterTabModel("橱窗", 2));
        tabs.add(new UserCenterTabModel("收藏", 3));

        mFragments.clear();
        for (int i = 0; i < tabs.size(); i++) {
            // Each page receives the current userId, which may still be null, and its tab type (1,
            // 2 or 3) as arguments.
            UserDetailFragment fragment = new UserDetailFragment();
            Bundle b = new Bundle();
            b.putString("userID", userId);
            b.putInt("type", tabs.get(i).getType());
            fragment.setArguments(b);
            mFragments.add(fragment);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Every case passes needToken true, so a user without a stored token is sent to the login
        // screen instead.
        switch (v.getId()) {
            case R.id.user_center_setting: {
                goToBridgeWeb("https://h5.app.example/my/set", true);
                break;
            }
            case R.id.user_center_message: {
                // Hides the badge at once on tap. The next unread-count load shows it again if the
                // count is above zero.
                messageNum.setVisibility(View.GONE);
                goToBridgeWeb("https://h5.app.example/achivemap/index", true);
                break;
            }
            case R.id.user_center_coupon: {
                goToBridgeWeb("https://h5.app.example/my/coupon", true);
                break;
            }
            case R.id.user_center_service: {
                goToBridgeWeb("https://h5.app.example/customer/list", true);
                break;
            }
            case R.id.user_center_follow_click: {
                goToBridgeWeb("https://h5.app.example/my/attention", true);
                break;
            }
            case R.id.user_center_fan_click: {
                goToBridgeWeb("https://h5.app.example/my/fans", true);
                break;
            }
            case R.id.user_center_config_info_holder: {
                goToBridgeWeb("https://h5.app.example/my/info", true);
                break;
            }
            case R.id.user_center_shoppingcar: {
                goToBridgeWeb("https://h5.app.example/shoppingcar", true);
                break;
            }
            case R.id.user_center_order: {
                goToBridgeWeb("https://h5.app.example/order/list", true);
                break;
            }
            case R.id.user_center_profit: {
                goToBridgeWeb("https://h5.app.example/earnings/index", true);
                break;
            }
            case R.id.btn_bonus: {
                goToBridgeWeb("https://h5.app.example/equity/index", true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses first = true, so the token is added as the first query parameter.
     */
    private void goToBridgeWeb(String url, boolean needToken) {
        goToBridgeWeb(url, needToken, true);
    }

    private void goToBridgeWeb(String url, boolean needToken, boolean first) {
        // Without a stored token the login screen opens and the requested url is dropped.
        if (needToken && TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
            // With token "abc", first true turns url u into u?token=abc, and first false gives
            // u&token=abc for urls that already have a query.
            intent.putExtra("url", needToken ? url.concat(first ? "?token=" : "&token=").concat(UserPreferences.getInstance
                    (Utils.getContext()).getToken()) : url);
            startActivity(intent);
        }
    }

    private void updateData() {
        // Nothing is requested without a stored token. After a web logout MainActivity puts a new,
        // empty me tab in place of this one.
        if (!com.alibaba.android.arouter.utils.TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            // Each of these requests updates only its own part of the header through its own
            // callback.
            getMyInfo();
            getMyStateCount();
            getShoppingCarCount();
            getUnReadCount();
        }
    }

    private void refreshAllData() {
        updateData();
        // After starting the header reload, posts a UserCenterRefreshEvent on the default bus for
        // its subscribers.
        EventBus.getDefault().post(new UserCenterRefreshEvent());
    }

    /**
     * ====================
     * 接口查询
     * ====================
     */

    private void getMyInfo() {
        // Casts the hosting activity to IRouterManager, so the activity must implement it or a
        // ClassCastException is thrown.
        myselfInfoPresenter.getMyselfInfo((IRouterManager) getActivity());
    }

    @Override
    public void getMyselfInfoSuccessful(MyInfoResponse response) {
        // Concatenating with "" turns the numeric id into its decimal text. That id then starts
        // the detailed info request and is stored in preferences.
        userId = "" + response.getData().getPerson().getUserId();
        getInfo(userId);
        UserPreferences.getInstance(Utils.getContext()).putUserID(userId);
        // Ends the pull-refresh spinner only when the swipe gesture started this load.
        if (allRefreshing) {
            allRefresh.setRefreshing(false);
            allRefreshing = false;
        }
        // Posted only after the new account's id is known, so tab pages reloaded after a login or
        // logout see the right user.
        if (logout) {
            logout = false;
            EventBus.getDefault().post(new UserCenterRefreshEvent());
        }
        // Pushes the id into every tab page. The cast holds because createFragment adds only
        // UserDetailFragment instances.
        if (mFragments != null && mFragments.size() >0){
            for (int i = 0; i < mFragments.size(); i++) {
                ((UserDetailFragment) mFragments.get(i)).setUserId(userId);
            }
        }
    }

    @Override
    public void getMyselfInfoError(Throwable throwable) {
        if (allRefreshing) {
            allRefresh.setRefreshing(false);
            allRefreshing = false;
        }
    }

    @Override
    public void getInfoError(Throwable throwable) {
    }

    private void getInfo(String userId) {
        infoPresenter.getInfo((IRouterManager) getActivity(), userId);
    }

    @Override
    public void getInfoSuccessful(InfoResponse response) {
        // A missing response or missing data leaves the header exactly as it was.
        if (response != null && response.getData() != null) {
            InfoResponse.Data data = response.getData();
            // Loads the avatar with a circle crop.
            GlideUtils.loadNoPlaceHolder(mContext, headIV, data.getImg(), new CircleCrop());
            // An empty name keeps the previous text in both the header label and the toolbar
            // title.
            if (!com.alibaba.android.arouter.utils.TextUtils.isEmpty(data.getName())) {
                name.setText(data.getName());
                title.setText(data.getName());
            }

            // Age is formatted through a string resource, and sex 0 sets the selected state that
            // the view's drawables can react to.
            age.setText(getString(R.string.holder_age, "" + data.getAge()));
            age.setSelected(data.getSex() == 0);

            // Text is the label, one space, then the code.
            code.setText(getActivity().getResources().getString(R.string.label_invitation_code) + " " + data.getInviter_code());
            code.setVisibility(View.VISIBLE);

            code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Strips the label and space before copying, so a text of "Label X1" copies
                    // just "X1". Each load replaces the listener.
                    ClipData clipData = ClipData.newPlainText(null, code.getText().toString().replace(getActivity().getResources()
                            .getString(R.string.label_invitation_code) + " ", ""));
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showShortToast("复制成功");
                }
            });

            // An empty motto hides the signature line instead of showing a blank one.
            if (com.alibaba.android.arouter.utils.TextUtils.isEmpty(data.getMotto())) {
                signature.setVisibility(View.GONE);
            } else {
                signature.setVisibility(View.VISIBLE);
                signature.setText(data.getMotto());
            }

            fanNum.setText("" + data.getFans());
            followNum.setText("" + data.getFollow());

            GlideUtils.loadNoPlaceHolder(mContext, mBGIv, response.getData().getBgImg());
        }
    }

    @Override
    public void getShoppingCarCountError(Throwable throwable) {
    }

    public void getShoppingCarCount() {
        shoppingCarCountPresenter.getShoppingCarCount((IRouterManager) getActivity(), "1", "1");
    }

    @Override
    public void getShoppingCarCountSuccessful(ShoppingCarListResponse response) {
        // Null data leaves the badge unchanged. A count above zero shows it, and zero or less
        // hides it.
        final ShoppingCarListResponse.Data data = response.getData();
        if (data != null) {
            int shoppingCarCount = data.getCount();
            if (shoppingCarCount > 0) {
                shoppingCarNum.setVisibility(View.VISIBLE);
                shoppingCarNum.setText("" + shoppingCarCount);
            } else {
                shoppingCarNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getUnReadCountError(Throwable throwable) {

    }

    private void getUnReadCount() {
        unReadCountPresenter.getUnReadCount((IRouterManager) getActivity());
    }

    @Override
    public void getUnReadCountSuccessful(UnReadCountResponse response) {
        // The unread badge shows chat plus message counts, so 2 chats and 3 messages show 5, and a
        // total of 0 hides the badge.
        int count = response.getData().getChatCount() + response.getData().getMessageCount();
        if (count > 0) {
            messageNum.setVisibility(View.VISIBLE);
            messageNum.setText("" + count);
        } else {
            messageNum.setVisibility(View.GONE);
        }
    }

    private void getMyStateCount() {
    }

    @Override
    public void getMyStateCountSuccessful(MyStateCountResponse response) {
        MyStateCountResponse.Data data = response.getData();
        if (data != null) {
            // Sum of four state counts, so 1, 0, 2 and 0 give 3 on the order badge, and a sum of 0
            // hides it.
            int count = data.getStateCount1() + data.getStateCommentCount() + data.getStateCount2() + data.getStateCount3();
            if (count > 0) {
                orderNum.setVisibility(View.VISIBLE);
                orderNum.setText("" + count);
            } else {
                orderNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getMyStateCountError(Throwable throwable) {
        // On error the order badge is hidden instead of keeping an old number.
        orderNum.setVisibility(View.GONE);
    }
}
