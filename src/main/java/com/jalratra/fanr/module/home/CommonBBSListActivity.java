/*
 * Shows a paged feed of posts in a RecyclerView and lets the user like, favorite, follow, share,
 * delete and comment on them, with a bottom-sheet dialog for each post's comments. Each action
 * goes through its own presenter, and the result comes back to this activity through the matching
 * view-interface callback, where a busy flag is cleared and the shared lists are updated. The feed
 * lives in mBBSList, which the feed adapter also holds; the page, isRefresh, bbsFollowChanged and
 * getBBSListing fields decide whether a request appends a page or reloads from page 1. Comments
 * are kept nested in mCommentsList. commentsSort flattens them into commentsTempList for the
 * dialog adapter, so every change to mCommentsList is followed by commentsSort(0) and then
 * notifyDataSetChanged. onCreate must build the presenters and views before initData sends the
 * first feed request.
 */
package com.jalratra.fanr.module.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.event.ScrollTopEvent;
import com.jalratra.core.utils.RecyclerViewUtil;
import com.jalratra.core.utils.SPUtils;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.dialog.AWordDialog;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.BBSDelEvent;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.event.TabChangeEvent;
import com.jalratra.fanr.event.VideoVoiceEvent;
import com.jalratra.fanr.module.home.adapter.CommentDialogMutiAdapter;
import com.jalratra.fanr.module.home.adapter.CommonBBSContentAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.BaseActivity;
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
import com.jalratra.fanr.presenter.FollowInterface;
import com.jalratra.fanr.presenter.FollowPresenter;
import com.jalratra.fanr.presenter.SendCommentInterface;
import com.jalratra.fanr.presenter.SendCommentPresenter;
import com.jalratra.fanr.presenter.SendShareInfoInterface;
import com.jalratra.fanr.presenter.SendShareInfoPresenter;
import com.jalratra.fanr.presenter.ZanCommentsInterface;
import com.jalratra.fanr.presenter.ZanCommentsPresenter;
import com.jalratra.fanr.presenter.ZanInterface;
import com.jalratra.fanr.presenter.ZanPresenter;
import com.jalratra.fanr.util.AutoPlayTool;
import com.jalratra.fanr.widget.InputTextMsgDialog;
import com.jalratra.fanr.widget.ShareDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements every presenter's view interface, so each presenter reports success or error back
 * here. RequestLoadMoreListener serves the comments adapter, which registers this activity in
 * initCommentsView.
 */
