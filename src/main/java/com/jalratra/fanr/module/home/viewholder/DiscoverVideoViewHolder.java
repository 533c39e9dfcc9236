/*
 * Caches the child views of one feed entry that holds a video player, so an adapter can fill them
 * and attach handlers through getters without repeated lookups. The constructor resolves the views
 * once from the inflated item layout; the getters then return those references, and the few
 * setters only replace them. The same holder serves as an autoplay item: setActive starts the
 * player and applies the mute flag, deactivate and pauseVideoView pause it, and destroyVideoView
 * releases it. A goods list and an adapter slot for a nested product row are also kept here, empty
 * or null until a caller fills them.
 */
package com.jalratra.fanr.module.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import xyz.doikki.videoplayer.player.VideoView;
import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.fanr.Interface.AutoPlayItem;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.home.adapter.BBSShopAdapter;
import com.jalratra.fanr.widget.ExpandableTextView;
import com.jalratra.fanr.widget.FlowLikeView;
import com.jalratra.fanr.widget.LoveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing AutoPlayItem lets code that works only with that interface pause, release or locate
 * the player without depending on this class.
 */
public class DiscoverVideoViewHolder extends RecyclerView.ViewHolder  implements AutoPlayItem {
    private View discoverItem;
    private ImageView headIcon;
    private TextView name;
    private TextView time;
    private ImageView pic;
    private ImageView play;
    /**
     * The holder views below are the containers around the matching text fields, so a caller can
     * hide or click a whole area rather than a single label.
     */
    private View titleHolder;
    private View collectionHolder;
    private View commentsHolder;
    private View shareHolder;
    private View realCollectionHolder;
    private TextView collection;
    private TextView share;
    private TextView comments;
    private TextView comments2;
    private ExpandableTextView description;
    private TextView pic_counts;
    private ImageView follow;
    private TextView realCollection;
    private View topicHolder;
    private TextView collectionNumTv;
    private TextView realCollectionNumTv;
    private ImageView zanView;
    /**
     * Like zanView, shareView and collectView, this field can be swapped through its setter, which
     * changes only the stored reference and not the layout.
     */
    private ImageView shoppingView;
    private ImageView shareView;
    private ImageView collectView;
    private TextView locationTv, topicLabelTv, nozanTv, bbszannumTv;
    private ImageView zanHeadView1, zanHeadView2, zanHeadView3;
    private RelativeLayout head_bg;
    /**
     * The player that setActive, deactivate, pauseVideoView, destroyVideoView and getAutoplayView
     * all act on.
     */
    private VideoView videoView;
    private LoveView loveView;
    private LinearLayout zan_bg;
    /**
     * Nested list for product tags; its adapter is kept in goodsAdapter and its data in list.
     */
    private RecyclerView goodsItem;
    private LinearLayout homeShop;
    /**
     * Not set by the constructor, so it stays null until setGoodsAdapter is called; callers must
     * check before using getGoodsAdapter.
     */
    private BBSShopAdapter goodsAdapter;
    /**
     * Created empty for each holder and handed out as the same instance by getList, so items a
     * caller adds stay attached to this holder across rebinds until it clears them.
     */
    private List<BBSListResponse.GoodsTag> list = new ArrayList<>();

    //评论
    private LinearLayout commentsLayout;
    /**
     * Two preview slots follow, paired by their number: name 1, content 1 and layout 1 form the
     * first preview, and the same holds for 2.
     */
    private TextView commentNumberTV;
    private TextView commentNameTV1, commentNameTV2;
    private TextView commentContentTV1,commentContentTV2;
    private LinearLayout commentContentlayout1,commentContentlayout2;

    private ImageView bbs_head_icon;
    private FlowLikeView flowLikeView;


