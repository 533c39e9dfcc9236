/*
 * Runs the home feed as two tabs, recommended posts and posts from followed users, each a
 * RecyclerView inside its own SwipeRefreshLayout, with only the selected tab's layout visible.
 * Pages are fetched through presenters, and their success and error callbacks come back into this
 * class, where they append to mBBSList or mFollowBBSList and notify the matching adapter. Row
 * clicks first store the row index in a position field; zan, follow, favorite and their callbacks
 * then read that field, so the index must be set before the request goes out. A comment bottom
 * sheet keeps top-level comments in mCommentsList and flattens them with commentsSort into
 * commentsTempList, the list its adapter shows. Boolean busy flags drop overlapping requests, and
 * EventBus events for refresh, deletion, follow changes, login, tab changes, mute and
 * scroll-to-top reload or adjust both feeds.
 */
package com.jalratra.fanr.module.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiEditText;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.codbking.widget.utils.UIAdjuster;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.data.model.BBSDeleteResponse;
import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.model.CommentMoreBean;
import com.jalratra.core.data.model.CommentsDeleteResponse;
import com.jalratra.core.data.model.CommentsOfCommentResponse;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.data.model.CommentsZanResponse;
import com.jalratra.core.data.model.FavoriteResponse;
import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.event.ScrollTopEvent;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.InputMethodUtils;
import com.jalratra.core.utils.RecyclerViewUtil;
import com.jalratra.core.utils.SPUtils;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.dialog.AWordDialog;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.BBSDelEvent;
import com.jalratra.fanr.event.FollowChangedEvent;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.event.TabChangeEvent;
import com.jalratra.fanr.event.VideoVoiceEvent;
import com.jalratra.fanr.model.TopicRecommendModel;
import com.jalratra.fanr.module.home.adapter.BBSCommentsAdapter;
import com.jalratra.fanr.module.home.adapter.CommentDialogMutiAdapter;
import com.jalratra.fanr.module.home.adapter.DiscoverContentAdapter;
import com.jalratra.fanr.module.home.adapter.FollowBBSListAdapter;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.presenter.BBSDeleteInterface;
import com.jalratra.fanr.presenter.BBSDeletePresenter;
import com.jalratra.fanr.presenter.BBSListInterface;
import com.jalratra.fanr.presenter.BBSListPresenter;
import com.jalratra.fanr.presenter.CommentsDeleteInterface;
import com.jalratra.fanr.presenter.CommentsDeletePresenter;
import com.jalratra.fanr.presenter.CommentsInterface;
import com.jalratra.fanr.presenter.CommentsOfCommentInterface;
import com.jalratra.fanr.presenter.CommentsOfCommentPresenter;
import com.jalratra.fanr.presenter.CommentsPresenter;
import com.jalratra.fanr.presenter.FavoriteInterface;
import com.jalratra.fanr.presenter.FavoritePresenter;
import com.jalratra.fanr.presenter.FollowBBSListInterface;
import com.jalratra.fanr.presenter.FollowBBSListPresenter;
import com.jalratra.fanr.presenter.FollowInterface;
import com.jalratra.fanr.presenter.FollowPresenter;
import com.jalratra.fanr.presenter.HomeLastTopicInterface;
import com.jalratra.fanr.presenter.HomeLastTopicPresenter;
import com.jalratra.fanr.presenter.SendCommentInterface;
import com.jalratra.fanr.presenter.SendCommentPresenter;
import com.jalratra.fanr.presenter.SendShareInfoInterface;
import com.jalratra.fanr.presenter.SendShareInfoPresenter;
import com.jalratra.fanr.presenter.ZanCommentsInterface;
import com.jalratra.fanr.presenter.ZanCommentsPresenter;
import com.jalratra.fanr.presenter.ZanInterface;
import com.jalratra.fanr.presenter.ZanPresenter;
import com.jalratra.fanr.util.AutoPlayTool;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.InputTextMsgDialog;
import com.jalratra.fanr.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 - 首页
 **/
