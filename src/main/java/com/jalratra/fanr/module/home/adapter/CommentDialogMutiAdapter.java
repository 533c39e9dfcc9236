/*
 * Renders a comment dialog list built from four row kinds: top-level comments, child replies, a
 * "see more" row and an empty row. Each kind is registered with its own layout in the constructor.
 * convert dispatches on getItemType and casts the item to the matching model, so each type number
 * must be paired with the right model class. Taps are not handled here: child views are registered
 * with addOnClickListener or addOnLongClickListener, and their tag carries the row type, so the
 * host's item-child listeners can tell the rows apart. setAuthorId must be called before any
 * comment row binds, because both comment binders call equals on authorId.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalratra.core.data.model.CommentMoreBean;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.TextClickSpans;
import com.jalratra.core.widget.TextMovementMethods;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

/**
 * Desc    : 评论多层级adapter
 */
public class CommentDialogMutiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Compared with each comment's user_id as a string to decide whether the author badge shows.
     */
    private String authorId;

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Type numbers map to layouts: 1 top-level comment, 2 child reply, 3 see-more row, 4 empty
     * row.
     */
    public CommentDialogMutiAdapter(List<MultiItemEntity> data) {
        super(data);
        // 1: 一级评论 2: 子评论 3: 查看更多 4: 空
        addItemType(1, R.layout.item_comment_new);
        addItemType(2, R.layout.item_comment_child_new);
        addItemType(4, R.layout.item_comment_empty);
        addItemType(3, R.layout.item_comment_new_more);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        // Each case casts the item. A type-1 item must be a CommentsResponse.Comment, type 2 a
        // ChildData and type 3 a CommentMoreBean, or the cast throws ClassCastException.
        switch (item.getItemType()) {
            case 1:
                bindCommentParent(helper, (CommentsResponse.Comment) item);
                break;
            case 2:
                bindCommentChild(helper, (CommentsResponse.ChildData) item);
                break;
            case 4:
                bindEmpty(helper, item);
                break;
            case 3:
                bindCommonMore(helper, item);
                break;
        }
    }

    /**
     * 一级评论 多出了评论topic
     */
    private void bindCommentParent(BaseViewHolder helper, CommentsResponse.Comment item) {
        LinearLayout ll_like = helper.getView(R.id.ll_like);
        RelativeLayout rl_group = helper.getView(R.id.rl_group);
        ImageView iv_header = helper.getView(R.id.iv_header);
        TextView iv_like = helper.getView(R.id.iv_like);
        TextView tv_like_count = helper.getView(R.id.tv_like_count);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_author = helper.getView(R.id.comments_author);

        // Drops any listener left on the recycled view before addOnClickListener installs the
        // adapter's child-click handling.
        ll_like.setOnClickListener(null);
        // The tag holds the row type (1 here, 2 for replies) so a shared click handler can tell
        // which kind of row was tapped.
        ll_like.setTag(item.getItemType());
        helper.addOnClickListener(R.id.ll_like);
        rl_group.setTag(item.getItemType());
        helper.addOnClickListener(R.id.rl_group);
        //长按
        helper.addOnLongClickListener(R.id.rl_group);

        // A zan_key of 1 marks the comment as liked by the current user and shows the selected
        // like icon.
        iv_like.setSelected(item.getZan_key() == 1);
        tv_like_count.setText(item.getZan() + "");
        // INVISIBLE rather than GONE keeps the count's space, so the row layout does not shift
        // when likes go from 0 to 1.
        tv_like_count.setVisibility(item.getZan() > 0 ? View.VISIBLE : View.INVISIBLE);

        helper.setText(R.id.tv_time, FanrTimeUtil.getFanrStandDate(item.getInputtime()));
        // An empty name is replaced by a single space.
        helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getUser().getName()) ? " " : item.getUser().getName());
        // The badge shows only on an exact string match. For example, authorId "15" and user_id 15
        // give "15", so it is visible. A null authorId throws NullPointerException here.
        if(authorId.equals(String.valueOf(item.getUser_id()))){
            tv_author.setVisibility(View.VISIBLE);
        }
        else {
            tv_author.setVisibility(View.GONE);
        }

        tv_content.setText(TextUtils.isEmpty(item.getNote()) ? " " : item.getNote());
        // Loads a circle-cropped avatar with no placeholder.
        GlideUtils.loadNoPlaceHolder(mContext, iv_header, item.getUser().getImg(), new CircleCrop());
    }

    /**
     * 二级及多层级评论
     */
    private void bindCommentChild(BaseViewHolder helper, CommentsResponse.ChildData item) {
        LinearLayout ll_like = helper.getView(R.id.ll_like);
        RelativeLayout rl_group = helper.getView(R.id.rl_group);

        ImageView iv_header = helper.getView(R.id.iv_header);
        TextView iv_like = helper.getView(R.id.iv_like);
        TextView tv_like_count = helper.getView(R.id.tv_like_count);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_author = helper.getView(R.id.comments_author);


        ll_like.setOnClickListener(null);
        ll_like.setTag(item.getItemType());
        helper.addOnClickListener(R.id.ll_like);

        rl_group.setTag(item.getItemType());
        helper.addOnClickListener(R.id.rl_group);
        helper.addOnLongClickListener(R.id.rl_group);

        Glide.with(mContext).load(item.getHost().getImg()).into(iv_header);
        iv_like.setSelected(item.getZan_key() == 1);
        tv_like_count.setText(item.getZan() + "");
        tv_like_count.setVisibility(item.getZan() > 0 ? View.VISIBLE : View.INVISIBLE);

        //回复他人评论时，内容前加上可点击的 @用户名
        TextMovementMethods textMovementMethods = new TextMovementMethods();//点击文字
        // When pid equals type_pid the note is shown plainly. Otherwise it gets a clickable "回复
        // @name" prefix.
        if (item.getPid().equals(item.getType_pid())) {
            tv_content.setText(item.getNote());
            // Clearing the movement method stops a recycled view from keeping the link handling of
            // a previous reply row.
            tv_content.setMovementMethod(null);
        } else {
            CharSequence replyComment = makeReplyCommentSpan(item.getReplay().getName(), item.getPid_user_id()+"", item.getNote());
            tv_content.setText(replyComment);
            // A movement method is needed for taps on the clickable span to reach its onClick.
            tv_content.setMovementMethod(textMovementMethods);
        }

        // This circle-cropped load targets the same ImageView as the Glide call above, and Glide
        // replaces the earlier request on that view, so this image is shown.
        GlideUtils.loadNoPlaceHolder(mContext, iv_header, item.getHost().getImg(), new CircleCrop());
        helper.setText(R.id.tv_time, FanrTimeUtil.getFanrStandDate(item.getInputtime()));
        helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.getHost().getName()) ? " " : item.getHost().getName());
        if(authorId.equals(String.valueOf(item.getUser_id()))){
            tv_author.setVisibility(View.VISIBLE);
        }
        else {
            tv_author.setVisibility(View.GONE);
        }
    }

    /**
     * The empty row's layout is static, so nothing is bound.
     */
    private void bindEmpty(BaseViewHolder helper, MultiItemEntity item) {

    }

    /**
     * 显示所有评论
     */
    private void bindCommonMore(BaseViewHolder helper, MultiItemEntity item) {
        TextView tv_more = helper.getView(R.id.tv_more);
        // For example, a count of 12 shows "查看更多(12)".
        tv_more.setText("查看更多(" + ((CommentMoreBean) item).getCount() + ")");
        LinearLayout rl_group = helper.getView(R.id.ll_group);
        // Tag 3 lets the child-click handler recognise the see-more row.
        rl_group.setTag(item.getItemType());
        helper.addOnClickListener(R.id.ll_group);
    }

    /**
     * 动态设置评论span
     *
     */
    public SpannableString makeReplyCommentSpan(String commentAuthor, String commentAuthorId, String note) {
        // With author "Ann" and note "hi" the text becomes "回复 @Ann  hi". A null author is
        // formatted as "null" but gets no span.
        String text = String.format("回复 @%s  %s",
                commentAuthor,
                note
        );

        SpannableString sp = new SpannableString(text);

        if (!TextUtils.isEmpty(commentAuthor)) {
            int usersStart,
                    usersEnd;
            usersStart = 2;
            // The span starts at the space after "回复" and runs for the name length plus 2. For
            // "Ann" that is 2 to 7, covering " @Ann".
            usersEnd = usersStart + commentAuthor.length() + 2;

            sp.setSpan(new TextClickSpans() {
                @Override
                public void onClick(@NonNull View widget) {
                    // A null or empty token sends the user to LoginActivity instead of the profile
                    // page.
                    if(UserPreferences.getInstance(Utils.getContext()).getToken() == null || UserPreferences.getInstance(Utils.getContext()).getToken().isEmpty()){
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    else {
                        Intent intent = new Intent(mContext, BridgeWebActivity.class);
                        // Builds the profile URL from the replied-to user's id and the current
                        // token, for example .../user/index/9?token=<token>.
                        String url = "https://h5.app.example/user/index/";
                        url +=commentAuthorId;
                        url += "?token=";
                        url += UserPreferences.getInstance(Utils.getContext()).getToken();
                        intent.putExtra("url",url);
                        mContext.startActivity(intent);

                    }
                }

            }, usersStart, usersEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