    /**
     * Each lookup runs once per holder, and RecyclerView reuses the holder for later rows, so
     * binding never searches the tree again; an id missing from the layout leaves its field null
     * and its getter returns null.
     */
    public DiscoverVideoViewHolder(@NonNull View itemView) {
        super(itemView);
        discoverItem = itemView.findViewById(R.id.discover_item);
        headIcon = itemView.findViewById(R.id.head_icon);
        name = itemView.findViewById(R.id.discover_item_name);
        time = itemView.findViewById(R.id.discover_item_time);
        pic = itemView.findViewById(R.id.discover_item_pic);
        play = itemView.findViewById(R.id.discover_item_play);
        titleHolder = itemView.findViewById(R.id.discover_item_title_holder);
        collectionHolder = itemView.findViewById(R.id.discover_item_collection_holder);
        commentsHolder = itemView.findViewById(R.id.discover_item_comments_holder);
        shareHolder = itemView.findViewById(R.id.discover_item_share_holder);
        realCollectionHolder = itemView.findViewById(R.id.discover_item_real_collection_holder);
        share = itemView.findViewById(R.id.discover_item_share);
        comments = itemView.findViewById(R.id.discover_item_comments);
        comments2 = itemView.findViewById(R.id.discover_item_comments_2);
        collection = itemView.findViewById(R.id.discover_item_collection);
        description = itemView.findViewById(R.id.discover_item_description);
        pic_counts = itemView.findViewById(R.id.discover_item_pic_count);
        follow = itemView.findViewById(R.id.discover_follow);
        realCollection = itemView.findViewById(R.id.discover_item_real_collection);
        topicHolder = itemView.findViewById(R.id.topic_holder);
        collectionNumTv = itemView.findViewById(R.id.discover_item_collection_num);
        realCollectionNumTv = itemView.findViewById(R.id.discover_item_real_collection_num);
        zanView = itemView.findViewById(R.id.bbs_zan);
        shoppingView = itemView.findViewById(R.id.bbs_shopping);
        shareView = itemView.findViewById(R.id.bbs_share);
        collectView = itemView.findViewById(R.id.bbs_collect);
        locationTv = itemView.findViewById(R.id.home_location);
        topicLabelTv = itemView.findViewById(R.id.home_topic2);
        nozanTv = itemView.findViewById(R.id.nozan);
        bbszannumTv = itemView.findViewById(R.id.bbszan_num);
        zanHeadView1 = itemView.findViewById(R.id.icon_zan_1);
        zanHeadView2 = itemView.findViewById(R.id.icon_zan_2);
        zanHeadView3 = itemView.findViewById(R.id.icon_zan_3);
        head_bg = itemView.findViewById(R.id.head_bg);
        videoView = itemView.findViewById(R.id.videoView);
        loveView = itemView.findViewById(R.id.loveView);
        zan_bg = itemView.findViewById(R.id.zan_bg);
        goodsItem = itemView.findViewById(R.id.goods_item);
        // homeShop is the container around the product row in goodsItem, so hiding it hides the
        // whole product section.
        homeShop = itemView.findViewById(R.id.home_shop);
        //评论
        commentsLayout = itemView.findViewById(R.id.comments_layout);
        commentNumberTV = itemView.findViewById(R.id.comment_number);
        commentNameTV1 = itemView.findViewById(R.id.comment_name1);
        commentNameTV2 = itemView.findViewById(R.id.comment_name2);
        commentContentTV1 = itemView.findViewById(R.id.comment_content1);
        commentContentTV2 = itemView.findViewById(R.id.comment_content2);
        commentContentlayout1 = itemView.findViewById(R.id.comment_contentlayout1);
        commentContentlayout2 = itemView.findViewById(R.id.comment_contentlayout2);

        bbs_head_icon = itemView.findViewById(R.id.bbs_head_icon);
        flowLikeView = itemView.findViewById(R.id.flowLikeView);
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
     * Only the cached reference changes; the view that sits in the layout is untouched, and later
     * getZanView calls return the new object.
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

    public VideoView getVideoView() {
        return videoView;
    }

    public LoveView getLoveView() {
        return loveView;
    }

    public LinearLayout getZan_bg() {
        return zan_bg;
    }

    /**
     * Starts the player and then sets its mute state from the argument: setActive(true) plays the
     * clip silently, setActive(false) plays it with sound.
     */
    public void setActive(boolean mute) {
        videoView.start();
        videoView.setMute(mute);
    }

    /**
     * Pauses instead of releasing, so the player stays set up and setActive can start it again;
     * destroyVideoView is the call that releases it.
     */
    public void deactivate() {
        videoView.pause();
    }
    @Override
    public void pauseVideoView() {
        videoView.pause();
    }

    @Override
    public void destroyVideoView() {
        videoView.release();
    }

    @Override
    public View getAutoplayView() {
        return videoView;
    }

    public RecyclerView getGoodsItem() {
        return goodsItem;
    }

    public LinearLayout getHomeShop() {
        return homeShop;
    }

    /**
     * Null until setGoodsAdapter has been called on this holder.
     */
    public BBSShopAdapter getGoodsAdapter() {
        return goodsAdapter;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the holder's data
     * directly.
     */
    public List<BBSListResponse.GoodsTag> getList() {
        return list;
    }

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