public class HomeNewFragment extends BaseFragment implements BBSListInterface.IBBSListView, ZanInterface.IZanView,
        FollowBBSListInterface.IFollowBBSListView, FollowInterface.IFollowView, FavoriteInterface.IFavoriteView,
        SendShareInfoInterface.ISendShareInfoView, HomeLastTopicInterface.IHomeLastTopInterfaceView,
        CommentsInterface.ICommentsView, SendCommentInterface.ISendCommentView, ZanCommentsInterface.IZanCommentsView,
        CommentsDeleteInterface.ICommentsDeleteView, CommentsOfCommentInterface.ICommentsOfCommentView,
        BBSDeleteInterface.IBBSDeleteView, BaseQuickAdapter.RequestLoadMoreListener {

    // 推荐列表适配器
    private DiscoverContentAdapter mDiscoverAdapter;

    // 推荐列表布局
    private RecyclerView mDiscoverRV;

    /**
     * Handed to the recommended adapter when it is built; nothing in this class assigns it, so the
     * adapter receives null.
     */
    private String mTopic;

    // 关注列表适配器
    private FollowBBSListAdapter mDiscoverFollowAdapter;

    // 关注列表布局
    private RecyclerView mDiscoverFollowRV;

    // 推荐
    private TextView mRecommend;

    // 关注
    private TextView mFollow;

    // 推荐刷新
    private SwipeRefreshLayout mRefreshView;

    // 关注刷新
    private SwipeRefreshLayout mFollowRefreshView;

    // 是否推荐刷新
    private boolean isRefresh;

    // 推荐列表最后可见位置
    private int lastVisibleItem;

    // 关注列表最后可见位置
    private int followlastVisibleItem;

    // 推荐帖子列表
    private List<BBSListResponse.DiscoverItem> mBBSList = new ArrayList<>();

    // 关注帖子列表
    private List<BBSListResponse.DiscoverItem> mFollowBBSList = new ArrayList<>();

    // 帖子获取页数
    private int page = 1;

    // 推荐帖子获取中
    private boolean getBBSListing;

    // 关注帖子获取页数
    private int followPage = 1;

    // 点赞位置
    private int mZanPosition;

    // 关注帖子获取中
    private boolean getFollowBBSListing;

    // 点赞中
    private boolean zaning;

    //关注位置
    private int mFollowPosition;

    //关注中
    private boolean following;

    //收藏位置
    private int mFavoritePosition;

    //收藏中
    private boolean favoriteing;

    //分享中
    private boolean sendShareing;

    /**
     * Holds whichever share dialog was opened last, from either list; followSuccessful and
     * delSuccessful dismiss it through this reference.
     */
    private ShareDialog shareDialog;

    //分页长度
    private int length = 8;

    /**
     * Spacer at the top of the layout; initView sets its height to MainActivity.statusBarHeight so
     * the tab titles sit below the status bar.
     */
    private View mStatusBarHolder;

    //是否可以隐藏
    private boolean mCanHide = true;

    // 推荐当前隐藏
    private boolean mIsHiding;

    // 关注当前隐藏
    private boolean mFBIsshow;

    //关注状态变化，需要刷新推荐列表
    private boolean bbsFollowChanged;

    //关注状态变化，需要刷新关注列表
    private boolean followBBsFollowChanged;

    //是否选中关注列表
    private boolean selectFollowList;

    //关注列表点赞位置
    private int mFollowZanPosition;

    //关注列表关注位置
    private int mFollowFollowPosition;

    //关注列表收藏位置
    private int mFollowFavoritePosition;

    //关注更多评论title
    private TextView commentDialogTitle;

    /**
     * 评论弹窗
     */
    private BottomSheetDialog mCommentsMenu;
    /**
     * The fields from here through bbs_comments_publish belong to the older comment sheet layout
     * bound by the three-argument initCommentsView, not to the sheet built by initCommentDialog.
     */
    private TextView numView;//标题
    private ImageView closeView;
    private RelativeLayout emptyView;//无评论提示
    private TextView textView;//默认无评论状态文案,
    private boolean commentsHasMore = true;//评论列表是否有更多
    private RecyclerView commentsRV;
    /**
     * Created in onCreate; initListener only attaches its scroll listener to the comment list when
     * this is non-null.
     */
    private RecyclerViewUtil mRecyclerViewUtil;
    /**
     * Obtained in initView and used by the comment action menu to copy a comment's text.
     */
    private ClipboardManager clipboardManager;
    private LinearLayout bbs_edit_comments_holder;//评论信息（头像、输入框、发送按钮）区域holder
    private ImageView bbs_comments_head_icon;//评论信息（头像、输入框、发送按钮）区域
    private EmojiEditText bbs_comments_et;
    private ImageView bbs_comments_publish;

    /**
     * Shows commentsTempList, the flat mix of comments, replies, more-replies rows and the empty
     * placeholder that commentsSort builds; each open of the sheet replaces it with a new
     * instance.
     */
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private List<MultiItemEntity> commentsTempList = new ArrayList<>();
    /**
     * 评论操作弹窗
     */
    private BottomSheetDialog mCommentMenu;
    /**
     * Root of the older comment layout; its height is forced to 70% of the screen in the
     * three-argument initCommentsView.
     */
    private RelativeLayout dialog_comments_root;
    /**
     * Top of the tapped row, in pixels. The list scrolls by this amount when the reply box opens
     * and by its negative when the box is dismissed, so the two calls cancel out.
     */
    private int offsetY;//弹出框偏移位置
    //每页评论条数
    private int pageSize = 20;
    /**
     * Next comment page to request: reset to 1 on each open of the sheet and incremented after
     * every successful load.
     */
    private int commentsPage = 1;
    /**
     * Busy flag for comment page requests, cleared in both getCommentsSuccessful and
     * getCommentsError.
     */
    private boolean getCommenting;
    /**
     * Target of the current comment action. bbsId_xx is the post, authorId_xx its author,
     * commentNum_xx the displayed count as a decimal string, and mCommentId_xx the comment being
     * replied to or acted on; an empty mCommentId_xx means a new top-level comment.
     */
    private String mCommentId_xx = "", bbsId_xx = "", authorId_xx = "", commentNum_xx = "";

    //评论列表适配器
    private BBSCommentsAdapter bbsCommentsAdapter;

    //评论列表
    private List<CommentsResponse.Comment> mCommentsList = new ArrayList<>();
    /**
     * Sends comment likes; its callbacks only clear zanCommenting.
     */
    private ZanCommentsPresenter mZanCommentsPresenter;
    //评论点赞中
    private boolean zanCommenting;
    //新回复在列表中的位置
    private int positionCount = 0;
    /**
     * Not read or written anywhere in this class.
     */
    private int mCommentPosition;
    /**
     * Id of the comment whose extra replies were last requested; getCommentsOfCommentSuccessful
     * parses it to an int to find that comment again.
     */
    private String loadMorePid = "";
    private CommentsDeletePresenter mCommentsDeletePresenter;
    private InputTextMsgDialog inputTextMsgDialog;
    /**
     * Index into mCommentsList and into that comment's reply list, recorded on long press. A child
     * index of -1 makes deleteCommentsSuccessful remove the whole top-level comment.
     */
    private int mDeleteCommentPosition = -1, mDeleteChildPosition = -1;
    private CommentsOfCommentPresenter commentsOfCommentPresenter;

    //自动播放
    private AutoPlayTool autoPlayTool;
    //静音
    private boolean mute = false;
    /**
     * Read from the "flags" preferences in onCreate; the no-Wi-Fi dialog writes false back under
     * the same key.
     */
    private boolean isNoWifiPlay;
    private AWordDialog netDialog;
    private SPUtils spUtils;
    //回复的类型，0：发表评论，1：回复评论，2：回复回复
    private int replyType = 0;
    // 回复评论的位置
    private int replyPosition = 0;
    // 回复的评论
    private CommentsResponse.Comment replyCommentModel;
    /**
     * Reply being answered when replyType is 2; its host becomes the new reply's replay target.
     */
    private CommentsResponse.ChildData replyChildModel;
    private SendCommentPresenter mSendCommentPresenter;
    private BBSDeletePresenter mBBSDeletePresenter;
    /**
     * Last visible row of the older comment list, updated on scroll and saved with the instance
     * state.
     */
    private int commenLastVisibleItem;

    /**
     * The presenters below are all created in initInterface and report back through the interface
     * methods this class implements.
     */
    private ZanPresenter mZanPresenter;
    private BBSListPresenter mBBSListPresenter;
    private FollowBBSListPresenter mFollowBBSListPresenter;
    private HomeLastTopicPresenter mHomeLastTopicPresenter;
    private FollowPresenter mFollowPresenter;
    private FavoritePresenter mFavoritePresenter;
    private SendShareInfoPresenter mSendShareInfoPresenter;
    private CommentsPresenter mCommentsPresenter;

    /**
     * Restores the feed state saved by onSaveInstanceState, then registers for EventBus events and
     * reads the auto-play preference.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The keys read here must match those written in onSaveInstanceState; the cast is
            // unchecked and relies on the saved objects being these list types.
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
            commenLastVisibleItem = savedInstanceState.getInt("commenLastVisibleItem");
        }
        // Paired with the guarded unregister in onDestroy, so the subscriber methods at the end of
        // the class receive events for the fragment's whole life.
        EventBus.getDefault().register(this);
        mRecyclerViewUtil = new RecyclerViewUtil();
        spUtils = new SPUtils("flags");
        isNoWifiPlay = spUtils.getBoolean("isNoWifiPlay", false);
    }

    /**
     * Saves both feeds, their paging state and the UI flags. The lists are cast to Serializable;
     * the ArrayList instances created here qualify, but their items must be serializable too, or
     * writing the Bundle fails.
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
        outState.putInt("commenLastVisibleItem", commenLastVisibleItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds one presenter per request type, each given this fragment as its view. The feed
     * presenters take mContext and the comment and delete presenters take getActivity().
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
        mCommentsPresenter = new CommentsPresenter(getActivity(), this);
        mSendCommentPresenter = new SendCommentPresenter(getActivity(), this);
        mZanCommentsPresenter = new ZanCommentsPresenter(getActivity(), this);
        mCommentsDeletePresenter = new CommentsDeletePresenter(getActivity(), this);
        commentsOfCommentPresenter = new CommentsOfCommentPresenter(getActivity(), this);
        mBBSDeletePresenter = new BBSDeletePresenter(getActivity(), this);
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
     * Loads the first recommended page and the topic strip. Both getBBSList and the topic callback
     * use views bound in initView, so initDataOrView runs initView first.
     */
    private void initData() {
        //获取帖子内容
        getBBSList();
        //获取推荐话题
        getRecommentTopic();
    }

    /**
     * Binds the tab titles, refresh layouts and both lists, then applies the tab selection so only
     * one feed is visible.
     */
    private void initView() {
        autoPlayTool = new AutoPlayTool(60, 1);
        //获取剪贴板
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        mStatusBarHolder = mView.findViewById(R.id.discover_fragment_status_holder);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mStatusBarHolder.getLayoutParams();
        // Sizes the spacer to the status bar height that MainActivity exposes as a static field.
        lp.height = MainActivity.statusBarHeight;
        mStatusBarHolder.setLayoutParams(lp);
        mRecommend = mView.findViewById(R.id.recommend);
        mRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Both tab titles and the search icon route to this fragment's onClick, which switches on
        // the view id.
        mRecommend.setOnClickListener(this);
        mFollow = mView.findViewById(R.id.follow);
        mFollow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mFollow.setOnClickListener(this);
        mView.findViewById(R.id.discover_title_search).setOnClickListener(this);
        // The refresh layouts and lists must exist before configRvShowState, which toggles their
        // visibility.
        initRefreshView();
        initRV();
        initFollowRV();
        //配置状态
        configRvShowState();
    }

    /**
     * Sets up the two pull-to-refresh layouts. Each sets isRefresh so the next load restarts at
     * page 1 and the response clears the list before appending.
     */
    private void initRefreshView() {
        mRefreshView = mView.findViewById(R.id.discover_refresh);
        mRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                //停止自动播放
                autoPlayTool.onDestroy();
                // Read by getBBSList and getFollowBBSList to reset their page counter, and cleared
                // by whichever success or error callback arrives first.
                isRefresh = true;
                VibrateUtil.vibrate(50);
                // Chooses the feed by the selected tab rather than by which layout was pulled;
                // only the recommended branch also reloads the topic strip.
                if (selectFollowList) {
                    getFollowBBSList();
                } else {
                    getBBSList();
                    getRecommentTopic();
                }
            }
        });
        mFollowRefreshView = mView.findViewById(R.id.discover_follow_refresh);
        mFollowRefreshView.setColorSchemeResources(R.color.user_center_yellow);
        mFollowRefreshView.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        mFollowRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same steps as the recommended layout's listener except that the topic strip is
                // not reloaded.
                autoPlayTool.onDestroy();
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

    /**
     * 初始化RV
     */
    private void initRV() {
        // Sets up the recommended list. Adapter positions run one ahead of mBBSList indices, which
        // is why row updates elsewhere pass index + 1.
        mDiscoverRV = mView.findViewById(R.id.discover_rv);
        FastScrollLinearLayoutManager layout = new FastScrollLinearLayoutManager(getActivity());
        mDiscoverRV.setLayoutManager(layout);
        // DividerItemDecorationRV adds no gap under adapter position 0 and an 8 dp gap under every
        // other row; the drawable comes from the shared divider resource.
        DividerItemDecoration divider = new DividerItemDecorationRV(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_recycleview));
        mDiscoverRV.addItemDecoration(divider);
        // The adapter is given the mBBSList reference itself, so later clear() and addAll() calls
        // on that list are what it displays once notified.
        mDiscoverAdapter = new DiscoverContentAdapter(getContext(), mBBSList, mTopic, length, new ClickInterface.HomepageInterface() {
            @Override
            public void clickZan(final String id, int status, final int zanPosition) {
                // Stored before calling zan, which reads mZanPosition to update the row
                // optimistically while the recommended tab is selected.
                mZanPosition = zanPosition;
                zan(id, status);
            }

            @Override
            public void clickInfo(int userId) {
                // Opens the user's web profile, passing the stored login token as a query
                // parameter.
                Intent mIntent = new Intent(HomeNewFragment.this.getActivity(), BridgeWebActivity.class);
                String url = "https://h5.example/user/index/" + userId + "?token=" + UserPreferences.getInstance(Utils.getContext()).getToken();
                mIntent.putExtra("url", url);
                startActivity(mIntent);
            }

            @Override
            public void clickPic(int userId, String bbsId) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                intent.putExtra("bbs_id", bbsId + "");
                startActivity(intent);
            }

            @Override
            public void clickShare(final String bbsId, String title, String content, String coverimg,
                                   String header, int userid, String nice_name, final int position) {
                // The share dialog's follow, unfollow and poster actions run later and read the
                // row at mFollowPosition at that moment, so another row click in between changes
                // which post they act on.
                mFollowPosition = position;
                shareDialog = new ShareDialog(mContext, bbsId, title, content, 0, coverimg, header, "https://h5.example/post-details/" + bbsId, userid, nice_name, new ShareDialog.ShareDialogClickListener() {
                    @Override
                    public void clickAnyShareWay() {
                        // Any share channel reports the share through sendShareInfo, which drops
                        // the call if a report is already pending.
                        sendShareInfo(bbsId);
                    }

                    @Override
                    public void followListener() {
                        // Code "1" requests a follow and "2" an unfollow, the same mapping
                        // clickFollow uses.
                        follow("1", mBBSList.get(mFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void unfollowListener() {
                        follow("2", mBBSList.get(mFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void reportListener() {
                        // The dialog's report entry calls deleteBBS; on success delSuccessful
                        // dismisses the dialog and reloads both feeds.
                        deleteBBS(bbsId);
                    }

                    @Override
                    public void generatePosterListener() {
                        // Builds the poster screen from the row's author, first media entry, text
                        // and size. getInfos().get(0) throws if the post has no media entries.
                        Intent intent = new Intent(getActivity(), GeneratePosterActivity.class);
                        intent.putExtra("headImg", mBBSList.get(mFollowPosition).getUserArr().getImg());
                        intent.putExtra("posterImg", mBBSList.get(mFollowPosition).getInfos().get(0).getHref());
                        intent.putExtra("title", mBBSList.get(mFollowPosition).getInformation());
                        intent.putExtra("niceName", mBBSList.get(mFollowPosition).getUserArr().getName());
                        intent.putExtra("height", mBBSList.get(mFollowPosition).getHeight());
                        intent.putExtra("width", mBBSList.get(mFollowPosition).getWidth());
                        intent.putExtra("bbsId", bbsId);
                        startActivity(intent);
                    }
                });
                shareDialog.show();
            }

            @Override
            public void clickCollection(final String id, int status, final int position) {
                mFavoritePosition = position;
                favorite(id, status);
            }

            @Override
            public void clickFollow(boolean isFollow, String uid, int position) {
                // isFollow describes the current state, so a followed user gets "2" (unfollow) and
                // anyone else "1" (follow).
                mFollowPosition = position;
                follow(isFollow ? "2" : "1", mBBSList.get(position).getUserId() + "");
            }

            @Override
            public void clickComment(String bbsId, String authorId, String commentNum) {
                // Records the post and author for the sheet and clears mCommentId_xx, so text sent
                // without choosing a comment becomes a top-level comment.
                authorId_xx = authorId;
                bbsId_xx = bbsId;
                mCommentId_xx = "";
                commentNum_xx = commentNum;
                showCommmentsDialog();
            }

            @Override
            public void clickMore(final String bbsId, String title, String content, String coverimg,
                                  String header, int userid, String nice_name, final int position) {
                // Same dialog and listeners as clickShare; both record the row in mFollowPosition.
                mFollowPosition = position;
                shareDialog = new ShareDialog(mContext, bbsId, title, content, 0,
                        coverimg, header,
                        "https://h5.example/post-details/" + bbsId, userid, nice_name,
                        new ShareDialog.ShareDialogClickListener() {
                            @Override
                            public void clickAnyShareWay() {
                                sendShareInfo(bbsId);
                            }

                            @Override
                            public void followListener() {
                                follow("1", mBBSList.get(mFollowPosition).getUserId() + "");
                            }

                            @Override
                            public void unfollowListener() {
                                follow("2", mBBSList.get(mFollowPosition).getUserId() + "");
                            }

                            @Override
                            public void reportListener() {
                                deleteBBS(bbsId);
                            }

                            @Override
                            public void generatePosterListener() {
                                Intent intent = new Intent(getActivity(), GeneratePosterActivity.class);
                                intent.putExtra("headImg", mBBSList.get(mFollowPosition).getUserArr().getImg());
                                intent.putExtra("posterImg", mBBSList.get(mFollowPosition).getInfos().get(0).getHref());
                                intent.putExtra("title", mBBSList.get(mFollowPosition).getInformation());
                                intent.putExtra("niceName", mBBSList.get(mFollowPosition).getUserArr().getName());
                                intent.putExtra("height", mBBSList.get(mFollowPosition).getHeight());
                                intent.putExtra("width", mBBSList.get(mFollowPosition).getWidth());
                                intent.putExtra("bbsId", bbsId);
                                startActivity(intent);
                            }
                        });
                shareDialog.show();
            }

            @Override
            public void clickPlay(String videoUrl) {

            }

            @Override
            public void showNetTips() {
                // Returns early while a warning is already on screen, so repeated triggers do not
                // stack dialogs.
                if (netDialog != null && netDialog.isShowing()) {
                    return;
                }
                netDialog = new AWordDialog(mContext, new AWordDialog.AWordDialogInterface() {
                    @Override
                    public void dialogCancel(AWordDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void dialogConfirm(AWordDialog dialog) {
                        // Confirming stores false under isNoWifiPlay in the "flags" preferences
                        // and deactivates playback before closing.
                        new SPUtils("flags").put("isNoWifiPlay", false);
                        autoPlayTool.onScrolledAndDeactivate();
                        dialog.dismiss();
                    }
                }).setMessage(Utils.getContext().getString(R.string.no_wifi)).setCannotCancel();
                netDialog.show();
            }
        });
        mDiscoverRV.setAdapter(mDiscoverAdapter);
        mDiscoverRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only once scrolling stops: the adapter must report
                // isFadeTips() and the last visible row must be its final item. With 10 adapter
                // items, lastVisibleItem must be 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mDiscoverAdapter.isFadeTips() && lastVisibleItem + 1 == mDiscoverAdapter.getItemCount()) {
                        getBBSList();
                    }
                    //当没有滚动的时候播放
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView, mute);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Tracks the last visible position for both layout manager kinds; the idle
                    // handler above reads it.
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    lastVisibleItem = findMax(lastPositions);
                }
                // Any movement deactivates auto-play; the idle handler starts it again through
                // onActiveWhenNoScrolling.
                autoPlayTool.onScrolledAndDeactivate();
            }
        });
    }

    /**
     * Returns the largest entry, for example 7 for {3, 7, 5}. The array must hold at least one
     * element, which the span count of a StaggeredGridLayoutManager provides.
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
     * Mirror of initRV for the follow feed, using mFollowBBSList and the mFollow* position fields;
     * these click handlers also vibrate on like and poster actions.
     */
    private void initFollowRV() {
        mDiscoverFollowRV = mView.findViewById(R.id.discover_follow_rv);
        FastScrollLinearLayoutManager layout = new FastScrollLinearLayoutManager(getActivity());
        mDiscoverFollowRV.setLayoutManager(layout);
        DividerItemDecoration divider = new DividerItemDecorationRV(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_recycleview));
        mDiscoverFollowRV.addItemDecoration(divider);
        mDiscoverFollowAdapter = new FollowBBSListAdapter(mContext, mFollowBBSList, length, new ClickInterface.HomepageInterface() {
            @Override
            public void clickZan(final String id, int status, final int zanPosition) {
                // Stored in mFollowZanPosition, which zan reads while the follow tab is selected.
                mFollowZanPosition = zanPosition;
                zan(id, status);
                VibrateUtil.vibrate(50);
            }

            @Override
            public void clickInfo(int userId) {
                // Without a token the user is sent to login instead of the profile page.
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(HomeNewFragment.this.getActivity(), BridgeWebActivity.class);
                    String url = "https://h5.example/user/index/" + userId + "?token=" + UserPreferences.getInstance(Utils.getContext()).getToken();
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }

            @Override
            public void clickPic(int userId, String bbsId) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                intent.putExtra("bbs_id", bbsId + "");
                startActivity(intent);
            }

            @Override
            public void clickShare(final String bbsId, String title, String content, String coverimg,
                                   String header, int userid, String nice_name, final int position) {
                // The follow-list share dialog reads mFollowBBSList at mFollowFollowPosition when
                // its follow, unfollow or poster actions fire.
                mFollowFollowPosition = position;
                shareDialog = new ShareDialog(mContext, bbsId, title, content, 0, coverimg, header, "https://h5.example/post-details/" + bbsId, userid, nice_name, new ShareDialog.ShareDialogClickListener() {
                    @Override
                    public void clickAnyShareWay() {

                        sendShareInfo(bbsId);
                    }

                    @Override
                    public void followListener() {
                        follow("1", mFollowBBSList.get(mFollowFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void unfollowListener() {
                        follow("2", mFollowBBSList.get(mFollowFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void reportListener() {
                        deleteBBS(bbsId);
                    }

                    @Override
                    public void generatePosterListener() {
                        VibrateUtil.vibrate(50);
                        Intent intent = new Intent(getActivity(), GeneratePosterActivity.class);
                        intent.putExtra("headImg", mFollowBBSList.get(mFollowFollowPosition).getUserArr().getImg());
                        intent.putExtra("posterImg", mFollowBBSList.get(mFollowFollowPosition).getInfos().get(0).getHref());
                        intent.putExtra("title", mFollowBBSList.get(mFollowFollowPosition).getInformation());
                        intent.putExtra("niceName", mFollowBBSList.get(mFollowFollowPosition).getUserArr().getName());
                        intent.putExtra("height", mFollowBBSList.get(mFollowFollowPosition).getHeight());
                        intent.putExtra("width", mFollowBBSList.get(mFollowFollowPosition).getWidth());
                        intent.putExtra("bbsId", bbsId);
                        startActivity(intent);
                    }
                });
                shareDialog.show();
            }

            @Override
            public void clickCollection(final String id, int status, final int position) {
                mFollowFavoritePosition = position;
                favorite(id, status);
            }

            @Override
            public void clickFollow(boolean isFollow, String uid, int position) {
                mFollowFollowPosition = position;
                follow(isFollow ? "2" : "1", mFollowBBSList.get(position).getUserId() + "");
            }

            @Override
            public void clickComment(String bbsId, String authorId, String commentNum) {
                authorId_xx = authorId;
                bbsId_xx = bbsId;
                mCommentId_xx = "";
                commentNum_xx = commentNum;
                showCommmentsDialog();
            }

            @Override
            public void clickMore(final String bbsId, String title, String content, String coverimg,
                                  String header, int userid, String nice_name, final int position) {
                mFollowFollowPosition = position;
                shareDialog = new ShareDialog(mContext, bbsId, title, content, 0,
                        coverimg, header,
                        "https://h5.example/post-details/" + bbsId, userid, nice_name,
                        new ShareDialog.ShareDialogClickListener() {
                            @Override
                            public void clickAnyShareWay() {
                                sendShareInfo(bbsId);
                            }

                            @Override
                            public void followListener() {
                                follow("1", mFollowBBSList.get(mFollowFollowPosition).getUserId() + "");
                            }

                            @Override
                            public void unfollowListener() {
                                follow("2", mFollowBBSList.get(mFollowFollowPosition).getUserId() + "");
                            }

                            @Override
                            public void reportListener() {
                                deleteBBS(bbsId);
                            }

                            @Override
                            public void generatePosterListener() {
                                VibrateUtil.vibrate(50);
                                Intent intent = new Intent(getActivity(), GeneratePosterActivity.class);
                                intent.putExtra("headImg", mFollowBBSList.get(mFollowFollowPosition).getUserArr().getImg());
                                intent.putExtra("posterImg", mFollowBBSList.get(mFollowFollowPosition).getInfos().get(0).getHref());
                                intent.putExtra("title", mFollowBBSList.get(mFollowFollowPosition).getInformation());
                                intent.putExtra("niceName", mFollowBBSList.get(mFollowFollowPosition).getUserArr().getName());
                                intent.putExtra("height", mFollowBBSList.get(mFollowFollowPosition).getHeight());
                                intent.putExtra("width", mFollowBBSList.get(mFollowFollowPosition).getWidth());
                                intent.putExtra("bbsId", bbsId);
                                startActivity(intent);
                            }
                        });
                shareDialog.show();
            }

            @Override
            public void clickPlay(String videoUrl) {

            }

            @Override
            public void showNetTips() {
                if (netDialog != null && netDialog.isShowing()) {
                    return;
                }
                netDialog = new AWordDialog(mContext, new AWordDialog.AWordDialogInterface() {
                    @Override
                    public void dialogCancel(AWordDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void dialogConfirm(AWordDialog dialog) {
                        new SPUtils("flags").put("isNoWifiPlay", false);
                        autoPlayTool.onScrolledAndDeactivate();
                        dialog.dismiss();
                    }
                }).setMessage(Utils.getContext().getString(R.string.no_wifi)).setCannotCancel();
                netDialog.show();
            }
        });
        mDiscoverFollowRV.setAdapter(mDiscoverFollowAdapter);
        mDiscoverFollowRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same end-of-list check as the recommended feed, using followlastVisibleItem
                    // and the follow adapter's item count.
                    if (mDiscoverFollowAdapter.isFadeTips() && followlastVisibleItem + 1 == mDiscoverFollowAdapter.getItemCount()) {
                        getFollowBBSList();
                    }
                    //当没有滚动的时候播放
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView, mute);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    followlastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    followlastVisibleItem = findMax(lastPositions);
                }
                //当滚动的时候暂停
                autoPlayTool.onScrolledAndDeactivate();
            }
        });
    }

    /**
     * 隐藏输入法
     */
    private void hideEdit() {
        // Clears the older sheet's input and hides the keyboard; the publish handler reads the
        // text before calling this.
        bbs_comments_et.setText("");
        InputMethodUtils.hideKeyBoard(getActivity(), bbs_comments_et);
    }

    /**
     * 评论弹窗展示
     */
    private void showCommentsMenu(String bbsId, String commentNum) {
        // Builds the older sheet only on the first call, so the bbsId and count given at that time
        // are the ones its view setup captures; later calls only reset paging and reload.
        if (mCommentsMenu == null) {
            mCommentsMenu = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
            mCommentsMenu.setCanceledOnTouchOutside(true);
            View menu = View.inflate(getActivity(), R.layout.dialog_comments, null);
            initCommentsView(menu, bbsId, commentNum);
            mCommentsMenu.setContentView(menu);
            View vv = mCommentsMenu.getWindow().findViewById(R.id.design_bottom_sheet);
            vv.setBackgroundResource(android.R.color.transparent);
            View parent = (View) menu.getParent();
            BottomSheetBehavior<?> mDialogBehavior = BottomSheetBehavior.from(parent);
            // Peek height is 70% of the screen, for example 1400 px on a 2000 px tall screen.
            mDialogBehavior.setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.7));
            View decorView = getActivity().getWindow().getDecorView();
            // Pads the input row above the soft keyboard; see getGlobalLayoutListener.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, bbs_edit_comments_holder));
        }
        commentsPage = 1;
        mCommentsList.clear();
        bbs_comments_et.setText("");
        bbs_comments_et.setHint("想说点什么...");
        bbs_comments_publish.setEnabled(false);
        bbs_comments_publish.setSelected(false);
        bbsCommentsAdapter.setAuthorId(authorId_xx);
        commentsRV.setAdapter(bbsCommentsAdapter);
        mCommentsMenu.show();
        getComments(bbsId);
    }

    /**
     * Last offset reported by onSlide, between -1 (hidden) and 0 (collapsed) while dragging down.
     * It is reset on each open so an old drag cannot dismiss a new sheet.
     */
    private float slideOffset = 0;

    /**
     * Opens the comment sheet for the post in bbsId_xx. Paging state is reset and a fresh dialog
     * and adapter are built on every call; initCommentDialog must run before setAuthorId because
     * it creates bottomSheetAdapter.
     */
    public void showCommmentsDialog() {
        commentsPage = 1;
        // Re-arms load-more, which onLoadMoreRequested refuses while commentsHasMore is false.
        commentsHasMore = true;
        mCommentsList.clear();
        commentsTempList.clear();
        initCommentDialog();
        bottomSheetAdapter.setAuthorId(authorId_xx);
        slideOffset = 0;
        mCommentsMenu.show();
        commentDialogTitle.setText("共" + commentNum_xx + "条评论");
        getComments(bbsId_xx);
    }

    private void initCommentDialog() {
        // Creates a new dialog, view and adapter each time, replacing the previous mCommentsMenu.
        View menu = View.inflate(getActivity(), R.layout.dialog_comments_1, null);
        initCommentsView(menu);
        mCommentsMenu = new BottomSheetDialog(getActivity());
        mCommentsMenu.setContentView(menu);
        mCommentsMenu.setCanceledOnTouchOutside(true);
        View vv = mCommentsMenu.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        vv.setBackgroundResource(android.R.color.transparent);
        View parent = (View) menu.getParent();
        final BottomSheetBehavior<?> mDialogBehavior = BottomSheetBehavior.from(parent);
        mDialogBehavior.setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.7));
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // After hiding, the behavior is set back to collapsed so the sheet is not left in
                // the hidden state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    //底部dialog隐藏后,重置状态
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING
                        && slideOffset <= -0.28) {
                    // Reached when the user releases a drag while settling: below -0.28 the sheet
                    // is dismissed. A release at -0.4 closes it; one at -0.1 settles back.
                    mCommentsMenu.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                HomeNewFragment.this.slideOffset = slideOffset;
            }
        });
    }

    /**
     * Binds the sheet built by initCommentDialog. The input strip starts a top-level comment
     * (replyType 0, empty comment id, no row to scroll to, position -1); load-more calls reach
     * onLoadMoreRequested.
     */
    private void initCommentsView(View view) {
        commentDialogTitle = view.findViewById(R.id.titleView);
        ImageView closeImageView = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        closeImageView.setOnClickListener(v -> mCommentsMenu.dismiss());
        LinearLayout sendLlLayout = view.findViewById(R.id.ll_comment);
        sendLlLayout.setOnClickListener(v -> {
            replyType = 0;
            mCommentId_xx = "";
            initInputTextMsgDialog(null, false, null, -1);
        });
        commentsRV = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        bottomSheetAdapter = new CommentDialogMutiAdapter(commentsTempList);
        commentsRV.setHasFixedSize(true);
        commentsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without animations, the notifyDataSetChanged after each like or reply redraws in place
        // instead of cross-fading rows.
        closeDefaultAnimator(commentsRV);
        bottomSheetAdapter.setOnLoadMoreListener(HomeNewFragment.this, commentsRV);
        commentsRV.setAdapter(bottomSheetAdapter);
        ImageView headImageView = view.findViewById(R.id.head_icon);
        GlideUtils.loadNoPlaceHolder(getContext(), headImageView, BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());
        initListener();
    }

    /**
     * Wires taps and long presses on sheet rows. Each clickable child carries its item type as an
     * Integer tag: 1 comment, 2 reply, 3 more-replies row, 4 empty placeholder.
     */
    private void initListener() {
        bottomSheetAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                int type = (int) view.getTag();
                switch (type) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.Comment commentModel = (CommentsResponse.Comment) bottomSheetAdapter.getData().get(position);
                            // Records the indices deleteCommentsSuccessful needs; a child index of
                            // -1 marks a top-level comment.
                            mDeleteCommentPosition = commentModel.getPosition();
                            mDeleteChildPosition = -1;
                            bbsId_xx = commentModel.getBbsId();
                            mCommentId_xx = commentModel.getId() + "";
                            showCommentMenu(commentModel.getBbsId(), commentModel.getId() + "", commentModel.getUser_id() + "", commentModel.getNote());
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.ChildData commentModel = (CommentsResponse.ChildData) bottomSheetAdapter.getData().get(position);
                            mDeleteCommentPosition = commentModel.getPosition();
                            mDeleteChildPosition = commentModel.getChildPosition();
                            bbsId_xx = commentModel.getBbsId();
                            mCommentId_xx = commentModel.getId() + "";
                            showCommentMenu(commentModel.getBbsId(), commentModel.getId() + "", commentModel.getUser_id() + "", commentModel.getNote());
                        }
                        break;
                }
                return true;
            }
        });
        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int type = (int) view.getTag();
                switch (type) {
                    case 1:
                        // Tapping a comment body opens the reply box for it; the parent row is
                        // passed so the list can scroll it into view.
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.Comment commentModel = (CommentsResponse.Comment) bottomSheetAdapter.getData().get(position);
                            mCommentId_xx = commentModel.getId() + "";
                            replyType = 1;
                            replyCommentModel = commentModel;
                            initInputTextMsgDialog((View) view.getParent(), false, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            // Optimistic like toggle: the request sends "2" when already liked
                            // (zan_key 1) and "1" otherwise. Liked 5 times with key 0 becomes 6
                            // with key 1; the object is written back at its index and the flat
                            // list rebuilt.
                            CommentsResponse.Comment commentModel = (CommentsResponse.Comment) bottomSheetAdapter.getData().get(position);
                            if (zanCommenting) {
                                break;
                            }
                            zanComment(bbsId_xx, commentModel.getId() + "", commentModel.getZan_key() == 1 ? "2" : "1");
                            commentModel.setZan(commentModel.getZan() + (commentModel.getZan_key() == 0 ? 1 : -1));
                            commentModel.setZan_key(commentModel.getZan_key() == 1 ? 0 : 1);
                            mCommentsList.set(commentModel.getPosition(), commentModel);
                            commentsSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.ChildData commentsChildData = (CommentsResponse.ChildData) bottomSheetAdapter.getData().get(position);
                            mCommentId_xx = commentsChildData.getId() + "";
                            replyChildModel = commentsChildData;
                            replyType = 2;
                            initInputTextMsgDialog(view, true, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            // Same toggle for a reply; it is written back through its parent's
                            // index and its own child index before the rebuild.
                            CommentsResponse.ChildData commentsChildData = (CommentsResponse.ChildData) bottomSheetAdapter.getData().get(position);
                            if (zanCommenting) {
                                break;
                            }
                            zanComment(bbsId_xx, commentsChildData.getId() + "", commentsChildData.getZan_key() == 1 ? "2" : "1");
                            commentsChildData.setZan(commentsChildData.getZan() + (commentsChildData.getZan_key() == 0 ? 1 : -1));
                            commentsChildData.setZan_key(commentsChildData.getZan_key() == 1 ? 0 : 1);
                            mCommentsList.get(commentsChildData.getPosition()).getChild().getData().set(commentsChildData.getChildPosition(), commentsChildData);
                            commentsSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        // Stores the next reply page on the parent comment and remembers its id in
                        // loadMorePid; a more row with page index 0 requests page 1.
                        CommentMoreBean commentMoreBean = (CommentMoreBean) bottomSheetAdapter.getData().get(position);
                        mCommentsList.get(commentMoreBean.getPosition()).setChildPageIndex(commentMoreBean.getPageIndex() + 1);
                        loadMorePid = commentMoreBean.getCommentId();
                        getCommentsOfComment(commentMoreBean.getCommentId(), commentMoreBean.getPageIndex() + 1);
                        break;
                    case 4:
                        initRefresh();
                        break;
                }
            }
        });
        // The util is created in onCreate, so this guard only matters if the sheet is built
        // earlier.
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.initScrollListener(commentsRV);
        }
    }

    private void initInputTextMsgDialog(View view, boolean isChild, MultiItemEntity bean, int position) {
        // Discarding any previous dialog nulls the field, so the check below always builds a new
        // dialog whose listener captures this call's position.
        dismissInputDialog();
        if (view != null) {
            // Remembers the tapped row's top so scrollLocation can move it up and then back by the
            // same amount.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }
        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(getActivity(), R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    replyPosition = position;
                    // Sends to bbsId_xx with the current mCommentId_xx; the click handlers set
                    // that id just before opening the box.
                    sendComments(bbsId_xx, msg, mCommentId_xx);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY);
                }
            });
        }
        if (bean instanceof CommentsResponse.Comment) {
            // The hint names the author of the comment or reply being answered; a null bean keeps
            // the dialog's own hint.
            inputTextMsgDialog.setHint("回复 @" + ((CommentsResponse.Comment) bean).getUser().getName() + ":");
        } else if (bean instanceof CommentsResponse.ChildData) {
            inputTextMsgDialog.setHint("回复 @" + ((CommentsResponse.ChildData) bean).getHost().getName() + ":");
        }
        showInputTextMsgDialog();
    }

    /**
     * 关闭默认动画
     *
     * @param recyclerView
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        // Zeroes all four durations and disables change animations. The cast holds for
        // RecyclerView's default DefaultItemAnimator.
        if (recyclerView == null) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 显示输入框
     */
    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * 评论列表滑动到当前回复的条目
     */
    public void scrollLocation(int offset) {
        // Exceptions from the scroll are caught and logged.
        try {
            commentsRV.smoothScrollBy(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the reply box if visible, cancels it and drops the reference so the next
     * initInputTextMsgDialog creates a fresh one.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    /**
     * 评论状态弹窗
     *
     * @param bbsId
     * @param commentId
     * @param userId
     */
    private void showCommentMenu(String bbsId, String commentId, String userId, String note) {
        // The dialog object is reused, but its content is re-inflated on every call so the click
        // handlers capture this call's comment. Report is offered for other users' comments and
        // delete for the user's own.
        if (mCommentMenu == null) {
            mCommentMenu = new BottomSheetDialog(getActivity());
            mCommentMenu.setCanceledOnTouchOutside(true);
        }
        ViewGroup menu = (ViewGroup) View.inflate(getActivity(), R.layout.dialog_comment, null);
        // Compares the comment author's id, as text, with the logged-in member id.
        if (String.valueOf(userId).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
            menu.findViewById(R.id.menu_2).setVisibility(View.GONE);
            menu.findViewById(R.id.menu_3).setVisibility(View.VISIBLE);
        } else {
            menu.findViewById(R.id.menu_2).setVisibility(View.VISIBLE);
            menu.findViewById(R.id.menu_3).setVisibility(View.GONE);
        }
        // The local length shadows the page-size field of the same name; the loop covers all
        // children except the last.
        for (int i = 0, length = menu.getChildCount() - 1; i < length; i++) {
            menu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.menu_1:
                            // Copies the comment text to the clipboard with a null label.
                            ClipData clipData = ClipData.newPlainText(null, note);
                            clipboardManager.setPrimaryClip(clipData);
                            ToastUtils.showShortToast("复制成功");
                            break;
                        case R.id.menu_2:
                            //举报评论
                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            // Opens the report screen with the post id, comment id and a title
                            // string.
                            intent.putExtra("bbs_id", bbsId);
                            intent.putExtra("comments_id", commentId);
                            intent.putExtra("title", HomeNewFragment.this.getResources().getString(R.string.label_report_comment));
                            startActivity(intent);
                            break;
                        case R.id.menu_3:
                            //删除评论
                            deleteComments(commentId);
                            break;
                    }
                    // Every handled tap closes the menu, whichever action ran.
                    mCommentMenu.dismiss();
                }
            });
        }
        menu.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentMenu.dismiss();
            }
        });
        mCommentMenu.setContentView(menu);
        mCommentMenu.getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mCommentMenu.show();
    }

    /**
     * 软键盘弹出时调整评论输入区域的底部间距
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        // Keeps the comment input above the soft keyboard. The gap is the display height minus the
        // visible frame's bottom; while positive, the bottom padding becomes gap plus the row's
        // height plus 2 dp, and otherwise returns to 5 dp.
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // Example: 2000 px display, visible bottom 1200 px, gap 800; with a 60 px row the
                // bottom padding becomes 860 px plus 2 dp.
                int diff = decorView.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom;
                if (diff > 0) {
                    if (contentView.getPaddingBottom() != diff) {
                        contentView.setPadding((int) UIAdjuster.computeDIPtoPixel(getActivity(), 15.0F),
                                (int) UIAdjuster.computeDIPtoPixel(getActivity(), 5.0F),
                                (int) UIAdjuster.computeDIPtoPixel(getActivity(), 15.0F),
                                (int) (diff + contentView.getHeight() + UIAdjuster.computeDIPtoPixel(getActivity(), 2.0F)));
                    }
                } else {
                    contentView.setPadding((int) UIAdjuster.computeDIPtoPixel(getActivity(), 15.0F),
                            (int) UIAdjuster.computeDIPtoPixel(getActivity(), 5.0F),
                            (int) UIAdjuster.computeDIPtoPixel(getActivity(), 15.0F),
                            (int) UIAdjuster.computeDIPtoPixel(getActivity(), 5.0F));
                }
            }
        };
    }

    /**
     * 初始化评论弹窗（带输入框）
     */
    private void initCommentsView(View view, final String bbsId, String commentNum) {
        // Binds the older comment layout used by showCommentsMenu: a fixed 70% screen height,
        // scroll-based paging for bbsId, and an input row whose publish button is enabled only for
        // non-blank text.
        dialog_comments_root = view.findViewById(R.id.dialog_comments_root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenHeight() * 0.7));
        dialog_comments_root.setLayoutParams(params);
        commentsRV = view.findViewById(R.id.bbs_detail_item_comments_rv);
        commentsRV.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        numView = view.findViewById(R.id.numView);
        closeView = view.findViewById(R.id.closeView);
        emptyView = view.findViewById(R.id.emptyView);
        textView = view.findViewById(R.id.textView);
        numView.setText("共" + commentNum + "条评论");
        bbs_edit_comments_holder = view.findViewById(R.id.bbs_edit_comments_holder);
        bbs_comments_head_icon = view.findViewById(R.id.bbs_comments_head_icon);
        bbs_comments_et = view.findViewById(R.id.bbs_detail_et);
        bbs_comments_publish = view.findViewById(R.id.bbs_detail_publish);
        bbs_comments_publish.setSelected(false);
        commentsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page once scrolling stops on the last item while the adapter
                // reports fade tips; getComments drops it if a load is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && bbsCommentsAdapter.isFadeTips()
                        && commenLastVisibleItem + 1 == bbsCommentsAdapter.getItemCount()) {
                    getComments(bbsId);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    commenLastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    commenLastVisibleItem = findMax(lastPositions);
                }
            }
        });
        bbs_comments_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects empty text with a toast; the watcher below already disables the button
                // for blank input.
                String note = bbs_comments_et.getText().toString();
                if (TextUtils.isEmpty(note)) {
                    ToastUtils.showShortToast(Utils.getContext().getString(R.string.pleaseInput));
                    return;
                }
                hideEdit();
                // Sends with the shared bbsId_xx and mCommentId_xx rather than the bbsId captured
                // for this view.
                sendComments(bbsId_xx, note, mCommentId_xx);
            }
        });
        bbs_comments_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    bbs_comments_publish.setEnabled(false);
                    bbs_comments_publish.setSelected(false);
                } else {
                    bbs_comments_publish.setEnabled(true);
                    bbs_comments_publish.setSelected(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentsMenu != null) {
                    mCommentsMenu.dismiss();
                }
            }
        });
        GlideUtils.loadNoPlaceHolder(getContext(), bbs_comments_head_icon, BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());
    }

    /**
     * 评论弹窗数据源组装
     *
     * @param startIndex
     */
    private void commentsSort(int startIndex) {
        // Rebuilds commentsTempList from mCommentsList: each comment, then its loaded replies,
        // then a more row when replies remain. An empty mCommentsList yields a single type-4
        // placeholder. Every caller passes 0, which clears and rebuilds the whole list.
        if (mCommentsList.isEmpty()) {
            commentsTempList.clear();
            MultiItemEntity comment = new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }
            };
            commentsTempList.add(comment);
            return;
        }
        if (startIndex <= 0) {
            commentsTempList.clear();
        }
        // pageCount is a running total: 2 per comment plus its loaded replies. For comments A (2
        // of 5 replies) and B (none), A gets 4 and B gets 6, and the list reads A, reply, reply,
        // more(3), B.
        int pageCount = commentsTempList.size();
        int commentsCount = mCommentsList.size();
        for (int i = 0; i < commentsCount; i++) {
            if (i < startIndex) {
                continue;
            }
            CommentsResponse.Comment comment = mCommentsList.get(i);
            if (comment != null) {
                int dataCur = comment.getChildPageIndex();
                //评论设位置
                comment.setChildPageIndex(dataCur);
                // Index into mCommentsList, later used by likes, replies, deletes and the more row
                // to find this comment.
                comment.setPosition(i);
                pageCount = pageCount + 2;
                //获取子评论数据
                List<CommentsResponse.ChildData> list = comment.getChild().getData();
                // getChild() must be non-null; new top-level comments in sendCommentSuccessful get
                // an empty Child for this reason.
                if (list != null && !list.isEmpty()) {
                    int size = list.size();
                    pageCount = pageCount + size;
                    comment.setPositionCount(pageCount);
                    commentsTempList.add(comment);
                    //填充子评论数据
                    for (int j = 0; j < size; j++) {
                        // Each reply learns its index within the parent and the parent's index,
                        // overwriting whatever positions it carried before.
                        CommentsResponse.ChildData childData = list.get(j);
                        childData.setChildPosition(j);
                        childData.setPosition(i);
                        childData.setParentId(comment.getUser_id());
                        childData.setPositionCount(pageCount);
                        childData.setBbsId(comment.getBbsId());
                        commentsTempList.add(childData);
                    }
                    //是否添加更多评论
                    if (!comment.isChildHasMore() && size < comment.getChild().getCount()) {
                        //子评论有更多，创建更多item
                        CommentMoreBean commentMoreBean = new CommentMoreBean();
                        // The more row is added only if the comment is not flagged by
                        // setChildHasMore and fewer replies are loaded than the child count; it
                        // shows the remaining number, for example 5 - 2 = 3.
                        commentMoreBean.setCount(comment.getChild().getCount() - size);
                        commentMoreBean.setPageIndex(comment.getChildPageIndex());
                        commentMoreBean.setCommentId(comment.getId() + "");
                        commentMoreBean.setPosition(i);
                        commentMoreBean.setPositionCount(pageCount);
                        commentMoreBean.setTotalCount(comment.getTotalCount());
                        commentsTempList.add(commentMoreBean);
                    }
                } else {
                    comment.setPositionCount(pageCount);
                    commentsTempList.add(comment);
                }
            }
        }
    }

    /**
     * 获取评论
     *
     * @param bbsId
     */
    private void getComments(String bbsId) {
        // Requests commentsPage at pageSize per page; the busy flag drops calls while one is
        // running.
        if (getCommenting) {
            return;
        }
        getCommenting = true;
        //请求评论
        mCommentsPresenter.getCommentsInfo((IRouterManager) getActivity(), commentsPage + "", pageSize + "",
                bbsId);
    }

    /**
     * Advances the page, then decides from the page size whether more exist: 20 comments means
     * another page may follow, 13 means the end. The rows are appended, flattened and redrawn on
     * the UI thread.
     */
    @Override
    public void getCommentsSuccessful(CommentsResponse mCommentsResponse) {
        getCommenting = false;
        commentsPage++;
        List<CommentsResponse.Comment> list = mCommentsResponse.getCommentData().getList();
        if (list != null) {
            if (list.size() == pageSize) {
                commentsHasMore = true;
            } else {
                commentsHasMore = false;
            }
            mCommentsList.addAll(list);
            bottomSheetAdapter.setAuthorId(authorId_xx);
            commentsSort(0);
            BaseApplication.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    bottomSheetAdapter.notifyDataSetChanged();
                    bottomSheetAdapter.loadMoreComplete();
                }
            });
        } else {
            // A null list marks the end without touching the rows.
            commentsHasMore = false;
        }
    }

    /**
     * Clears the busy flag so a retry can run, stops the loading footer and shows a toast.
     */
    @Override
    public void getCommentsError(Throwable throwable) {
        getCommenting = false;
        BaseApplication.runOnUIThread(() -> bottomSheetAdapter.loadMoreComplete());
        ToastUtils.showShortToast("获取评论失败，请稍后再试");
    }

    private void floatingButtonHide() {
    }

    private void floatingButtonShow() {
    }

    /**
     * Requests the latest topic; the success callback passes its title and id to the recommended
     * adapter, and errors are ignored.
     */
    private void getLastTopic() {
        mHomeLastTopicPresenter.getHomeLastTopic((IRouterManager) getActivity());
    }

    @Override
    public void getHomeLastTopicSuccessful(LastTopicResponse response) {
        mDiscoverAdapter.notifyTopic(response.getData().getTitle(), String.valueOf(response.getData().getId()));
    }

    @Override
    public void getHomeLastTopicError(Throwable throwable) {

    }


    /**
     * Selects and bolds the active tab title and shows only that tab's refresh layout. The null
     * checks let event handlers call this before initView has bound the views.
     */
    private void configRvShowState() {
        if (mRecommend != null) {
            mRecommend.setSelected(!selectFollowList);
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Does not set isRefresh, so getBBSList requests the current page number and the
            // response is appended to the list already shown.
            case R.id.recommend:   // 推荐
                autoPlayTool.onPause();
                selectFollowList = false;
                getBBSList();
                configRvShowState();
                break;
            case R.id.follow:   // 关注
                autoPlayTool.onPause();
                selectFollowList = true;
                // Without a token the selection is reverted before opening login, so the
                // recommended feed stays visible.
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    selectFollowList = false;
                    configRvShowState();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    getFollowBBSList();
                    configRvShowState();
                }
                break;
            case R.id.discover_title_search: // 搜索
                // Search also requires a login token.
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
        }
    }

    /**
     * Opens a URL in BridgeWebActivity.
     */
    private void goToBridgeWebView(String url) {
        Intent mIntent = new Intent(getActivity(), BridgeWebActivity.class);
        mIntent.putExtra("url", url);
        startActivity(mIntent);
    }

    /**
     * Focuses the older sheet's input and sets its hint: a formatted reply-to string when
     * answering someone, otherwise userName itself.
     */
    private void showEdit(boolean isOtherComment, String userName) {

        bbs_comments_et.requestFocus();
        bbs_comments_et.setHint(isOtherComment ? getString(R.string.replayto, userName) : userName);
        InputMethodUtils.changeKeyBoard(getActivity());
    }

    /**
     * Loads one recommended page of length items. A pull refresh or a follow change restarts at
     * page 1 and shows the spinner; otherwise the page counter continues. A request already
     * running makes this a no-op.
     */
    private void getBBSList() {
        if (getBBSListing) {
            return;
        }
        getBBSListing = true;
        if (isRefresh) {
            mRefreshView.setRefreshing(true);
            page = 1;
        } else if (bbsFollowChanged) {
            mRefreshView.setRefreshing(true);
            page = 1;
        }
        mBBSListPresenter.getBBSListInfo((IRouterManager) getActivity(), page + "", length + "",
                UserPreferences.getInstance(Utils.getContext()).getToken(),
                UserPreferences.getInstance(Utils.getContext()).getUserID());
    }

    /**
     * Clears the list first for a refresh or follow change, then appends the page. The page
     * counter advances on every success, and a full page (8 items) tells the adapter more may
     * follow; 5 items ends paging.
     */
    @Override
    public void getBBSListSuccessful(BBSListResponse response) {
        getBBSListing = false;
        if (isRefresh) {
            isRefresh = false;
            mBBSList.clear();
            mRefreshView.setRefreshing(false);
            // The refresh path also pushes the empty list to the adapter before the new page is
            // appended.
            mDiscoverAdapter.notifyData(true, mBBSList, mBBSList.size() > 0);
        } else if (bbsFollowChanged) {
            bbsFollowChanged = false;
            mBBSList.clear();
            mRefreshView.setRefreshing(false);
        }
        page++;
        List<BBSListResponse.DiscoverItem> list = response.getData().getBbsList();
        if (list != null) {
            mBBSList.addAll(list);
            mDiscoverAdapter.notifyData(list.size() == length, mBBSList, mBBSList.size() > 0);
        }
    }

    /**
     * Clears the busy flag and spinner without advancing the page, so the next attempt requests
     * the same page.
     */
    @Override
    public void getBBSListError(Throwable throwable) {
        getBBSListing = false;
        if (isRefresh) {
            isRefresh = false;
            mRefreshView.setRefreshing(false);
        } else if (bbsFollowChanged) {
            bbsFollowChanged = false;
            mRefreshView.setRefreshing(false);
        }
    }

    /**
     * Requires login, then updates the tapped row before sending: the like count moves by one, the
     * user's entry is removed from or added to the liker list, and the liked flag flips. zaning
     * lets only one request run at a time.
     */
    private void zan(String bbsId, int value) {
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        if (zaning) {
            return;
        }
        boolean isZan;
        if (selectFollowList) {
            // Example: liked with 10 likes becomes unliked with 9, the user's entry is removed and
            // zan becomes 0.
            isZan = mFollowBBSList.get(mFollowZanPosition).getZan() == 1;
            mFollowBBSList.get(mFollowZanPosition).setZanNum(isZan ?
                    mFollowBBSList.get(mFollowZanPosition).getZanNum() - 1 :
                    mFollowBBSList.get(mFollowZanPosition).getZanNum() + 1);
            PersonModel info = BaseApplication.getInstance().getAccount();
            if (mFollowBBSList.get(mFollowZanPosition).getZan() == 1) {
                List<BBSListResponse.ZanItem> zanItemList = mFollowBBSList.get(mFollowZanPosition).getZanList();
                // The loop breaks right after removing, so the list is not iterated after it
                // changes.
                for (BBSListResponse.ZanItem item : zanItemList) {
                    if (item.getZanId().equals(info.getMemberId())) {
                        zanItemList.remove(item);
                        break;
                    }
                }
            } else {
                // A row with no liker list gets a new one holding just the current user.
                if (mFollowBBSList.get(mFollowZanPosition).getZanList() == null) {
                    List<BBSListResponse.ZanItem> mZanList = new ArrayList<>();
                    BBSListResponse.ZanItem zanItem = new BBSListResponse.ZanItem(info.getMemberId(), info.getUsername(), info.getMemberAvatar());
                    mZanList.add(zanItem);
                    mFollowBBSList.get(mFollowZanPosition).setZanList(mZanList);
                } else {
                    BBSListResponse.ZanItem zanItem = new BBSListResponse.ZanItem(info.getMemberId(), info.getUsername(), info.getMemberAvatar());
                    mFollowBBSList.get(mFollowZanPosition).getZanList().add(zanItem);
                }
            }
            mFollowBBSList.get(mFollowZanPosition).setZan(mFollowBBSList.get(mFollowZanPosition).getZan() == 1 ? 0 : 1);
            if (mDiscoverFollowAdapter != null) {
                // Adapter positions are one past list indices; the "zan" payload lets the adapter
                // redraw only the like state.
                mDiscoverFollowAdapter.notifyItemChange(mFollowBBSList, mFollowZanPosition + 1, "zan");
            }
        } else {
            // Same update on the recommended list at mZanPosition.
            isZan = mBBSList.get(mZanPosition).getZan() == 1;
            mBBSList.get(mZanPosition).setZanNum(isZan ?
                    mBBSList.get(mZanPosition).getZanNum() - 1 :
                    mBBSList.get(mZanPosition).getZanNum() + 1);
            PersonModel info = BaseApplication.getInstance().getAccount();
            if (mBBSList.get(mZanPosition).getZan() == 1) {
                List<BBSListResponse.ZanItem> zanItemList = mBBSList.get(mZanPosition).getZanList();
                for (BBSListResponse.ZanItem item : zanItemList) {
                    if (item.getZanId().equals(info.getMemberId())) {
                        zanItemList.remove(item);
                        break;
                    }
                }
            } else {
                if (mBBSList.get(mZanPosition).getZanList() == null) {
                    List<BBSListResponse.ZanItem> mZanList = new ArrayList<>();
                    BBSListResponse.ZanItem zanItem = new BBSListResponse.ZanItem(info.getMemberId(), info.getUsername(), info.getMemberAvatar());
                    mZanList.add(zanItem);
                    mBBSList.get(mZanPosition).setZanList(mZanList);
                } else {
                    BBSListResponse.ZanItem zanItem = new BBSListResponse.ZanItem(info.getMemberId(), info.getUsername(), info.getMemberAvatar());
                    mBBSList.get(mZanPosition).getZanList().add(zanItem);
                }
            }
            mBBSList.get(mZanPosition).setZan(mBBSList.get(mZanPosition).getZan() == 1 ? 0 : 1);
            if (mDiscoverAdapter != null) {
                mDiscoverAdapter.notifyItemChange(mBBSList, mZanPosition + 1, "zan");
            }
        }
        if (zaning) {
            return;
        }
        zaning = true;
        mZanPresenter.zan((IRouterManager) getActivity(), bbsId, value);
    }

    /**
     * The row was changed in zan before the request, so both outcomes only clear the busy flag.
     */
    @Override
    public void zanSuccessful(HeartResponse response) {
        zaning = false;
    }

    @Override
    public void zanError(Throwable throwable) {
        zaning = false;
    }

    /**
     * Follow-feed counterpart of getBBSList, sent without the token and user id arguments.
     */
    private void getFollowBBSList() {
        if (getFollowBBSListing) {
            return;
        }
        getFollowBBSListing = true;
        if (isRefresh) {
            mFollowRefreshView.setRefreshing(true);
            followPage = 1;
        } else if (followBBsFollowChanged) {
            mFollowRefreshView.setRefreshing(true);
            followPage = 1;
        }
        mFollowBBSListPresenter.getFollowBBSListInfo((IRouterManager) getActivity(), followPage + "", length + "");
    }

    /**
     * Same handling as getBBSListSuccessful on the follow list, except the refresh path does not
     * notify the adapter before appending.
     */
    @Override
    public void getFollowBBSListSuccessful(BBSListResponse response) {
        getFollowBBSListing = false;
        if (isRefresh) {
            isRefresh = false;
            mFollowBBSList.clear();
            mFollowRefreshView.setRefreshing(false);
        } else if (followBBsFollowChanged) {
            followBBsFollowChanged = false;
            mFollowBBSList.clear();
            mFollowRefreshView.setRefreshing(false);
        }
        followPage++;
        List<BBSListResponse.DiscoverItem> list = response.getData().getBbsList();
        if (list != null) {
            mFollowBBSList.addAll(list);
            mDiscoverFollowAdapter.notifyData(list.size() == length, mFollowBBSList, mFollowBBSList.size() > 0);
        }
    }

    @Override
    public void getFollowBBSListError(Throwable throwable) {
        getFollowBBSListing = false;
        if (isRefresh) {
            isRefresh = false;
            mFollowRefreshView.setRefreshing(false);
        } else if (followBBsFollowChanged) {
            followBBsFollowChanged = false;
            mFollowRefreshView.setRefreshing(false);
        }
    }

    /**
     * One follow request at a time; code "1" follows and "2" unfollows, as chosen by the callers.
     */
    private void follow(String followCode, String userId) {
        if (following) {
            return;
        }
        following = true;
        VibrateUtil.vibrate(50);
        mFollowPresenter.follow((IRouterManager) getActivity(), userId, followCode);
    }

    @Override
    public void followSuccessful(FollowResponse response) {
        // Closes any open share dialog, since its follow button may have started the request.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        following = false;
        // On the follow tab the whole feed reloads from page 1; on the recommended tab only the
        // row at mFollowPosition flips its follow flag and redraws with the "follow" payload.
        if (selectFollowList) {
            isRefresh = true;
            getFollowBBSList();
        } else {
            boolean isFollow = mBBSList.get(mFollowPosition).getFollow() == 1;
            mBBSList.get(mFollowPosition).setFollow(isFollow ? 0 : 1);
            if (mDiscoverAdapter != null) {
                mDiscoverAdapter.notifyItemChange(mBBSList, mFollowPosition + 1, "follow");
            }
        }
    }

    /**
     * Resets both feeds to page 1. If a load is already running the new request is dropped, but
     * the flag stays set, so that running response clears its list before appending.
     */
    private void followChangedRefresh() {
        bbsFollowChanged = true;
        page = 1;
        getBBSList();
        followBBsFollowChanged = true;
        followPage = 1;
        getFollowBBSList();
    }

    @Override
    public void followError(Throwable throwable) {
        following = false;
        ToastUtils.showShortToast("系统出错，请稍后再试");
    }

    /**
     * Requires login and allows one favorite request at a time; the row changes only after the
     * server succeeds.
     */
    private void favorite(final String bbsId, int status) {
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        if (favoriteing) {
            return;
        }
        favoriteing = true;
        mFavoritePresenter.favorite((IRouterManager) getActivity(), "" + bbsId, "" + status);
    }

    @Override
    public void favoriteSuccessful(FavoriteResponse response) {
        favoriteing = false;
        BaseApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The list is chosen by the tab selected when the response arrives, using the
                // position stored at tap time.
                if (selectFollowList) {
                    // Example: favorited with 4 becomes unfavorited with 3; the "collect" payload
                    // redraws only that part of the row.
                    mFollowBBSList.get(mFollowFavoritePosition).setFavorite_num(mFollowBBSList.get(mFollowFavoritePosition).getFavorite() == 1 ? mFollowBBSList.get(mFollowFavoritePosition).getFavorite_num() - 1 : mFollowBBSList.get(mFollowFavoritePosition).getFavorite_num() + 1);
                    mFollowBBSList.get(mFollowFavoritePosition).setFavorite(mFollowBBSList.get(mFollowFavoritePosition).getFavorite() == 1 ? 0 : 1);
                    if (mDiscoverFollowAdapter != null) {
                        mDiscoverFollowAdapter.notifyItemChange(mFollowBBSList, mFollowFavoritePosition + 1, "collect");
                    }
                } else {
                    mBBSList.get(mFavoritePosition).setFavorite_num(mBBSList.get(mFavoritePosition).getFavorite() == 1 ? mBBSList.get(mFavoritePosition).getFavorite_num() - 1 : mBBSList.get(mFavoritePosition).getFavorite_num() + 1);
                    mBBSList.get(mFavoritePosition).setFavorite(mBBSList.get(mFavoritePosition).getFavorite() == 1 ? 0 : 1);
                    if (mDiscoverAdapter != null) {
                        mDiscoverAdapter.notifyItemChange(mBBSList, mFavoritePosition + 1, "collect");
                    }
                }
            }
        });

    }

    @Override
    public void favoriteError(Throwable throwable) {
        favoriteing = false;
    }

    /**
     * Reports a share; a second call is dropped while one is pending.
     */
    private void sendShareInfo(String bbsId) {
        if (sendShareing) {
            return;
        }
        sendShareing = true;
        mSendShareInfoPresenter.sendShareInfo((IRouterManager) getActivity(), bbsId);
    }

    @Override
    public void sendShareInfoSuccessful(SendShareInfoResponse response) {
        sendShareing = false;
    }

    @Override
    public void sendShareInfoError(Throwable throwable) {
        sendShareing = false;
    }

    /**
     * 发送评论
     *
     * @param bbsId
     * @param note
     * @param commentId
     */
    private void sendComments(String bbsId, String note, String commentId) {
        // No busy flag here, so repeated sends each create a request.
        mSendCommentPresenter.sendComment((IRouterManager) getActivity(), bbsId, note, commentId);
    }

    @Override
    public void sendCommentSuccessful(SendCommentResponse response) {
        ToastUtils.showShortToast("评论成功");
        // Parses the displayed count as an int and adds one, for example "12" becomes "13"; a
        // non-numeric value throws.
        commentNum_xx = String.valueOf(Integer.parseInt(commentNum_xx) + 1);
        commentDialogTitle.setText("共" + commentNum_xx + "条评论");
        // Copies the new count into the matching rows of both feeds.
        setCommentNum(mBBSList, mDiscoverAdapter);
        setCommentNum(mFollowBBSList, mDiscoverFollowAdapter);
        SendCommentResponse.Data data = response.getData().getData();
        // replyType 0 builds a new top-level comment from the response and inserts it first, with
        // an empty Child so commentsSort can read it, then scrolls to the top.
        if (replyType == 0) {
            CommentsResponse.Comment comment = new CommentsResponse.Comment();
            comment.setChildPageIndex(0);
            CommentsResponse.Child child = new CommentsResponse.Child();
            child.setCount(0);
            child.setData(new ArrayList<>());
            comment.setChild(child);
            comment.setChildPageNo(0);
            comment.setBbsId(data.getBbs_id());
            comment.setDisplay(data.getDisplay());
            comment.setId(Integer.parseInt(data.getId()));
            comment.setInputtime(data.getInputtime());
            comment.setNote(data.getNote());
            comment.setUser_id(Integer.parseInt(data.getUser_id()));
            //user
            CommentsResponse.User user = new CommentsResponse.User();
            user.setId(Integer.parseInt(data.getUser().getMember_id()));
            user.setImg(data.getUser().getMember_avatar());
            user.setName(data.getUser().getMember_name());
            comment.setUser(user);
            comment.setPid(Integer.parseInt(data.getPid()));
            comment.setZan(Integer.parseInt(data.getZan()));
            comment.setZan_key(0);
            comment.setTypepid(data.getType_pid());
            comment.setType(Integer.parseInt(data.getType()));
            mCommentsList.add(0, comment);
            commentsSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            commentsRV.scrollToPosition(0);
        } else if (replyType == 1) {
            // Scroll target: the answered comment's running count plus one, clamped to the last
            // row.
            positionCount = replyCommentModel.getPositionCount() + 1;
            CommentsResponse.ChildData chiildData = new CommentsResponse.ChildData();
            CommentsResponse.Host host = new CommentsResponse.Host();
            host.setImg(data.getUser().getMember_avatar());
            host.setName(data.getUser().getMember_name());
            chiildData.setHost(host);
            chiildData.setId(Integer.parseInt(data.getId()));
            chiildData.setInputtime(data.getInputtime());
            chiildData.setNote(data.getNote());
            chiildData.setPid_user_id(Integer.parseInt(data.getPid_user_id()));
            CommentsResponse.Replay replay = new CommentsResponse.Replay();
            replay.setImg(replyCommentModel.getUser().getImg());
            replay.setName(replyCommentModel.getUser().getName());
            chiildData.setReplay(replay);
            chiildData.setType(Integer.parseInt(data.getType()));
            chiildData.setUser_id(Integer.parseInt(data.getUser_id()));
            chiildData.setZan(Integer.parseInt(data.getZan()));
            chiildData.setParentId(replyCommentModel.getUser_id());
            chiildData.setPid(data.getPid());
            chiildData.setType_pid(data.getType_pid());
            chiildData.setZan_key(0);
            // commentsSort(0) below rewrites this reply's position and child position, so the
            // values set here are replaced.
            chiildData.setPosition(positionCount);
            chiildData.setChildPosition(mCommentsList.get(replyCommentModel.getPosition()).getChild().getData().size());
            mCommentsList.get(replyCommentModel.getPosition()).getChild().setCount(mCommentsList.get(replyCommentModel.getPosition()).getChild().getCount() + 1);
            mCommentsList.get(replyCommentModel.getPosition()).getChild().getData().add(mCommentsList.get(replyCommentModel.getPosition()).getChild().getData().size(), chiildData);
            commentsSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            commentsRV.postDelayed(new Runnable() {
                // Waits 100 ms so the rebuilt rows are laid out. Example: target 5 of 10 rows
                // scrolls with the list height as offset; 9 or more is clamped to 9 with
                // Integer.MIN_VALUE, which LinearLayoutManager treats as no offset.
                @Override
                public void run() {
                    ((LinearLayoutManager) commentsRV.getLayoutManager()).scrollToPositionWithOffset(positionCount >= commentsTempList.size() - 1 ? commentsTempList.size() - 1 : positionCount,
                            positionCount >= commentsTempList.size() - 1 ?
                                    Integer.MIN_VALUE : commentsRV.getHeight());
                }
            }, 100);
        } else {
            // replyType 2 answers a reply: the new entry also goes to the end of the same parent's
            // reply list, and its replay target is the answered reply's host.
            positionCount = replyChildModel.getPositionCount() + 1;
            CommentsResponse.ChildData chiildData = new CommentsResponse.ChildData();
            CommentsResponse.Host host = new CommentsResponse.Host();
            host.setImg(data.getUser().getMember_avatar());
            host.setName(data.getUser().getMember_name());
            chiildData.setHost(host);
            chiildData.setId(Integer.parseInt(data.getId()));
            chiildData.setInputtime(data.getInputtime());
            chiildData.setNote(data.getNote());
            chiildData.setPid_user_id(Integer.parseInt(data.getPid_user_id()));
            CommentsResponse.Replay replay = new CommentsResponse.Replay();
            replay.setImg(replyChildModel.getHost().getImg());
            replay.setName(replyChildModel.getHost().getName());
            chiildData.setReplay(replay);
            chiildData.setType(Integer.parseInt(data.getType()));
            chiildData.setUser_id(Integer.parseInt(data.getUser_id()));
            chiildData.setZan(Integer.parseInt(data.getZan()));
            chiildData.setParentId(replyChildModel.getUser_id());
            chiildData.setPid(data.getPid());
            chiildData.setType_pid(data.getType_pid());
            chiildData.setZan_key(0);
            chiildData.setPosition(positionCount);
            chiildData.setChildPosition(replyChildModel.getChildPosition() + 1);
            mCommentsList.get(replyChildModel.getPosition()).getChild().setCount(mCommentsList.get(replyChildModel.getPosition()).getChild().getCount() + 1);
            mCommentsList.get(replyChildModel.getPosition()).getChild().getData().add(mCommentsList.get(replyChildModel.getPosition()).getChild().getData().size(), chiildData);
            commentsSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            commentsRV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) commentsRV.getLayoutManager()).scrollToPositionWithOffset(positionCount >= commentsTempList.size() - 1 ? commentsTempList.size() - 1 : positionCount,
                            positionCount >= commentsTempList.size() - 1 ?
                                    Integer.MIN_VALUE : commentsRV.getHeight());
                }
            }, 100);
        }
    }

    @Override
    public void sendCommentError(Throwable throwable) {
        ToastUtils.showShortToast("评论提交失败，请稍后再试");
    }

    /**
     * 评论点赞
     *
     * @param bbsId     帖子id
     * @param commentId 评论id
     * @param value     点赞状态
     */
    private void zanComment(String bbsId, String commentId, String value) {
        // Sends the like change; a second call is dropped while one is pending.
        if (zanCommenting) {
            return;
        }
        zanCommenting = true;
        mZanCommentsPresenter.zanComments((IRouterManager) getActivity(), bbsId, commentId, value);
    }

    @Override
    public void zanCommentsSuccessful(CommentsZanResponse response) {
        // The item was already toggled before the request; both outcomes clear the busy flag, and
        // an error also shows a toast.
        zanCommenting = false;
    }

    @Override
    public void zanCommentsError(Throwable throwable) {
        zanCommenting = false;
        ToastUtils.showShortToast("点赞失败，请稍后再试");
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     */
    private void deleteComments(String commentId) {
        // The positions to remove were recorded in the long-press handler before the menu opened.
        mCommentsDeletePresenter.deleteComments((IRouterManager) getActivity(), commentId);
    }

    @Override
    public void deleteCommentsSuccessful(CommentsDeleteResponse response) {
        // A child index other than -1 removes one reply and lowers the parent's child count;
        // otherwise the whole comment is removed at its index.
        if (mDeleteChildPosition != -1) {//删除子评论
            mCommentsList.get(mDeleteCommentPosition).getChild().getData().remove(mDeleteChildPosition);
            mCommentsList.get(mDeleteCommentPosition).getChild().setCount(mCommentsList.get(mDeleteCommentPosition).getChild().getCount() - 1);
        } else {//删除评论
            mCommentsList.remove(mDeleteCommentPosition);
        }
        commentsSort(0);
        bottomSheetAdapter.notifyDataSetChanged();
        // Lowers the displayed count by one, for example "13" to "12", and syncs both feeds.
        commentNum_xx = String.valueOf(Integer.parseInt(commentNum_xx) - 1);
        commentDialogTitle.setText("共" + commentNum_xx + "条评论");
        setCommentNum(mBBSList, mDiscoverAdapter);
        setCommentNum(mFollowBBSList, mDiscoverFollowAdapter);
    }

    /** Writes the sheet's count back to the post's rows (one past the list index), which rebind with it. */
    private void setCommentNum(List<BBSListResponse.DiscoverItem> list, RecyclerView.Adapter adapter) {
        for (int i = 0; i < list.size(); i++) {
            // Every row whose id equals bbsId_xx is updated; the loop does not stop at the first
            // match.
            if (list.get(i).getId().equals(bbsId_xx)) {
                list.get(i).setCommentNum(Integer.parseInt(commentNum_xx));
                adapter.notifyItemChanged(i + 1);
            }
        }
    }

    @Override
    public void deleteCommentsError(Throwable throwable) {
        ToastUtils.showShortToast("删除评论失败，请稍后再试");
    }

    /**
     * 获取更多回复
     *
     * @param commentId 评论id
     * @param pno       页码
     */
    private void getCommentsOfComment(String commentId, int pno) {
        // Asks for page pno of replies to commentId within bbsId_xx.
        commentsOfCommentPresenter.getCommentsOfComment((IRouterManager) getActivity(), bbsId_xx, commentId, pno);
    }

    @Override
    public void getCommentsOfCommentSuccessful(CommentsOfCommentResponse commentsOfCommentListResponse) {
        // Finds the parent by the id stored in loadMorePid and appends each returned reply as
        // ChildData. Positions are left for commentsSort to fill.
        for (int i = 0; i < mCommentsList.size(); i++) {
            CommentsResponse.Comment comment = mCommentsList.get(i);
            if (comment.getId() == Integer.parseInt(loadMorePid)) {
                List<CommentsOfCommentResponse.Comment> list = commentsOfCommentListResponse.getData().getData();
                for (CommentsOfCommentResponse.Comment item : list) {
                    CommentsResponse.ChildData chiildData = new CommentsResponse.ChildData();
                    CommentsResponse.Host host = new CommentsResponse.Host();
                    host.setImg(item.getHost().getImg());
                    host.setName(item.getHost().getName());
                    chiildData.setHost(host);
                    chiildData.setId(item.getId());
                    chiildData.setInputtime(item.getInputtime());
                    chiildData.setNote(item.getNote());
                    chiildData.setPid_user_id(item.getPiduserid());
                    CommentsResponse.Replay replay = new CommentsResponse.Replay();
                    replay.setImg(item.getReplay().getImg());
                    replay.setName(item.getReplay().getName());
                    chiildData.setReplay(replay);
                    chiildData.setType(item.getType());
                    chiildData.setUser_id(item.getUserid());
                    chiildData.setZan(item.getZan());
                    chiildData.setParentId(comment.getUser_id());
                    chiildData.setZan_key(item.getZan_key());
                    chiildData.setType_pid(item.getType_pid());
                    chiildData.setPid(item.getPid());
                    comment.getChild().getData().add(chiildData);
                    // A page of fewer than 3 replies sets the has-more flag, which makes
                    // commentsSort stop adding the more row: 2 replies removes it, 3 keeps it
                    // while loaded replies are below the count.
                    if (list.size() < 3) {
                        comment.setChildHasMore(true);
                    }
                }
                break;
            }
        }
        commentsSort(0);
        bottomSheetAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCommentsOfCommentError(Throwable throwable) {
    }

    /**
     * 获取推荐话题
     */
    private void getRecommentTopic() {
        // Loads the topic strip straight through Retrofit. The callback returns if the fragment
        // has lost its context, shows the server error for codes other than 200, and otherwise
        // parses the "data" array and appends a final entry with id "-1".
        RetrofitManager.getInstance().getApiClient().create(ApiService.class).indexGet(RetrofitManager.getInstance().makeParam("bbs", "recommend_topic"))
                .enqueue(new Callback<Repo<JsonObject>>() {
                    @Override
                    public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                        try {
                            if (getContext() == null) {
                                return;
                            }
                            Repo<JsonObject> repo = response.body();
                            if (repo.code != 200) {
                                FunctionUtil.showError(getContext(), repo.data);
                                return;
                            }
                            // A null body or missing array throws here and is caught and logged
                            // below, leaving the strip as it was.
                            List<TopicRecommendModel> list = new Gson().fromJson(repo.datas.getAsJsonArray("data").toString(), new TypeToken<ArrayList<TopicRecommendModel>>() {
                            }.getType());
                            list.add(new TopicRecommendModel("-1", "更多话题"));
                            mDiscoverAdapter.notifyTopic(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses auto-play whenever the fragment pauses.
        autoPlayTool.onPause();
    }

    private void deleteBBS(String bbsId) {
        // Deletes the post; delSuccessful dismisses the share dialog and reloads both feeds from
        // page 1.
        mBBSDeletePresenter.delBBS((IRouterManager) getActivity(), bbsId);
    }

    @Override
    public void delSuccessful(BBSDeleteResponse response) {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        followChangedRefresh();
    }

    @Override
    public void delError(Throwable throwable) {
        ToastUtils.showShortToast("帖子删除失败，请稍后再试");
    }

    /**
     * 评论更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Called by bottomSheetAdapter near the end of the list; it ends paging when the last page
        // was short, and otherwise fetches the next page, subject to the getComments busy flag.
        if (!commentsHasMore) {
            bottomSheetAdapter.loadMoreEnd(false);
            return;
        }
        getComments(bbsId_xx);
    }

    /**
     * Changes only the spacing: adapter position 0 gets no gap and every other row, including
     * views with no adapter position (-1), gets 8 dp below it; drawing is left to
     * DividerItemDecoration.
     */
    public class DividerItemDecorationRV extends DividerItemDecoration {

        public DividerItemDecorationRV(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent != null ? parent.getChildAdapterPosition(view) : 0;
            if (pos == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, SizeUtils.dp2px(8));
            }
        }
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final HomePagerRefreshData event) {
        // Switches to the recommended tab and reloads it from page 1.
        selectFollowList = false;
        configRvShowState();
        isRefresh = true;
        getBBSList();
    }

    /**
     * A deleted post may sit in either feed, so both reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BBSDelEvent event) {
        followChangedRefresh();
    }

    /**
     * Follow state appears in both feeds, so both reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FollowChangedEvent event) {
        followChangedRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // A login changes the rows' like, favourite and follow state, so both feeds reload.
        if (event.equals("login")) {
            followChangedRefresh();
        }
    }

    //Tab切换事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TabChangeEvent event) {
        // Pauses auto-play when the tab changes.
        autoPlayTool.onPause();
    }

    //静音事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VideoVoiceEvent event) {
        // Stores the mute state for later auto-play starts and passes it to both adapters.
        mute = event.isMute();
        mDiscoverAdapter.setMute(mute);
        mDiscoverFollowAdapter.setMute(mute);
    }

    /**
     * Scrolls whichever feed is selected back to its first row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollTopEvent event) {
        if (selectFollowList) {
            if (mDiscoverFollowRV != null) {
                mDiscoverFollowRV.smoothScrollToPosition(0);
            }
        } else {
            if (mDiscoverRV != null) {
                mDiscoverRV.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Unregisters only if registered, then stops auto-play.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        autoPlayTool.onDestroy();
    }

    /**
     * Makes the status bar transparent for the host activity; the cast assumes the context is an
     * Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        StatusBarCompat.setStatusBarColor((Activity) context, ContextCompat.getColor(context, R.color.transparent), true, true);
    }

    /**
     * Applies the same transparent status bar each time the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarCompat.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.transparent), true, true);
        }
    }

    /**
     * Called when the empty-comments placeholder (type 4) is tapped; its body is empty, so the tap
     * does nothing.
     */
    private void initRefresh() {
    }
}
