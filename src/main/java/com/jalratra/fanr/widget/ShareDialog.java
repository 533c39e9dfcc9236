/*
 * Shows a bottom-sheet menu for sharing a post to WeChat, QQ, Qzone or Weibo, alongside poster,
 * copy-link, report, delete and follow actions. Each constructor normalises title, description and
 * URLs into fields and then calls initView, which inflates the layout, routes every button to this
 * object's onClick and picks which actions are visible. onClick either calls a share helper or
 * hands the tap to the ShareDialogClickListener, and most branches close the sheet. Callers
 * construct the dialog and then call show().
 */
package com.jalratra.fanr.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.wechat.ShareContentWebPage;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.module.home.ReportActivity;
import com.jalratra.fanr.wechat.WeChatShareManager;
import com.jalratra.fanr.weibo.WeiboShareManager;

import java.util.ArrayList;

public class ShareDialog implements View.OnClickListener {
    public static final int DOU_YIN_PIC = 0x01;//抖音图片
    public static final int DOU_YIN_VID = 2;//抖音视频
    private Context mContext;
    /**
     * type and mType always hold the same value: initView reads type to decide whether the btn_1
     * row is visible, and the share helpers read mType, where -2 selects the plain web-page
     * variant.
     */
    private int type = 0;
    private int mType = 0;
    private int mDouYinType;
    private String mDes = "";
    private String mTitleName = "";
    private String mUrl = "";
    private String mDouYinUrl = "";
    private BottomSheetDialog mShareMenu;
    private ShareDialogClickListener mShareDialogClickListener;
    View mBottomMenuContent;
    TextView generate_posterView;
    TextView generate_httpView;
    TextView reportView;
    TextView deleteView;
    TextView cancel_followView;
    TextView followView;
    TextView cancelView;
    private ArrayList<String> uris = new ArrayList<>();
    private String bbsId = "";
    private String bbsAuthorId = "";
    /**
     * Holds "1" when the viewer already follows the author; any other value shows the follow
     * button instead of unfollow.
     */
    private String follow = "";
    private ClipboardManager clipboardManager;


    /**
     * A null title becomes empty and then gets the fixed promotional suffix. An empty or null
     * description falls back by type: 2 gets the video-share label, and anything else gets the
     * image-share label. Null URLs keep their empty defaults.
     */
    public ShareDialog(Context mContext, int type, String mTitleName, String mDes, String mUrl,int douYinType, String mDouYinUrl, ShareDialogClickListener mShareDialogClickListener) {
        this.mContext = mContext;
        this.type = type;
        this.mType = type;
        if (mTitleName != null) {
            this.mTitleName = mTitleName;
        }
        this.mTitleName += "在范儿APP发了一条超赞的动态";
        if (TextUtils.isEmpty(mDes)) {
            if (type==2) {
                this.mDes="分享视频";
            }else {
                this.mDes="分享图片";
            }
        } else {
            this.mDes = mDes;
        }
        if (mUrl != null) {
            this.mUrl = mUrl;
        }
        this.mDouYinType = douYinType;
        if (mDouYinUrl != null) {
            this.mDouYinUrl = mDouYinUrl;
        }
        this.mShareDialogClickListener = mShareDialogClickListener;
        initView();
    }

    /**
     * Unlike the other constructors, this one adds no suffix to the title and stores the
     * description as given, even if it is null. The post id, author id and follow state keep their
     * defaults.
     */
    public ShareDialog(Context mContext, int type, String mTitleName, String mDes, String mUrl, String mDouYinUrl,ShareDialogClickListener mShareDialogClickListener) {
        this.mContext = mContext;
        this.type = type;
        this.mType = type;
        if (mTitleName != null) {
            this.mTitleName = mTitleName;
        }
        this.mDes = mDes;
        if (mUrl != null) {
            this.mUrl = mUrl;
        }
        if (mDouYinUrl != null) {
            this.mDouYinUrl = mDouYinUrl;
        }
        this.mShareDialogClickListener = mShareDialogClickListener;
        initView();
    }

    /**
     * The post fields are assigned before initView because initView reads bbsAuthorId and follow
     * to choose the visible actions. bbsAuthorId must be non-null, since initView calls equals on
     * it. A non-null title is prefixed with "@" before the suffix is added.
     */
    public ShareDialog(Context mContext, String bbsId,String bbsAuthorId,String follow,int type, String mTitleName, String mDes, String mUrl,int douYinType, String mDouYinUrl, ShareDialogClickListener mShareDialogClickListener) {
        this.mContext = mContext;
        this.type = type;
        this.mType = type;
        this.bbsId = bbsId;
        this.bbsAuthorId = bbsAuthorId;
        this.follow = follow;
        if (mTitleName != null) {
            this.mTitleName ="@"+ mTitleName;
        }
        this.mTitleName += "在范儿APP发了一条超赞的动态";
        if (TextUtils.isEmpty(mDes)) {
            if (type==2) {
                this.mDes="分享视频";
            }else {
                this.mDes="分享图片";
            }
        } else {
            this.mDes = mDes;
        }
        if (mUrl != null) {
            this.mUrl = mUrl;
        }
        this.mDouYinType = douYinType;
        if (mDouYinUrl != null) {
            this.mDouYinUrl = mDouYinUrl;
        }
        this.mShareDialogClickListener = mShareDialogClickListener;
        initView();
    }

