/*
 * Builds a user-account screen that fills its header, counters, balance fields and order-state
 * badges from five presenters, and opens web pages for each tapped entry. Each time the fragment
 * starts or becomes visible again, updateData reads the stored token. With a token it fires all
 * five requests, and each presenter reports back through its own Successful or Error callback,
 * which writes only its own views. Without a token it shows the not-logged-in label and blanks the
 * header. Taps go through onClick to goToBridgeWeb, which sends users without a token to
 * LoginActivity and otherwise opens BridgeWebActivity with the token appended to the url.
 */
package com.jalratra.fanr.module.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratra.core.data.model.MyBalance1Response;
import com.jalratra.core.data.model.MyCollectionNumResponse;
import com.jalratra.core.data.model.MyInfoResponse;
import com.jalratra.core.data.model.MyStateCountResponse;
import com.jalratra.core.data.model.PersonalPicResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.bannerviewpager.BannerViewPager;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.my.adapter.PhotoHellAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.presenter.Balance1Interface;
import com.jalratra.fanr.presenter.Balance1Presenter;
import com.jalratra.fanr.presenter.MyCollectionNumInterface;
import com.jalratra.fanr.presenter.MyCollectionNumPresenter;
import com.jalratra.fanr.presenter.MyStateCountInterface;
import com.jalratra.fanr.presenter.MyStateCountPresenter;
import com.jalratra.fanr.presenter.MyselfInfoInterface;
import com.jalratra.fanr.presenter.MyselfInfoPresenter;
import com.jalratra.fanr.presenter.PersonalPicInterface;
import com.jalratra.fanr.presenter.PersonalPicPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements
    MyselfInfoInterface.IMyselfInfoView,
    PersonalPicInterface.IPersonalPicView,
    MyCollectionNumInterface.IMyCollectionNumView,
    Balance1Interface.IBalance1View,
    MyStateCountInterface.IMyStateCountView{

  /**
   * Each presenter is built in initInterface with this fragment as its view, so its results come
   * back through the matching callback below.
   */
  private MyselfInfoPresenter mMyselfInfoPresenter;
  private ImageView mHeadIcon;
  private TextView mFollow;
  private TextView mActions;
  private TextView mFans;
  private ImageView mPicBg;
  private PersonalPicPresenter mPersonalPicPresenter;
  private TextView mName;
  private TextView mNotLogin;
  private BannerViewPager myPhotoHell;
  private PhotoHellAdapter mLoanBannerAdapter;
  private List<String> pics = new ArrayList<>();
  /**
   * Collection counters, written only by getMyCollectionNumSuccessful.
   */
  private TextView mShopCount;
  private TextView mGoodsCount;
  private TextView mDongtaiCount;
  private MyCollectionNumPresenter mMyCollectionNumPresenter;
  /**
   * Balance fields, written only by getBalance1Successful.
   */
  private TextView mYuE;
  private TextView mDaiJieSuan;
  private Balance1Presenter mBalance1Presenter;
  /**
   * Order-state badges, written by getMyStateCountSuccessful, which hides any badge whose count is
   * zero or negative.
   */
  private TextView mDaiShouHuoCount;
  private TextView mDaiFaHuoCount;
  private TextView mShouHouCount;
  private MyStateCountPresenter mMyStateCountPresenter;
  private TextView mDaiFuKuanCount;

  /**
   * Refreshing here makes the screen pick up a token saved while another activity, such as
   * LoginActivity, was in front.
   */
  @Override public void onStart() {
    super.onStart();
    updateData();
  }

  /**
   * A fragment that is hidden and then shown again does not get onStart, so the data is refreshed
   * whenever it becomes visible.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      updateData();
    }
  }

  /**
   * Passing this as the view target ties each presenter's callbacks to this fragment.
   */
  @Override protected void initInterface() {
    mMyselfInfoPresenter = new MyselfInfoPresenter(mContext, this);
    mPersonalPicPresenter = new PersonalPicPresenter(mContext, this);
    mMyCollectionNumPresenter = new MyCollectionNumPresenter(mContext, this);
    mBalance1Presenter = new Balance1Presenter(mContext, this);
    mMyStateCountPresenter = new MyStateCountPresenter(mContext, this);
  }

  @Override protected View initBaseView() {
    return View.inflate(mContext, R.layout.fragment_my, null);
  }

  @Override protected void initDataOrView() {
    initData();
    initView();
  }

  /**
   * The clickable views use this as their listener, and onClick overrides BaseFragment's handler
   * to route them by id.
   */
  private void initView() {
    mPicBg = (ImageView) mView.findViewById(R.id.my_pic_bg);
    mName = (TextView) mView.findViewById(R.id.name);
    mHeadIcon = (ImageView) mView.findViewById(R.id.my_head_icon);
    mFollow = (TextView) mView.findViewById(R.id.my_follow_count);
    mActions = (TextView) mView.findViewById(R.id.my_actions_count);
    mFans = (TextView) mView.findViewById(R.id.my_fans_count);
    mNotLogin = (TextView) mView.findViewById(R.id.not_login);
    mPicBg.setOnClickListener(this);
    mView.findViewById(R.id.setting).setOnClickListener(this);
    mView.findViewById(R.id.manager_good).setOnClickListener(this);
    mView.findViewById(R.id.shopping_car).setOnClickListener(this);
    mView.findViewById(R.id.my_actions_holder).setOnClickListener(this);
    mView.findViewById(R.id.user_info_holder).setOnClickListener(this);
    mView.findViewById(R.id.my_fans_holder).setOnClickListener(this);
    mView.findViewById(R.id.my_follow_holder).setOnClickListener(this);
    mView.findViewById(R.id.my_order).setOnClickListener(this);
    mView.findViewById(R.id.my_income_detail).setOnClickListener(this);
    mView.findViewById(R.id.collection_holder).setOnClickListener(this);
    mView.findViewById(R.id.address).setOnClickListener(this);
    mView.findViewById(R.id.tixian).setOnClickListener(this);
    mView.findViewById(R.id.renzheng).setOnClickListener(this);
    mView.findViewById(R.id.daifukuan).setOnClickListener(this);
    mView.findViewById(R.id.daifahuo).setOnClickListener(this);
    mView.findViewById(R.id.daishouhuo).setOnClickListener(this);
    mView.findViewById(R.id.shouhou).setOnClickListener(this);
    mView.findViewById(R.id.my_message).setOnClickListener(this);
    mDongtaiCount = (TextView) mView.findViewById(R.id.dongtai_count);
    mGoodsCount = (TextView) mView.findViewById(R.id.good_count);
    mShopCount = (TextView) mView.findViewById(R.id.shop_count);
    mYuE = (TextView) mView.findViewById(R.id.my_yu_e_count);
    mDaiJieSuan = (TextView) mView.findViewById(R.id.my_dai_jie_suan_count);
    mDaiShouHuoCount = (TextView) mView.findViewById(R.id.daishouhuo_count);
    mDaiFaHuoCount = (TextView) mView.findViewById(R.id.daifahuo_count);
    mShouHouCount = (TextView) mView.findViewById(R.id.shouhou_count);
    mDaiFuKuanCount = (TextView) mView.findViewById(R.id.daifukuan_count);
  }

  private void updateData() {
    // A non-empty token counts as logged in, and the token is read fresh from UserPreferences on
    // every refresh.
    if (!TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
      // The five requests are independent and may finish in any order. This is harmless because
      // each callback writes a separate set of views.
      getPersonalInfo();
      getPersonalPic();
      getMyCollectionNum();
      getBalance1();
      getMyStateCount();
      // This branch uses views and presenters without null checks, so initInterface and initView
      // must already have run.
      mNotLogin.setVisibility(View.GONE);
      mName.setVisibility(View.VISIBLE);
      mHeadIcon.setVisibility(View.VISIBLE);
    } else {
      // The null checks let this branch run before initView has bound the views. Only the header
      // fields are cleared here.
      if (mNotLogin != null) mNotLogin.setVisibility(View.VISIBLE);
      if (mFans != null) mFans.setText("");
      if (mFollow != null) mFollow.setText("");
      if (mActions != null) mActions.setText("");
      if (mName != null) mName.setVisibility(View.GONE);
      if (mHeadIcon != null) mHeadIcon.setVisibility(View.GONE);
    }
  }

  private void initData() {

  }

  /**
   * Assumes the response, its data and its person are non-null. A null name leaves the previous
   * text in place. Counters are turned into text with String.valueOf, so fans 12 shows "12".
   */
  private void updateMyselfInfo(MyInfoResponse response) {
    MyInfoResponse.Data data = response.getData();
    MyInfoResponse.Myself person = data.getPerson();
    if (person.getName() != null) {
      mName.setText(person.getName());
    }
    mFans.setText(String.valueOf(data.getFans()));
    mFollow.setText(String.valueOf(data.getFollow()));
    mActions.setText(String.valueOf(data.getBbs()));
    // The avatar is loaded through GlideUtils.loadCircle into mHeadIcon.
    GlideUtils.loadCircle(mContext, mHeadIcon, data.getPerson().getImg());
  }

  /**
   * Maps each view id to a web page, and every case requires login. The four order-state entries
   * already carry a type query parameter, so they pass isFirst false and the token is joined with
   * "&" instead of "?".
   */
  @Override public void onClick(View v) {
    // The base-class click handling runs first, before the id-specific navigation.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.setting:
        goToBridgeWeb("https://h5.shop.example/my/set", true);
        break;
      case R.id.manager_good:
        goToBridgeWeb("https://h5.shop.example/my/recommendGoods", true);
        break;
      case R.id.my_pic_bg:
        goToBridgeWeb("https://h5.shop.example/my/phohrefwall", true);
        break;
      case R.id.shopping_car:
        goToBridgeWeb("https://h5.shop.example/shoppingcar", true);
        break;
      case R.id.my_actions_holder:
        goToBridgeWeb("https://h5.shop.example/my/dynamic", true);
        break;
      case R.id.user_info_holder:
        goToBridgeWeb("https://h5.shop.example/my/info", true);
        break;
      case R.id.my_fans_holder:
        goToBridgeWeb("https://h5.shop.example/my/fans", true);
        break;
      case R.id.my_follow_holder:
        goToBridgeWeb("https://h5.shop.example/my/attention", true);
        break;
      case R.id.my_order:
        goToBridgeWeb("https://h5.shop.example/order/list", true);
        break;
      case R.id.my_income_detail:
        goToBridgeWeb("https://h5.shop.example/earnings/index", true);
        break;
      case R.id.collection_holder:
        goToBridgeWeb("https://h5.shop.example/my/collect", true);
        break;
      case R.id.address:
        goToBridgeWeb("https://h5.shop.example/adslist", true);
        break;
      case R.id.tixian:
        goToBridgeWeb("https://h5.shop.example/earnings/withdraw", true);
        break;
      case R.id.renzheng:
        goToBridgeWeb("https://h5.shop.example/authentication/index", true);
        break;
      case R.id.daifukuan:
        // For example, with token t1 this url becomes the order list with type=1&token=t1.
        goToBridgeWeb("https://h5.shop.example/order/list?type=1", true, false);
        break;
      case R.id.daifahuo:
        goToBridgeWeb("https://h5.shop.example/order/list?type=2", true, false);
        break;
      case R.id.daishouhuo:
        goToBridgeWeb("https://h5.shop.example/order/list?type=4", true, false);
        break;
      case R.id.shouhou:
        goToBridgeWeb("https://h5.shop.example/order/list?type=5", true, false);
        break;
      case R.id.my_message:
        goToBridgeWeb("https://h5.shop.example/chat/list", true);
        break;
      default:
        break;
    }
  }

  /**
   * Defaults isFirst to true, which suits urls that have no query string yet.
   */
  private void goToBridgeWeb(String url, boolean needLogin) {
    goToBridgeWeb(url, needLogin, true);
  }

  // isFirst: the token starts the query string ("?") rather than extending one ("&")
  private void goToBridgeWeb(String url, boolean needLogin, boolean isFirst) {
    // Without a token, LoginActivity opens and the method returns. The requested url is not kept,
    // so the user has to tap the entry again after logging in.
    if (needLogin
        && TextUtils.isEmpty(
        UserPreferences.getInstance(Utils.getContext()).getToken())) {
      startActivity(new Intent(getActivity(), LoginActivity.class));
      return;
    }
    Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
    // When needLogin is false, the url is passed unchanged. Otherwise the token is appended, so a
    // plain page url with token t1 ends in ?token=t1. The token is read again here rather than
    // reused from the check above.
    intent.putExtra("url", needLogin ? url.concat(isFirst ? "?token=" : "&token=")
        .concat(
            UserPreferences.getInstance(Utils.getContext()).getToken()) : url);
    startActivity(intent);
  }

  @Override public void getMyselfInfoError(Throwable e) {
  }

  private void getPersonalInfo() {
    // The cast requires the hosting context to implement IRouterManager; any other host throws
    // ClassCastException here. The same cast appears in every request method below.
    mMyselfInfoPresenter.getMyselfInfo((IRouterManager) mContext);
  }

  @Override public void getMyselfInfoSuccessful(MyInfoResponse response) {
    updateMyselfInfo(response);
  }

  private void getPersonalPic() {
    mPersonalPicPresenter.getPersonalPic((IRouterManager) mContext, "");
  }

  /**
   * A null response is ignored, but getData() is assumed non-null. The image loads without a
   * placeholder into the header background.
   */
  @Override public void getPersonalPicSuccessful(PersonalPicResponse response) {
    if (response != null) {
      GlideUtils.loadNoPlaceHolder(mContext, mPicBg, response.getData().getImg1());
    }
  }

  @Override public void getPersonalPicError(Throwable e) {

  }

  private void getMyCollectionNum() {
    mMyCollectionNumPresenter.getMyCollectionNum((IRouterManager) mContext);
  }

  @Override public void getMyCollectionNumError(Throwable e) {

  }

  /**
   * Concatenating with "" turns each number into text, so a store count of 3 shows "3". The
   * response and its data are assumed non-null.
   */
  @Override public void getMyCollectionNumSuccessful(MyCollectionNumResponse response) {
    mShopCount.setText(
        "" + response.getData().getStore());
    mDongtaiCount.setText(
        "" + response.getData().getBbs());
    mGoodsCount.setText(
        "" + response.getData().getGoods());
  }

  private void getBalance1() {
    mBalance1Presenter.getBalance1((IRouterManager) mContext);
  }

  @Override public void getBalance1Error(Throwable e) {

  }

  /**
   * Both balance values are written to their views exactly as returned, with no formatting.
   */
  @Override public void getBalance1Successful(MyBalance1Response response) {
    mYuE.setText(response.getData().getBalance());
    mDaiJieSuan.setText(response.getData().getBalance1());
  }

  private void getMyStateCount() {
    mMyStateCountPresenter.getMyStateCount((IRouterManager) mContext);
  }

  @Override public void getMyStateCountError(Throwable e) {

  }

  /**
   * Applies the same rule to each of the four counts: a count of zero or less hides the badge, and
   * anything higher shows the number. Counts 1 to 4 drive mDaiFuKuanCount, mDaiFaHuoCount,
   * mDaiShouHuoCount and mShouHouCount in that order. For example, stateCount1 = 7 shows "7",
   * while stateCount2 = 0 hides its badge.
   */
  @Override public void getMyStateCountSuccessful(MyStateCountResponse response) {
    MyStateCountResponse.Data data = response.getData();
    if (data.getStateCount1() <= 0) {
      mDaiFuKuanCount.setVisibility(View.GONE);
    } else {
      mDaiFuKuanCount.setVisibility(View.VISIBLE);
      mDaiFuKuanCount.setText("" + data.getStateCount1());
    }
    if (data.getStateCount2() <= 0) {
      mDaiFaHuoCount.setVisibility(View.GONE);
    } else {
      mDaiFaHuoCount.setVisibility(View.VISIBLE);
      mDaiFaHuoCount.setText("" + data.getStateCount2());
    }
    if (data.getStateCount3() <= 0) {
      mDaiShouHuoCount.setVisibility(View.GONE);
    } else {
      mDaiShouHuoCount.setVisibility(View.VISIBLE);
      mDaiShouHuoCount.setText("" + data.getStateCount3());
    }
    if (data.getStateCount4() <= 0) {
      mShouHouCount.setVisibility(View.GONE);
    } else {
      mShouHouCount.setVisibility(View.VISIBLE);
      mShouHouCount.setText("" + data.getStateCount4());
    }
  }
}
