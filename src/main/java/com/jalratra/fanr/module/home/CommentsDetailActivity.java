/*
 * Shows one comment and the replies under it, lets the user reply to a reply and like replies, and
 * reloads the list after each successful send or like. Three presenters do the network work and
 * call back into the view methods here. A replies load fills the title count and the RecyclerView
 * adapter, and both a send result and a like result trigger a fresh load. The bottom editor is a
 * holder view shown for a reply and hidden when tapped, when the keyboard closes, or before a
 * send. A TextWatcher mirrors its text into mNote, so clearing the field also clears mNote.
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

import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.model.CommentsOfCommentResponse;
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
import com.jalratra.fanr.module.home.adapter.CommentsOfCommentAdapter;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.presenter.CommentsOfCommentInterface;
import com.jalratra.fanr.presenter.CommentsOfCommentPresenter;
import com.jalratra.fanr.presenter.SendCommentInterface;
import com.jalratra.fanr.presenter.SendCommentPresenter;
import com.jalratra.fanr.presenter.ZanCommentsInterface;
import com.jalratra.fanr.presenter.ZanCommentsPresenter;

import java.util.List;

public class CommentsDetailActivity extends BaseActivity implements CommentsOfCommentInterface.ICommentsOfCommentView, InputMethodUtils.OnSoftKeyBoardChangeListener, SendCommentInterface.ISendCommentView, ZanCommentsInterface.IZanCommentsView {

    /**
     * The parent comment, read from the "comment" extra or the saved state and handed to the
     * adapter together with the reply list.
     */
    private CommentsResponse.Comment mComment;
    private String mBBSid = "";
    private String mCommentsID = "";
    /**
     * Parent id for the next send. It starts as "0" and is overwritten by a row's reply action
     * with that row's id; publish always sends the value held at that moment.
     */
    private String mCommentId = "0";
    private List<CommentsOfCommentResponse.Comment> commentsData;

    private RecyclerView commentsDetailRv;

    private CommentsOfCommentAdapter commentsOfCommentAdapter;

    private CommentsOfCommentPresenter commentsOfCommentPresenter;
    private SendCommentPresenter mSendCommentPresenter;
    private ZanCommentsPresenter mZanCommentsPresenter;


    //评论
    private TextView mCommentsTitle;
    private View mbbsCommentsHolder;
    private EditText mCommentET;
    /**
     * Live copy of the editor text, updated on every change, so hideEdit's clear sets it back to
     * an empty string.
     */
    private String mNote = "";
    /**
     * Text of the last send attempt, kept so a failed send can put it back in the editor.
     */
    private String mPendingNote = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_comments_detail);

        // Restores the ids and parent comment after recreation; initData then reads the launch
        // intent extras.
        if (null != savedInstanceState) {
            mBBSid = savedInstanceState.getString("mBBSid");
            mCommentsID = savedInstanceState.getString("mCommentsID");
            mComment = (CommentsResponse.Comment) savedInstanceState.getSerializable("mComment");
        }

        // initInterface must run before initData, because initData ends by asking the replies
        // presenter it creates to load.
        initInterface();
        initData();
        configTitle();
        initView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mBBSid", mBBSid);
        outState.putString("mCommentsID", mCommentsID);
        outState.putSerializable("mComment", mComment);
        super.onSaveInstanceState(outState);
    }


    private void initData() {
        Intent intent = getIntent();
        mComment = (CommentsResponse.Comment) intent.getSerializableExtra("comment");
        mCommentsID = intent.getStringExtra("comments_id");
        mBBSid = intent.getStringExtra("bbs_id");

        getCommentsOfComment();
    }

    private void initInterface() {
        InputMethodUtils.observeSoftKeyBoard(this, this);

        mSendCommentPresenter = new SendCommentPresenter(this, this);
        mZanCommentsPresenter = new ZanCommentsPresenter(this, this);
        commentsOfCommentPresenter = new CommentsOfCommentPresenter(this, this);
    }

    private void configTitle() {
        setTitleBarVisibility(false);

        findViewById(R.id.comments_detail_back).setOnClickListener(this);

        mCommentsTitle = (TextView) findViewById(R.id.comments_detail_title);
    }

    private void initView() {
        configRV();
        configEdit();
    }

    private void configRV() {
        // The first call, from initView, builds the list and adapter, possibly with a still-null
        // reply list. Later calls from updateView only hand the new list to the existing adapter.
        if (commentsDetailRv == null) {
            commentsDetailRv = (RecyclerView) findViewById(R.id.comments_detail_rv);
            commentsDetailRv.setLayoutManager(new FastScrollLinearLayoutManager(this));

            commentsOfCommentAdapter = new CommentsOfCommentAdapter(this, mComment, commentsData, new ClickInterface.BBSDetialCommentsClickInterface() {
                @Override
                public void bbsCommentsZanNew(String zanCount, int isZan, String commentsId, int commentsPosition) {

                }

                @Override
                public void bbsCommentsZan(int commentsPosition, String commentsId, int isZan) {
                    // The position goes out as a string, e.g. row 3 becomes "3".
                    zanComment(commentsPosition + "", commentsId);
                }

                @Override
                public void bbscomment(String data1, String data2, String data3) {
                    // data2 becomes the parent id for the next send, and data3 is put into the
                    // reply hint.
                    mCommentId = data2;
                    showEdit(true, data3);
                }

                @Override
                public void bbscommentLongClick(CommentsResponse.Comment comment) {

                }

                @Override
                public void allReplyCommentsClick(CommentsResponse.Comment comment, String data2, String data3, int commentIndex) {
                }

                @Override
                public void commentsItemClick(int data1) {
                }

                @Override
                public void bbscommentLongClick(String data2, CommentsResponse.ChildData data3) {

                }

                @Override
                public void userInfoClick(int authorize) {
                    Intent intent = new Intent(CommentsDetailActivity.this, BridgeWebActivity.class);
                    // Opens the tapped user's profile page in the in-app browser, with the user id
                    // in the path and the stored token as a query parameter.
                    intent.putExtra("url", "https://h5.app.example/user/index/".concat("" + authorize).concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()));
                    startActivity(intent);
                }

                @Override
                public void commentsItemClick(String data1, String data2, String data3) {

                }
            });

            commentsDetailRv.setAdapter(commentsOfCommentAdapter);
        } else {
            commentsOfCommentAdapter.updateData(commentsData);
        }
    }

    private void updateView(CommentsOfCommentResponse disc) {
        // The header shows the total count taken from the response data.
        mCommentsTitle.setText(getString(R.string.total_reply_holder, disc.getData().getCount() + ""));

        // Replaces the reply list rather than appending to it; configRV then pushes it to the
        // adapter.
        this.commentsData = disc.getData().getData();

        configRV();
    }

    private void configEdit() {
        mbbsCommentsHolder = findViewById(R.id.bbs_detail_edit_comments_holder);
        mbbsCommentsHolder.setOnClickListener(this);

        findViewById(R.id.bbs_detail_publish).setOnClickListener(this);
        mCommentET = (EditText) findViewById(R.id.bbs_detail_et);

        mCommentET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                mNote = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showEdit(boolean reply, String hint) {
        mbbsCommentsHolder.setVisibility(View.VISIBLE);
        mCommentET.requestFocus();
        // The only caller passes reply as true, so the hint is the formatted replayto string built
        // around the row's text.
        if (reply) {
            mCommentET.setHint(getString(R.string.replayto, hint));
        } else {
            mCommentET.setHint(hint);
        }
        InputMethodUtils.changeKeyBoard(getBaseContext());
    }

    private void hideEdit() {
        mbbsCommentsHolder.setVisibility(View.GONE);
        // Clearing the field also fires the TextWatcher, which resets mNote to empty.
        mCommentET.setText("");
        InputMethodUtils.hideKeyBoard(getBaseContext(), mCommentET);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.comments_detail_back: {
                finish();
                break;
            }
            // Tapping the editor's holder area closes the editor and discards the typed text.
            case R.id.bbs_detail_edit_comments_holder: {
                hideEdit();
                break;
            }

            case R.id.bbs_detail_publish: {
                sendComments(mNote, mCommentId);
                break;
            }
            default:
                break;
        }

    }


    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // Closing the keyboard by any means also hides the editor and drops unsent text.
        if (!visible) {
            hideEdit();
        }
    }

    private void getCommentsOfComment() {
        commentsOfCommentPresenter.getCommentsOfComment(this, mBBSid, mCommentsID, 0);
    }

    @Override
    public void getCommentsOfCommentSuccessful(CommentsOfCommentResponse bbsDisc) {
        updateView(bbsDisc);
    }

    @Override
    public void getCommentsOfCommentError(Throwable error) {
    }

    /**
     * Empty text only shows a toast and leaves the editor open. Otherwise the field is cleared
     * before the request goes out; a failed send puts the text back.
     */
    private void sendComments(String text, String parentId) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShortToast(Utils.getContext().getString(R.string.pleaseInput));
            return;
        }

        // Saved before hideEdit, which empties both the field and mNote.
        mPendingNote = text;
        hideEdit();

        mSendCommentPresenter.sendComment(this, mBBSid, text, parentId);
    }

    @Override
    public void sendCommentSuccessful(SendCommentResponse sendCommentResponse) {
        // Reloads all replies so the new reply and the updated count appear.
        getCommentsOfComment();
    }

    @Override
    public void sendCommentError(Throwable error) {
        // Puts the text back only when the field is still empty, so anything typed since the send
        // is not overwritten; setText also refills mNote through the watcher.
        if (TextUtils.isEmpty(mNote)) {
            mCommentET.setText(mPendingNote);
        }
        ToastUtils.showShortToast("评论失败");
    }

    /**
     * Set while a like request is in flight; further taps are dropped until success or error
     * clears it.
     */
    private boolean zanCommenting;

    private void zanComment(String commentIndex, String commentId) {
        if (zanCommenting) {
            return;
        }
        zanCommenting = true;
        mZanCommentsPresenter.zanComments(this, mBBSid, commentIndex, commentId);
    }

    @Override
    public void zanCommentsSuccessful(CommentsZanResponse disc) {
        zanCommenting = false;
        // Reloads the replies to show the new like state.
        getCommentsOfComment();
    }

    @Override
    public void zanCommentsError(Throwable error) {
        zanCommenting = false;
    }
}
