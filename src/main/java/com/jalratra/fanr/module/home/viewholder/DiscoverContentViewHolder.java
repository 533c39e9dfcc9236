/*
 * Caches the views of one discover list row. These cover a header with head icon, name and time; a
 * ViewPager with an indicator TextView; an ExpandableTextView description; zan, share, collect and
 * shopping controls; a goods RecyclerView; and two comment name and content pairs. The constructor
 * resolves all ids from itemView once, and the getters return those references. Only four setters
 * exist, for zanView, shoppingView, shareView and collectView. The holder also carries per-row
 * state: a goods list created empty with it, and a goods adapter that stays null until
 * setGoodsAdapter is called. Because RecyclerView reuses holders across positions, both outlive a
 * single bind.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.adapter.BBSShopAdapter;
import com.jalratra.fanr.widget.ExpandableTextView;
import com.jalratra.fanr.widget.FlowLikeView;
import com.jalratra.fanr.widget.LoveView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverContentViewHolder extends RecyclerView.ViewHolder {
    private TextView collectionNumTv;
    private TextView nozanTv;
    private TextView locationTv;
    private TextView topicLabelTv;
    private TextView bbszannumTv;
    private ImageView headIcon;
    private ImageView pic;
    private TextView name;
    private TextView time;
    private TextView collection;
    private TextView comments;
    private TextView share;
    /**
     * The cast to ExpandableTextView throws ClassCastException if the layout places a plain
     * TextView under discover_item_description.
     */
    private ExpandableTextView description;
    private View titleHolder;

    private View collectionHolder;
    private View commentsHolder;
    private View shareHolder;
    private View discoverItem;
    private ImageView play;
    private TextView comments2;
    /**
     * Created once per holder and never reassigned, so it is never null. getList hands out this
     * same instance, so items a caller adds stay in it across rebinds of the holder unless they
     * are cleared.
     */
    private List<BBSListResponse.GoodsTag> list = new ArrayList<>();
    private ImageView bbs_head_icon;
    private TextView pic_counts;
    private TextView realCollectionNumTv;
    private View realCollectionHolder;

    private TextView realCollection;
    private ImageView follow;
    private View topicHolder;
    private ImageView zanView;
    private ImageView shoppingView;
    private ImageView shareView;
    private ImageView collectView;
    /**
     * The constructor sets no PagerAdapter on it; pages appear only after the caller supplies one.
     */
    private ViewPager viewPager;
    private TextView indicator;
    private ImageView zanHeadView1;
    private ImageView zanHeadView2;
    private ImageView zanHeadView3;
    private RecyclerView goodsItem;
    /**
     * Null until setGoodsAdapter runs, so a null from getGoodsAdapter means no adapter has been
     * stored on this holder yet.
     */
    private BBSShopAdapter goodsAdapter;

    private RelativeLayout head_bg;
    private LoveView loveView;
    private FlowLikeView flowLikeView;
    private LinearLayout zan_bg;

    private LinearLayout homeShop;
    private LinearLayout commentsLayout;
    private TextView commentNumberTV;
    /**
     * Paired by suffix: commentNameTV1, commentContentTV1 and commentContentlayout1 belong to the
     * first line, and the fields ending in 2 belong to the second.
     */
    private TextView commentNameTV1,commentNameTV2;
    private TextView commentContentTV1,commentContentTV2;
    private LinearLayout commentContentlayout1,commentContentlayout2;

    /**
     * Every lookup searches itemView's subtree once, here, rather than on each bind. An id missing
     * from the inflated layout leaves its field null, and its getter then returns null.
     */
    public DiscoverContentViewHolder(@NonNull View itemView) {
        super(itemView);

        this.discoverItem=itemView.findViewById(R.id.discover_item);
        this.headIcon=(ImageView)itemView.findViewById(R.id.head_icon);
        this.name=(TextView)itemView.findViewById(R.id.discover_item_name);
        this.time=(TextView)itemView.findViewById(R.id.discover_item_time);
        this.pic=(ImageView)itemView.findViewById(R.id.discover_item_pic);
        this.play=(ImageView)itemView.findViewById(R.id.discover_item_play);
        this.titleHolder=itemView.findViewById(R.id.discover_item_title_holder);
        this.collectionHolder=itemView.findViewById(R.id.discover_item_collection_holder);
        this.commentsHolder=itemView.findViewById(R.id.discover_item_comments_holder);
        this.shareHolder=itemView.findViewById(R.id.discover_item_share_holder);
        this.realCollectionHolder=itemView.findViewById(R.id.discover_item_real_collection_holder);
        this.share=(TextView)itemView.findViewById(R.id.discover_item_share);
        this.comments=(TextView)itemView.findViewById(R.id.discover_item_comments);
        this.comments2=(TextView)itemView.findViewById(R.id.discover_item_comments_2);
        this.collection=(TextView)itemView.findViewById(R.id.discover_item_collection);
        this.description=(ExpandableTextView)itemView.findViewById(R.id.discover_item_description);
        this.pic_counts=(TextView)itemView.findViewById(R.id.discover_item_pic_count);
        this.follow=(ImageView)itemView.findViewById(R.id.discover_follow);
        this.realCollection=(TextView)itemView.findViewById(R.id.discover_item_real_collection);
        this.topicHolder=itemView.findViewById(R.id.topic_holder);
        this.collectionNumTv=(TextView)itemView.findViewById(R.id.discover_item_collection_num);
        this.realCollectionNumTv=(TextView)itemView.findViewById(R.id.discover_item_real_collection_num);


        // Of all the views, only these four have setters. The remaining fields keep the
        // constructor's references.
        this.zanView=(ImageView)itemView.findViewById(R.id.bbs_zan);
        this.shoppingView=(ImageView)itemView.findViewById(R.id.bbs_shopping);
        this.shareView=(ImageView)itemView.findViewById(R.id.bbs_share);
        this.collectView=(ImageView)itemView.findViewById(R.id.bbs_collect);
        this.viewPager=(ViewPager)itemView.findViewById(R.id.bbs_vp);
        this.indicator=(TextView)itemView.findViewById(R.id.bbs_indicator);

        // These ids lack the discover_item prefix used above, but they are still searched only
        // within this row's itemView.
        this.locationTv=(TextView)itemView.findViewById(R.id.home_location);
        this.topicLabelTv=(TextView)itemView.findViewById(R.id.home_topic2);

        this.nozanTv=(TextView)itemView.findViewById(R.id.nozan);
        this.bbszannumTv=(TextView)itemView.findViewById(R.id.bbszan_num);
        // Three separate ImageViews with no array holding them, so code filling them by index must
        // call one getter per slot.
        this.zanHeadView1=(ImageView)itemView.findViewById(R.id.icon_zan_1);
        this.zanHeadView2=(ImageView)itemView.findViewById(R.id.icon_zan_2);
        this.zanHeadView3=(ImageView)itemView.findViewById(R.id.icon_zan_3);
        // The casts to RelativeLayout and LinearLayout throw if the layout uses other ViewGroup
        // types under head_bg or zan_bg.
        this.head_bg=(RelativeLayout)itemView.findViewById(R.id.head_bg);
        this.loveView=(LoveView)itemView.findViewById(R.id.loveView);
        this.zan_bg=(LinearLayout)itemView.findViewById(R.id.zan_bg);



        // The constructor sets no adapter or LayoutManager on this nested list. goodsAdapter is
        // stored separately and is not attached to it here.
        this.goodsItem=(RecyclerView)itemView.findViewById(R.id.goods_item);
        this.homeShop=(LinearLayout)itemView.findViewById(R.id.home_shop);

        this.commentsLayout=(LinearLayout)itemView.findViewById(R.id.comments_layout);
        this.commentNumberTV=(TextView)itemView.findViewById(R.id.comment_number);
        this.commentNameTV1=(TextView)itemView.findViewById(R.id.comment_name1);
        this.commentNameTV2=(TextView)itemView.findViewById(R.id.comment_name2);

        this.commentContentTV1=(TextView)itemView.findViewById(R.id.comment_content1);
        this.commentContentTV2=(TextView)itemView.findViewById(R.id.comment_content2);

        this.commentContentlayout1=(LinearLayout)itemView.findViewById(R.id.comment_contentlayout1);
        this.commentContentlayout2=(LinearLayout)itemView.findViewById(R.id.comment_contentlayout2);

        // Resolved under bbs_head_icon, not head_icon, so getBbs_head_icon and getHeadIcon return
        // different views when both ids exist.
        this.bbs_head_icon=(ImageView)itemView.findViewById(R.id.bbs_head_icon);
        // Only the reference is stored; the holder calls nothing on this view or on loveView.
        this.flowLikeView=(FlowLikeView)itemView.findViewById(R.id.flowLikeView);

    }

    public ExpandableTextView getDescription() {
        return description;
    }

    public View getTitleHolder() {
        return titleHolder;
    }

    public ImageView getHeadIcon() {
        return headIcon;
    }

    public ImageView getPic() {
        return pic;
    }

    public TextView getName() {
        return name;
    }

    public TextView getTime() {
        return time;
    }

    public View getCollectionHolder() {
        return collectionHolder;
    }

    public View getCommentsHolder() {
        return commentsHolder;
    }

    public View getShareHolder() {
        return shareHolder;
    }

    public TextView getCollection() {
        return collection;
    }

    public TextView getShare() {
        return share;
    }

    public TextView getComments() {
        return comments;
    }

    public View getDiscoverItem() {
        return discoverItem;
    }

    public ImageView getPlay() {
        return play;
    }

    public ImageView getFollow() {
        return follow;
    }

    public TextView getPic_counts() {
        return pic_counts;
    }

    public TextView getRealCollection() {
        return realCollection;
    }

    public TextView getComments2() {
        return comments2;
    }

    public View getRealCollectionHolder() {
        return realCollectionHolder;
    }

    public View getTopicHolder() {
        return topicHolder;
    }

    public TextView getCollectionNumTv() {
        return collectionNumTv;
    }

    public TextView getRealCollectionNumTv() {
        return realCollectionNumTv;
    }

    public ImageView getZanView() {
        return zanView;
    }

    /**
     * Replaces only the cached reference: the view found in the constructor stays in the layout,
     * and getZanView returns the new one afterwards.
     */
    public void setZanView(ImageView zanView) {
        this.zanView = zanView;
    }

    public ImageView getShoppingView() {
        return shoppingView;
    }

    public void setShoppingView(ImageView shoppingView) {
        this.shoppingView = shoppingView;
    }

    public ImageView getShareView() {
        return shareView;
    }

    public void setShareView(ImageView shareView) {
        this.shareView = shareView;
    }

    public ImageView getCollectView() {
        return collectView;
    }

    public void setCollectView(ImageView collectView) {
        this.collectView = collectView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TextView getIndicator() {
        return indicator;
    }

    public TextView getLocationTv() {
        return locationTv;
    }

    public TextView getTopicLabelTv() {
        return topicLabelTv;
    }

    public TextView getNozanTv() {
        return nozanTv;
    }

    public ImageView getZanHeadView1() {
        return zanHeadView1;
    }

    public ImageView getZanHeadView2() {
        return zanHeadView2;
    }

    public ImageView getZanHeadView3() {
        return zanHeadView3;
    }

    public TextView getBbszannumTv() {
        return bbszannumTv;
    }

    public RelativeLayout getHead_bg() {
        return head_bg;
    }

    public LoveView getLoveView() {
        return loveView;
    }

    public LinearLayout getZan_bg() {
        return zan_bg;
    }

    public RecyclerView getGoodsItem() {
        return goodsItem;
    }

    public LinearLayout getHomeShop() {
        return homeShop;
    }

    public BBSShopAdapter getGoodsAdapter() {
        return goodsAdapter;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in later calls on the
     * same holder.
     */
    public List<BBSListResponse.GoodsTag> getList() {
        return list;
    }

    /**
     * Only stores the adapter; it does not call setAdapter on goodsItem, so attaching it to the
     * list is left to the caller.
     */
    public void setGoodsAdapter(BBSShopAdapter goodsAdapter) {
        this.goodsAdapter = goodsAdapter;
    }

    public LinearLayout getCommentsLayout() {
        return commentsLayout;
    }

    public TextView getCommentNumberTV() {
        return commentNumberTV;
    }

    public TextView getCommentNameTV1() {
        return commentNameTV1;
    }

    public TextView getCommentNameTV2() {
        return commentNameTV2;
    }

    public TextView getCommentContentTV1() {
        return commentContentTV1;
    }

    public TextView getCommentContentTV2() {
        return commentContentTV2;
    }

    public LinearLayout getCommentContentlayout2() {
        return commentContentlayout2;
    }


    public ImageView getBbs_head_icon() {
        return bbs_head_icon;
    }

    public LinearLayout getCommentContentlayout1() {
        return commentContentlayout1;
    }

    public FlowLikeView getFlowLikeView() {
        return flowLikeView;
    }
}
