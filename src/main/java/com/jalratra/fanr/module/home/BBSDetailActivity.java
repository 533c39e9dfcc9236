/*
 * Shows one forum post in full and lets the user act on it: like, favorite, follow the author,
 * share, report, delete, and read, write, like or remove comments. onCreate builds the presenters
 * first, then binds the views, then asks for the post detail and the first page of comments. Each
 * presenter answers through a matching Successful or Error callback on this activity. Shared state
 * lives in the mBBSData model, which action callbacks update in place, and in a set of boolean
 * flags that drop repeat taps while a request is still pending.
 */
package com.jalratra.fanr.module.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalratra.core.data.model.BBSDeleteResponse;
import com.jalratra.core.data.model.BBSDetailResponse;
import com.jalratra.core.data.model.CommentsDeleteResponse;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.data.model.CommentsZanResponse;
import com.jalratra.core.data.model.FavoriteResponse;
import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.data.model.ReportResponse;
import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.InputMethodUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.BBSDelEvent;
import com.jalratra.fanr.event.FollowChangedEvent;
import com.jalratra.fanr.module.home.adapter.BBSDetailCommentsAdapter;
import com.jalratra.fanr.module.home.adapter.BBSDetailGoodsAdapter;
import com.jalratra.fanr.module.home.adapter.BBSPicsAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.presenter.BBSDeleteInterface;
import com.jalratra.fanr.presenter.BBSDeletePresenter;
import com.jalratra.fanr.presenter.BBSDetailInterface;
import com.jalratra.fanr.presenter.BBSDetailPresenter;
import com.jalratra.fanr.presenter.CommentsDeleteInterface;
import com.jalratra.fanr.presenter.CommentsDeletePresenter;
import com.jalratra.fanr.presenter.CommentsInterface;
import com.jalratra.fanr.presenter.CommentsPresenter;
import com.jalratra.fanr.presenter.FavoriteInterface;
import com.jalratra.fanr.presenter.FavoritePresenter;
import com.jalratra.fanr.presenter.FollowInterface;
import com.jalratra.fanr.presenter.FollowPresenter;
import com.jalratra.fanr.presenter.ReportInterface;
import com.jalratra.fanr.presenter.ReportPresenter;
import com.jalratra.fanr.presenter.SendCommentInterface;
import com.jalratra.fanr.presenter.SendCommentPresenter;
import com.jalratra.fanr.presenter.SendShareInfoInterface;
import com.jalratra.fanr.presenter.SendShareInfoPresenter;
import com.jalratra.fanr.presenter.ZanCommentsInterface;
import com.jalratra.fanr.presenter.ZanCommentsPresenter;
import com.jalratra.fanr.presenter.ZanInterface;
import com.jalratra.fanr.presenter.ZanPresenter;
import com.jalratra.fanr.util.FanrTimeUtil;
import com.jalratra.fanr.util.SpanUtils;
import com.jalratra.fanr.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Acts as the view for every presenter it creates, so each network result comes back as a call on
 * one of these interface methods. It also handles keyboard show and hide events from
 * InputMethodUtils.
 */
