/*
 * Shows one topic: a collapsing header with the cover image, title, description and counts, over a
 * pager with two tabs of TopicTypeFragment. Each tab fragment receives the topic id and a type
 * number. onAttach stores the host activity and onCreateView inflates the layout.
 * onActivityCreated then wires every view, using the "topicId" argument. onStart, being shown
 * again, and pull-to-refresh all go through updateData to getList, which fetches "topic_info" and
 * fills the header through HeadViewData. The header response also sets topic_id, topic_title and
 * topicUrl, which the join and share buttons read later. An EventBus subscription, live from
 * onCreate to onDestroy, turns a logout event into a user-centre refresh after the next successful
 * load.
 */
package com.jalratra.fanr.module.home;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.utils.TextUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.LogoutEevent;
import com.jalratra.fanr.event.TopicDetailRefreshEvent;
import com.jalratra.fanr.event.UserCenterRefreshEvent;
import com.jalratra.fanr.model.TopicCenterTabModel;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.my.fragment.BaseFragment;
import com.jalratra.fanr.my.widget.RedBookPresenter;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.MySwipeRefreshLayout;
import com.jalratra.fanr.widget.ScaleTransitionPagerTitleView;
import com.jalratra.fanr.widget.ShareDialog;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetailFragment extends BaseFragment {

    private MySwipeRefreshLayout allRefresh;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private ConstraintLayout mTopHolder;
    /**
     * Set by a LogoutEevent. Cleared, and turned into a UserCenterRefreshEvent, only by the next
     * successful topic_info response.
     */
    private boolean logout;
    private View mStatusHolder;
    private TextView user_center_title;
    private MagicIndicator magicIndicator;
    private ViewPager userVp;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    private List<Fragment> mFragments = new ArrayList<>();
    private List<TopicCenterTabModel> tabs = new ArrayList<>();
    /**
     * The host activity, stored in onAttach. It is used to inflate the layout, to load the cover
     * with Glide, and it is cast to Activity for the status bar.
     */
    protected Context mContext;
    protected View mView;
    private ImageView mBGIv;
    private ImageView topic_conver_bg;
    private TextView dynamic_title;
    private TextView dynamic_content;
    private TextView dynamic_parameter;
    /**
     * Id passed in by the caller. topic_id below is the id returned by the server, and the picker
     * prefers it once it is set.
     */
    private String topicId;
    private String userId;
    private String topic_id;
    private String topic_title;
    /**
     * Cover image URL from the last header response. While it is null, the share buttons do
     * nothing.
     */
    private String topicUrl;
    private ClipboardManager clipboardManager;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onStart lets a logout posted while the fragment is
        // stopped still set the flag. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container.
        mView = View.inflate(mContext, R.layout.topic_detail_layout, null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mView exists. It also runs before onStart, so the views are
        // found before the first request from updateData.
        initDataOrView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEevent event) {
        logout = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the header each time the fragment starts, which includes the first load.
        updateData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change reapplies the transparent status bar and reloads the
        // header. Hiding does nothing.
        if (!hidden) {
            StatusBarCompat.setStatusBarColor(((Activity) mContext),
                    ContextCompat.getColor(mContext, R.color.transparent), true,
                    true);
            updateData();
        }
    }

    /**
     * Set when the pull-to-refresh gesture starts. The next response or failure stops the spinner
     * and clears the flag.
     */
    private boolean allRefreshing;

    /**
     * The order of steps matters. allRefresh and mTopHolder are found before
     * configToolBarAndAppBar, whose listeners use them. mStatusHolder is found just before
     * configStatusHolder. topicId is read before configMagicLayout, because createFragment copies
     * it into every tab's arguments.
     */
    private void initDataOrView() {

        clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Needs arguments that contain "topicId". With no arguments bundle at all, getArguments()
        // is null and this line throws.
        this.topicId = getArguments().getString("topicId");
        allRefresh = (MySwipeRefreshLayout) mView.findViewById(R.id.user_center_all_refresh);
        configAllRefresh();

        appBar = (AppBarLayout) mView.findViewById(R.id.user_center_appbar);

        toolbar = (Toolbar) mView.findViewById(R.id.user_center_toolbar);
        mBGIv = (ImageView) mView.findViewById(R.id.user_center_bg_iv);
        // The fragment itself is the click listener. The ids it handles are listed in
        // onNoDoubleClick, and the cover image (mBGIv) has no case there, so its clicks fall to
        // default.
        mView.findViewById(R.id.join_topic).setOnClickListener(this);
        mBGIv.setOnClickListener(this);
        mTopHolder = (ConstraintLayout) mView.findViewById(R.id.user_center_top_holder);
        user_center_title = (TextView) mView.findViewById(R.id.user_center_title);
        mView.findViewById(R.id.user_center_setting).setOnClickListener(this);
        mView.findViewById(R.id.share_black_view).setOnClickListener(this);
        mView.findViewById(R.id.user_center_service).setOnClickListener(this);
        mView.findViewById(R.id.back).setOnClickListener(this);

        topic_conver_bg = (ImageView) mView.findViewById(R.id.topic_conver_bg);
        configToolBarAndAppBar();

        mStatusHolder = mView.findViewById(R.id.user_center_status_holder);
        configStatusHolder();
        magicIndicator = (MagicIndicator) mView.findViewById(R.id.user_center_title_magic_indicator);
        userVp = (ViewPager) mView.findViewById(R.id.user_center_vp);

        dynamic_title = (TextView)mView.findViewById(R.id.dynamic_title);
        dynamic_content = (TextView)mView.findViewById(R.id.dynamic_content );
        dynamic_parameter = (TextView)mView.findViewById(R.id.dynamic_parameter);

        configMagicLayout();
    }

    private void configAllRefresh() {
        allRefresh.setColorSchemeResources(R.color.user_center_yellow);
        allRefresh.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        allRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is raised before the request so that the response or failure callback
                // knows it must stop the spinner.
                allRefreshing = true;
                VibrateUtil.vibrate(50);
                refreshAllData();
            }
        });
    }

    /**
     * On API 21 and up, the window draws its own transparent status bar and lays content out under
     * it. On KitKat it uses the translucent flag instead. On every version, the holder view is
     * then given the status bar height, so the header content starts below the system icons.
     */
    private void configStatusHolder() {
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mStatusHolder.getLayoutParams();
        params.height = MainActivity.statusBarHeight;
        mStatusHolder.setLayoutParams(params);
    }

    private void configToolBarAndAppBar() {
        // The top padding equals the status bar height, because the window draws under the bar and
        // the toolbar would otherwise sit beneath it.
        toolbar.setPadding(toolbar.getPaddingLeft(), MainActivity.statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // Forwards every touch on the toolbar to the header holder behind it. While the toolbar is
        // faded, taps still reach the header views, and the holder's result decides whether the
        // touch is consumed.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTopHolder.dispatchTouchEvent(event);
            }
        });
        // dragRange is the scroll distance, in pixels, over which the toolbar fades in: background
        // image height minus indicator height minus status bar height. For example, 600 - 120 - 60
        // = 420. The multiplication by 1.0f makes the later division a float division.
        final float dragRange = (getResources().getDimensionPixelOffset(R.dimen.user_center_bg_image_height)
                - getResources().getDimensionPixelOffset(R.dimen.user_center_indicator_height)
                - MainActivity.statusBarHeight) * 1.0f;
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and negative while it
                // collapses. For example, with a range of 420, an offset of -210 gives 0.5, so the
                // toolbar is half opaque.
                float offset = Math.abs(verticalOffset * 1.0f) / dragRange;
                // Inside the range, the toolbar alpha follows the scroll fraction. Past the range,
                // alpha stays at 1.
                if (offset <= 1.0f) {
                    toolbar.setAlpha(offset * 1.0f);
                } else {
                    toolbar.setAlpha(1.0f);
                }
                // Pull-to-refresh and the two buttons come back only when the bar is fully
                // expanded, at offset 0; collapsed at all, they are hidden (hiding and showing
                // them on every layout at offset 0 would lay the page out again without end).
                // A downward drag while partly collapsed scrolls instead of refreshing.
                if (verticalOffset >= 0) {
                    allRefresh.setEnabled(true);
                    mView.findViewById(R.id.user_center_service).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.user_center_setting).setVisibility(View.VISIBLE);
                } else {
                    allRefresh.setEnabled(false);
                    mView.findViewById(R.id.user_center_service).setVisibility(View.GONE);
                    mView.findViewById(R.id.user_center_setting).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * createFragment has to run first, because both adapters below read mFragments and tabs. The
     * pager adapter hands out these pre-built instances by position through the child fragment
     * manager.
     */
    private void configMagicLayout() {
        createFragment();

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
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setEnablePivotScroll(false);
        // Adjust mode spreads the titles evenly across the indicator width, and pivot scrolling is
        // switched off.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabs.get(index).getName());
                simplePagerTitleView.setmMinScale(0.9f);//字体大小
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.commonHintColorGray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.user_center_name_text_color));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setEllipsize(null);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20 dp width set below, not at the width
                // of the title text. dip2px converts each dp value to pixels for this context.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.user_center_yellow));
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 5));
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator's selection and line position in step with the pager's
        // scrolling.
        ViewPagerHelper.bind(magicIndicator, userVp);
    }

    /**
     * Builds two tabs, with type 2 first and type 1 second. Each gets a TopicTypeFragment whose
     * arguments hold topicId and that type. Both lists are cleared first, so a repeated call does
     * not duplicate tabs, and index i links a tab to its fragment.
     */
    private void createFragment() {
        tabs.clear();
        tabs.add(new TopicCenterTabModel("热门", 2));
        tabs.add(new TopicCenterTabModel("最新", 1));
        mFragments.clear();
        for (int i = 0; i < tabs.size(); i++) {
            TopicTypeFragment fragment = new TopicTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topicId", topicId);
            bundle.putInt("type", tabs.get(i).getType());
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
    }


    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);


        switch (v.getId()) {

            // The back button and user_center_service both close the host activity.
            case R.id.back:
            case R.id.user_center_service: {

                getActivity().finish();
                break;
            }


            case R.id.join_topic: {
                goToPickSource();
                break;
            }

            case R.id.share_black_view:
            case R.id.user_center_setting://分享
            {

                // topicUrl is set only by HeadViewData, so sharing does nothing until the first
                // successful header load.
                if (TextUtils.isEmpty(topicUrl)) return;


                // The dialog is built from the header text currently on screen, a page link formed
                // from topicId, and the cover URL as its image.
                ShareDialog dialog = new ShareDialog(getActivity(),-1,
                        dynamic_title.getText().toString(),dynamic_content.getText().toString(),"https://h5.topics.example/topic-details/"+topicId,
                        topicUrl,new ShareDialog.ShareDialogClickListener() {
                    @Override
                    public void reportListener() {

                    }

                    @Override
                    public void unfollowListener() {

                    }

                    @Override
                    public void followListener() {

                    }

                    @Override
                    public void generatePosterListener() {

                    }

                    @Override
                    public void clickAnyShareWay() {

                    }
                });

                dialog.show();
                break;
            }


            default:
                break;
        }
    }


    private void goToPickSource(){
        // topic_id and topic_title come from the last header response. Until it arrives, the id
        // from the arguments is used and the title stays null. The settings allow up to 8 items, no GIFs, one video at a time, and videos from
        // 3 s to 5 min (300000 ms).
        ImagePicker.withCrop(new RedBookPresenter())//指定presenter
                .setMaxCount(8)//设置选择多少图片，如果不调用这个，单选会走单选逻辑，多选走多选逻辑
                .showCamera(false)//显示拍照按钮
                .setColumnCount(4)//每行显示个数
                .mimeTypes(MimeType.ofAll())//过滤选择图片类型
                .filterMimeTypes(MimeType.GIF)//也可以反选类型
                .setVideoSinglePick(true)//视频是否单选
                .setMaxVideoDuration(5 * 60 * 1000)//视频可选最大时长，单位毫秒
                .setMinVideoDuration(3 * 1000)//最小时长，视频小于这个数字不显示
                .pick(getActivity(),"com.fanr.pick.action_1",topic_id != null ? topic_id : topicId,topic_title);
    }

    /**
     * updateData calls getMyInfo, which calls getList. All three paths (start, shown again,
     * refresh) send the same single request.
     */
    private void updateData() {
        getMyInfo();
    }

    private void refreshAllData() {
        updateData();
        // The event is posted whether or not a token is stored.
        EventBus.getDefault().post(new TopicDetailRefreshEvent());

    }


    private void getMyInfo() {
        getList();
    }

    /**
     * Sends "bbs"/"topic_info" for topicId with the stored token and fixed values for page, pn and
     * type. Only the header is filled from the reply; the tab fragments load their own content.
     */
    private void getList() {
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> par = RetrofitManager.getInstance().makeParam("bbs", "topic_info");
        par.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        par.put("id", topicId);
        par.put("page", "18");
        par.put("pn", "0");
        par.put("type", "hot");
        Call<Repo<JsonObject>> call = service.indexGet(par);
        call.enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                try {

                    // Fragment.getContext() is null once the fragment is detached. Returning here
                    // keeps a late reply from touching views, but it also leaves the refresh
                    // spinner and flag as they are.
                    if (getContext() == null) {
                        return;
                    }
                    // The spinner stops on any response, whatever its code.
                    if (allRefreshing) {
                        allRefresh.setRefreshing(false);
                        allRefreshing = false;
                    }
                    // A null body throws inside the try, and the catch only prints the trace.
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        if (logout) {
                            logout = false;
                            EventBus.getDefault().post(new UserCenterRefreshEvent());
                        }
                        // getAsJsonObject yields null when "data" is absent, and HeadViewData
                        // returns at once on null.
                        HeadViewData(response.body().datas.getAsJsonObject("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                if (allRefreshing) {
                    allRefresh.setRefreshing(false);
                    allRefreshing = false;
                }
            }
        });
    }

    /**
     * Every field is read with get(...).getAsX(). A missing key gives a null element, and calling
     * getAsX on it throws, ending the update part-way; the onResponse catch prints that exception.
     * Views and fields set before the missing key keep their new values.
     */
    public void HeadViewData(JsonObject data) {
        if (data == null) return;
        // The same "img" value serves both as the share image (topicUrl) and as the cover image
        // loaded into mBGIv.
        topicUrl = data.get("img").getAsString();
        //加载背景图片
        String bgImage = data.get("img").getAsString();
        GlideUtils.loadNoPlaceHolder(mContext, mBGIv, bgImage);
        String title = data.get("title").getAsString();
        dynamic_title.setText("#" + title);
        // topic_id and topic_title are kept for goToPickSource, which passes them to the picker.
        topic_id = data.get("id").getAsString();
        topic_title = title;
        user_center_title.setText("#" + title);
        String content = data.get("infomation").getAsString();
        dynamic_content.setText(content);

        int bbs_count = data.get("bbs_count").getAsInt();
        int bbs_comment_count = data.get("bbs_comment_count").getAsInt();
        int bbs_zan_count = data.get("bbs_zan_count").getAsInt();
        // Joins bbs_count, bbs_zan_count and bbs_comment_count, in that order, each followed by
        // its fixed label and separated by spaces. For example, 12, 30 and 5 produce "12", the
        // first label, then "30" and "5" with their labels.
        String parameter = String.valueOf(bbs_count)+"条动态    "+String.valueOf(bbs_zan_count)+"点赞    "+String.valueOf(bbs_comment_count)+"条评论";
        dynamic_parameter.setText(parameter);
    }


    private void getInfo(String lientId) {

    }

}
