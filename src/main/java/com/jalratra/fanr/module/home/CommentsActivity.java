/*
 * Lists the comments of one post, lets the user reply or like, and opens a comment's full reply
 * thread. Three presenters handle loading, sending and liking, and each reports back through a
 * view interface that this activity implements. After a send or a like succeeds, isRefresh is set,
 * and getComments then resets to page 1 and clears the list before fetching. If a fetch is already
 * running, its callback calls getComments again when it finishes, so the refresh still happens.
 * The reply box opens when a comment is tapped and closes on a tap outside it, on send, or when
 * the keyboard hides.
 */
package com.jalratra.fanr.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.data.model.CommentsZanResponse;
import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.InputMethodUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.adapter.CommentsAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.presenter.CommentsInterface;
import com.jalratra.fanr.presenter.CommentsPresenter;
import com.jalratra.fanr.presenter.SendCommentInterface;
import com.jalratra.fanr.presenter.SendCommentPresenter;
import com.jalratra.fanr.presenter.ZanCommentsInterface;
import com.jalratra.fanr.presenter.ZanCommentsPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity implements CommentsInterface.ICommentsView, SendCommentInterface.ISendCommentView, ZanCommentsInterface.IZanCommentsView, InputMethodUtils.OnSoftKeyBoardChangeListener{

    private View mbbsCommentsHolder;
    private CommentsPresenter mCommentsPresenter;
    private SendCommentPresenter mSendCommentPresenter;
    private ZanCommentsPresenter mZanCommentsPresenter;
    //评论
    private RecyclerView commentsRV;
    private TextView mCommentsTitle;
    private CommentsAdapter commentsAdapter;
    //下拉拉列表评论刷新
    private boolean getCommenting;
    /**
     * Next page to fetch. It resets to 1 on refresh and advances only when a non-empty page
     * arrives.
     */
    private int page = 1;
    private int pageSize = 8;
    private int lastVisibleItem;
    private FullyLinearLayoutManager layoutManager;
    //发送评论
    private EditText mCommentET;
    /**
     * Mirrors the edit box on every text change. It becomes empty when hideEdit clears the box,
     * because that also fires the watcher.
     */
    private String mNote = "";
    /**
     * Copy of the text being sent. It is put back into the box if sending fails and the box is
     * still empty.
     */
    private String mPendingNote = "";
    private String mBBSid;
    /**
     * Target of the next reply. It is replaced with the comment's id when a comment row is tapped.
     */
    private String mCommentsID = "0";//开始前为主评论
    //评论点赞
    private boolean zanCommenting;
    //刷新列表
    private boolean isRefresh;//再次获取评论数据，即刷新列表

    private List<CommentsResponse.Comment> commentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_comments);
        // The request flags are forced to false because this new instance has no request in
        // flight.
        if (savedInstanceState != null) {
            commentList = (List<CommentsResponse.Comment>) savedInstanceState.getSerializable("commentList");
            zanCommenting = false;
            getCommenting = false;
            isRefresh = savedInstanceState.getBoolean("isRefresh");
            mBBSid = savedInstanceState.getString("mBBSid");
            page = savedInstanceState.getInt("page");
        }
        initInterface();
        initData();
        configTitle();
        initView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The list is an ArrayList, which makes this cast to Serializable hold.
        outState.putSerializable("commentList", (Serializable) commentList);
        outState.putBoolean("zanCommenting", zanCommenting);
        outState.putBoolean("getCommenting", getCommenting);
        outState.putBoolean("isRefresh", isRefresh);
        outState.putString("mBBSid", mBBSid);
        outState.putInt("page", page);
        super.onSaveInstanceState(outState);
    }

    private void initData() {
        // Taken from the intent even when state was restored, so the intent's value wins.
        mBBSid = getIntent().getStringExtra("bbs_id");
        getComments();
    }

    private void initInterface() {
        // Registers this activity for keyboard changes, so a closing keyboard hides the reply box.
        InputMethodUtils.observeSoftKeyBoard(this, this);

        mSendCommentPresenter = new SendCommentPresenter(this, this);
        mZanCommentsPresenter = new ZanCommentsPresenter(this, this);
        mCommentsPresenter = new CommentsPresenter(this, this);

    }

    private void configTitle() {
        setTitleBarVisibility(false);
        findViewById(R.id.comments_back).setOnClickListener(this);
        mCommentsTitle = (TextView) findViewById(R.id.comments_title);

    }

    private void initView() {
        configEdit();
        configComments();
    }


    //获取所有评论列表
    private void configComments() {
        commentsRV = this.findViewById(R.id.all_comments_rv);
        this.layoutManager = new FullyLinearLayoutManager(this);
        commentsRV.setLayoutManager(layoutManager);
        //评论列表的点击接口
        commentsAdapter = new CommentsAdapter(this, 8, commentList, new ClickInterface.BBSDetialCommentsClickInterface() {
            @Override
            public void bbsCommentsZanNew(String commentF, int commentState, String commentsId, int allreadyPosition) {

            }

            //点击点赞的接口
            @Override
            public void bbsCommentsZan(int commentState, String commentsId, int allreadyPosition) {
                // The current like state is sent as a string along with the comment id.
                zanComment(commentState + "", commentsId);
            }

            //点击评论布局的接口
            @Override
            public void bbscomment(String commentF, String commentsId, String name) {
                // Replies sent from now on go to this comment.
                mCommentsID = commentsId;
                showEdit(true, name);
            }

            //跳转个人详情页
            @Override
            public void userInfoClick(int uid) {

                Intent intent = new Intent(CommentsActivity.this, BridgeWebActivity.class);
                // Builds the profile URL from the tapped uid, with the stored token appended.
                String mUrl = ("https://h5.app.example/user/index/" + uid + "?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken());
                intent.putExtra("url", "" + mUrl);
                startActivity(intent);
            }

            @Override
            public void commentsItemClick(String commentId, String content, String bbsId) {

            }

            @Override
            public void commentsItemClick(int backView) {

            }

            @Override
            public void bbscommentLongClick(String commentId, CommentsResponse.ChildData childData) {

            }

            @Override
            public void bbscommentLongClick(CommentsResponse.Comment mCommentResponseBean) {

            }

            //点击回复全部的接口
            @Override
            public void allReplyCommentsClick(CommentsResponse.Comment mCommentResponseBean, String content, String commentsId, int allReadyPosition) {
                // Passes the comment object, the post id and the comment id to the thread screen.
                Intent intent = new Intent(CommentsActivity.this, CommentsDetailActivity.class);
                CommentsResponse.Comment comment = mCommentResponseBean;

                intent.putExtra("comment", comment);
                intent.putExtra("bbs_id", mBBSid);
                intent.putExtra("comments_id", commentsId);
                startActivity(intent);
            }

        }, null);
        commentsRV.setAdapter(commentsAdapter);

        commentsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same bottom-of-list rule as the feed: the list must be idle, the last row
                    // visible, and the adapter still expecting more.
                    if (commentsAdapter.isFadeTips() && lastVisibleItem + 1 == commentsAdapter.getItemCount()) {
                        getComments();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the stored manager, which is the one attached to this list.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    //编辑界面
    private void configEdit() {
        this.mbbsCommentsHolder = this.findViewById(R.id.bbs_detail_edit_comments_holder);
        this.mbbsCommentsHolder.setOnClickListener(this);
        findViewById(R.id.bbs_detail_publish).setOnClickListener(this);
        this.mCommentET = (EditText) this.findViewById(R.id.bbs_detail_et);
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

    //显示编辑界面
    private void showEdit(boolean isNameOrCommentF, String name) {
        this.mbbsCommentsHolder.setVisibility(View.VISIBLE);
        this.mCommentET.requestFocus();
        // When true, the hint is the formatted reply-to string containing the name. When false,
        // the name itself becomes the hint.
        mCommentET.setHint(isNameOrCommentF ? getString(R.string.replayto, name) : name);
        InputMethodUtils.changeKeyBoard(getBaseContext());
    }

    //隐藏编辑界面
    private void hideEdit() {
        this.mbbsCommentsHolder.setVisibility(View.GONE);
        // Clearing the text also resets mNote through the watcher.
        mCommentET.setText("");
        InputMethodUtils.hideKeyBoard(getBaseContext(), mCommentET);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bbs_detail_edit_comments_holder:
                hideEdit();
                break;
            case R.id.bbs_detail_publish:
                // Sends whatever the box currently holds, addressed to mCommentsID.
                sendComments(mNote, mCommentsID);
                break;
            case R.id.comments_back:
                finish();
                break;
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeyBoardHeight, boolean visible) {
        // Only the hide event matters. Hiding the box also clears any unsent text.
        if (!visible) {
            hideEdit();
        }
    }

    //获取评论
    private void getComments() {
        // An early return leaves isRefresh set, so the running request's callback performs the
        // refresh afterwards.
        if (getCommenting)
            return;
        getCommenting = true;
        // A refresh empties the list and restarts at page 1 before the request goes out. The
        // adapter only sees the change when a page arrives.
        if (isRefresh) {
            this.page = 1;
            commentList.clear();
            isRefresh = false;
        }
        mCommentsPresenter.getCommentsInfo(this, "" + page, "" + pageSize, mBBSid);
    }

    //ICommentsView
    @Override
    public void getCommentsSuccessful(CommentsResponse response) {

        // An empty page leaves page, the adapter and the title as they were.
        if(response.getCommentData().getList().size()>0){
            page++;
            List<CommentsResponse.Comment> list = response.getCommentData().getList();
            commentList.addAll(list);
            // A full page means more may follow.
            commentsAdapter.notifyData(commentList, list.size() == pageSize, commentList.size() > 0);
            // Shows the server's total count, not the number loaded so far.
            mCommentsTitle.setText(getString(R.string.total_comments_holder, "" + response.getCommentData().getCount()));
        }

        getCommenting = false;
        // A refresh requested while this fetch ran is carried out now.
        if (isRefresh) {
            getComments();
        }
    }

    @Override
    public void getCommentsError(Throwable throwable) {
        getCommenting = false;
        if (isRefresh) {
            getComments();
        }
    }

    //发送文字评论
    private void sendComments(String note, String commentsId) {
        // Empty input shows a toast and keeps the box open.
        if (TextUtils.isEmpty(note)) {
            ToastUtils.showShortToast(Utils.getContext().getString(R.string.pleaseInput));
            return;
        }
        // Saved before hideEdit clears both the box and mNote.
        mPendingNote = note;
        hideEdit();
        mSendCommentPresenter.sendComment(this, mBBSid, note, commentsId);
    }

    //ISendCommentView，发送评论回调
    @Override
    public void sendCommentSuccessful(SendCommentResponse mSendCommentResultBean) {
        // Reloads from page 1 so the new comment appears.
        isRefresh = true;
        getComments();
    }

    @Override
    public void sendCommentError(Throwable throwable) {
        // Restores the sent text only if the user has not typed something new.
        if (TextUtils.isEmpty(mNote)) {
            mCommentET.setText(mPendingNote);
        }
        ToastUtils.showShortToast("评论失败");
    }

    //评论点赞
    private void zanComment(String isZan, String commentsId) {
        // Taps are ignored while a like request runs.
        if (zanCommenting)
            return;
        zanCommenting = true;
        mZanCommentsPresenter.zanComments(this, mBBSid, isZan, commentsId);
    }

    //点赞成功
    @Override
    public void zanCommentsSuccessful(CommentsZanResponse zanResultBean) {
        zanCommenting = false;
        // A successful like reloads the whole list from page 1 to show the new state.
        isRefresh = true;
        getComments();
    }

    //点赞失败
    @Override
    public void zanCommentsError(Throwable throwable) {
        // Only the flag is cleared, and the list stays as it was.
        zanCommenting = false;
    }


}
