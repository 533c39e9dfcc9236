/*
 * Shows a topic's posts in a RecyclerView, each with a cover sized from the post's own width and
 * height, the author's avatar and name, a like icon with its count, and optional text, followed by
 * one footer row. Type "1" posts are image posts; any other type is a video and shows a play icon.
 * notifyItemChange sends the DATA_ONE payload, so the three-argument onBindViewHolder redraws only
 * the like icon and count. Taps on a row report the topic id, and taps on the like icon or count
 * report the id, the target like state and the position.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.model.TopicTypeModel;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.my.widget.Density;
import com.jalratra.fanr.widget.GlideRoundTransform;

import java.util.List;

public class TopicTypeAdater extends RecyclerView.Adapter {

    public Context mContext;
    private List<TopicTypeModel> list;
    public static final int TYPE_NORMAL = 1;//正常条目
    public static final int TYPE_FOOTER = 3;//footer
    /**
     * False until notifyData sets it, so the footer starts in its end-of-list state.
     */
    private boolean mHaveMore;

    private ClickInterface.TopicDetailItemClickInterface mtopicDetailItemClickInterface;

    public TopicTypeAdater(Context context, List<TopicTypeModel> lists,ClickInterface.TopicDetailItemClickInterface topicDetailItemClickInterface) {
        this.mtopicDetailItemClickInterface= topicDetailItemClickInterface;
        this.list = lists;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_NORMAL) {
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topictype, parent, false));
        } else {
            // Footer background and 13sp text size are set once when the holder is created, not on
            // each bind.
            viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));
            ((FooterViewHolder) viewHolder).getFooterBase().setBackgroundColor(Utils.getContext().getResources().getColor(R.color.user_center_detail_bg));
            ((FooterViewHolder) viewHolder).getFooterTV().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        return viewHolder;
    }

    /**
     * Payload key that marks a like-only update.
     */
    private static final String DATA_ONE = "dataOne";

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payload the full bind runs; otherwise only the like views are redrawn, leaving
        // the cover and other views untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof TopicTypeAdater.MyViewHolder) {
                TopicTypeModel topicTypeModel= list.get(position);
                for (Object o : payloads) {
                    switch (String.valueOf(o)) {

                        case DATA_ONE:
                            // A zan value of 0 shows the unliked icon; any other value shows the
                            // selected icon.
                            if (topicTypeModel.getZan() == 0) {
                                GlideUtils.load(mContext,((TopicTypeAdater.MyViewHolder) holder).ZanImg, R.drawable.praise2_nor);
                            } else {
                                GlideUtils.load(mContext, ((TopicTypeAdater.MyViewHolder) holder).ZanImg, R.drawable.praise2_selected);
                            }
                            ((TopicTypeAdater.MyViewHolder) holder).zanNumTv.setText(topicTypeModel.getZan_num() > 0 ? String.valueOf(topicTypeModel.getZan_num()) : "");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TopicTypeAdater.MyViewHolder) {
            final TopicTypeModel topicTypeModel = list.get(position);
            // Type "1" posts are image posts; every other type takes the video branch.
            if (topicTypeModel.getType().equals("1")) {
                //图文
                if (topicTypeModel.getInfos() != null && topicTypeModel.getInfos().size() > 0) {
                    ((TopicTypeAdater.MyViewHolder) holder).play.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((MyViewHolder) holder).imageView.getLayoutParams();
                    // Cover width is half of the screen width minus 44 and two 2dp gaps: a 1080px
                    // screen with 2dp = 6px gives (1080 - 44 - 12) / 2 = 512.
                    float widthPx = (ScreenUtils.getScreenWidth() - 44 - Density.dip2px(mContext, 2) * 2) / 2;
                    layoutParams.width = (int) widthPx;
                    // Height keeps the post's aspect ratio: a 1024x768 post at 512 wide gives
                    // scale 0.5 and height 384. Width and height are strings parsed by
                    // Integer.valueOf, which throws on non-numeric text.
                    float scale = (float) (widthPx + 0.0) / Integer.valueOf(topicTypeModel.getWidth());
                    int fHeight = (int) (scale * Integer.valueOf(topicTypeModel.getHight()));
                    layoutParams.height = fHeight;
                    ((MyViewHolder) holder).imageView.setLayoutParams(layoutParams);

                    // The cover is decoded at exactly the computed size and rounded by
                    // GlideRoundTransform(4).
                    RequestOptions options = new RequestOptions()
                            .transform(new GlideRoundTransform(4));
                    Glide.with(mContext)
                            .load(topicTypeModel.getInfos().get(0).getHref())
                            .override(layoutParams.width, layoutParams.height)
                            .apply(options)
                            .into(((TopicTypeAdater.MyViewHolder) holder).imageView);
                }

            } else {
                //视频
                if (topicTypeModel.getInfos() != null && topicTypeModel.getInfos().size() > 0) {
                    ((TopicTypeAdater.MyViewHolder) holder).play.setVisibility(View.VISIBLE);
                    // Without a cover image, a frame is loaded from the video URL, and the view's
                    // size is not recomputed here, so it keeps the layout params it already had.
                    if (TextUtils.isEmpty(topicTypeModel.getImg())) {
                        GlideUtils.loadVideoCover(mContext, ((TopicTypeAdater.MyViewHolder) holder).imageView, topicTypeModel.getInfos().get(0).getHref());
                    } else {
                        // With a cover image, the sizing matches image posts but loads img instead
                        // of the first info href.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((MyViewHolder) holder).imageView.getLayoutParams();
                        float widthPx = (ScreenUtils.getScreenWidth() - 44 - Density.dip2px(mContext, 2) * 2) / 2;
                        layoutParams.width = (int) widthPx;
                        float scale = (float) (widthPx + 0.0) / Integer.valueOf(topicTypeModel.getWidth());
                        int fHeight = (int) (scale * Integer.valueOf(topicTypeModel.getHight()));
                        layoutParams.height = fHeight;
                        ((TopicTypeAdater.MyViewHolder) holder).imageView.setLayoutParams(layoutParams);

                        RequestOptions options = new RequestOptions()
                                .transform(new GlideRoundTransform(4));
                        Glide.with(mContext)
                                .load(topicTypeModel.getImg())
                                .override(layoutParams.width, layoutParams.height)
                                .apply(options)
                                .into(((TopicTypeAdater.MyViewHolder) holder).imageView);


                    }

                }
            }
            // The avatar is loaded cropped to a circle.
            GlideUtils.loadCircle(mContext, ((TopicTypeAdater.MyViewHolder) holder).HeadImgView, topicTypeModel.getUser().getMember_avatar());
            ((TopicTypeAdater.MyViewHolder) holder).nicknameTV.setText(topicTypeModel.getUser().getMember_name());
            if (topicTypeModel.getZan() == 0) {
                GlideUtils.load(mContext, ((TopicTypeAdater.MyViewHolder) holder).ZanImg, R.drawable.praise2_nor);
            } else {
                GlideUtils.load(mContext, ((TopicTypeAdater.MyViewHolder) holder).ZanImg, R.drawable.praise2_selected);
            }
            ((TopicTypeAdater.MyViewHolder) holder).zanNumTv.setText(topicTypeModel.getZan_num() > 0 ? String.valueOf(topicTypeModel.getZan_num()) : "");

            // The text view is hidden when the post has no content, and shown again otherwise,
            // because holders are recycled.
            if (TextUtils.isEmpty(topicTypeModel.getContent())) {//不显示文案
                ((TopicTypeAdater.MyViewHolder) holder).textTV.setVisibility(View.GONE);
            } else {  //显示文案
                ((TopicTypeAdater.MyViewHolder) holder).textTV.setText(topicTypeModel.getContent());
                ((TopicTypeAdater.MyViewHolder) holder).textTV.setVisibility(View.VISIBLE);
            }
            // A tap anywhere on the row opens the topic by id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mtopicDetailItemClickInterface.clickPic(topicTypeModel.getTopicId());
                }
            });

            // The position at bind time is sent back with a like tap, so the caller can pass it to
            // notifyItemChange.
            final int finalPosition = position;
            ((TopicTypeAdater.MyViewHolder) holder).ZanImg.setOnClickListener(new View.OnClickListener() {//点赞
                @Override
                public void onClick(View v) {
                    // The target state flips: a zan of 1 requests 2, any other value requests 1.
                    // The like count text uses the same handler.
                    mtopicDetailItemClickInterface.clickZan(topicTypeModel.getTopicId(), topicTypeModel.getZan() == 1 ? 2 : 1, finalPosition);
                }
            });

            ((TopicTypeAdater.MyViewHolder) holder).zanNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mtopicDetailItemClickInterface.clickZan(topicTypeModel.getTopicId(), topicTypeModel.getZan() == 1 ? 2 : 1, finalPosition);
                }
            });


        }else {
            // While more data is expected the footer shows a spinner and loading text; otherwise
            // it shows the end line, only when getItemCount() exceeds 5, i.e. more than four
            // posts.
            if (mHaveMore) {
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.loading);
                ((FooterViewHolder) holder).getFooterBase().setVisibility(View.VISIBLE);
            } else {
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.GONE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.is_end_line2);
                ((FooterViewHolder) holder).getFooterBase().setVisibility(getItemCount() > 5 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items and no footer; 6 posts give 7.
        return list != null&& list.size()>0 ? list.size() + 1 : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last position.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Swaps the list reference and the more-data flag, then redraws every row.
     */
    public void notifyData(List<TopicTypeModel> mlist, boolean haveMore) {
        this.list = mlist;
        this.mHaveMore = haveMore;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once so binds can set them directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nicknameTV;
        TextView textTV;
        ImageView ZanImg;
        TextView zanNumTv;
        ImageView HeadImgView;
        ImageView play;
        LinearLayout line;
        View viewHoder;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            viewHoder =itemView;
            imageView = itemView.findViewById(R.id.imageView);
            textTV = itemView.findViewById(R.id.text);
            nicknameTV = itemView.findViewById(R.id.nickname);
            HeadImgView = itemView.findViewById(R.id.head_img);
            play = itemView.findViewById(R.id.item_iv_play);
            ZanImg = itemView.findViewById(R.id.zan);
            line = itemView.findViewById(R.id.line);
            zanNumTv=itemView.findViewById(R.id.zanNum);

        }
    }

    /**
     * Partial update: the DATA_ONE payload routes the rebind to the like-only branch.
     */
    public void notifyItemChange(int postion) {
        notifyItemChanged(postion, DATA_ONE);
    }
}
