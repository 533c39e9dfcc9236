/*
 * Shows the loaded replies under one top-level comment, plus a footer row when the comment reports
 * more than three replies in total. The reply data and page number live on the Comment object
 * passed in, which the parent list also holds. Like toggles and the page counter therefore change
 * that shared model. Author badges compare each reply's user id with the author id already stored
 * on that Comment, and clicks on names, rows, likes and the footer go to the parent's click
 * interface.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.viewholder.BBSCommentsLevel2ViewHolder;
import com.jalratra.fanr.module.home.viewholder.BBSDetailCommentsLevel2Footer;
import com.jalratra.fanr.util.FanrTimeUtil;

/**
 * BBS详情二级评论
 */
public class BBSCommentsLevel2Adapter extends RecyclerView.Adapter {

    private Context mContext;
    private CommentsResponse.Child mData;

    /**
     * View type values are the reverse of the parent adapters: here the footer is 0.
     */
    private final static int Footer = 0;
    private final static int Normal = 1;
    private boolean showFooter;
    /**
     * Id of the parent comment, sent as a string when the footer asks for more replies.
     */
    private int mLevel1Pid;
    private CommentsResponse.Comment mComment;
    private ClickInterface.BBSDetialCommentsClickInterface mbbsDetialCommentsClickInterface;

    public BBSCommentsLevel2Adapter(Context context, int level1Pid, CommentsResponse.Comment comment,
                                    ClickInterface.BBSDetialCommentsClickInterface bbsDetialCommentsClickInterface) {
        mComment = comment;
        mLevel1Pid = level1Pid;
        mContext = context;
        mData = comment.getChild();
        mbbsDetialCommentsClickInterface = bbsDetialCommentsClickInterface;
        // With no child data, showFooter stays false and the list is empty. count is the total
        // number of replies, not the loaded size: a count of 10 with 3 loaded gives 4 rows, the
        // last being the footer.
        if (mData != null && mData.getData() != null){
            showFooter = mData.getCount() > 3;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == Footer)
            return new BBSDetailCommentsLevel2Footer(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_detail_comments_level2_footer, viewGroup, false));
        else
            return new BBSCommentsLevel2ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_comments_level2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BBSCommentsLevel2ViewHolder){
            // Position i maps straight into the loaded replies, since the footer is always the
            // last row.
            CommentsResponse.ChildData childData = mData.getData().get(i);
            GlideUtils.loadNoPlaceHolder(mContext, ((BBSCommentsLevel2ViewHolder) viewHolder).getLevel2HeadIcon(), childData.getHost().getImg(), new CircleCrop());
            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2Name().setText(childData.getHost().getName());
            // Reads the author id that the parent adapter copied onto this comment while binding
            // it.
            if (mComment.getAuthorId().equals(String.valueOf(childData.getUser_id()))){
                ((BBSCommentsLevel2ViewHolder)viewHolder).getAuthor().setVisibility(View.VISIBLE);
            }else {
                ((BBSCommentsLevel2ViewHolder)viewHolder).getAuthor().setVisibility(View.GONE);

            }
            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2ReplayName().setText(childData.getReplay().getName());
            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2ReplayName().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the user being replied to, not the reply's writer.
                    mbbsDetialCommentsClickInterface.userInfoClick(childData.getPid_user_id());
                }
            });
            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2Time().setText(FanrTimeUtil.getFanrStandDate(childData.getInputtime()));
            if (childData.getZan() == 0)
                ((BBSCommentsLevel2ViewHolder)viewHolder).getCommentIV().setText("");
            else
                ((BBSCommentsLevel2ViewHolder)viewHolder).getCommentIV().setText("" + childData.getZan());
            ((BBSCommentsLevel2ViewHolder)viewHolder).getZan().setSelected(childData.getZan_key() == 1);
            ((BBSCommentsLevel2ViewHolder)viewHolder).getZan().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same local toggle as the parent list: "2" unlikes and "1" likes, and the
                    // count changes from the old key before the key flips. The request uses the
                    // parent comment's bbs id with this reply's id.
                    mbbsDetialCommentsClickInterface.bbsCommentsZanNew(mComment.getBbsId(),childData.getId(), (childData.getZan_key() == 1) ? "2" : "1", i);
                    mData.getData().get(i).setZan(childData.getZan_key() == 1 ? childData.getZan() - 1 : childData.getZan() + 1);
                    mData.getData().get(i).setZan_key(childData.getZan_key() == 1 ? 0 : 1);
                    notifyDataSetChanged();
                }
            });

            // Replies addressed to the top-level comment's writer show only their text; replies to
            // anyone else get a prefix naming that user.
            if (mComment.getUser_id() == childData.getPid_user_id()){
                ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2Comment().setText(childData.getNote());
            }else {
                String source = "回复 @" + childData.getReplay().getName() + " " + childData.getNote();
                SpannableString commentSS = new SpannableString(source);
                // The prefix before the name is four characters ending in '@', so the span from 3
                // to 4 plus the name length colours the '@' and the name. For a name of length 3
                // it covers characters 3 to 6.
                commentSS.setSpan(new ForegroundColorSpan(Color.parseColor("#7dc0ff")), 3, (4 + childData.getReplay().getName().length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2Comment().setText(commentSS);
            }

            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2TitleHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbbsDetialCommentsClickInterface.userInfoClick(childData.getUser_id());
                }
            });

            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2Holder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbbsDetialCommentsClickInterface.commentsItemClick(mComment.getBbsId(),childData.getId()+"",childData.getHost().getName());
                }
            });
            ((BBSCommentsLevel2ViewHolder)viewHolder).getLevel2Holder().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mbbsDetialCommentsClickInterface.bbscommentLongClick(mComment.getBbsId(),childData);
                    // Returning false leaves the long press unconsumed, so the row's click
                    // listener also runs on release.
                    return false;
                }
            });

        }else {
            ((BBSDetailCommentsLevel2Footer)viewHolder).getFooter().setText(Utils.getContext().getString(R.string.total_reply_1, mData.getCount() + ""));
            ((BBSDetailCommentsLevel2Footer)viewHolder).getFooter().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page number is raised on the shared comment before the request. Repeated
                    // taps then ask for successive pages, and the counter is kept when the parent
                    // rebinds and builds a new adapter.
                    mComment.setChildPageNo(mComment.getChildPageNo() + 1);
                    mbbsDetialCommentsClickInterface.allReplyCommentsClick(mComment, mComment.getBbsId(), mLevel1Pid + "", mComment.getChildPageNo());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When showFooter is true, mData is non-null, because the constructor only sets the flag
        // after that check.
        if (!showFooter)
            return Normal;
        else if (position == mData.getData().size())
            return Footer;
        else
            return Normal;
    }

    @Override
    public int getItemCount() {
        // Null child data or a null reply list gives no rows at all, not even a footer.
        if (mData == null || mData.getData() == null)
            return 0;
        else if (showFooter)
            return mData.getData().size() + 1;
        else
            return mData.getData().size();
    }
}