public class CommonBBSListActivity extends BaseActivity implements
        BBSListInterface.IBBSListView,
        ZanInterface.IZanView,
        FollowInterface.IFollowView,
        FavoriteInterface.IFavoriteView,
        SendShareInfoInterface.ISendShareInfoView,
        CommentsInterface.ICommentsView,
        SendCommentInterface.ISendCommentView,
        ZanCommentsInterface.IZanCommentsView,
        CommentsDeleteInterface.ICommentsDeleteView,
        CommentsOfCommentInterface.ICommentsOfCommentView,
        BBSDeleteInterface.IBBSDeleteView, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView mDiscoverRV;
    /**
     * Backs the feed. The adapter is built on this same list object and is given it again on every
     * notifyData call, so in-place edits here are what the adapter shows. Saved positions such as
     * mZanPosition, mFollowPosition and mFavoritePosition are indexes into it.
     */
    private List<BBSListResponse.DiscoverItem> mBBSList = new ArrayList<>();
    private BBSListPresenter mBBSListPresenter;
    private CommonBBSContentAdapter mDiscoverAdapter;
    /**
     * Next feed page to request, counting from 1. It goes up by one after each successful response
     * and is set back to 1 when a reload starts.
     */
    private int page = 1;
    /**
     * Next comments page for the open dialog. showCommmentsDialog resets it to 1, and each
     * successful getComments response adds one.
     */
    private int commentsPage = 1;
    /**
     * Feed page size. It is sent as the request length and is also given to the adapter. A
     * response with exactly this many items is taken to mean another page may follow.
     */
    private int length = 8;
    /**
     * Set by a HomePagerRefreshData event. The next getBBSList restarts at page 1, and a
     * successful response clears mBBSList before adding the new items.
     */
    private boolean isRefresh;
    private SwipeRefreshLayout mRefreshView;
    /**
     * Adapter position of the last visible feed row, updated on every scroll. When scrolling
     * stops, it is compared with the adapter's item count to decide whether to fetch the next
     * page.
     */
    private int lastVisibleItem;
    private int commenLastVisibleItem;
    private boolean mCanHide = true;
    private boolean mIsHiding;
    private boolean mFBIsshow;
    /**
     * True while a feed request is in flight. getBBSList returns without doing anything while it
     * is set, so at most one feed request runs at a time.
     */
    private boolean getBBSListing;
    /**
     * Records whether the request now in flight was started as a reload. The callbacks use it to
     * spot a reload that was asked for after a plain page request had already gone out.
     */
    private boolean bbsListReloading;
    /**
     * Comments page size. A page with exactly 20 comments means more may exist; a shorter page
     * ends paging.
     */
    private int pageSize = 20;

    //点赞
    private ZanPresenter mZanPresenter;
    /**
     * Feed index of the post being liked. It is set by clickZan before zan() runs, because zan()
     * reads and edits the entry at this index.
     */
    private int mZanPosition;
    private boolean zaning;

    //关注
    private boolean following;
    /**
     * Set by followChangedRefresh after a post is deleted or a BBSDelEvent arrives. It works like
     * isRefresh: reload from page 1 and clear the list on success.
     */
    private boolean bbsFollowChanged;
    /**
     * Feed index shared by the share/more dialog, clickFollow and followSuccessful. Whatever set
     * it last decides which post's follow flag gets flipped.
     */
    private int mFollowPosition;
    private ShareDialog shareDialog;
    private FollowPresenter mFollowPresenter;

    //收藏
    private FavoritePresenter mFavoritePresenter;
    private boolean favoriteing;
    private int mFavoritePosition;
    /**
     * Used by the comment long-press menu to copy a comment's text.
     */
    private ClipboardManager clipboardManager;

    //发送分享信息
    private SendShareInfoPresenter mSendShareInfoPresenter;
    private boolean sendShareing;

    //获取评论
    private CommentsPresenter mCommentsPresenter;
    private boolean getCommenting;

    //发布评论
    private SendCommentPresenter mSendCommentPresenter;
    private BottomSheetDialog mCommentsMenu;
    private RecyclerView commentsRV;
    /**
     * Id of the comment a new comment replies to, or of the comment a long press selected. An
     * empty string makes sendComments post a top-level comment on the post itself.
     */
    private String mCommentId_xx = "";
    /**
     * Id of the post whose comments are open. Comment fetches, likes and reply loading all read
     * it.
     */
    private String bbsId_xx = "";
    /**
     * Author of the open post. The comments adapter is given it on each open and after each page.
     */
    private String authorId_xx = "";
    /**
     * Comment count of the open post, kept as a decimal string. Send and delete parse it with
     * Integer.parseInt, add or subtract one, and rewrite the dialog title, so it must be numeric.
     */
    private String commentNum_xx = "";
    private TextView commentDialogTitle;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    /**
     * Last offset reported by the bottom sheet's onSlide. It is reset to 0 on each open and read
     * when the sheet starts settling, to decide whether to close the dialog.
     */
    private float slideOffset = 0f;
    /**
     * Set from the size of each comments page. When false, onLoadMoreRequested ends paging instead
     * of fetching again.
     */
    private boolean commentsHasMore = true;
    /**
     * Flat list the comments adapter displays: each comment, then its loaded replies, then an
     * optional "more" row. commentsSort rebuilds it from mCommentsList, so it must not be edited
     * directly.
     */
    private List<MultiItemEntity> commentsTempList = new ArrayList<>();
    /**
     * Top-level comments in server order, each holding its loaded replies. The position numbers
     * written by commentsSort index into this list.
     */
    private List<CommentsResponse.Comment> mCommentsList = new ArrayList<>();
    /**
     * Flat row index to scroll to after a reply is posted. Set in sendCommentSuccessful and read
     * by the delayed scroll runnable.
     */
    private int positionCount = 0;
    /**
     * Id, as a string, of the comment whose extra replies were last requested.
     * getCommentsOfCommentSuccessful parses it to find that comment in mCommentsList.
     */
    private String loadMorePid = "";
    private ZanCommentsPresenter mZanCommentsPresenter;
    private boolean zanCommenting;
    /**
     * Index in mCommentsList of the long-pressed comment, or of the parent of a long-pressed
     * reply. deleteCommentsSuccessful reads it.
     */
    private int mDeleteCommentPosition = -1;
    /**
     * Index of the long-pressed reply in its parent's child list. -1 means the whole top-level
     * comment is deleted.
     */
    private int mDeleteChildPosition = -1;
    /**
     * Top of the row being replied to. The list scrolls up by this much when the input dialog
     * opens and back by the same amount when it closes.
     */
    private int offsetY;
    private CommentsDeletePresenter mCommentsDeletePresenter;
    private TextView title;
    private TextView btn_right;
    private ImageView btn_back;
    private AutoPlayTool autoPlayTool;
    private boolean mute = false;
    private int replyType = 0;//0:评论贴子 1:回复（子）评论  2:回复(子)评论 回复的回复
    /**
     * Reply being answered when replyType is 2. sendCommentSuccessful reads its parent index, user
     * and host from here.
     */
    private CommentsResponse.ChildData replyChildModel;
    /**
     * Top-level comment being answered when replyType is 1. Its position and positionCount decide
     * where the new reply goes and where the list scrolls.
     */
    private CommentsResponse.Comment replyCommentModel;
    private int replyPosition = 0;
    private InputTextMsgDialog inputTextMsgDialog;
    private CommentsOfCommentPresenter commentsOfCommentPresenter;

    private RecyclerViewUtil mRecyclerViewUtil;
    private AWordDialog netDialog;
    /**
     * Long-press menu for comments. It is created once and gets freshly inflated content each time
     * it is shown.
     */
    private BottomSheetDialog mCommentMenu;
    private SPUtils spUtils;

    private BBSDeletePresenter mBBSDeletePresenter;

    /**
     * Restores any saved state before the views exist, so initRV builds the adapter on the
     * restored list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_bbs_list);
        if (savedInstanceState != null) {
            // Swaps in the saved list. page comes back too, and because it was already incremented
            // past the last loaded page, initData asks for the next page rather than page 1.
            mBBSList = (List<BBSListResponse.DiscoverItem>) savedInstanceState.getSerializable("mBBSList");
            mCanHide = savedInstanceState.getBoolean("mCanHide");
            mIsHiding = savedInstanceState.getBoolean("mIsHiding");
            mFBIsshow = savedInstanceState.getBoolean("mFBIsshow");
            isRefresh = savedInstanceState.getBoolean("isRefresh");
            page = savedInstanceState.getInt("page");
            lastVisibleItem = savedInstanceState.getInt("lastVisibleItem");
            commenLastVisibleItem = savedInstanceState.getInt("commenLastVisibleItem");
        }
        // Registers for the feed, tab, scroll, mute and deletion events handled below. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mRecyclerViewUtil = new RecyclerViewUtil();
        spUtils = new SPUtils("flags");
        configTitle();
        // Presenters must exist before initData, because getBBSList calls mBBSListPresenter
        // straight away.
        initInterface();
        initView();
        initData();
    }

    /**
     * 配置标题
     */
    private void configTitle() {
        btn_back = findViewById(R.id.btn_back);
        title = findViewById(R.id.title);
        btn_right = findViewById(R.id.btn_right);
        title.setText("详情");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Keys must match those read in onCreate. The list is stored whole as one Serializable.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("mBBSList", (Serializable) mBBSList);
        outState.putBoolean("mCanHide", mCanHide);
        outState.putBoolean("mIsHiding", mIsHiding);
        outState.putBoolean("mFBIsshow", mFBIsshow);
        outState.putBoolean("isRefresh", isRefresh);
        outState.putInt("page", page);
        outState.putInt("lastVisibleItem", lastVisibleItem);
        outState.putInt("commenLastVisibleItem", commenLastVisibleItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Unregisters only if registered, then releases the auto-play helper created in initView.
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
     * An external refresh request reloads the feed from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePagerRefreshData homePagerRefreshData) {
        isRefresh = true;
        getBBSList();
    }

    /**
     * A post was deleted elsewhere, so the feed reloads from page 1 through the follow-changed
     * path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBSDelEvent bbsDelEvent) {
        followChangedRefresh();
    }

    /**
     * Switching tabs pauses playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabChangeEvent tabChangeEvent) {
        autoPlayTool.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollTopEvent scrollTopEvent) {
        if (mDiscoverRV != null) {
            mDiscoverRV.smoothScrollToPosition(0);
        }
    }

    /**
     * Keeps the mute setting here, for later auto-play calls, and also pushes it to the adapter
     * for rows already bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoVoiceEvent videoVoiceEvent) {
        mute = videoVoiceEvent.isMute();
        mDiscoverAdapter.setMute(mute);
    }

    protected void initInterface() {
        mZanPresenter = new ZanPresenter(this, this);
        mBBSListPresenter = new BBSListPresenter(this, this);
        mFollowPresenter = new FollowPresenter(this, this);
        mFavoritePresenter = new FavoritePresenter(this, this);
        mSendShareInfoPresenter = new SendShareInfoPresenter(this, this);
        mCommentsPresenter = new CommentsPresenter(this, this);
        mSendCommentPresenter = new SendCommentPresenter(this, this);
        mZanCommentsPresenter = new ZanCommentsPresenter(this, this);
        mCommentsDeletePresenter = new CommentsDeletePresenter(this, this);
        commentsOfCommentPresenter = new CommentsOfCommentPresenter(this, this);
        mBBSDeletePresenter = new BBSDeletePresenter(this, this);
    }

    private void initData() {
        getBBSList();
    }

    /**
     * The auto-play helper is created before initRV, because the scroll listener added there calls
     * it.
     */
    private void initView() {
        autoPlayTool = new AutoPlayTool(60, 1);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        initRefreshView();
        initRV();
    }


    private void initRV() {
        mDiscoverRV = (RecyclerView) findViewById(R.id.discover_rv);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(this);
        mDiscoverRV.setLayoutManager(layoutManager);
        DividerItemDecorationRV dividerItemDecoration1 = new DividerItemDecorationRV(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration1.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_recycleview));
        mDiscoverRV.addItemDecoration(dividerItemDecoration1);
        // The adapter gets the shared mBBSList and the page size. The anonymous callbacks below
        // record which feed index an action refers to before starting the matching request.
        mDiscoverAdapter = new CommonBBSContentAdapter(this, mBBSList, length, true, new ClickInterface.HomepageInterface() {

            @Override
            public void clickPlay(String bbsId) {

            }

            // The position is stored first, because zan() edits the entry at mZanPosition.
            @Override
            public void clickZan(String bbid, int userid, int position) {
                mZanPosition = position;
                zan(bbid, userid);
            }

            // Opens the author's profile in the web activity, with the stored login token added as
            // a query parameter.
            @Override
            public void clickInfo(int userId) {
                Intent intent = new Intent(CommonBBSListActivity.this, BridgeWebActivity.class);
                String url = "https://h5.app.example/user/index/" + userId + "?token=" + UserPreferences.getInstance(Utils.getContext()).getToken();
                intent.putExtra("url", url);
                startActivity(intent);
            }

            // Opens the post detail screen, passing the post id as a string extra.
            @Override
            public void clickPic(int position, String bbid) {
                //跳转到详情页面
                Intent intent = new Intent(CommonBBSListActivity.this, BBSDetailActivity.class);
                intent.putExtra("bbs_id", "" + bbid);
                startActivity(intent);
            }

            // mFollowPosition is set before the dialog is built, so its follow and poster
            // callbacks read the post that was tapped.
            @Override
            public void clickShare(String bbid, String title, String descrption, String shareImage,
                                   String shareLogo, int follow, String niceName, int position) {
                mFollowPosition = position;
                shareDialog = new ShareDialog(CommonBBSListActivity.this, bbid, title, descrption, 0,
                        shareImage, shareLogo, "https://h5.app.example/post-details/" + bbid, follow, niceName, new ShareDialog.ShareDialogClickListener() {
                    @Override
                    public void clickAnyShareWay() {
                        // Any share channel reports the share for this post. sendShareInfo drops
                        // repeats while a report is in flight.
                        sendShareInfo(bbid);
                    }


                    @Override
                    public void followListener() {
                        // Type "1" asks to follow and "2" to unfollow. The user id is read from
                        // the list entry at mFollowPosition.
                        follow("" + 1, mBBSList.get(mFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void unfollowListener() {
                        follow("" + 2, mBBSList.get(mFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void reportListener() {
                        deleteBBS(bbid);
                    }

                    // Builds the poster screen from the tapped post. getInfos().get(0) expects the
                    // post to have at least one media entry.
                    @Override
                    public void generatePosterListener() {
                        //生成海报
                        Intent intent = new Intent(CommonBBSListActivity.this, GeneratePosterActivity.class);
                        intent.putExtra("headImg", mBBSList.get(mFollowPosition).getUserArr().getImg());
                        intent.putExtra("posterImg", mBBSList.get(mFollowPosition).getInfos().get(0).getHref());
                        intent.putExtra("title", mBBSList.get(mFollowPosition).getInformation());
                        intent.putExtra("niceName", mBBSList.get(mFollowPosition).getUserArr().getName());
                        intent.putExtra("height", mBBSList.get(mFollowPosition).getHeight());
                        intent.putExtra("width", mBBSList.get(mFollowPosition).getWidth());
                        intent.putExtra("bbsId", bbid);
                        startActivity(intent);
                    }
                });
                shareDialog.show();
            }

            @Override
            public void clickCollection(String bbid, int userid, int position) {
                mFavoritePosition = position;
                favorite(bbid, userid);
            }

            // An already followed author gets type "2" (unfollow), otherwise "1". The id sent
            // comes from the list entry, not from the userid argument.
            @Override
            public void clickFollow(boolean mIsFollow, String userid, int position) {
                mFollowPosition = position;
                follow(mIsFollow ? "" + 2 : "" + 1, mBBSList.get(mFollowPosition).getUserId() + "");
            }

            // Opens the comment sheet for a post. mCommentId_xx is cleared so a comment typed
            // straight away goes to the post itself.
            @Override
            public void clickComment(String bbsId, String authorId, String commentNum) {
                authorId_xx = authorId;
                bbsId_xx = bbsId;
                mCommentId_xx = "";
                commentNum_xx = commentNum;
                //评论贴子
                showCommmentsDialog();
            }

            // Opens the same dialog as clickShare, with the same follow, delete and poster
            // actions.
            @Override
            public void clickMore(String bbid, String title, String content, String imgHref, String logo, int follow, String username, int position) {
                mFollowPosition = position;
                shareDialog = new ShareDialog(CommonBBSListActivity.this, bbid, title, content, 0, imgHref, logo, "https://h5.app.example/post-details/" + bbid, follow, username, new ShareDialog.ShareDialogClickListener() {
                    @Override
                    public void clickAnyShareWay() {
                        sendShareInfo(bbid);
                    }

                    @Override
                    public void followListener() {
                        follow("" + 1, mBBSList.get(mFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void unfollowListener() {
                        follow("" + 2, mBBSList.get(mFollowPosition).getUserId() + "");
                    }

                    @Override
                    public void reportListener() {
                        deleteBBS(bbid);
                    }

                    @Override
                    public void generatePosterListener() {
                        // 生成海报
                        Intent intent = new Intent(CommonBBSListActivity.this, GeneratePosterActivity.class);
                        intent.putExtra("headImg", mBBSList.get(mFollowPosition).getUserArr().getImg());
                        intent.putExtra("posterImg", mBBSList.get(mFollowPosition).getInfos().get(0).getHref());
                        intent.putExtra("title", mBBSList.get(mFollowPosition).getInformation());
                        intent.putExtra("niceName", mBBSList.get(mFollowPosition).getUserArr().getName());
                        intent.putExtra("height", mBBSList.get(mFollowPosition).getHeight());
                        intent.putExtra("width", mBBSList.get(mFollowPosition).getWidth());
                        intent.putExtra("bbsId", bbid);
                        startActivity(intent);
                    }
                });
                shareDialog.show();
            }

            // Returns early if the no-Wi-Fi dialog is already showing, so repeated prompts during
            // scrolling show only one dialog.
            @Override
            public void showNetTips() {
                if (netDialog != null && netDialog.isShowing()) {
                    return;
                }
                netDialog = new AWordDialog(CommonBBSListActivity.this, new AWordDialog.AWordDialogInterface() {
                    @Override
                    public void dialogCancel(AWordDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void dialogConfirm(AWordDialog dialog) {
                        // Confirming stores isNoWifiPlay as false in the "flags" preferences, then
                        // calls the auto-play helper.
                        new SPUtils("flags").put("isNoWifiPlay", false);
                        autoPlayTool.onScrolledAndDeactivate();
                        dialog.dismiss();
                    }
                }).setMessage(Utils.getContext().getString(R.string.no_wifi)).setCannotCancel();
                netDialog.show();
            }
        });
        mDiscoverRV.setAdapter(mDiscoverAdapter);
        // Scroll events drive both feed paging and video auto-play.
        mDiscoverRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fetches the next page only when scrolling has stopped, the adapter reports
                    // isFadeTips, and the last row is on screen. For example, with 9 adapter rows,
                    // lastVisibleItem 8 triggers the fetch.
                    if (mDiscoverAdapter.isFadeTips() && lastVisibleItem + 1 == mDiscoverAdapter.getItemCount()) {
                        getBBSList();
                    }
                    // Playback is re-activated only when the list is idle, and it uses the current
                    // mute setting.
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView, mute);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Works with both linear and staggered layout managers. For a staggered grid, the
                // furthest last-visible position across spans is used.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(positions);
                    lastVisibleItem = findMax(positions);
                }
                // Every scroll step deactivates playback. The idle branch above turns it back on.
                autoPlayTool.onScrolledAndDeactivate();
            }
        });
    }

    /**
     * Returns the largest value, for example 7 from {3, 7, 5}. It reads index 0 first, so the
     * array needs at least one span.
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
     * Resets comment paging and both comment lists, builds a new dialog and adapter, and then
     * requests page 1. initCommentDialog must run first, because it creates the bottomSheetAdapter
     * used on the next line.
     */
    public void showCommmentsDialog() {
        commentsPage = 1;
        commentsHasMore = true;
        mCommentsList.clear();
        commentsTempList.clear();
        initCommentDialog();
        bottomSheetAdapter.setAuthorId(authorId_xx);
        slideOffset = 0f;
        mCommentsMenu.show();
        // Title shows the count passed in by the feed row; sending and deleting update it later.
        commentDialogTitle.setText("共" + commentNum_xx + "条评论");
        getComments(bbsId_xx);
    }

    private void initCommentDialog() {
        // A new view tree and dialog are built on every open, so fields such as commentsRV and
        // commentDialogTitle always point at the latest dialog.
        final View dialogView = View.inflate(this, R.layout.dialog_comments_1, null);
        initCommentsView(dialogView);
        mCommentsMenu = new BottomSheetDialog(this);
        mCommentsMenu.setContentView(dialogView);
        mCommentsMenu.setCanceledOnTouchOutside(true);

        // Makes the sheet's container transparent, so the layout's own background shows.
        mCommentsMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // The parent of dialogView exists only after setContentView, so this line must come after
        // it.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        // Peek height is 70% of the screen; for example, a 2000 px screen gives 1400 px.
        mDialogBehavior.setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.7));
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden sheet is pulled back to collapsed. The dialog is instead dismissed when
                // settling starts after a drag of 28% or more below the collapsed position
                // (slideOffset ≤ -0.28).
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    if (slideOffset <= -0.28) {
                        mCommentsMenu.dismiss();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                CommonBBSListActivity.this.slideOffset = slideOffset;
            }

        });
    }

    private void initCommentsView(View dialogView) {
        commentDialogTitle = dialogView.findViewById(R.id.titleView);
        ImageView closeIV = dialogView.findViewById(R.id.dialog_bottomsheet_iv_close);
        closeIV.setOnClickListener(view -> mCommentsMenu.dismiss());
        LinearLayout llComment = dialogView.findViewById(R.id.ll_comment);
        // The "write a comment" bar targets the post itself: replyType 0, no comment id, and no
        // anchor row to scroll to.
        llComment.setOnClickListener(v -> {
            replyType = 0;
            mCommentId_xx = "";
            initInputTextMsgDialog(null, false, null, -1);
        });
        commentsRV = dialogView.findViewById(R.id.dialog_bottomsheet_rv_lists);
        // The adapter displays commentsTempList, the flat list rebuilt by commentsSort.
        bottomSheetAdapter = new CommentDialogMutiAdapter(commentsTempList);
        commentsRV.setHasFixedSize(true);
        commentsRV.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are turned off because the list is fully rebuilt and
        // notifyDataSetChanged is called after every change.
        closeDefaultAnimator(commentsRV);
        // The adapter calls onLoadMoreRequested here when the user reaches the end of the
        // comments.
        bottomSheetAdapter.setOnLoadMoreListener(this, commentsRV);
        commentsRV.setAdapter(bottomSheetAdapter);
        // Shows the current account's avatar next to the input bar, cropped to a circle.
        GlideUtils.loadNoPlaceHolder(this,(ImageView) dialogView.findViewById(R.id.head_icon), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());
        initListener();
    }

    /**
     * Each row view's tag holds its row type, matching commentsSort: 1 is a top-level comment, 2 a
     * reply, 3 a "more replies" row and 4 the empty placeholder.
     */
    private void initListener() {
        bottomSheetAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on a comment or reply stores the ids and indexes needed to delete
                // it, then opens the copy/report/delete menu.
                int type = (int) view.getTag();
                switch (type) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.Comment m = (CommentsResponse.Comment) bottomSheetAdapter.getData().get(position);
                            mDeleteCommentPosition = m.getPosition();
                            mDeleteChildPosition = -1;
                            bbsId_xx = m.getBbsId();
                            mCommentId_xx = "" + m.getId();
                            showCommentMenu(m.getBbsId(), "" + m.getId(), "" + m.getUser_id(), m.getNote());
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.ChildData m1 = (CommentsResponse.ChildData) bottomSheetAdapter.getData().get(position);
                            mDeleteCommentPosition = m1.getPosition();
                            mDeleteChildPosition = m1.getChildPosition();
                            bbsId_xx = m1.getBbsId();
                            mCommentId_xx = "" + m1.getId();

                            showCommentMenu(m1.getBbsId(), "" + m1.getId(), "" + m1.getUser_id(), m1.getNote());
                        }
                        break;
                }
                // Returning true consumes the long press so the row click does not also fire.
                return true;
            }
        });

        bottomSheetAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row body opens the reply input; tapping like toggles the like locally
                // and sends the request.
                int type = (int) view.getTag();
                switch (type) {
                    case 1:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.Comment m = (CommentsResponse.Comment) bottomSheetAdapter.getData().get(position);
                            mCommentId_xx = "" + m.getId();
                            replyType = 1;
                            replyCommentModel = m;
                            // Replies to a top-level comment. The parent view is passed as the
                            // anchor, so its top is used to scroll the list.
                            initInputTextMsgDialog((View) view.getParent(), false, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            CommentsResponse.Comment m = (CommentsResponse.Comment) bottomSheetAdapter.getData().get(position);
                            // zan_key 1 means already liked, so "2" is sent to undo it, otherwise
                            // "1". For example, zan 5 with zan_key 0 sends "1" and becomes zan 6
                            // with zan_key 1.
                            zanComment(bbsId_xx, "" + m.getId(), m.getZan_key() == 1 ? "2" : "1");
                            m.setZan(m.getZan() + (m.getZan_key() == 0 ? 1 : -1));
                            m.setZan_key(m.getZan_key() == 1 ? 0 : 1);
                            // Writes the change back at the index commentsSort assigned, then
                            // rebuilds the flat list so the row shows it.
                            mCommentsList.set(m.getPosition(), m);
                            commentsSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (view.getId() == R.id.rl_group) {
                            CommentsResponse.ChildData m1 = (CommentsResponse.ChildData) bottomSheetAdapter.getData().get(position);
                            mCommentId_xx = "" + m1.getId();
                            replyChildModel = m1;
                            replyType = 2;
                            // Replies to a reply. The tapped view itself, not its parent, is the
                            // scroll anchor.
                            initInputTextMsgDialog(view, true, bottomSheetAdapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_like) {
                            CommentsResponse.ChildData m1 = (CommentsResponse.ChildData) bottomSheetAdapter.getData().get(position);
                            zanComment(bbsId_xx, "" + m1.getId(), m1.getZan_key() == 1 ? "2" : "1");
                            m1.setZan(m1.getZan() + (m1.getZan_key() == 0 ? 1 : -1));
                            m1.setZan_key(m1.getZan_key() == 1 ? 0 : 1);
                            // The reply is found through its parent index and child index, both
                            // set by commentsSort.
                            mCommentsList.get(m1.getPosition()).getChild().getData().set(m1.getChildPosition(), m1);
                            commentsSort(0);
                            bottomSheetAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        // The "more" row stores the next reply page on the parent comment and
                        // remembers which comment asked, so the response can be matched. For
                        // example, pageIndex 1 requests page 2 and stores 2 on the parent, so the
                        // next "more" row carries 2.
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
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.initScrollListener(commentsRV);
        }
    }

    /**
     * dismissInputDialog always clears the field, so the null check below always passes and a new
     * dialog is built. Its send listener therefore captures this call's position.
     */
    private void initInputTextMsgDialog(View view, final boolean isChild, MultiItemEntity multiItemEntity, int position) {
        dismissInputDialog();
        if (view != null) {
            // Scrolls the list up by the row's top, so the row being answered moves toward the top
            // while the keyboard is open.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }

        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(this, R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {

                @Override
                public void onTextSend(String msg) {
                    // Sends to bbsId_xx with mCommentId_xx as the parent id. These fields are read
                    // at send time, and sendCommentSuccessful uses replyType to decide where the
                    // result goes.
                    replyPosition = position;
                    //提交评论
                    sendComments(bbsId_xx, msg, mCommentId_xx);
                }

                @Override
                public void dismiss() {
                    // Closing the input scrolls back by the same amount it scrolled up.
                    scrollLocation(-offsetY);
                }
            });
        }
        // Sets a "reply to" hint naming the comment's user or the reply's host. Top-level comments
        // pass null and get no hint.
        if (multiItemEntity instanceof CommentsResponse.Comment) {
            inputTextMsgDialog.setHint("回复 @" + ((CommentsResponse.Comment) multiItemEntity).getUser().getName() + ":");
        } else if (multiItemEntity instanceof CommentsResponse.ChildData) {
            inputTextMsgDialog.setHint("回复 @" + ((CommentsResponse.ChildData) multiItemEntity).getHost().getName() + ":");
        }

        showInputTextMsgDialog();
    }

    /**
     * Sets all animation durations to zero and turns off change animations. The cast expects the
     * default SimpleItemAnimator. A null view is ignored.
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Any exception from the scroll is printed and swallowed.
     */
    public void scrollLocation(int offsetY) {
        try {
            commentsRV.smoothScrollBy(0, offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference, so the next call
     * builds a fresh one.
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

    private void showCommentMenu(String bbsid, String commentsid, String user_id, String content) {
        // The dialog is created once and reused; its content is replaced on every call.
        if (mCommentMenu == null) {
            mCommentMenu = new BottomSheetDialog(this);
            mCommentMenu.setCanceledOnTouchOutside(true);
        }
        ViewGroup dialogView = (ViewGroup) View.inflate(this, R.layout.dialog_comment, null);
        // For the current user's own comment, delete (menu_3) is shown and report (menu_2) hidden;
        // for anyone else's, the reverse.
        if (String.valueOf(user_id).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
            dialogView.findViewById(R.id.menu_2).setVisibility(View.GONE);
            dialogView.findViewById(R.id.menu_3).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.menu_2).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.menu_3).setVisibility(View.GONE);
        }
        // Every child except the last gets the shared handler. menu_cancel gets its own listener
        // below.
        for (int i = 0; i < dialogView.getChildCount() - 1; i++) {
            dialogView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.menu_1:
                            // Copies the comment text to the clipboard with no label.
                            ClipData clipData = ClipData.newPlainText(null, content);
                            clipboardManager.setPrimaryClip(clipData);
                            ToastUtils.showShortToast("复制成功");
                            break;

                        case R.id.menu_2:
                            //举报
                            Intent intent = new Intent(CommonBBSListActivity.this, ReportActivity.class);
                            intent.putExtra("bbs_id", bbsid);
                            intent.putExtra("comments_id", commentsid);
                            intent.putExtra("title", getResources().getString(R.string.label_report_comment));
                            startActivity(intent);
                            break;
                        case R.id.menu_3:
                            //删除评论
                            deleteComments(commentsid);
                            break;
                    }
                    // The menu closes after any option.
                    mCommentMenu.dismiss();
                }
            });
        }
        dialogView.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommentMenu.dismiss();
            }
        });
        mCommentMenu.setContentView(dialogView);
        mCommentMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mCommentMenu.show();
    }

    /**
     * Builds a layout listener that lifts contentView above the soft keyboard by changing its
     * bottom padding.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {

        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                final int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // The keyboard height is taken as screen height minus the bottom of the visible
                // frame. For example, 2000 − 1200 = 800 px.
                final int keyboardHeight = screenHeight - rect.bottom; // 输入法的高度
                if (keyboardHeight > 0) {
                    //顶起
                    if (contentView.getPaddingBottom() != keyboardHeight) {
                        // Bottom padding becomes keyboard height plus the view's own height plus
                        // 2dp. Left and right stay 15dp and top stays 5dp. It is reapplied only
                        // when the current bottom padding differs from the keyboard height.
                        contentView.setPadding((int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 15),
                                (int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 5),
                                (int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 15),
                                (int) (keyboardHeight + contentView.getHeight() + UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 2)));
                    }
                } else {
                    //隐藏软键盘
                    contentView.setPadding((int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 15),
                            (int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 5),
                            (int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 15),
                            (int) UIAdjuster.computeDIPtoPixel(CommonBBSListActivity.this, 5));
                }
            }

        };

    }

    /**
     * 获取帖子内容
     */
    private void getBBSList() {
        // Only one feed request runs at a time; calls made while one is in flight do nothing.
        if (getBBSListing) {
            return;
        }
        getBBSListing = true;
        // Records whether this request is a reload, so the callbacks can tell a reload asked for
        // later from this one.
        bbsListReloading = isRefresh || bbsFollowChanged;
        // Both reload kinds restart at page 1 and show the spinner if a refresh view is attached.
        if (isRefresh) {
            if (mRefreshView != null) {
                mRefreshView.setRefreshing(true);
            }
            page = 1;
        } else if (bbsFollowChanged) {
            if (mRefreshView != null) {
                mRefreshView.setRefreshing(true);
            }
            page = 1;
        }

        // Page and length are sent as strings, along with the stored token and user id.
        mBBSListPresenter.getBBSListInfo(this, "" + page, "" + length,
                UserPreferences.getInstance(Utils.getContext()).getToken(), UserPreferences.getInstance(Utils.getContext()).getUserID());
    }

    @Override
    public void getBBSListSuccessful(BBSListResponse bbsListResponse) {
        getBBSListing = false;
        // For example, page 3 is loading when a refresh event sets isRefresh; getBBSList returns
        // early because a request is busy; when page 3 arrives, bbsListReloading is false, so it
        // is discarded and page 1 is requested.
        if ((isRefresh || bbsFollowChanged) && !bbsListReloading) {
            // A reload was asked for while a later page was loading; that page is dropped.
            getBBSList();
            return;
        }
        // A reload clears the old items only once its response arrives. On refresh, the adapter is
        // also told about the empty list before new items are added; the follow-changed branch
        // clears without that call.
        if (isRefresh) {
            isRefresh = false;
            mBBSList.clear();
            if (mRefreshView != null) {
                mRefreshView.setRefreshing(false);
            }
            mDiscoverAdapter.notifyData(true, mBBSList, mBBSList.size() > 0);
        } else if (bbsFollowChanged) {
            bbsFollowChanged = false;
            mBBSList.clear();
            if (mRefreshView != null) {
                mRefreshView.setRefreshing(false);
            }
        }
        // page advances even when the response has no list, so the next request moves on to the
        // following page.
        page++;
        List<BBSListResponse.DiscoverItem> temp = bbsListResponse.getData().getBbsList();
        if (temp != null) {
            mBBSList.addAll(temp);
            // A full page (8 items) tells the adapter more may follow; a shorter one, such as 5,
            // marks the last page. The last argument tells it whether the list is non-empty.
            mDiscoverAdapter.notifyData(temp.size() == length, mBBSList, mBBSList.size() > 0);
        }
    }

    /**
     * Apart from starting a reload that was waiting, only the busy flag and spinner are reset.
     * page stays put, so the next attempt asks for the same page.
     */
    @Override
    public void getBBSListError(Throwable e) {
        getBBSListing = false;
        // Same waiting-reload check as in the success callback: a reload asked for during a page
        // request starts now.
        if ((isRefresh || bbsFollowChanged) && !bbsListReloading) {
            getBBSList();
            return;
        }
        // On a failed reload the old items stay, because clearing happens only on success.
        if (isRefresh) {
            isRefresh = false;
            if (mRefreshView != null) {
                mRefreshView.setRefreshing(false);
            }
        } else if (bbsFollowChanged) {
            bbsFollowChanged = false;
            if (mRefreshView != null) {
                mRefreshView.setRefreshing(false);
            }
        }
    }

    /**
     * 点赞
     *
     * @param bbsid
     * @param userid
     */
    private void zan(String bbsid, int userid) {
        //未登录 前往登录
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // Taps while a request is in flight are ignored, so the display matches what was sent.
        if (zaning) {
            return;
        }
        //局部加载
        mBBSList.get(mZanPosition).setZanNum(mBBSList.get(mZanPosition).getZan() == 1 ? mBBSList.get(mZanPosition).getZanNum() - 1 : mBBSList.get(mZanPosition).getZanNum() + 1);
        PersonModel account = BaseApplication.getInstance().getAccount();
        if (mBBSList.get(mZanPosition).getZan() == 1) {
            List<BBSListResponse.ZanItem> zanItems = mBBSList.get(mZanPosition).getZanList();
            // Removes the first entry matching the current member. The break stops iteration right
            // after removing, so the loop does not continue over a changed list.
            for (BBSListResponse.ZanItem zanItem : zanItems) {
                if (zanItem.getZanId().equals(account.getMemberId())) {
                    zanItems.remove(zanItem);
                    break;
                }
            }
        } else {
            // A post with no like list gets a new list holding just the current user.
            if (mBBSList.get(mZanPosition).getZanList() == null) {
                List<BBSListResponse.ZanItem> zanItems = new ArrayList<>();
                zanItems.add(new BBSListResponse.ZanItem(account.getMemberId(), account.getUsername(), account.getMemberAvatar()));
                mBBSList.get(mZanPosition).setZanList(zanItems);
            } else {
                mBBSList.get(mZanPosition).getZanList().add(new BBSListResponse.ZanItem(account.getMemberId(), account.getUsername(), account.getMemberAvatar()));
            }
        }
        // The flag is flipped last, because both branches above read its old value.
        mBBSList.get(mZanPosition).setZan(mBBSList.get(mZanPosition).getZan() == 1 ? 0 : 1);
        if (mDiscoverAdapter != null) {
            // The "zan" payload lets the adapter refresh only the like part of that row.
            mDiscoverAdapter.notifyItemChange(mBBSList, mZanPosition, "zan");
        }
        zaning = true;
        mZanPresenter.zan(this, bbsid, userid);
    }

    @Override
    public void zanSuccessful(HeartResponse heartResponse) {
        zaning = false;

    }

    @Override
    public void zanError(Throwable e) {
        zaning = false;
    }

    /**
     * 关注
     *
     * @param type
     * @param uid
     */
    private void follow(final String type, String uid) {
        if (following) {
            return;
        }
        following = true;
        // Gives haptic feedback through VibrateUtil before the request goes out.
        VibrateUtil.vibrate(50);
        mFollowPresenter.follow(this, uid, type);
    }

    @Override
    public void followSuccessful(FollowResponse followResponse) {
        // Closes the share dialog if one was used, then flips the follow flag of the post at
        // mFollowPosition, whichever type was sent.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        following = false;
        mBBSList.get(mFollowPosition).setFollow(mBBSList.get(mFollowPosition).getFollow() == 1 ? 0 : 1);
        if (mDiscoverAdapter != null) {
            // The "follow" payload refreshes only the follow part of the row.
            mDiscoverAdapter.notifyItemChange(mBBSList, mFollowPosition, "follow");
        }
    }

    /**
     * 关注改变后刷新列表
     */
    private void followChangedRefresh() {
        // Marks a follow-changed reload; getBBSList then shows the spinner and clears the list
        // when the response arrives.
        bbsFollowChanged = true;
        page = 1;
        getBBSList();
    }

    @Override
    public void followError(Throwable e) {
        following = false;
        ToastUtils.showShortToast("系统出错，请稍后再试");
    }

    /**
     * 收藏
     *
     * @param bbs_id
     * @param user_id
     */
    private void favorite(String bbs_id, int user_id) {
        //未登录 前往登录
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (favoriteing) {
            return;
        }
        favoriteing = true;
        mFavoritePresenter.favorite(this, bbs_id + "", user_id + "");
    }

    @Override
    public void favoriteSuccessful(FavoriteResponse favoriteResponse) {
        favoriteing = false;
        // The list edit and adapter notification are posted to the UI thread through
        // BaseApplication.
        BaseApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The count moves against the current flag before the flip. For example, favorited
                // with 4 becomes unfavorited with 3.
                mBBSList.get(mFavoritePosition).setFavorite_num(mBBSList.get(mFavoritePosition).getFavorite() == 1 ? mBBSList.get(mFavoritePosition).getFavorite_num() - 1 : mBBSList.get(mFavoritePosition).getFavorite_num() + 1);
                mBBSList.get(mFavoritePosition).setFavorite(mBBSList.get(mFavoritePosition).getFavorite() == 1 ? 0 : 1);
                if (mDiscoverAdapter != null) {
                    // The "collect" payload refreshes only the favorite part of that row.
                    mDiscoverAdapter.notifyItemChange(mBBSList, mFavoritePosition, "collect");
                }
            }
        });
    }

    @Override
    public void favoriteError(Throwable e) {
        favoriteing = false;
    }


    /**
     * 发送分享信息
     *
     * @param bbs_id
     */
    private void sendShareInfo(String bbs_id) {
        // Reports a share for a post. Repeats are dropped while one is pending, and the response
        // only clears the flag.
        if (sendShareing) {
            return;
        }
        sendShareing = true;
        mSendShareInfoPresenter.sendShareInfo(this, bbs_id);
    }

    @Override
    public void sendShareInfoSuccessful(SendShareInfoResponse sendShareInfoResponse) {
        sendShareing = false;
    }

    @Override
    public void sendShareInfoError(Throwable e) {
        sendShareing = false;
    }


    /**
     * 获取评论内容
     */
    private void getComments(String bbs_id) {
        // One comments request at a time. It uses the current commentsPage and a page size of 20.
        if (getCommenting) {
            return;
        }
        getCommenting = true;
        mCommentsPresenter.getCommentsInfo(this, "" + commentsPage, "" + pageSize, bbs_id);
    }

    @Override
    public void getCommentsSuccessful(CommentsResponse commentsResponse) {
        getCommenting = false;
        // The page advances before the list is checked, so a response with a null list still moves
        // to the next page.
        commentsPage++;
        List<CommentsResponse.Comment> temp = commentsResponse.getCommentData().getList();
        if (temp != null) {
            // A full page of 20 means there may be more; a shorter page ends paging.
            if (temp.size() == pageSize) {
                commentsHasMore = true;
            } else {
                commentsHasMore = false;
            }
            mCommentsList.addAll(temp);
            bottomSheetAdapter.setAuthorId(authorId_xx);
            // The flat list is fully rebuilt after new comments are added. The adapter is then
            // notified and its loading state ended on the UI thread.
            commentsSort(0);
            BaseApplication.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    bottomSheetAdapter.notifyDataSetChanged();
                    bottomSheetAdapter.loadMoreComplete();
                }
            });
        } else {
            // A null list ends paging without notifying the adapter.
            commentsHasMore = false;
        }
    }

    @Override
    public void getCommentsError(Throwable e) {
        // commentsPage is unchanged on error, so the next attempt asks for the same page.
        getCommenting = false;
        ToastUtils.showShortToast("获取评论失败，请稍后再试");
    }


    /**
     * Rebuilds commentsTempList from mCommentsList and writes back, on each model, the indexes the
     * click handlers use to find it again.
     */
    private void commentsSort(int startPosition) {

        // With no comments, the flat list holds a single row of type 4, which the tap handler
        // treats as the empty placeholder.
        if (mCommentsList.isEmpty()) {
            commentsTempList.clear();
            commentsTempList.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return 4;
                }
            });
            return;
        }

        CommentsResponse.Comment comment;
        CommentsResponse.ChildData childData;
        CommentMoreBean commentMoreBean;
        // A start of 0 or less rebuilds from scratch. A larger start appends the comments from
        // that index onward to the existing rows. Callers here always pass 0.
        if (startPosition <= 0) {
            commentsTempList.clear();
        }

        // countTotal starts at the current row count. Each comment adds 2, plus one for each
        // loaded reply. For example, a first comment with 2 replies stores 4, and a following
        // comment with no replies stores 6.
        int countTotal = commentsTempList.size();
        int size = mCommentsList.size();
        for (int i = 0; i < size; i++) {
            if (i >= startPosition) {
                comment = mCommentsList.get(i);
                if (comment != null) {
                    comment.setChildPageIndex(comment.getChildPageIndex());
                    // The comment's index in mCommentsList, used by likes, deletes and "more" rows
                    // to reach it.
                    comment.setPosition(i);
                    countTotal += 2;
                    // Every comment is expected to carry a Child object; new comments built in
                    // sendCommentSuccessful get an empty one.
                    List<CommentsResponse.ChildData> childDataList = comment.getChild().getData();
                    if (childDataList != null && !childDataList.isEmpty()) {
                        int childSize = childDataList.size();
                        countTotal += childSize;
                        comment.setPositionCount(countTotal);
                        commentsTempList.add(comment);
                        for (int j = 0; j < childSize; j++) {
                            childData = childDataList.get(j);
                            // Each reply records its index in the parent's list, the parent's
                            // index, the parent's user id and the post id, so a tap or long press
                            // can find and edit it.
                            childData.setChildPosition(j);
                            childData.setPosition(i);
                            childData.setParentId(comment.getUser_id());
                            childData.setPositionCount(countTotal);
                            childData.setBbsId(comment.getBbsId());
                            commentsTempList.add(childData);
                        }
                        // A "more" row is added when fewer replies are loaded than the parent's
                        // total. For example, a total of 10 with 3 loaded shows 7 remaining.
                        if (childSize < comment.getChild().getCount()) {
                            commentMoreBean = new CommentMoreBean();
                            commentMoreBean.setCount(comment.getChild().getCount() - childSize);
                            commentMoreBean.setPageIndex(comment.getChildPageIndex());
                            commentMoreBean.setCommentId("" + comment.getId());
                            commentMoreBean.setPosition(i);
                            commentMoreBean.setPositionCount(countTotal);
                            commentMoreBean.setTotalCount(comment.getTotalCount());
                            commentsTempList.add(commentMoreBean);
                        }
                    } else {
                        comment.setPositionCount(countTotal);
                        commentsTempList.add(comment);
                    }
                }
            }
        }
    }

    /**
     * 发表评论
     */
    private void sendComments(String bbs_id, String msg, String p_content_id) {
        // Posts a comment or reply; an empty p_content_id means a top-level comment.
        mSendCommentPresenter.sendComment(this, bbs_id, msg, p_content_id);
    }

    @Override
    public void sendCommentSuccessful(SendCommentResponse sendCommentResponse) {
        ToastUtils.showShortToast("评论成功");
        // The count string must parse as an integer. "12" becomes "13", and the title is
        // rewritten.
        commentNum_xx = String.valueOf(Integer.parseInt(commentNum_xx) + 1);
        commentDialogTitle.setText("共" + commentNum_xx + "条评论");

        SendCommentResponse.Data model = sendCommentResponse.getData().getData();
        // replyType, set when the input opened, decides how the new item is added to the list.
        if (replyType == 0) {
            // Builds a top-level comment from the response, with no replies, reply count 0 and not
            // liked. Numeric fields arrive as strings and are parsed.
            CommentsResponse.Comment commentsModel = new CommentsResponse.Comment();
            commentsModel.setChildPageIndex(0);
            CommentsResponse.Child child = new CommentsResponse.Child();
            child.setCount(0);
            List<CommentsResponse.ChildData> childData = new ArrayList<>();
            child.setData(childData);
            commentsModel.setChild(child);
            commentsModel.setChildPageNo(0);
            commentsModel.setBbsId(model.getBbs_id());
            commentsModel.setDisplay(model.getDisplay());
            commentsModel.setId(Integer.parseInt(model.getId()));
            commentsModel.setInputtime(model.getInputtime());
            commentsModel.setNote(model.getNote());
            commentsModel.setUser_id(Integer.parseInt(model.getUser_id()));
            CommentsResponse.User user = new CommentsResponse.User();
            user.setId(Integer.parseInt(model.getUser().getMember_id()));
            user.setImg(model.getUser().getMember_avatar());
            user.setName(model.getUser().getMember_name());
            commentsModel.setUser(user);
            commentsModel.setPid(Integer.parseInt(model.getPid()));
            commentsModel.setZan(Integer.parseInt(model.getZan()));
            commentsModel.setZan_key(0);
            commentsModel.setTypepid(model.getType_pid());
            commentsModel.setType(Integer.parseInt(model.getType()));
            // New top-level comments go first, and the list scrolls to the top to show them.
            mCommentsList.add(0, commentsModel);
            commentsSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            commentsRV.scrollToPosition(0);
        } else if (replyType == 1) {
            // Aims just past the parent's running total from commentsSort. The position values set
            // on the new reply are overwritten when commentsSort runs below.
            positionCount = replyCommentModel.getPositionCount() + 1;
            CommentsResponse.ChildData childModel = new CommentsResponse.ChildData();
            CommentsResponse.Host host = new CommentsResponse.Host();
            host.setImg(model.getUser().getMember_avatar());
            host.setName(model.getUser().getMember_name());
            childModel.setHost(host);
            childModel.setId(Integer.parseInt(model.getId()));
            childModel.setInputtime(model.getInputtime());
            childModel.setNote(model.getNote());
            childModel.setPid_user_id(Integer.parseInt(model.getPid_user_id()));

            CommentsResponse.Replay replay = new CommentsResponse.Replay();
            replay.setImg(replyCommentModel.getUser().getImg());
            replay.setName(replyCommentModel.getUser().getName());
            childModel.setReplay(replay);
            childModel.setType(Integer.parseInt(model.getType()));
            childModel.setUser_id(Integer.parseInt(model.getUser_id()));
            childModel.setZan(Integer.parseInt(model.getZan()));
            childModel.setParentId(replyCommentModel.getUser_id());
            childModel.setPid(model.getPid());
            childModel.setType_pid(model.getType_pid());
            childModel.setZan_key(0);
            childModel.setPosition(positionCount);
            childModel.setChildPosition(mCommentsList.get(replyCommentModel.getPosition()).getChild().getData().size());
            // Both the total and the loaded list grow by one, so the remaining count on any "more"
            // row stays the same.
            mCommentsList.get(replyCommentModel.getPosition()).getChild().setCount(mCommentsList.get(replyCommentModel.getPosition()).getChild().getCount() + 1);
            mCommentsList.get(replyCommentModel.getPosition()).getChild().getData().add(mCommentsList.get(replyCommentModel.getPosition()).getChild().getData().size(), childModel);
            commentsSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            // The scroll is delayed 100 ms so it runs after the rebuilt list is laid out. A target
            // at or past the last row is clamped to the last row with Integer.MIN_VALUE as the
            // offset; otherwise the offset is the list height. For example, 12 rows and target 14
            // scroll to index 11.
            commentsRV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) commentsRV.getLayoutManager()).scrollToPositionWithOffset(positionCount >= commentsTempList.size() - 1 ? commentsTempList.size() - 1 : positionCount,
                            positionCount >= commentsTempList.size() - 1 ? Integer.MIN_VALUE : commentsRV.getHeight());
                }
            }, 100);
        } else {
            // A reply to a reply is added to the end of the same parent's list. The "replied to"
            // fields take the host of the reply being answered.
            positionCount = replyChildModel.getPositionCount() + 1;
            CommentsResponse.ChildData childModel = new CommentsResponse.ChildData();
            CommentsResponse.Host host = new CommentsResponse.Host();
            host.setImg(model.getUser().getMember_avatar());
            host.setName(model.getUser().getMember_name());
            childModel.setHost(host);
            childModel.setId(Integer.parseInt(model.getId()));
            childModel.setInputtime(model.getInputtime());
            childModel.setNote(model.getNote());
            childModel.setPid_user_id(Integer.parseInt(model.getPid_user_id()));

            CommentsResponse.Replay replay = new CommentsResponse.Replay();
            replay.setImg(replyChildModel.getHost().getImg());
            replay.setName(replyChildModel.getHost().getName());
            childModel.setReplay(replay);
            childModel.setType(Integer.parseInt(model.getType()));
            childModel.setUser_id(Integer.parseInt(model.getUser_id()));
            childModel.setZan(Integer.parseInt(model.getZan()));
            childModel.setParentId(replyChildModel.getUser_id());
            childModel.setPid(model.getPid());
            childModel.setType_pid(model.getType_pid());
            childModel.setZan_key(0);
            childModel.setPosition(positionCount);
            // commentsSort reassigns childPosition and position for every reply, so the values set
            // here are replaced right after.
            childModel.setChildPosition(replyChildModel.getChildPosition() + 1);
            mCommentsList.get(replyChildModel.getPosition()).getChild().setCount(mCommentsList.get(replyChildModel.getPosition()).getChild().getCount() + 1);
            mCommentsList.get(replyChildModel.getPosition()).getChild().getData().add(mCommentsList.get(replyChildModel.getPosition()).getChild().getData().size(), childModel);

            commentsSort(0);
            bottomSheetAdapter.notifyDataSetChanged();
            commentsRV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayoutManager) commentsRV.getLayoutManager()).scrollToPositionWithOffset(positionCount >= commentsTempList.size() - 1 ? commentsTempList.size() - 1 : positionCount,
                            positionCount >= commentsTempList.size() - 1 ? Integer.MIN_VALUE : commentsRV.getHeight());
                }
            }, 100);
        }
    }

    @Override
    public void sendCommentError(Throwable e) {
        ToastUtils.showShortToast("评论提交失败，请稍后再试");

    }

    /**
     * 评论点赞
     */
    private void zanComment(String bbs_id, String comment_id, String zan_key) {
        // One comment-like request at a time; a call made while one is in flight sends nothing.
        if (zanCommenting) {
            return;
        }
        zanCommenting = true;
        mZanCommentsPresenter.zanComments(this, bbs_id, comment_id, zan_key);
    }

    @Override
    public void zanCommentsSuccessful(CommentsZanResponse commentsZanResponse) {
        zanCommenting = false;

    }

    @Override
    public void zanCommentsError(Throwable e) {
        zanCommenting = false;
        ToastUtils.showShortToast("点赞失败，请稍后再试");
    }

    /**
     * 删除评论
     */
    private void deleteComments(String p_content_id) {
        mCommentsDeletePresenter.deleteComments(this, p_content_id);
    }

    @Override
    public void deleteCommentsSuccessful(CommentsDeleteResponse commentsDeleteResponse) {
        // Removes either one reply, decrementing the parent's total, or a whole top-level comment
        // together with its loaded replies. The indexes come from the long press that opened the
        // menu.
        if (mDeleteChildPosition != -1) {
            mCommentsList.get(mDeleteCommentPosition).getChild().getData().remove(mDeleteChildPosition);
            mCommentsList.get(mDeleteCommentPosition).getChild().setCount(mCommentsList.get(mDeleteCommentPosition).getChild().getCount() - 1);
        } else {
            mCommentsList.remove(mDeleteCommentPosition);
        }
        // Rebuilding also renumbers the remaining items, so indexes stored before this point no
        // longer apply.
        commentsSort(0);
        bottomSheetAdapter.notifyDataSetChanged();
        // The count drops by one in both cases, even when a whole comment and its replies are
        // removed.
        commentNum_xx = String.valueOf(Integer.parseInt(commentNum_xx) - 1);
        commentDialogTitle.setText("共" + commentNum_xx + "条评论");
    }

    @Override
    public void deleteCommentsError(Throwable e) {
        ToastUtils.showShortToast("删除评论失败，请稍后再试");
    }

    /**
     * 回复的评论
     */
    private void getCommentsOfComment(String commentsId, int pageIndex) {
        // Requests one page of replies for a comment under the open post.
        commentsOfCommentPresenter.getCommentsOfComment(this, bbsId_xx, commentsId, pageIndex);
    }

    @Override
    public void getCommentsOfCommentSuccessful(CommentsOfCommentResponse commentsOfCommentResponse) {
        CommentsResponse.Comment comment;
        for (int i = 0; i < mCommentsList.size(); i++) {
            comment = mCommentsList.get(i);
            // Finds the comment whose reply page was requested by comparing ids with the parsed
            // loadMorePid, then appends each returned reply as a ChildData. Position fields are
            // filled in by commentsSort.
            if (comment.getId() == Integer.parseInt(loadMorePid)) {
                List<CommentsOfCommentResponse.Comment> commentsList = commentsOfCommentResponse.getData().getData();
                for (CommentsOfCommentResponse.Comment commentsOfCommentModel : commentsList) {
                    CommentsResponse.ChildData childModel = new CommentsResponse.ChildData();
                    CommentsResponse.Host host = new CommentsResponse.Host();
                    host.setImg(commentsOfCommentModel.getHost().getImg());
                    host.setName(commentsOfCommentModel.getHost().getName());
                    childModel.setHost(host);
                    childModel.setId(commentsOfCommentModel.getId());
                    childModel.setInputtime(commentsOfCommentModel.getInputtime());
                    childModel.setNote(commentsOfCommentModel.getNote());
                    childModel.setPid_user_id(commentsOfCommentModel.getPiduserid());

                    CommentsResponse.Replay replay = new CommentsResponse.Replay();
                    replay.setImg(commentsOfCommentModel.getReplay().getImg());
                    replay.setName(commentsOfCommentModel.getReplay().getName());
                    childModel.setReplay(replay);
                    childModel.setType(commentsOfCommentModel.getType());
                    childModel.setUser_id(commentsOfCommentModel.getUserid());
                    childModel.setZan(commentsOfCommentModel.getZan());
                    childModel.setParentId(comment.getUser_id());
                    childModel.setZan_key(commentsOfCommentModel.getZan_key());
                    childModel.setType_pid(commentsOfCommentModel.getType_pid());
                    childModel.setPid(commentsOfCommentModel.getPid());
                    comment.getChild().getData().add(childModel);
                }
                break;
            }
        }
        // The flat list is rebuilt even if no comment matched, in which case nothing new was
        // added.
        commentsSort(0);
        bottomSheetAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCommentsOfCommentError(Throwable e) {

    }


    private void initRefresh() {
    }

    private void floatingButtonHide() {
    }

    private void floatingButtonShow() {
    }

    private void initRefreshView() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground.
        autoPlayTool.onPause();
    }

    /**
     * 删除贴子
     */
    private void deleteBBS(String bbs_id) {
        // Sends a delete request for the given post.
        mBBSDeletePresenter.delBBS(this, bbs_id);
    }

    @Override
    public void delSuccessful(BBSDeleteResponse bbsDeleteResponse) {
        // Closes the share dialog, then reloads the feed from page 1 so the deleted post drops
        // out.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        followChangedRefresh();
    }

    @Override
    public void delError(Throwable e) {
        ToastUtils.showShortToast("帖子删除失败，请稍后再试");
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the comments adapter at the end of the list. It ends paging when the last page
        // was short, otherwise it fetches the next page.
        if (!commentsHasMore) {
            bottomSheetAdapter.loadMoreEnd(false);
        } else {
            getComments(bbsId_xx);
        }
    }

    /**
     * Keeps the inherited divider drawing, but sets its own item offsets.
     */
    public class DividerItemDecorationRV extends DividerItemDecoration {
        public DividerItemDecorationRV(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets no offset, and every other item gets 8dp of bottom space. A null
            // parent is treated as position 0.
            int position = parent != null ? parent.getChildAdapterPosition(view) : 0;
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, SizeUtils.dp2px(8));
            }
        }
    }
}
