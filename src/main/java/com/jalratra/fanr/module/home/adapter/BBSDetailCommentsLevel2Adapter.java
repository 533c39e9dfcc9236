/*
 * Shows the replies under one top-level comment as a RecyclerView list, which may end with a
 * footer row showing the total reply count. The constructor takes the child block from the comment
 * and decides once whether the footer exists. getItemCount and getItemViewType both read that
 * flag, so the footer is always the position just past the last reply row. Binding fills each
 * reply row from its ChildData and sends taps to the shared click interface. Name taps open user
 * info, while a reply row or the footer asks to open the full reply list for this comment.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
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

public class BBSDetailCommentsLevel2Adapter extends RecyclerView.Adapter {

    /**
     * View type ids: the footer uses 0 and reply rows use 1. onCreateViewHolder only checks for
     * Footer, so any other value yields a reply row.
     */
    private static final int Normal = 1;
    private static final int Footer = 0;

    /**
     * Set only in the constructor, and stays false when the child block or its list is null.
     */
    private boolean showFooter;
    private CommentsResponse.Child mData;
    private CommentsResponse.Comment mComment;
    private Context mContext;
    private ClickInterface.BBSDetialCommentsClickInterface mbbsDetialCommentsClickInterface;

    /**
     * Id of the top-level comment, passed as a string in the open-all-replies callback.
     */
    private int mLevel1Pid;

    public BBSDetailCommentsLevel2Adapter(Context context, int pid, CommentsResponse.Comment comment,
                                          ClickInterface.BBSDetialCommentsClickInterface bbsDetialCommentsClickInterface) {
        this.mComment = comment;
        this.mLevel1Pid = pid;
        this.mContext = context;
        this.mData = comment.getChild();
        this.mbbsDetialCommentsClickInterface = bbsDetialCommentsClickInterface;
        if (mData != null && mData.getData() != null) {
            // The footer depends on the total count exceeding two, not on how many children were
            // delivered. With 2 loaded children and a count of 5, the list has 3 items and the
            // footer shows 5.
            showFooter = mData.getCount() > 2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Footer) {
            return new BBSDetailCommentsLevel2Footer(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_detail_comments_level2_footer, parent, false));
        } else {
            return new BBSCommentsLevel2ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bbs_detail_comments_level2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, which matches the view type from getItemViewType.
        if (holder instanceof BBSCommentsLevel2ViewHolder) {
            // Position indexes the child list directly; the footer position never reaches this
            // branch.
            CommentsResponse.ChildData childData = mData.getData().get(position);
            GlideUtils.loadNoPlaceHolder(mContext, ((BBSCommentsLevel2ViewHolder) holder).getLevel2HeadIcon(), childData.getHost().getImg(), new CircleCrop());
            ((BBSCommentsLevel2ViewHolder) holder).getLevel2Name().setText(childData.getHost().getName());
            ((BBSCommentsLevel2ViewHolder) holder).getLevel2ReplayName().setText(childData.getReplay().getName());
            ((BBSCommentsLevel2ViewHolder) holder).getLevel2ReplayName().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the replied-to name opens the profile for pid_user_id, while the
                    // title row below opens the author's user_id.
                    mbbsDetialCommentsClickInterface.userInfoClick(childData.getPid_user_id());
                }
            });
            ((BBSCommentsLevel2ViewHolder) holder).getLevel2Time().setText(FanrTimeUtil.getFanrStandDate(childData.getInputtime()));
            ((BBSCommentsLevel2ViewHolder) holder).getLevel2Comment().setText(childData.getNote());
            ((BBSCommentsLevel2ViewHolder) holder).getLevel2TitleHolder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbbsDetialCommentsClickInterface.userInfoClick(childData.getUser_id());
                }
            });

            ((BBSCommentsLevel2ViewHolder) holder).getLevel2Holder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the parent comment, an empty string, the top-level id as text and the
                    // comment's child page number; the footer makes the same call.
                    mbbsDetialCommentsClickInterface.allReplyCommentsClick(mComment, "", mLevel1Pid + "", mComment.getChildPageNo());
                }
            });

        } else {
            ((BBSDetailCommentsLevel2Footer) holder).getFooter().setText(Utils.getContext().getString(R.string.total_reply, "" + mData.getCount()));
            ((BBSDetailCommentsLevel2Footer) holder).getFooter().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mbbsDetialCommentsClickInterface.allReplyCommentsClick(mComment, "", mLevel1Pid + "", mComment.getChildPageNo());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter) {
            // With the footer on, the index equal to the child list size is the extra last row.
            if (position == mData.getData().size()) {
                return Footer;
            } else {
                return Normal;
            }
        } else {
            return Normal;
        }
    }

    @Override
    public int getItemCount() {
        // A comment with no child block, or no child list, gives an empty list instead of failing.
        if (mData == null || mData.getData() == null) {
            return 0;
        } else {
            if (showFooter) {
                return mData.getData().size() + 1;
            } else {
                return mData.getData().size();
            }
        }
    }
}