public class BBSDetailActivity extends BaseActivity implements BBSDetailInterface.IBBSDetailView,
        ZanInterface.IZanView, FollowInterface.IFollowView, CommentsInterface.ICommentsView,
        SendCommentInterface.ISendCommentView, ZanCommentsInterface.IZanCommentsView,
        InputMethodUtils.OnSoftKeyBoardChangeListener, ReportInterface.IReportView,
        CommentsDeleteInterface.ICommentsDeleteView, FavoriteInterface.IFavoriteView,
        SendShareInfoInterface.ISendShareInfoView, BBSDeleteInterface.IBBSDeleteView {

    /**
     * Set from the saved state in onCreate and then from the "bbs_id" intent extra in initData,
     * which runs afterwards. Every request tied to this post uses it.
     */
    private String bbsID;// 获取到BBS id
    private BBSDetailPresenter mBBSDetailPresenter; // 获取详情
    private CommentsPresenter mCommentsPresenter;
    private SendCommentPresenter mSendCommentPresenter;
    private ReportPresenter mReportPresenter;
    private ZanPresenter mZanPresenter;
    private FollowPresenter mFollowPresenter;
    private FavoritePresenter mFavoritePresenter;

    private SendShareInfoPresenter mSendShareInfoPresenter;
    private ZanCommentsPresenter mZanCommentsPresenter;
    private CommentsDeletePresenter mCommentsDeletePresenter;
    private BBSDeletePresenter mBBSDeletePresenter;//删除帖子

    /**
     * Stays null until the first detail response arrives. updateView, zan, favorite and the share
     * click all return early while it is null.
     */
    private BBSDetailResponse.Data mBBSData; // 获取到网络获取到的数据
    /**
     * The post text after EmojiCompat processing. updateView displays it and the share dialog
     * reuses it as the shared text.
     */
    private CharSequence processed; //解决emoji

    private SwipeRefreshLayout mRefreshView; // 下拉刷新
    private ImageView mHeadIcon; // 用户头像
    private TextView mUserName; // 用户昵称
    private TextView mTime; // 时间
    private ImageView mFollow; // 关注图标
    private TextView mFollowed; // 已关注
    private TextView mShareNum;// 分享数量
    private TextView mShare; // 分享
    private TextView mCommentsNum; // 评论数量
    private TextView mComments; // 评论
    private TextView mCollectionNum; // 喜欢数量
    private TextView mCollection; // 喜欢
    private TextView mRealCollectionNum; // 收藏数量
    private TextView mRealCollection; // 收藏
    private TextView mLocation; // 位置
    private HtmlTextView mBBSDescription; // 说明
    private TextView mBBSComments; // 用户评论
    private View mbbsFuncHolder;
    private View mbbsCommentsHolder;
    private EditText mCommentET;
    private TextView mBBSVPIndicator;
    private ImageView mBBSManager;// 帖子管理
    private RecyclerView bbsProductRv; // 商品列表
    private TextView bbsProductTv; //商品标题

    private BBSDetailCommentsAdapter bbsDetailCommentsAdapter;
    private RecyclerView commentsRV;// 评论

    private BottomSheetDialog mOperationMenu;//举报的BottomSheet
    private BottomSheetDialog mCommentsOperationMenu; // 删除评论的BottomSheet
    private BottomSheetDialog mBBSOperationMenu; // 删除帖子的BottomSheet
    private BottomSheetDialog mCommentMenu; //评论菜单

    private ClipboardManager clipboardManager; // 剪切板管理类

    private NestedScrollView mScroll;

    /**
     * Parsed from the host's member id in updateView and 0 before that. It builds the profile link
     * and is passed to the share dialog.
     */
    private int userID;
    /**
     * No code here changes page or pageSize, so every comment fetch asks for page 1 with 8 items.
     */
    private int page = 1;
    private int pageSize = 8;
    /**
     * Each in-flight flag is set before its request and cleared in both the success and the error
     * callback. A second call made while one is pending returns without sending anything.
     */
    private boolean getBBSDetailing;
    private boolean getCommenting; //是否正在获取评论列表
    private boolean zaning;   //喜欢
    private boolean following;
    private boolean collectioning;
    private boolean sendShareing;
    private boolean zanCommenting; //评论喜欢
    /**
     * mNote tracks the comment field live through a TextWatcher. mPendingNote keeps the last text
     * sent so it can be put back if sending fails. mCommentId is "0" for a top-level comment and
     * holds the parent comment id for a reply.
     */
    private String mNote = "";
    private String mPendingNote = "";
    private String mCommentId = "0";
    private String mCommentDeleteId;

    /**
     * Reused for each preview and cleared before it is rebuilt.
     */
    private List<String> imgUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps must run in this order. Presenters must exist before initData starts requests, and
        // views must be bound before any callback writes to them.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_bbsdetail);

        if (savedInstanceState != null) {
            bbsID = savedInstanceState.getString("bbsID");
        }

        mCommentDeleteId = "";

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        this.initInterface();
        this.configTitle();
        this.initView();
        this.initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate read the id back after the activity is recreated.
        outState.putString("bbsID", bbsID);
        super.onSaveInstanceState(outState);
    }

    private void initInterface() {
        // Registers this activity as the keyboard listener. When the keyboard closes,
        // onSoftKeyBoardChange hides the comment editor.
        InputMethodUtils.observeSoftKeyBoard(this, this);
        // Each presenter gets this activity twice: once as its context and once as the view it
        // reports results to.
        mSendCommentPresenter = new SendCommentPresenter(this, this);
        mZanCommentsPresenter = new ZanCommentsPresenter(this, this);
        mCommentsPresenter = new CommentsPresenter(this, this);
        mZanPresenter = new ZanPresenter(this, this);
        mFollowPresenter = new FollowPresenter(this, this);
        mBBSDetailPresenter = new BBSDetailPresenter(this, this);
        mReportPresenter = new ReportPresenter(this, this);
        mCommentsDeletePresenter = new CommentsDeletePresenter(this, this);
        mFavoritePresenter = new FavoritePresenter(this, this);
        mSendShareInfoPresenter = new SendShareInfoPresenter(this, this);
        mBBSDeletePresenter = new BBSDeletePresenter(this, this);
    }

    private void configTitle() {
        // The base title bar is hidden because the layout has its own back and report buttons,
        // both routed to onClick.
        setTitleBarVisibility(false);
        findViewById(R.id.bbs_detail_back).setOnClickListener(this);
        findViewById(R.id.bbs_detail_report).setOnClickListener(this);
    }

    private void initData() {
        // Read here even when onCreate already restored bbsID, so the intent extra wins.
        bbsID = getIntent().getStringExtra("bbs_id");

        // The detail and comment requests run independently, each behind its own in-flight flag.
        getBBSDetail();
        getComments();
    }

    private void initView() {
        /** 头像 */
        mHeadIcon = (ImageView) findViewById(R.id.bbs_detail_head_icon);

        /** 昵称 */
        mUserName = (TextView) findViewById(R.id.bbs_detail_item_name);

        /** 时间 */
        mTime = (TextView) findViewById(R.id.bbs_detail_item_time);

        // Tapping the author block opens the author's profile web page, built from userID plus the
        // user's token.
        findViewById(R.id.bbs_detail_user_info_holder).setOnClickListener(this);

        /** 帖子管理 */
        mBBSManager = (ImageView) findViewById(R.id.bbs_detail_manager);
        mBBSManager.setOnClickListener(this);

        /** 关注按钮 */
        mFollow = (ImageView) findViewById(R.id.bbs_detail_follow);

        /** 已关注 */
        mFollowed = (TextView) findViewById(R.id.bbs_detail_followed);
        // The follow icon and the followed label both go to onClick, which turns them into follow
        // requests.
        mFollow.setOnClickListener(this);
        mFollowed.setOnClickListener(this);

        /** 分享数量 */
        mShareNum = (TextView) findViewById(R.id.bbs_detail_item_share_num);

        mShare = (TextView) findViewById(R.id.bbs_detail_item_share);
        findViewById(R.id.bbs_detail_item_share_holder).setOnClickListener(this);

        /** 评论 */
        mCommentsNum = (TextView) findViewById(R.id.bbs_detail_item_comments_num);
        mComments = (TextView) findViewById(R.id.bbs_detail_item_comments);
        findViewById(R.id.bbs_detail_item_comments_holder).setOnClickListener(this);
        findViewById(R.id.bbs_detail_comments_2).setOnClickListener(this);

        /** 喜欢 */
        mCollectionNum = (TextView) findViewById(R.id.bbs_detail_item_collection_num);
        mCollection = (TextView) findViewById(R.id.bbs_detail_item_collection);
        findViewById(R.id.bbs_detail_item_collection_holder).setOnClickListener(this);

        /** 收藏 */
        mRealCollectionNum = (TextView) findViewById(R.id.bbs_detail_item_collection_real_num);
        mRealCollection = (TextView) findViewById(R.id.bbs_detail_item_real_collection);
        findViewById(R.id.bbs_detail_item_real_collection_holder).setOnClickListener(this);

        /** 位置 */
        mLocation = (TextView) findViewById(R.id.bbs_detail_location);

        /** 图片说明 */
        mBBSDescription = (HtmlTextView) findViewById(R.id.bbs_detail_description);

        /** 用户评论 */
        mBBSComments = (TextView) findViewById(R.id.bbs_detail_user_commments);

        /** 外层滑动组件 */
        mScroll = (NestedScrollView) findViewById(R.id.scroll);

        /** 商品列表标题 */
        bbsProductTv = (TextView) findViewById(R.id.bbs_product_tv);
        bbsProductRv = (RecyclerView) findViewById(R.id.bbs_product_rv);

        this.configRefresh();
        this.configEdit();
    }

    /**
     * Redraws the whole post header from mBBSData. It is called only after a detail response, so a
     * pull-to-refresh rebuilds every part, including the image pager and the product list.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateView() {
        if (mBBSData == null) {
            return;
        }

        // Integer.parseInt needs the host member id to be a decimal integer string.
        userID = Integer.parseInt(mBBSData.getHost().getMember_id());

        /** 加载头像 */
        GlideUtils.loadNoPlaceHolder(this, mHeadIcon, mBBSData.getHost().getMember_avatar(), new CircleCrop());

        /** 加载昵称 */
        if (mBBSData.getHost().getMember_name() != null) {
            mUserName.setText(mBBSData.getHost().getMember_name());
        }

        /** 发表时间 */
        if (!TextUtils.isEmpty(mBBSData.getBody().getInputtime())) {
            mTime.setText(FanrTimeUtil.getFanrStandDate(mBBSData.getBody().getInputtime()));
        }

        /** 帖子管理 */
        if (mBBSData.getSelf() == 1) {
            // 自己发表的
            mFollow.setVisibility(View.INVISIBLE);
            mFollow.setClickable(false);
            /** 帖子管理 */
            mBBSManager.setVisibility(View.VISIBLE);
            mBBSManager.setClickable(true);
        } else {
            mFollow.setVisibility(View.VISIBLE);
            // The selected state stands for fans == 1. onClick reads it to choose which follow
            // code to send.
            mFollow.setSelected(mBBSData.getHost().getFans() == 1);
            mFollow.setClickable(true);

            /** 帖子管理 */
            mBBSManager.setVisibility(View.GONE);
            mBBSManager.setClickable(false);
        }

        /** viewPager图片加载器 */
        initViewPager();

        // Counts show only when positive. For example, share_num 0 hides the label, while 3 shows
        // "3". The like and favorite counts follow the same rule.
        if (mBBSData.getBody().getShare_num() > 0) {
            mShareNum.setVisibility(View.VISIBLE);
            mShareNum.setText(mBBSData.getBody().getShare_num() + "");
        } else {
            mShareNum.setVisibility(View.GONE);
        }

        if (mBBSData.getBody().getZan_num() > 0) {
            mCollectionNum.setVisibility(View.VISIBLE);
            mCollectionNum.setText(mBBSData.getBody().getZan_num() + "");
        } else {
            mCollectionNum.setVisibility(View.GONE);
        }

        // The selected state tracks getDianzan() == 1. zan() later flips both the flag and the
        // count.
        mCollection.setSelected(mBBSData.getBody().getDianzan() == 1);

        if (mBBSData.getBody().getFavorite_num() > 0) {
            mRealCollectionNum.setVisibility(View.VISIBLE);
            mRealCollectionNum.setText(mBBSData.getBody().getFavorite_num() + "");
        } else {
            mRealCollectionNum.setVisibility(View.GONE);
        }

        mRealCollection.setSelected(mBBSData.getBody().getFavorite() == 1);

        // The location is hidden when it is empty or equals the searching_location string
        // resource.
        if (!TextUtils.isEmpty(mBBSData.getBody().getAdd()) && !mBBSData.getBody().getAdd().equals(Utils.getContext().getString(R.string.searching_location))) {
            mLocation.setVisibility(View.VISIBLE);
            mLocation.setText(mBBSData.getBody().getAdd());
        } else {
            mLocation.setVisibility(View.GONE);
        }

        // EmojiCompat.get() throws IllegalStateException if EmojiCompat has not been initialised.
        processed = EmojiCompat.get().process(mBBSData.getBody().getInformation()); //解决emoji

        mBBSDescription.setVisibility(View.VISIBLE);
        // LinkMovementMethod makes clickable spans respond to taps. Both the topic span and HTML
        // links need it.
        mBBSDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Type 3 posts are rendered as HTML, with inline images loaded over HTTP by
        // HtmlHttpImageGetter. Other types show plain text, with a clickable topic name in front
        // when one is present.
        if (mBBSData.getBody().getType() == 3) {
            mBBSDescription.setHtml(String.valueOf(processed), new HtmlHttpImageGetter(mBBSDescription));
        } else {
            if (!TextUtils.isEmpty(mBBSData.getBody().getTopicName())) {
                // SpanUtils.configString combines the topic name and the text. Tapping the topic
                // opens its web page with the topic id and the user's token in the URL.
                mBBSDescription.setText(SpanUtils.configString(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BBSDetailActivity.this, BridgeWebActivity.class);
                        intent.putExtra("url", "https://h5.community.example/topic/".concat(mBBSData.getBody().getTopicId())
                                .concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()));
                        startActivity(intent);
                    }
                }, mBBSData.getBody().getTopicName(), String.valueOf(processed)));
            } else {
                mBBSDescription.setText(String.valueOf(processed));
            }
        }

        /** 商品列表 */
        if (mBBSData.getGood().size() > 0) {
            initProductList();
        }
    }

    // 初始化图片
    private void initViewPager() {
        /* 帖子图片*/
        ViewPager bbsViewPager = (ViewPager) findViewById(R.id.bbs_detail_vp);
        // Asks the parent views not to intercept touch events, so the pager receives swipes inside
        // the scroll view.
        bbsViewPager.requestDisallowInterceptTouchEvent(true);

        /* 展示图片的数量 */
        mBBSVPIndicator = (TextView) findViewById(R.id.bbs_detail_indicator);

        // A new adapter is set on every updateView. Tapping a goods tag opens its web page with
        // the token and the host id as referrer_id. Tapping a picture opens the full-screen
        // preview at that index.
        bbsViewPager.setAdapter(new BBSPicsAdapter(this, mBBSData, new ClickInterface.BBSDetailClickInterface() {
            @Override
            public void clickGoods(String id) {
                goToBridgeWebView("https://h5.community.example/goods/info/".concat("" + id)
                        .concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken())
                        .concat("&referrer_id=").concat("" + mBBSData.getHost().getId()));
            }

            @Override
            public void clickPic(int position) {
                showPicsDetail(position);
            }
        }));

        bbsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator shows the 1-based page over the total, and only when there is more
                // than one image. For example, position 0 of 3 images gives "1" and "3" formatted
                // into add_mark_title.
                if (mBBSData.getInfo().size() > 1) {
                    mBBSVPIndicator.setVisibility(View.VISIBLE);
                    mBBSVPIndicator.setText(getString(R.string.add_mark_title, "" + (position + 1), "" + mBBSData.getInfo().size()));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the text for the first page here, because onPageSelected does not fire for the page
        // shown at start.
        if (mBBSData.getInfo().size() > 1) {
            mBBSVPIndicator.setVisibility(View.VISIBLE);
            mBBSVPIndicator.setText(getString(R.string.add_mark_title, "1", "" + mBBSData.getInfo().size()));
        }
    }

    //展示图片
    private void showPicsDetail(int position) {
        // Clearing first stops repeated previews from adding the same URLs again.
        imgUrls.clear();

        List<BBSDetailResponse.Info> item = mBBSData.getInfo();
        for (int i = 0; i < mBBSData.getInfo().size(); i++) {
            imgUrls.add(item.get(i).getHref());
        }

        // The preview opens only when there is at least one image, starting at the tapped index,
        // with drag-to-close enabled.
        if (imgUrls.size() > 0) {
            ImagePreview.getInstance()
                    .setContext(this)
                    .setIndex(position)
                    .setDownIconResId(R.drawable.download_pic)
                    .setEnableDragClose(true)
                    .setImageList(imgUrls)
                    .start();
        }
    }

    /**
     * All in-app web pages open through BridgeWebActivity, with the address passed in the "url"
     * extra.
     */
    private void goToBridgeWebView(String url) {
        Intent intent = new Intent(this, BridgeWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void configRefresh() {
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.bbs_detail_refresh);

        mRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        // A pull reloads both the detail and the comments. Only the detail callbacks stop the
        // spinner, so it keeps spinning until the detail request finishes or fails.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                VibrateUtil.vibrate(50);
                getBBSDetail();
                getComments();
            }
        });
    }

    // 配置评论
    private void configEdit() {
        mbbsFuncHolder = findViewById(R.id.bbs_detail_function_holder);
        mbbsCommentsHolder = findViewById(R.id.bbs_detail_edit_comments_holder);
        mbbsCommentsHolder.setOnClickListener(this);

        findViewById(R.id.bbs_detail_publish).setOnClickListener(this);

        mCommentET = (EditText) findViewById(R.id.bbs_detail_et);
        // Only onTextChanged does any work. It keeps mNote equal to the field, and the publish
        // click sends mNote instead of reading the EditText.
        mCommentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNote = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Swaps the action bar for the comment editor and focuses the field. For a reply the hint
     * becomes "reply to" plus the name; otherwise commentsName is used as the hint text as given.
     */
    private void showEdit(boolean isReply, String commentsName) {
        mbbsFuncHolder.setVisibility(View.GONE);
        mbbsCommentsHolder.setVisibility(View.VISIBLE);
        mCommentET.requestFocus();
        mCommentET.setHint(isReply ? getString(R.string.replayto, commentsName) : commentsName);
        InputMethodUtils.changeKeyBoard(getBaseContext());
    }

    /**
     * setText("") also fires the TextWatcher, which resets mNote to "". sendCommentError relies on
     * that to decide whether to restore the draft.
     */
    private void hideEdit() {
        mbbsFuncHolder.setVisibility(View.VISIBLE);
        mbbsCommentsHolder.setVisibility(View.GONE);
        mCommentET.setText("");
        InputMethodUtils.hideKeyBoard(getBaseContext(), mCommentET);
    }

    //商品列表适配器
    private void initProductList() {
        bbsProductTv.setVisibility(View.VISIBLE);
        bbsProductRv.setVisibility(View.VISIBLE);
        //RecycleView
        bbsProductRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));  // 设置RecycleView的样式
        // A horizontal list of goods. Each tap opens the goods web page with the token and the
        // host id as referrer_id, the same as a goods tag in the pager.
        bbsProductRv.setAdapter(new BBSDetailGoodsAdapter(this, mBBSData.getGood(), new ClickInterface.BBSDetialClickInterface() {
            @Override
            public void bbsDetialGoodClick(int goodId) {
                goToBridgeWebView("https://h5.community.example/goods/info/".concat("" + goodId)
                        .concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken())
                        .concat("&referrer_id=").concat("" + mBBSData.getHost().getId()));
            }
        }));

        // Makes the avatar at the top focusable in touch mode and gives it focus once the list is
        // filled.
        mHeadIcon.setFocusableInTouchMode(true);
        mHeadIcon.requestFocus();
    }

    //评论列表适配器
    private void configComments(int Num, List<CommentsResponse.Comment> mCommentsList) {
        // The adapter and its listeners are created only on the first result. Later loads call
        // notifyDataChange with the new total and list, so listeners are never bound twice.
        if (commentsRV == null) {
            commentsRV = (RecyclerView) findViewById(R.id.bbs_detail_item_comments_rv);
            commentsRV.setLayoutManager(new FullyLinearLayoutManager(this));
            bbsDetailCommentsAdapter = new BBSDetailCommentsAdapter(
                    this, Num, mCommentsList, new ClickInterface.BBSDetialCommentsClickInterface() {
                @Override
                public void userInfoClick(int id) {
                    goToBridgeWebView("https://h5.community.example/user/index/".concat("" + id)
                            .concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()));

                }

                @Override
                public void allReplyCommentsClick(CommentsResponse.Comment data, String avatar, String commentsId, int replay_num) {
                    // Opens the full reply thread of one comment. The comment object travels as an
                    // intent extra together with the post id and the comment id.
                    Intent intent = new Intent(BBSDetailActivity.this, CommentsDetailActivity.class);
                    intent.putExtra("comment", data);
                    intent.putExtra("bbs_id", bbsID);
                    intent.putExtra("comments_id", commentsId);

                    startActivity(intent);
                }

                @Override
                public void commentsItemClick(int position) {
                }

                @Override
                public void commentsItemClick(String userName, String commentsId, String commentsName) {
                }

                @Override
                public void bbsCommentsZan(int zan, String commentsId, int replay_num) {
                    // The zan value goes into zanComment's first parameter and commentsId into its
                    // second.
                    zanComment("" + zan, commentsId);
                }

                @Override
                public void bbsCommentsZanNew(String userid, int replay_num, String is_zan_str, int zanType) {
                }

                @Override
                public void bbscommentLongClick(String userId, CommentsResponse.ChildData data) {

                }

                @Override
                public void bbscommentLongClick(CommentsResponse.Comment data) {
                    // Each long press rebuilds the comment menu for that comment.
                    showCommentMenu(data);
                }

                @Override
                public void bbscomment(String userName, String commentsId, String commentsName) {
                    // Storing the target comment id makes the next publish send it as the parent
                    // id. Opening the editor from the comment buttons resets it to "0".
                    mCommentId = commentsId;
                    showEdit(true, commentsName);
                }
            }, new ClickInterface.AllCommentsClickInterface() {
                @Override
                public void allCommentsClickInterface() {
                    // Opens the full comment list for this post.
                    Intent intent = new Intent(BBSDetailActivity.this, CommentsActivity.class);
                    intent.putExtra("bbs_id", bbsID);
                    startActivity(intent);
                }
            });

            commentsRV.setAdapter(bbsDetailCommentsAdapter);
        } else {
            bbsDetailCommentsAdapter.notifyDataChange(Num, mCommentsList);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch here covers this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bbs_detail_back: //返回
                finish();
                break;
            case R.id.bbs_detail_edit_comments_holder: // 隐藏评论
                hideEdit();
                break;
            case R.id.bbs_detail_publish: // 发表
                // Sends whatever the field holds, with mCommentId as the parent: "0" for a
                // top-level comment, or the id chosen by a reply tap.
                sendComments(mNote, mCommentId);
                break;
            case R.id.bbs_detail_report: // 举报
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("bbs_id", bbsID);
                intent.putExtra("title", this.getResources().getString(R.string.label_report_bbs));
                startActivity(intent);
                break;
            case R.id.bbs_detail_user_info_holder: //用户信息
                goToBridgeWebView("https://h5.community.example/user/index/".concat("" + userID)
                        .concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()));
                break;
            case R.id.bbs_detail_manager: //帖子管理
                showDeleteMenu();
                break;
            case R.id.bbs_detail_follow:  //关注
                // Selected, meaning fans == 1, sends "2"; otherwise "1" is sent. These are the
                // same codes the share dialog's unfollow and follow callbacks use.
                follow(mFollow.isSelected() ? "2" : "1");
                break;
            case R.id.bbs_detail_followed:  //已关注
                follow("2");
                break;
            case R.id.bbs_detail_item_comments_holder: // 评论
            case R.id.bbs_detail_comments_2:
                // Resets the parent id so this comment is top-level, even after an earlier reply.
                mCommentId = "0";
                showEdit(false, getString(R.string.bbs_comments_hint));
                break;
            case R.id.bbs_detail_item_share_holder:  //分享
                // The dialog needs the loaded post data, so the tap does nothing until the detail
                // arrives.
                if (mBBSData == null) {
                    break;
                }
                // Passes post and host fields, the emoji-processed text and a dynamic-page URL
                // built from bbsID. Picking any share method calls sendShareInfo, which records
                // the share and raises the count.
                ShareDialog shareDialog = new ShareDialog(
                        this, bbsID, userID + "", mBBSData.getHost().getFans() + "", 0, mBBSData.getHost().getName(),
                        String.valueOf(processed),
                        "https://h5.community.example/my/dynamic/".concat(bbsID + ""),
                        mBBSData.getBody().getType(),
                        mBBSData.getHost().getImg(),
                        new ShareDialog.ShareDialogClickListener() {
                            @Override
                            public void followListener() {
                                follow("1");
                            }

                            @Override
                            public void unfollowListener() {
                                follow("2");
                            }

                            @Override
                            public void reportListener() {
                                VibrateUtil.vibrate(50);
                                showDeleteMenu(); // 自己的帖子：删除
                            }

                            @Override
                            public void generatePosterListener() {

                            }

                            @Override
                            public void clickAnyShareWay() {
                                sendShareInfo();
                            }
                        });
                shareDialog.show();
                break;
            case R.id.bbs_detail_item_collection_holder:  //喜欢
                zan();
                break;
            case R.id.bbs_detail_item_real_collection_holder:  //收藏
                favorite();
                break;
            case R.id.menu_cancel:
                mOperationMenu.dismiss();
                break;
            // Confirms deletion using mCommentDeleteId, which onCreate sets to "".
            case R.id.delete_comment:
                mCommentsOperationMenu.dismiss();
                deleteComments(this.mCommentDeleteId);
                break;
            case R.id.delete_comment_cancel:
                mCommentsOperationMenu.dismiss();
                break;
            case R.id.delete_bbs:
                // Starts the delete request and then closes the menu. delSuccessful handles what
                // happens next.
                this.delBBS();
                mBBSOperationMenu.dismiss();
                break;
            case R.id.delete_bbs_cancel:
                mBBSOperationMenu.dismiss();
                break;
        }
    }

    /**
     * Builds the report sheet only once. Every child of the menu layout except the last gets a
     * report type based on its index. For example, five children give types "1" to "4"; the cancel
     * button is bound separately by id.
     */
    private void showOperationMenu() {
        if (mOperationMenu == null) {
            mOperationMenu = new BottomSheetDialog(this);
            mOperationMenu.setCanceledOnTouchOutside(true);
            View view = View.inflate(this, R.layout.layout_report_menu, null);
            ViewGroup mReportMenu = (ViewGroup) view;

            for (int i = 0; i < mReportMenu.getChildCount() - 1; i++) {
                // Declared inside the loop, so each listener keeps its own value.
                String type = "" + (i + 1);
                mReportMenu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        report("", type);
                        mOperationMenu.dismiss();
                    }
                });
            }
            view.findViewById(R.id.menu_cancel).setOnClickListener(this);
            mOperationMenu.setContentView(mReportMenu);

            // Clears the sheet container's background so the inflated layout's own background
            // shows.
            mOperationMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        mOperationMenu.show();
    }


    /**
     * The dialog is created once, but its content is inflated again on every call, so the
     * listeners always act on this comment.
     */
    private void showCommentMenu(CommentsResponse.Comment data) {
        if (mCommentMenu == null) {
            mCommentMenu = new BottomSheetDialog(this);
            mCommentMenu.setCanceledOnTouchOutside(true);
        }

        View view = View.inflate(this, R.layout.dialog_comment, null);

        ViewGroup mCommentMenu1 = (ViewGroup) view;
        // Own comments show delete (menu_3) and hide report (menu_2); other users' comments get
        // the reverse. The author is matched by comparing the comment's user id as a string with
        // the account member id.
        if (String.valueOf(data.getUser_id()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
            view.findViewById(R.id.menu_3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.menu_2).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.menu_2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.menu_3).setVisibility(View.GONE);
        }

        // Binds every child except the last, then dispatches by view id. Copy puts the comment
        // text on the clipboard with a null label. Report opens ReportActivity for this post and
        // comment. Delete sends the request straight away. Every branch then closes the menu.
        for (int i = 0; i < mCommentMenu1.getChildCount() - 1; i++) {
            mCommentMenu1.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.menu_1: // 复制
                            ClipData cd = ClipData.newPlainText(null, data.getNote());
                            clipboardManager.setPrimaryClip(cd);
                            ToastUtils.showShortToast("复制成功");
                            break;
                        case R.id.menu_2: // 举报
                            Intent intent = new Intent(BBSDetailActivity.this, ReportActivity.class);
                            intent.putExtra("bbs_id", bbsID);
                            intent.putExtra("comments_id", "" + data.getId());
                            intent.putExtra("title", getResources().getString(R.string.label_report_comment));
                            startActivity(intent);
                            break;
                        case R.id.menu_3: // 删除
                            deleteComments("" + data.getId());
                            break;
                    }
                    mCommentMenu.dismiss();
                }
            });
        }

        view.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentMenu.dismiss();
            }
        });

        mCommentMenu.setContentView(mCommentMenu1);

        mCommentMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        mCommentMenu.show();
    }

    /**
     * Builds the delete-comment confirmation sheet once and reuses it. Both buttons go to onClick.
     */
    private void showClickMenu() {
        if (mCommentsOperationMenu == null) {
            mCommentsOperationMenu = new BottomSheetDialog(this);
            mCommentsOperationMenu.setCanceledOnTouchOutside(true);
            View view = View.inflate(this, R.layout.layout_delete_comment_dialog, null);
            view.findViewById(R.id.delete_comment).setOnClickListener(this);
            view.findViewById(R.id.delete_comment_cancel).setOnClickListener(this);
            mCommentsOperationMenu.setContentView(view);
            mCommentsOperationMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        mCommentsOperationMenu.show();
    }

    /*展示帖子删除菜单*/
    private void showDeleteMenu() {
        // Built lazily and reused. Both the manager button and the share dialog's report callback
        // open this menu.
        if (mBBSOperationMenu == null) {
            mBBSOperationMenu = new BottomSheetDialog(this);
            mBBSOperationMenu.setCanceledOnTouchOutside(true);
            View view = View.inflate(this, R.layout.layout_delete_bbs, null);
            view.findViewById(R.id.delete_bbs).setOnClickListener(this);
            view.findViewById(R.id.delete_bbs_cancel).setOnClickListener(this);
            mBBSOperationMenu.setContentView(view);
            mBBSOperationMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        mBBSOperationMenu.show();
    }

    @Override
    public void onSoftKeyBoardChange(int keyboardHeight, boolean isVisible) {
        // Closing the keyboard also closes the editor and clears any typed text.
        if (!isVisible) {
            hideEdit();
        }
    }

    /*
     * 获取详情网络相关
     */
    private void getBBSDetail() {
        // Stops refresh and onCreate from sending overlapping detail requests.
        if (getBBSDetailing) {
            return;
        }

        getBBSDetailing = true;
        // Sends the stored token with the request; the token may be empty for a user who is not
        // logged in.
        mBBSDetailPresenter.getBBSDetailInfo(this, bbsID, UserPreferences.getInstance(Utils.getContext()).getToken());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void getBBSDetailSuccessful(BBSDetailResponse response) {
        // Replaces the model before redrawing. Clearing the flag and the spinner afterwards allows
        // the next refresh.
        mBBSData = response.getData();
        updateView();
        getBBSDetailing = false;
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void getBBSDetailError(Throwable e) {
        getBBSDetailing = false;
        mRefreshView.setRefreshing(false);
    }

    /*
     * 喜欢网络相关
     */
    private void zan() {
        // An empty token sends the user to the login screen, and no request is made.
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        if (zaning || mBBSData == null) {
            return;
        }

        zaning = true;

        // The request code is chosen from the old state: 2 when already liked, 1 when not. The
        // count and flag then change locally right away. For example, dianzan 0 and zan_num 4
        // sends 1 and shows 5. Both callbacks only clear zaning, so the screen keeps these local
        // values.
        mZanPresenter.zan(this, mBBSData.getBody().getId(), mBBSData.getBody().getDianzan() == 1 ? 2 : 1);

        /** 更新喜欢数量 */
        mBBSData.getBody().setZan_num(mBBSData.getBody().getDianzan() == 1 ? mBBSData.getBody().getZan_num() - 1 : mBBSData.getBody().getZan_num() + 1);
        mBBSData.getBody().setDianzan(mBBSData.getBody().getDianzan() == 1 ? 0 : 1);


        if (mBBSData.getBody().getZan_num() > 0) {
            mCollectionNum.setVisibility(View.VISIBLE);
            mCollectionNum.setText(mBBSData.getBody().getZan_num() + "");
        } else {
            mCollectionNum.setVisibility(View.GONE);
        }

        mCollection.setSelected(mBBSData.getBody().getDianzan() == 1);
    }

    @Override
    public void zanSuccessful(HeartResponse response) {
        zaning = false;
    }

    @Override
    public void zanError(Throwable e) {
        zaning = false;
    }

    /*
     * 关注
     */
    private void follow(String mFollowFlag) {
        // Needs mBBSData to be loaded, because it reads the post body's user id as the target.
        if (following) {
            return;
        }

        following = true;

        VibrateUtil.vibrate(50);
        /** 提交关注状态 */
        mFollowPresenter.follow(this, mBBSData.getBody().getUser_id() + "", mFollowFlag);
    }

    @Override
    public void followSuccessful(FollowResponse response) {
        following = false;
        // After any success, fans flips 0 to 1 or 1 to 0 whatever code was sent.
        // FollowChangedEvent is then posted on the default EventBus for any subscribers.
        mBBSData.getHost().setFans(mBBSData.getHost().getFans() == 0 ? 1 : 0);

        mFollow.setSelected(mBBSData.getHost().getFans() == 1);

        mFollow.setClickable(true);

        EventBus.getDefault().post(new FollowChangedEvent());
    }

    @Override
    public void followError(Throwable e) {
        following = false;
    }

    /*
     * 评论列表
     */
    private void getComments() {
        if (getCommenting) {
            return;
        }

        getCommenting = true;
        // Always fetches the first page, so after a send or delete the list shows the newest state
        // of that page.
        mCommentsPresenter.getCommentsInfo(this, page + "", pageSize + "", bbsID);
    }

    @Override
    public void getCommentsSuccessful(CommentsResponse response) {
        if (response.getCommentData().getList().size() >= 0) {
            // Passes the server's total count and the returned list. The first call creates the
            // adapter; later calls update it.
            this.configComments(response.getCommentData().getCount(), response.getCommentData().getList());
            mBBSComments.setVisibility(View.VISIBLE);
            mBBSComments.setText(getString(R.string.bbs_good_comments, response.getCommentData().getList().size() + ""));
            mBBSComments.setText("用户评论");
        } else {
            mBBSComments.setVisibility(View.GONE);
        }
        getCommenting = false;
    }

    @Override
    public void getCommentsError(Throwable e) {
        getCommenting = false;
    }

    /*
     * 发表评论
     */
    private void sendComments(String note, String parentId) {
        // Empty text shows a toast and sends nothing. Otherwise the text is kept in mPendingNote
        // and the editor is closed and cleared before the request goes out.
        if (TextUtils.isEmpty(note)) { // 评论内容不能为空
            ToastUtils.showShortToast(Utils.getContext().getString(R.string.pleaseInput));
            return;
        }
        mPendingNote = note;
        hideEdit();
        mSendCommentPresenter.sendComment(this, bbsID, note, parentId);
    }

    @Override
    public void sendCommentSuccessful(SendCommentResponse response) {
        // The success toast needs status 200. The comments reload whatever the status is.
        if (response != null && response.getStatus() == 200) {
            ToastUtils.showLongToast("评论成功");
        }
        this.getComments();
    }

    @Override
    public void sendCommentError(Throwable e) {
        // The draft comes back only if the field is still empty. For example, sending "hi" clears
        // the field; if it fails, "hi" returns. Newer typing is not overwritten.
        if (TextUtils.isEmpty(mNote)) {
            mCommentET.setText(mPendingNote);
        }
        ToastUtils.showShortToast("评论失败");
    }

    /*
     * 评论喜欢
     */
    private void zanComment(String commentId, String reply_id) {
        // Only one comment like can be pending at a time; taps in the meantime are dropped.
        if (zanCommenting) {
            return;
        }

        zanCommenting = true;
        mZanCommentsPresenter.zanComments(this, bbsID, commentId, reply_id);
    }

    @Override
    public void zanCommentsSuccessful(CommentsZanResponse response) {
        zanCommenting = false;
    }

    @Override
    public void zanCommentsError(Throwable e) {
        zanCommenting = false;
    }

    private void report(String userId, String type) {
        // The report is filed against bbsID with the chosen type. On success, the server message
        // is shown as a toast.
        mReportPresenter.report(this, bbsID, userId, userId, type);
    }

    @Override
    public void reportSuccessful(ReportResponse response) {
        ToastUtils.showShortToast(response.getMessage());
    }

    @Override
    public void reportError(Throwable e) {
    }

    //删除评论
    private void deleteComments(String commentId) {
        // No in-flight guard. Each success reloads the first page of comments so the removed item
        // disappears.
        mCommentsDeletePresenter.deleteComments(this, commentId);
    }

    @Override
    public void deleteCommentsSuccessful(CommentsDeleteResponse response) {
        this.getComments();
    }

    @Override
    public void deleteCommentsError(Throwable e) {
    }

    //收藏
    private void favorite() {
        // Unlike zan, there is no login check, and the local state changes only after the server
        // answers.
        if (collectioning || mBBSData == null) {
            return;
        }

        collectioning = true;
        // Sends "2" when the post is already favorited and "1" when it is not.
        mFavoritePresenter.favorite(this, mBBSData.getBody().getId() + "", mBBSData.getBody().getFavorite() == 1 ? "2" : "1");
    }

    @Override
    public void favoriteSuccessful(FavoriteResponse response) {
        collectioning = false;

        /** 更新收藏数量 */
        mBBSData.getBody().setFavorite_num(mBBSData.getBody().getFavorite() == 1 ? mBBSData.getBody().getFavorite_num() - 1 : mBBSData.getBody().getFavorite_num() + 1);
        mBBSData.getBody().setFavorite(mBBSData.getBody().getFavorite() == 1 ? 0 : 1);

        if (mBBSData.getBody().getFavorite_num() > 0) {
            mRealCollectionNum.setVisibility(View.VISIBLE);
            mRealCollectionNum.setText(mBBSData.getBody().getFavorite_num() + "");
        } else {
            mRealCollectionNum.setVisibility(View.GONE);
        }

        mRealCollection.setSelected(mBBSData.getBody().getFavorite() == 1);
    }

    @Override
    public void favoriteError(Throwable e) {
        collectioning = false;
    }

    private void sendShareInfo() {
        if (sendShareing) {
            return;
        }
        sendShareing = true;
        // The share is recorded against the post body id, not bbsID.
        mSendShareInfoPresenter.sendShareInfo(this, mBBSData.getBody().getId() + "");
    }

    @Override
    public void sendShareInfoSuccessful(SendShareInfoResponse response) {
        sendShareing = false;
        // Adds one locally after success. For example, 0 becomes 1 and the label appears.
        mBBSData.getBody().setShare_num(mBBSData.getBody().getShare_num() + 1);
        //更新分享数量
        if (mBBSData.getBody().getShare_num() > 0) {
            mShareNum.setVisibility(View.VISIBLE);
            mShareNum.setText(mBBSData.getBody().getShare_num() + "");
        } else {
            mShareNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendShareInfoError(Throwable e) {
        sendShareing = false;
    }

    private void delBBS() {
        // On success the activity posts BBSDelEvent on the default EventBus and closes. delError
        // does nothing, so the screen stays open.
        mBBSDeletePresenter.delBBS(this, bbsID);
    }

    @Override
    public void delSuccessful(BBSDeleteResponse response) {
        EventBus.getDefault().post(new BBSDelEvent());
        this.finish();
    }

    @Override
    public void delError(Throwable e) {

    }
}