    /**
     * Everything else is null, so the title is only the suffix and the callback-only buttons
     * (delete, follow, unfollow, poster) do nothing. The share buttons still work.
     */
    public ShareDialog(Context context) {
        this(context, 0, null, null, null, 0, null, null);
    }

    /**
     * Can be called at any time after construction, because the view is inflated in every
     * constructor. Use it to swap the follow and unfollow buttons after the caller changes the
     * follow state.
     */
    public void setFollow(String follow) {
        this.follow = follow;
        if ("1".equals(follow)) {
            mBottomMenuContent.findViewById(R.id.follow).setVisibility(View.GONE);
            mBottomMenuContent.findViewById(R.id.cancel_follow).setVisibility(View.VISIBLE);
        }else {
            mBottomMenuContent.findViewById(R.id.cancel_follow).setVisibility(View.GONE);
            mBottomMenuContent.findViewById(R.id.follow).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        mBottomMenuContent = View.inflate(mContext, R.layout.share_dialog_layout, null);
        generate_posterView = mBottomMenuContent.findViewById(R.id.generate_poster);
        generate_httpView = mBottomMenuContent.findViewById(R.id.generate_http);
        reportView = mBottomMenuContent.findViewById(R.id.report);
        deleteView = mBottomMenuContent.findViewById(R.id.delete);
        cancel_followView = mBottomMenuContent.findViewById(R.id.cancel_follow);
        followView = mBottomMenuContent.findViewById(R.id.follow);
        cancelView = mBottomMenuContent.findViewById(R.id.cancel);
        // Fetched once and used only by the copy-link action.
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        mShareMenu = new BottomSheetDialog(mContext, R.style.BottomSheetStyle);
        mBottomMenuContent.findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        mBottomMenuContent.findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        mBottomMenuContent.findViewById(R.id.share_douyin).setOnClickListener(this);
        mBottomMenuContent.findViewById(R.id.share_qq).setOnClickListener(this);
        mBottomMenuContent.findViewById(R.id.share_q_zone).setOnClickListener(this);
        mBottomMenuContent.findViewById(R.id.empty_zone).setOnClickListener(this);
        mBottomMenuContent.findViewById(R.id.share_weibo).setOnClickListener(this);
        // If the signed-in member wrote the post, delete replaces report and both follow buttons
        // are hidden. Otherwise report is shown and the follow state decides between follow and
        // unfollow.
        if(bbsAuthorId.equals(BaseApplication.getInstance().getAccount().getMemberId())){
            reportView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            cancel_followView.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        }else {
            reportView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            if ("1".equals(follow)) {
                followView.setVisibility(View.GONE);
                cancel_followView.setVisibility(View.VISIBLE);
            }else {
                cancel_followView.setVisibility(View.GONE);
                followView.setVisibility(View.VISIBLE);
            }
        }
        // types -1 and -2 hide the btn_1 row
        if (type==-1) {
            mBottomMenuContent.findViewById(R.id.btn_1).setVisibility(View.GONE);
        }else  if (type==-2) {
            mBottomMenuContent.findViewById(R.id.btn_1).setVisibility(View.GONE);
        }else {
            mBottomMenuContent.findViewById(R.id.btn_1).setVisibility(View.VISIBLE);
        }
        generate_posterView.setOnClickListener(this);
        generate_httpView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancel_followView.setOnClickListener(this);
        followView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // One shared params object gives each action a fifth of the screen width, so five fit
        // across a row; for example, 1080 px gives 216 px each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        generate_posterView.setLayoutParams(params);
        generate_httpView.setLayoutParams(params);
        reportView.setLayoutParams(params);
        deleteView.setLayoutParams(params);
        cancel_followView.setLayoutParams(params);
        followView.setLayoutParams(params);
        mShareMenu.setCanceledOnTouchOutside(true);
        mShareMenu.setContentView(mBottomMenuContent);
        // design_bottom_sheet is the Material container that wraps the content once setContentView
        // has run. Clearing its background lets the layout's own background show through.
        mShareMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // The content's parent exists only after setContentView, so this must come after it. The
        // sheet opens at 70% of screen height, e.g. 1680 px on a 2400 px screen.
        BottomSheetBehavior.from(((View) mBottomMenuContent.getParent())).setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.7));
        // empty_zone is sized to the same 70% height. onClick dismisses on a tap there, so the
        // transparent top area behaves like an outside touch.
        RelativeLayout relativeLayout = mBottomMenuContent.findViewById(R.id.empty_zone);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight() * 0.7));
        relativeLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_zone:
                dismiss();
                break;
            // The sheet closes first, then the report screen opens with this post's id, an empty
            // comment id and the report title.
            case R.id.report:
                dismiss();
                Intent intentBBS = new Intent(mContext, ReportActivity.class);
                intentBBS.putExtra("bbs_id", bbsId);
                intentBBS.putExtra("comments_id", "");
                intentBBS.putExtra("title", mContext.getResources().getString(R.string.label_report_bbs));
                mContext.startActivity(intentBBS);
                break;
            // The delete button calls reportListener and leaves the sheet open, so the callback
            // decides what happens next.
            case R.id.delete:
                if (mShareDialogClickListener != null){
                    mShareDialogClickListener.reportListener();
                }
                break;
            // Neither follow action closes the sheet or changes visibility here; the caller is
            // expected to call setFollow once the state changes.
            case R.id.cancel_follow:
                if (mShareDialogClickListener != null){
                    mShareDialogClickListener.unfollowListener();
                }
                break;
            case R.id.follow:
                if (mShareDialogClickListener != null){
                    mShareDialogClickListener.followListener();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.generate_poster:
                dismiss();
                if (mShareDialogClickListener != null) {
                    mShareDialogClickListener.generatePosterListener();
                }
                break;
            // Copies mUrl as plain text with no label, shows a confirmation toast and then closes.
            case R.id.generate_http:
                ClipData clip = ClipData.newPlainText(null, mUrl);
                clipboardManager.setPrimaryClip(clip);
                ToastUtils.showShortToast("链接复制成功");
                dismiss();
                break;

            // Both WeChat buttons share one branch: friends passes scene 0 and moments passes
            // scene 1.
            case R.id.share_wechat_friends:
            case R.id.share_wechat_moments:
                share2WeChat(v.getId() == R.id.share_wechat_friends ? 0 : 1);
                if (mShareDialogClickListener != null) {
                    mShareDialogClickListener.clickAnyShareWay();
                }
                dismiss();

                break;
            // Weibo notifies the listener before sharing, while the other share branches notify
            // after the share call.
            case R.id.share_weibo:
                if (mShareDialogClickListener != null) {
                    mShareDialogClickListener.clickAnyShareWay();
                }
                share2weibo();
                dismiss();
                break;
            case R.id.share_qq:
                share2qq();
                dismiss();
                if (mShareDialogClickListener != null) {
                    mShareDialogClickListener.clickAnyShareWay();
                }
                break;
            case R.id.share_q_zone:
                share2qqQzone();
                if (mShareDialogClickListener != null) {
                    mShareDialogClickListener.clickAnyShareWay();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * mShareMenu is set in initView during construction, so the null check only matters if that
     * method changes.
     */
    public void dismiss() {
        if (mShareMenu != null) {
            mShareMenu.dismiss();
        }
    }

    public void show() {
        if (mShareMenu != null) {
            mShareMenu.show();
        }
    }

    //type： 0微信好友， 1朋友圈
    private void share2WeChat(int type) {
        // Type -2 shares a plain web page with the bundled share icon. Every other type builds a
        // ShareContentWebPage that also carries mDouYinUrl.
        if (mType==-2){
            WeChatShareManager.getInstance(mContext).shareWebPage(mTitleName, mDes, mUrl, R.drawable.icon_share_logo, type);
        }else {
            ShareContentWebPage webPage = new ShareContentWebPage(mTitleName, mDes, mUrl, R.mipmap.fanr_logo, mDouYinUrl);
            WeChatShareManager.getInstance(mContext).shareByWeChat(webPage, type);
        }
    }

    /**
     * mContext must be an Activity, or the cast throws ClassCastException. Type -2 passes the
     * local share-picture path from FileUtils as the image; other types pass mDouYinUrl.
     */
    private void share2qq() {
        if (mType==-2){
            QQShareManager.getInstance(mContext).shareQQ((Activity) mContext, mTitleName, mDes, mUrl, FileUtils.getSharePicPath());
        }else {
            QQShareManager.getInstance(mContext).shareQQ((Activity)mContext, mTitleName, mDes, mUrl, mDouYinUrl);
        }
    }

    /**
     * Follows the same type -2 split and Activity cast as share2qq, but targets Qzone.
     */
    private void share2qqQzone() {
        if (mType==-2){
            QQShareManager.getInstance(mContext).shareQzone((Activity)mContext, mTitleName, mDes, mUrl, FileUtils.getSharePicPath());
        }else {
            QQShareManager.getInstance(mContext).shareQzone((Activity)mContext, mTitleName, mDes, mUrl, mDouYinUrl);
        }
    }

    /**
     * For type -2, the Weibo call omits mDouYinUrl; other types pass it as an extra argument.
     */
    private void share2weibo() {
        if (mType==-2){
            WeiboShareManager.getInstance(mContext).sendWebpageObj((Activity) mContext, mTitleName, mDes, mUrl);
        }else {
            WeiboShareManager.getInstance(mContext).sendWebpageObj((Activity) mContext, mTitleName, mDes, mUrl,mDouYinUrl);
        }
    }

    /**
     * Implemented by the caller. Every callback is invoked only when a listener was supplied.
     */
    public interface ShareDialogClickListener {
        void clickAnyShareWay();

        void generatePosterListener();

        void reportListener();

        void unfollowListener();

        void followListener();
    }
}
