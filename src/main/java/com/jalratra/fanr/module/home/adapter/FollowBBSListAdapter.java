/*
 * Feeds a RecyclerView with a list of posts. Row 0 is a search header, the last row is a loading
 * or no-more-data footer, and each row in between shows the post at position minus one. A post of
 * type 2 gets a video card; any other type gets an image-pager card. A full bind fills the card
 * and attaches click handlers; most of them either call the shared
 * ClickInterface.HomepageInterface callback or start an activity, and several first send a user
 * with no stored token to login. Callers replace the list through the notify methods;
 * notifyItemChange sends a ZAN, COLLECT or FOLLOW payload so that the payload bind refreshes only
 * that part of a visible card. getItemCount caches the row count in a field, and getItemViewType
 * reads that field to find the footer.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videoplayer.player.VideoView;
import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VibrateUtil;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.fanr.Interface.ClickInterface;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.module.home.FansActivity;
import com.jalratra.fanr.module.home.MapActivity;
import com.jalratra.fanr.module.home.SearchActivity;
import com.jalratra.fanr.module.home.TopicDetailFragment;
import com.jalratra.fanr.module.home.viewholder.DiscoverContentViewHolder;
import com.jalratra.fanr.module.home.viewholder.DiscoverVideoViewHolder;
import com.jalratra.fanr.module.home.viewholder.FollowTopOneHolder;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.utils.PortraitWhenFullScreenController;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so every bind tells the row kinds apart with instanceof
 * checks on the holder rather than by the view type.
 */
public class FollowBBSListAdapter extends RecyclerView.Adapter {

    /**
     * Posts behind the rows between the header and the footer. The field keeps the caller's list
     * reference itself, so item changes made here, such as the shop toggle in a click handler, are
     * visible to the caller too.
     */
    private List<BBSListResponse.DiscoverItem> data;
    private Context mContext;
    /**
     * Chooses the footer state: true shows the progress bar with the loading text, false shows the
     * no-more-data text. It starts true, and only the constructor check and notifyData(boolean,
     * List, boolean) change it.
     */
    private boolean mHaveMore = true;
    /**
     * Only read when mHaveMore is false, where it decides whether the no-more-data footer is
     * visible or gone.
     */
    private boolean mShowFooter;
    /**
     * Records which footer state was bound last, true for loading. It is written only when the
     * footer row binds, and isFadeTips exposes it.
     */
    private boolean fadeTips;

    /**
     * Row kinds returned by getItemViewType: TYPE_TOP is always position 0, TYPE_FOOTER the last
     * position, TYPE_VIDEO a post whose type is 2, and TYPE_NORMAL any other post.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_TOP = 3;
    private static final int TYPE_VIDEO = 4;
    /**
     * Voice state given to each video controller when a video row binds. Changing it affects only
     * rows bound afterwards, not controllers already attached.
     */
    private boolean mute;

    /**
     * Receives comment, like, collect, follow, more, share, profile and net-warning events.
     * Positions passed to it are data indices, not adapter positions.
     */
    private ClickInterface.HomepageInterface mHomepageInterface;
    /**
     * Row count cached by getItemCount. getItemViewType compares positions against it to find the
     * footer, so it is only correct once getItemCount has run for the current list.
     */
    private int count;

    /**
     * The footer flag is set once here. Example: 10 loaded items with total 20 gives 10 < 20, so
     * mHaveMore becomes false; 20 items with total 20 leaves it true. A null list also leaves it
     * true, and getItemCount then reports 0 rows.
     */
    public FollowBBSListAdapter(Context context, List<BBSListResponse.DiscoverItem> data, int total, boolean showFooter, ClickInterface.HomepageInterface mHomepageInterface) {
        this.mHomepageInterface = mHomepageInterface;
        mContext = context;
        this.data = data;
        mShowFooter = showFooter;
        // The null check guards only this size comparison; binds and getItemViewType still index
        // data directly.
        if (this.data != null && this.data.size() < total) {
            mHaveMore = false;
        }

    }

    /**
     * Stores the voice state for later video binds. It does not rebind rows, so a caller wanting
     * visible rows to follow must notify them.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Delegates with showFooter false, so a no-more-data footer stays hidden until notifyData
     * passes true.
     */
    public FollowBBSListAdapter(Context context, List<BBSListResponse.DiscoverItem> data, int total, ClickInterface.HomepageInterface mHomepageInterface) {
        this(context, data, total, false,mHomepageInterface);
    }

    /**
     * When true, binds skip the share, like, collect and title click listeners and hide the follow
     * button, and video cards get a whole-card click that calls clickPic. Set it before the rows
     * bind, since it is read only during binding.
     */
    private boolean isFromSearch;//是否是搜索进来的

    /**
     * Maps the view type to a holder and its layout. Any type not matched, which here can only be
     * TYPE_FOOTER, falls through to the footer holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP){
            return new FollowTopOneHolder(LayoutInflater.from(mContext).inflate(R.layout.item_follow_top,parent,false));
        }
        if (viewType == TYPE_NORMAL) {
            return new DiscoverContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discover_content, parent, false));
        }
        if (viewType==TYPE_VIDEO){
            // The video layout is inflated with the parent's context; the other rows use the
            // adapter's stored context.
            return new DiscoverVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_video, parent, false));

        }
        return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false));
    }

    /**
     * Last touch point shared by the goods-strip touch listeners of every row. Each listener
     * measures a move against whichever event last updated these two fields.
     */
    int lastX;
    int lastY;
    /**
     * The same bookkeeping for the image pagers' touch listener, shared across all content rows.
     */
    int viewpagelastX;
    int viewpagelastY;
    /**
     * Dispatches on the holder class. Content and video rows read data[position - 1], fill their
     * card and return early. The header row wires only the search entry, and any other holder is
     * bound as the footer.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DiscoverContentViewHolder) {
            // Steps past the header row, so adapter position 1 maps to data index 0. The handlers
            // below pass this index to the callbacks.
            int turePosition=position-1;
            BBSListResponse.DiscoverItem itemData = data.get(turePosition);
            DiscoverContentViewHolder holder1= (DiscoverContentViewHolder) holder;
            ImageView pic=holder1.getPic();
            // The image height is derived from the post's size and the screen width. A post whose
            // height or width is zero gets a fixed 200:375 height.
            if (itemData.getHeight()!=0&&itemData.getWidth()!=0){
                ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) pic.getLayoutParams();
                // The post's height/width ratio is compared with the screen's. Example on a
                // 1080x1920 screen: a 1000x2000 post has ratio 2.0, above 1.78, so it is capped at
                // 1080*1.2 = 1296 px. A 1000x800 post gets 1080*800/1000 = 864 px, and the integer
                // division truncates any fraction.
                if ((float) itemData.getHeight()/itemData.getWidth()>(float) ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth()){
                    params.height=(int) ((ScreenUtils.getScreenWidth()*1.2));//1.2为最大的高度比例
                }else {
                    params.height=(ScreenUtils.getScreenWidth()*itemData.getHeight()/itemData.getWidth());
                }
                pic.setLayoutParams(params);
            }else {
                ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) pic.getLayoutParams();
                // Fallback when the size is unknown. Example: a 1080 px wide screen gives
                // 1080*200/375 = 576 px.
                params.height= (ScreenUtils.getScreenWidth()*200/375);
                pic.setLayoutParams(params);
            }
            ViewPager viewPager= holder1.getViewPager();

            viewPager.setVisibility(View.VISIBLE);

            // The pager gets the same height rule as the image so the layers line up. The love
            // view receives the same LayoutParams instance that was just set on the pager.
            if (itemData.getHeight()!=0&&itemData.getWidth()!=0){
                if ((float) itemData.getHeight()/itemData.getWidth()>(float) ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth()){
                    ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                    params.height=(int) ((ScreenUtils.getScreenWidth()*1.2));//1.2为最大的高度比例
                    viewPager.setLayoutParams(params);
                    holder1.getLoveView().setLayoutParams(params);
                }else {
                    ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                    params.height=(ScreenUtils.getScreenWidth()*itemData.getHeight()/itemData.getWidth());
                    viewPager.setLayoutParams(params);
                    holder1.getLoveView().setLayoutParams(params);
                }
            }else {
                ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                params.height= (ScreenUtils.getScreenWidth()*200/375);
                viewPager.setLayoutParams(params);
                holder1.getLoveView().setLayoutParams(params);
            }


            viewPager.requestDisallowInterceptTouchEvent(true);
            // A new picture adapter is built on every bind for this post. Its goods click opens
            // the bridge web view with the goods id, the stored token and the post author's id
            // added as query values.
            BBSPicsOneAdapter adapter = new BBSPicsOneAdapter(mContext, itemData, new ClickInterface.BBSDetailClickInterface() {
                @Override
                public void clickGoods(String id) {
                    goToBridgeWebView("https://h5.app.example/goods/info/".concat(""+id).concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()).concat("&referrer_id=").concat(""+itemData.getUserId()));
                }

                @Override
                public void clickPic(int position) {

                }
            });
            viewPager.setAdapter(adapter);
            // Removes earlier listeners first, so a recycled pager does not also run a listener
            // that captured a previously bound item and holder.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Recounts on each page change. The page index is zero-based, so selecting the
                    // second of 4 pictures formats add_mark_title with "2" and "4"; a
                    // single-picture post hides the indicator with GONE.
                    if (itemData.getInfos().size() > 1) {
                        ((DiscoverContentViewHolder) holder).getIndicator().setVisibility(View.VISIBLE);
                        String mark = mContext.getResources().getString(R.string.add_mark_title, ""+(position+ 1), ""+itemData.getInfos().size());
                        ((DiscoverContentViewHolder) holder).getIndicator().setText(mark);
                    } else {
                        ((DiscoverContentViewHolder) holder).getIndicator().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The listener only watches drags to decide who owns the gesture. It reads the shared
            // viewpagelastX/viewpagelastY fields, so the first move after a new touch is measured
            // against the last point any pager saw.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Example: a move from (100,200) to (70,190) gives deltaX 30 and
                            // deltaY 10. Since 30 > 10, the parent is told not to intercept and
                            // the pager keeps the horizontal swipe.
                            int deltaX = viewpagelastX - x;
                            int deltaY = viewpagelastY - y;
                            // A drag that is more horizontal than vertical keeps the parent list
                            // from intercepting, so the pager can swipe sideways.
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                    }
                    // Updates on every action, including down and up, so the next move's delta
                    // starts from this point.
                    viewpagelastX = x;
                    viewpagelastY = y;

                    // Returning false leaves the event to the pager's own handling, so paging
                    // still works.
                    return false;
                }
            });

            //头像
            GlideUtils.loadNoPlaceHolder(mContext, ((DiscoverContentViewHolder) holder).getHeadIcon(), itemData.getUserArr().getImg(), new CircleCrop());

            //昵称
            ((DiscoverContentViewHolder) holder).getName().setText(itemData.getUserArr().getName());

            //时间
            if (!TextUtils.isEmpty(itemData.getInputtime())) {
                // Formats the stored input time for display; a missing time shows "--" instead,
                // which also clears text left by a recycled row.
                String time = FanrTimeUtil.getFanrStandDate(itemData.getInputtime());
                ((DiscoverContentViewHolder) holder).getTime().setText(time);
            } else {
                ((DiscoverContentViewHolder) holder).getTime().setText("--");
            }

            //描述
            if (!TextUtils.isEmpty(itemData.getInformation()) && itemData.getType() != 3) {
                // The description shows only when there is text and the post type is not 3.
                // EmojiCompat.get() throws if EmojiCompat was never initialised, so initialisation
                // must happen before any row binds. Both branches below hide the description
                // whatever the topic name is.
                CharSequence info=  EmojiCompat.get().process(itemData.getInformation());
                ((DiscoverContentViewHolder) holder).getDescription().setText(info);
                ((DiscoverContentViewHolder) holder).getDescription().setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(itemData.getTopicName())) {
                    ((DiscoverContentViewHolder) holder).getDescription().setVisibility(View.GONE);
                } else {
                    ((DiscoverContentViewHolder) holder).getDescription().setVisibility(View.GONE);
                }
            }

            //评论
            ((DiscoverContentViewHolder) holder).getComments().setText(String.valueOf(itemData.getCommentNum()));


            //评论
            ((DiscoverContentViewHolder) holder).getComments2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored token the tap opens login instead of the comment callback.
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }else {
                        // Ids and the comment count are passed as strings built by concatenation.
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId()+"", itemData.getCommentNum()+"");
                    }
                }
            });

            ImageView zan1, zan2, zan3;
            zan1 = ((DiscoverContentViewHolder) holder).getZanHeadView1();
            zan2 = ((DiscoverContentViewHolder) holder).getZanHeadView2();
            zan3 = ((DiscoverContentViewHolder) holder).getZanHeadView3();
            RelativeLayout head_bg = ((DiscoverContentViewHolder) holder).getHead_bg();//三个头像区域布局
            // With zero likes the like area is disabled and the avatar group is hidden, leaving
            // only the no-like text.
            if (itemData.getZanNum() == 0) {
                ((DiscoverContentViewHolder) holder).getZan_bg().setEnabled(false);
                head_bg.setVisibility(View.GONE);
                ((DiscoverContentViewHolder) holder).getBbszannumTv().setVisibility(View.GONE);
                ((DiscoverContentViewHolder) holder).getNozanTv().setVisibility(View.VISIBLE);
            } else {
                ((DiscoverContentViewHolder) holder).getNozanTv().setVisibility(View.GONE);
                head_bg.setVisibility(View.VISIBLE);
                ((DiscoverContentViewHolder) holder).getZan_bg().setEnabled(true);
                ((DiscoverContentViewHolder) holder).getZan_bg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FansActivity.class);
                        intent.putExtra("bbs_id", itemData.getId());
                        intent.putExtra("num", itemData.getZanNum());
                        mContext.startActivity(intent);
                    }
                });
                ((DiscoverContentViewHolder) holder).getBbszannumTv().setVisibility(View.VISIBLE);
                ((DiscoverContentViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum()+"");
                // Shows one avatar per like, up to three, from the first entries of getZanList().
                // The list must hold at least that many entries. Example: a zanNum of 7 shows
                // three avatars loaded from indices 0 to 2.
                if (itemData.getZanNum() == 1) {
                    zan1.setVisibility(View.VISIBLE);
                    zan2.setVisibility(View.GONE);
                    zan3.setVisibility(View.GONE);
                    GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                } else if (itemData.getZanNum() == 2) {
                    zan1.setVisibility(View.VISIBLE);
                    zan2.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, zan2, itemData.getZanList().get(1).getZanPersonImg());
                    zan3.setVisibility(View.GONE);
                } else if (itemData.getZanNum() >= 3) {
                    zan1.setVisibility(View.VISIBLE);
                    zan2.setVisibility(View.VISIBLE);
                    zan3.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, zan2, itemData.getZanList().get(1).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, zan3, itemData.getZanList().get(2).getZanPersonImg());
                }
            }

            // Search mode skips this listener, so a recycled holder keeps whatever share listener
            // an earlier bind set, if any.
            if (!isFromSearch){
                ((DiscoverContentViewHolder) holder).getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the first info's href as the share link, so the post needs at least
                        // one info entry.
                        mHomepageInterface.clickShare(itemData.getId(),itemData.getUserId()+"",itemData.getFollow()+"",itemData.getUserArr().getName(),itemData.getInformation(),itemData.getType(),itemData.getInfos().get(0).getHref(),turePosition);
                    }
                });
            }

            //数目
            ((DiscoverContentViewHolder) holder).getCollectionNumTv().setText(itemData.getZanNum()>0?String.valueOf(itemData.getZanNum()):"");

            //赞
            ((DiscoverContentViewHolder) holder).getCollectionNumTv().setSelected(itemData.getZan()==1);
            ((DiscoverContentViewHolder) holder).getZanView().setSelected(itemData.getZan()==1);
            // Like, collect and title listeners are attached only outside search mode.
            if (!isFromSearch){
                ((DiscoverContentViewHolder) holder).getZanView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the requested state: 2 when the post is currently liked (zan 1)
                        // and 1 otherwise. The bbs id comes from the first info entry.
                        mHomepageInterface.clickZan(itemData.getInfos().get(0).getBbsId(),itemData.getZan()==1?2:1,turePosition);
                        // The floating like animation runs only when the item's zan still reads 1
                        // right after clickZan returns. It receives the shopping button's
                        // visibility. The window location read into location is not used further.
                        if (itemData.getZan()==1){
                            int [] location=new int[2];
                            v.getLocationInWindow(location);
                            ((DiscoverContentViewHolder) holder).getFlowLikeView().addLikeView(((DiscoverContentViewHolder) holder).getShoppingView().getVisibility());
                        }
                    }
                });
            }

            //收藏
            ((DiscoverContentViewHolder) holder).getCollectView().setSelected(itemData.getFavorite()==1);
            if (!isFromSearch){
                ((DiscoverContentViewHolder) holder).getCollectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same request rule as likes: 2 when favorite is already 1, otherwise 1.
                        mHomepageInterface.clickCollection(itemData.getInfos().get(0).getBbsId(),itemData.getFavorite()==1?2:1,turePosition);
                    }
                });
            }

            if (!isFromSearch){
                ((DiscoverContentViewHolder) holder).getTitleHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickInfo((itemData.getUserId()));
                    }
                });
            }

            //关注
            if (isFromSearch){
                ((DiscoverContentViewHolder) holder).getFollow().setVisibility(View.GONE);
            }else {

                // The author's id is compared as a string with the logged-in member id. Own posts
                // and followed authors get the more icon, and others get the add-friend icon.
                if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {//自己
                    ((DiscoverContentViewHolder) holder).getFollow().setImageResource(R.drawable.icon_more);
                } else {
                    if (itemData.getFollow() == 1) {
                        ((DiscoverContentViewHolder) holder).getFollow().setImageResource(R.drawable.icon_more);
                    } else {
                        ((DiscoverContentViewHolder) holder).getFollow().setImageResource(R.drawable.add_friend);
                    }
                }
                ((DiscoverContentViewHolder) holder).getFollow().setVisibility(View.VISIBLE);
            }
            ((DiscoverContentViewHolder) holder).getFollow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click repeats the icon rule: own or followed posts open the more menu,
                    // and anything else asks to follow.
                    if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {//自己
                        mHomepageInterface.clickMore(itemData.getId(),itemData.getUserId()+"",itemData.getFollow()+"",itemData.getUserArr().getName(),itemData.getInformation(),itemData.getType(),itemData.getInfos().get(0).getHref(),turePosition);
                    } else {
                        if (itemData.getFollow() == 1) {
                            mHomepageInterface.clickMore(itemData.getId(),itemData.getUserId()+"",itemData.getFollow()+"",itemData.getUserArr().getName(),itemData.getInformation(),itemData.getType(),itemData.getInfos().get(0).getHref(),turePosition);
                        } else {
                            // In this branch follow is never 1, so the first argument always
                            // evaluates to false.
                            mHomepageInterface.clickFollow((itemData.getFollow()==1?true:false),itemData.getUserId()+"",turePosition);
                        }
                    }
                }
            });
            // Initial indicator for a fresh bind is page 1 of the info count. Unlike the page
            // listener, a single picture hides it with INVISIBLE, which keeps its space.
            if (itemData.getInfos().size() > 1) {
                ((DiscoverContentViewHolder) holder).getIndicator().setVisibility(View.VISIBLE);
                String mark = mContext.getResources().getString(R.string.add_mark_title, "1", ""+itemData.getInfos().size());
                ((DiscoverContentViewHolder) holder).getIndicator().setText(mark);
            } else {
                ((DiscoverContentViewHolder) holder).getIndicator().setVisibility(View.INVISIBLE);
            }

            //话题值展示
            if (TextUtils.isEmpty(itemData.getAddress()) && TextUtils.isEmpty(itemData.getTopicName())) {
                ((DiscoverContentViewHolder) holder).getTopicHolder().setVisibility(View.GONE);
            } else {
                ((DiscoverContentViewHolder) holder).getTopicHolder().setVisibility(View.VISIBLE);
            }

            //话题
            if (!TextUtils.isEmpty(itemData.getTopicName())) {
                // Long topic names are cut to 10 characters plus "...". Example: a 14-character
                // name shows its first 10 characters followed by "...", 13 in all.
                String topic_label=itemData.getTopicName();
                String dealTopic_label=null;
                if (topic_label.length()>10){
                    dealTopic_label=topic_label.substring(0,10)+"...";
                }else {
                    dealTopic_label=topic_label;
                }
                ((DiscoverContentViewHolder) holder).getTopicLabelTv().setVisibility(View.VISIBLE);
                ((DiscoverContentViewHolder) holder).getTopicLabelTv().setText(dealTopic_label);
                ((DiscoverContentViewHolder) holder).getTopicLabelTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }else {
                            // Opens the topic detail screen through JumpActivity: the fragment
                            // class name goes in "fragment" and a Bundle with "topicId" goes in
                            // "data".
                            Intent intent3 =new Intent(mContext,JumpActivity.class);
                            intent3.putExtra("fragment",TopicDetailFragment.class.getName());
                            Bundle bundle=new Bundle();
                            bundle.putString("topicId",itemData.getTopicId());
                            intent3.putExtra("data",bundle);
                            mContext.startActivity(intent3);
                        }
                    }
                });
            } else {
                ((DiscoverContentViewHolder) holder).getTopicLabelTv().setVisibility(View.GONE);
            }

            //地点
            if (!TextUtils.isEmpty(itemData.getAddress())) {
                // Addresses are shortened with the same 10-character rule as topic names.
                String address=itemData.getAddress();
                String dealAddress=null;
                if (address.length()>10){
                    dealAddress=address.substring(0,10)+"...";
                }else {
                    dealAddress= address;
                }
                ((DiscoverContentViewHolder) holder).getLocationTv().setText(dealAddress);
                ((DiscoverContentViewHolder) holder).getLocationTv().setVisibility(View.VISIBLE);
                ((DiscoverContentViewHolder) holder).getLocationTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes latitude as "lat", the value from getLon() as "log", and the full
                        // address, not the shortened text.
                        Intent intent4=new Intent(mContext, MapActivity.class);
                        intent4.putExtra("lat",itemData.getLat());
                        intent4.putExtra("log",itemData.getLon());
                        intent4.putExtra("address",itemData.getAddress());
                        mContext.startActivity(intent4);
                    }
                });
            } else {
                ((DiscoverContentViewHolder) holder).getLocationTv().setVisibility(View.GONE);
            }

            // When the post has goods tags, the holder's own list is refilled in place, so an
            // adapter already attached to it sees the new tags. With no tags the strip is left
            // unchanged.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                ((DiscoverContentViewHolder) holder).getList().clear();
                ((DiscoverContentViewHolder) holder).getList().addAll( itemData.getGoodsTag());
                // The goods adapter, layout manager and touch listener are created only on a
                // holder's first bind with tags. Later binds update only the position, so the user
                // id and tag count given to the constructor stay from that first bind.
                if (((DiscoverContentViewHolder) holder).getGoodsAdapter() == null) {
                    ((DiscoverContentViewHolder) holder).setGoodsAdapter(new BBSShopAdapter(mContext, ((DiscoverContentViewHolder) holder).getList(),turePosition,itemData.getUserId()+"",itemData.getGoodsTag().size()));
                    // A one-row horizontal staggered grid lays the tags out as a sideways strip.
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    ((DiscoverContentViewHolder) holder).getGoodsItem().setLayoutManager(manager);
                    ((DiscoverContentViewHolder) holder).getGoodsItem().setAdapter(((DiscoverContentViewHolder) holder).getGoodsAdapter());
                    ((DiscoverContentViewHolder) holder).getGoodsItem().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                            // Same direction test as the pager: a mostly horizontal move stops the
                            // outer list from intercepting, so the strip can scroll sideways. It
                            // uses the shared lastX/lastY fields.
                            int x = (int) e.getX();
                            int y = (int) e.getY();
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    int deltaX = lastX - x;
                                    int deltaY = lastY - y;
                                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                                    }
                                    break;
                            }
                            lastX = x;
                            lastY = y;
                            // Returning false never claims the gesture; the strip's own scrolling
                            // still handles it.
                            return false;
                        }
                        @Override
                        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                        }
                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean b) {

                        }
                    });
                } else {
                    ((DiscoverContentViewHolder) holder).getGoodsAdapter().setPosition(turePosition);
                    ((DiscoverContentViewHolder) holder).getGoodsAdapter().notifyDataSetChanged();
                }
            }

            ((DiscoverContentViewHolder) holder).getShoppingView().setSelected(itemData.getShop()==1);
            // The goods panel's visibility follows the item's shop flag, so a toggle made earlier
            // survives rebinding.
            if (itemData.getShop()==1){
                ((DiscoverContentViewHolder) holder).getHomeShop().setVisibility(View.VISIBLE);
            }else {
                ((DiscoverContentViewHolder) holder).getHomeShop().setVisibility(View.GONE);
            }
            // The shopping button is shown and clickable only when the post has goods tags.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                ((DiscoverContentViewHolder) holder).getShoppingView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the flag on the item itself, between 0 and 1, then syncs the
                        // panel and the button's selected state with it.
                        if (itemData.getShop()==0){
                            itemData.setShop(1);
                            ((DiscoverContentViewHolder) holder).getHomeShop().setVisibility(View.VISIBLE);
                        }else {
                            itemData.setShop(0);
                            ((DiscoverContentViewHolder) holder).getHomeShop().setVisibility(View.GONE);
                        }
                        ((DiscoverContentViewHolder) holder).getShoppingView().setSelected(itemData.getShop()==1);
                    }
                });
                ((DiscoverContentViewHolder) holder).getShoppingView().setVisibility(View.VISIBLE);
            } else {
                ((DiscoverContentViewHolder) holder).getShoppingView().setVisibility(View.GONE);
            }

            // Previews up to two comments. The second slot is hidden first and shown only when
            // there are at least two, so a recycled row never shows a stale second comment. Each
            // comment needs a user, or getMember_name() cannot be reached.
            if (itemData.getCommentList()!=null&&itemData.getCommentList().size()>0){
                ((DiscoverContentViewHolder) holder).getCommentsLayout().setVisibility(View.VISIBLE);

                ((DiscoverContentViewHolder) holder).getCommentNumberTV().setText("全部" + itemData.getCommentNum() + "条评论");
                ((DiscoverContentViewHolder) holder).getCommentNameTV1().setText(itemData.getCommentList().get(0).getUser().getMember_name());
                ((DiscoverContentViewHolder) holder).getCommentContentTV1().setText(itemData.getCommentList().get(0).getNote()+"");
                ((DiscoverContentViewHolder) holder).getCommentContentlayout2().setVisibility(View.GONE);
                if (itemData.getCommentList().size()>=2){
                    ((DiscoverContentViewHolder) holder).getCommentNameTV2().setText(itemData.getCommentList().get(1).getUser().getMember_name());
                    ((DiscoverContentViewHolder) holder).getCommentContentTV2().setText(itemData.getCommentList().get(1).getNote()+"");
                    ((DiscoverContentViewHolder) holder).getCommentContentlayout2().setVisibility(View.VISIBLE);
                }

                ((DiscoverContentViewHolder) holder).getCommentNumberTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(),itemData.getUserId()+"",itemData.getCommentNum()+"");
                    }
                });
                ((DiscoverContentViewHolder) holder).getCommentContentlayout1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(),itemData.getUserId()+"",itemData.getCommentNum()+"");
                    }
                });
                ((DiscoverContentViewHolder) holder).getCommentContentlayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(),itemData.getUserId()+"",itemData.getCommentNum()+"");
                    }
                });
            }else {
                ((DiscoverContentViewHolder) holder).getCommentsLayout().setVisibility(View.GONE);
            }

            // The reply box avatar always shows the logged-in account's avatar, not the post
            // author's.
            GlideUtils.loadNoPlaceHolder(mContext, ((DiscoverContentViewHolder) holder).getBbs_head_icon(), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());
            return;
        }
        // Video rows follow the content-row flow with a player instead of a pager. Unlike the
        // content branch, the comment listener is gated by search mode, the avatar click is
        // login-gated, and a null like list is handled.
        if (holder instanceof DiscoverVideoViewHolder){//视频模块
            int turePosition=position-1;
            BBSListResponse.DiscoverItem itemData=data.get(turePosition);
            DiscoverVideoViewHolder holder3= (DiscoverVideoViewHolder) holder;

            ImageView video_icon=holder3.getPic();


            // Cover image and player share the height rule used by the pager cards: the ratio is
            // capped at 1.2 of the screen width, and the fallback is 200:375.
            if (itemData.getHeight()!=0&&itemData.getWidth()!=0){
                if ((float) itemData.getHeight()/itemData.getWidth()>(float) ScreenUtils.getScreenHeight()/ScreenUtils.getScreenWidth()){
                    ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) video_icon.getLayoutParams();
                    params.height=(int) ((ScreenUtils.getScreenWidth()*1.2));//1.2为最大的高度比例
                    video_icon.setLayoutParams(params);
                }else {
                    ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) video_icon.getLayoutParams();
                    params.height=(ScreenUtils.getScreenWidth()*itemData.getHeight()/itemData.getWidth());
                    video_icon.setLayoutParams(params);
                }
            }else {
                ConstraintLayout.LayoutParams params= (ConstraintLayout.LayoutParams) video_icon.getLayoutParams();
                params.height= (ScreenUtils.getScreenWidth()*200/375);
                video_icon.setLayoutParams(params);
            }

            VideoView displayVideoView = holder3.getVideoView();
            if (itemData.getHeight() != 0 && itemData.getWidth() != 0) {
                if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) displayVideoView.getLayoutParams();
                    params.height = (int) ((ScreenUtils.getScreenWidth() * 1.2));//1.2为最大的高度比例
                    displayVideoView.setLayoutParams(params);
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) displayVideoView.getLayoutParams();
                    params.height = (ScreenUtils.getScreenWidth() * itemData.getHeight() / itemData.getWidth());
                    displayVideoView.setLayoutParams(params);
                }
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) displayVideoView.getLayoutParams();
                params.height = (ScreenUtils.getScreenWidth() * 200 / 375);
                displayVideoView.setLayoutParams(params);
            }
            // A new controller is built on every bind with error, completion and gesture
            // components. Orientation switching is turned off, and the controller is handed to
            // this row's VideoView.
            PortraitWhenFullScreenController controller = new PortraitWhenFullScreenController(mContext);
            controller.addControlComponent(new ErrorView(mContext));
            controller.addControlComponent(new CompleteView(mContext));
            controller.addControlComponent(new GestureView(mContext));
            controller.setEnableOrientation(false);
            // If the controller reports a network warning, the shared callback is asked to show
            // its net tips; this happens on each bind of a video row.
            if (controller.showNetWarning()){
                mHomepageInterface.showNetTips();
            }

            // The controller's URL is the post image when set, otherwise the first info's href.
            // The player's URL below is always that href, so the post needs at least one info
            // entry.
            controller.setmUrl(TextUtils.isEmpty(itemData.getImg())?itemData.getInfos().get(0).getHref():itemData.getImg());
            // Applies the adapter-wide mute flag as the controller's voice state at bind time.
            controller.setVoiceState(mute);
            displayVideoView.setVideoController(controller);
            displayVideoView.setUrl(itemData.getInfos().get(0).getHref());

            // Name and avatar are set only when the user object has a non-empty name. Otherwise
            // the views keep whatever a recycled row left there.
            if (itemData.getUserArr()!=null&&!TextUtils.isEmpty(itemData.getUserArr().getName())){
                holder3.getName().setText(itemData.getUserArr().getName());
                //头像
                GlideUtils.loadNoPlaceHolder(mContext, (holder3).getHeadIcon(), itemData.getUserArr().getImg(), new CircleCrop());
            }

            //头像点击
            holder3.getHeadIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a stored token, tapping the avatar opens login; with one, it opens
                    // the author's profile through clickInfo.
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }else {
                        mHomepageInterface.clickInfo(itemData.getUserId());
                    }
                }
            });


            //时间
            if (!TextUtils.isEmpty(itemData.getInputtime())) {
                String time = FanrTimeUtil.getFanrStandDate(itemData.getInputtime());
                holder3.getTime().setText(time);
            } else {
                holder3.getTime().setText("--");
            }

            //描述
            if (!TextUtils.isEmpty(itemData.getInformation())&&itemData.getType() !=3){
                // The same rule as content rows: non-empty text and a type other than 3, passed
                // through EmojiCompat before display.
                holder3.getDescription().setVisibility(View.VISIBLE);
                holder3.getDescription().setText(EmojiCompat.get().process(itemData.getInformation()));

            }else {
                if (!TextUtils.isEmpty(itemData.getTopicName())) {
                    holder3.getDescription().setVisibility(View.GONE);
                } else {
                    holder3.getDescription().setVisibility(View.GONE);
                }
            }

            //评论
            holder3.getComments().setText(String.valueOf(itemData.getCommentNum()));
            // In search mode the comment button gets no listener at all.
            if (!isFromSearch) {
                //评论
                holder3.getComments2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }else {
                            mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId()+"", itemData.getCommentNum()+"");
                        }
                    }
                });
            }

            ImageView zan1, zan2, zan3;
            zan1 = (holder3).getZanHeadView1();
            zan2 = (holder3).getZanHeadView2();
            zan3 = (holder3).getZanHeadView3();
            RelativeLayout head_bg = (holder3).getHead_bg();//三个头像区域布局
            if (itemData.getZanNum() == 0) {
                (holder3).getZan_bg().setEnabled(false);
                head_bg.setVisibility(View.GONE);
                (holder3).getBbszannumTv().setVisibility(View.GONE);
                (holder3).getNozanTv().setVisibility(View.VISIBLE);
            } else {
                (holder3).getZan_bg().setEnabled(true);
                (holder3).getZan_bg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FansActivity.class);
                        intent.putExtra("bbs_id", itemData.getId());
                        intent.putExtra("num", itemData.getZanNum());
                        mContext.startActivity(intent);
                    }
                });
                (holder3).getNozanTv().setVisibility(View.GONE);
                head_bg.setVisibility(View.VISIBLE);
                (holder3).getBbszannumTv().setVisibility(View.VISIBLE);
                (holder3).getBbszannumTv().setText(itemData.getZanNum()+"");

                // A null like list hides all three avatars and the count, and shows the no-like
                // text. zan_bg stays enabled in that case, with its fans click listener already
                // set.
                List<BBSListResponse.ZanItem> headArray=itemData.getZanList();
                if (headArray!=null){
                    if (itemData.getZanNum() == 1) {
                        zan1.setVisibility(View.VISIBLE);
                        zan2.setVisibility(View.GONE);
                        zan3.setVisibility(View.GONE);
                        // A list that is present must still hold at least min(zanNum, 3) entries
                        // for these index reads.
                        GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                    } else if (itemData.getZanNum() == 2) {
                        zan1.setVisibility(View.VISIBLE);
                        zan2.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, zan2, itemData.getZanList().get(1).getZanPersonImg());
                        zan3.setVisibility(View.GONE);
                    } else if (itemData.getZanNum() >= 3) {
                        zan1.setVisibility(View.VISIBLE);
                        zan2.setVisibility(View.VISIBLE);
                        zan3.setVisibility(View.VISIBLE);

                        GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, zan2, itemData.getZanList().get(1).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, zan3, itemData.getZanList().get(2).getZanPersonImg());
                    }
                }else {
                    zan1.setVisibility(View.GONE);
                    zan2.setVisibility(View.GONE);
                    zan3.setVisibility(View.GONE);

                    (holder3).getBbszannumTv().setVisibility(View.GONE);
                    (holder3).getNozanTv().setVisibility(View.VISIBLE);

                }
            }

            if (!isFromSearch){
                (holder3).getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickShare(itemData.getId(),itemData.getUserId()+"",itemData.getFollow()+"",itemData.getUserArr().getName(),itemData.getInformation(),itemData.getType(),itemData.getInfos().get(0).getHref(),turePosition);
                        // Vibrates briefly after handing the share event to the callback.
                        VibrateUtil.vibrate(50);
                    }
                });
            }

            //赞
            (holder3).getCollectionNumTv().setText(itemData.getZanNum()<=0?"":String.valueOf(itemData.getZanNum()));
            (holder3).getCollectionNumTv().setSelected(itemData.getZan()==1);
            (holder3).getZanView().setSelected(itemData.getZan()==1);
            if (!isFromSearch){
                (holder3).getZanView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rect rect = new Rect();
                        v.getHitRect(rect);
                        // Same request rule as content rows: 2 when liked and 1 otherwise. The hit
                        // rect read above is not used further, and the animation below again
                        // depends on zan reading 1 after the call.
                        mHomepageInterface.clickZan(itemData.getInfos().get(0).getBbsId(),itemData.getZan()==1?2:1,turePosition);
                        if (itemData.getZan()==1){
                            holder3.getFlowLikeView().addLikeView(holder3.getShoppingView().getVisibility());
                        }
                    }
                });
            }


            //收藏
            (holder3).getCollectView().setSelected(itemData.getFavorite()==1);
            if (!isFromSearch){
                (holder3).getCollectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickCollection(itemData.getInfos().get(0).getBbsId(),itemData.getFavorite()==1?2:1,turePosition);
                    }
                });
            }

            if (!isFromSearch){
                (holder3).getTitleHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickInfo((itemData.getUserId()));
                    }
                });
            }

            // Search mode gives the whole video card a click that calls clickPic with 1 and the
            // post id, in place of the per-button listeners skipped above.
            if (isFromSearch){
                holder3.getDiscoverItem().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickPic(1,itemData.getId());
                    }
                });
            }
            //关注
            if (isFromSearch){
                (holder3).getFollow().setVisibility(View.GONE);
            }else {

                if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {//自己
                    (holder3).getFollow().setImageResource(R.drawable.icon_more);
                } else {
                    if (itemData.getFollow() == 1) {
                        (holder3).getFollow().setImageResource(R.drawable.icon_more);
                    } else {
                        (holder3).getFollow().setImageResource(R.drawable.add_friend);
                    }
                }
                (holder3).getFollow().setVisibility(View.VISIBLE);
            }

            (holder3).getFollow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {//自己
                        mHomepageInterface.clickMore(itemData.getId(),itemData.getUserId()+"",itemData.getFollow()+"",itemData.getUserArr().getName(),itemData.getInformation(),itemData.getType(),itemData.getInfos().get(0).getHref(),turePosition);
                    } else {
                        if (itemData.getFollow() == 1) {
                            mHomepageInterface.clickMore(itemData.getId(),itemData.getUserId()+"",itemData.getFollow()+"",itemData.getUserArr().getName(),itemData.getInformation(),itemData.getType(),itemData.getInfos().get(0).getHref(),turePosition);
                        } else {
                            mHomepageInterface.clickFollow((itemData.getFollow()==1?true:false),itemData.getUserId()+"",turePosition);
                        }
                    }
                }
            });

            //话题值展示
            if (TextUtils.isEmpty(itemData.getAddress()) && TextUtils.isEmpty(itemData.getTopicName())) {
                holder3.getTopicHolder().setVisibility(View.GONE);
            } else {
                holder3.getTopicHolder().setVisibility(View.VISIBLE);
            }

            //话题
            if (!TextUtils.isEmpty(itemData.getTopicName())) {
                String topic_label=itemData.getTopicName();
                String dealTopic_label;
                // Topic names are cut to 10 characters plus "...", as in content rows.
                if (topic_label.length()>10){
                    dealTopic_label=topic_label.substring(0,10)+"...";
                }else {
                    dealTopic_label=topic_label;
                }
                holder3.getTopicLabelTv().setVisibility(View.VISIBLE);
                holder3.getTopicLabelTv().setText(dealTopic_label);
                holder3.getTopicLabelTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }else {
                            Intent intent3 =new Intent(mContext,JumpActivity.class);
                            intent3.putExtra("fragment",TopicDetailFragment.class.getName());
                            Bundle bundle=new Bundle();
                            bundle.putString("topicId",itemData.getTopicId());
                            intent3.putExtra("data",bundle);
                            mContext.startActivity(intent3);
                        }
                    }
                });
            } else {
                holder3.getTopicLabelTv().setVisibility(View.GONE);
            }

            //地点
            if (!TextUtils.isEmpty(itemData.getAddress())) {
                String address=itemData.getAddress();
                String dealAddress=null;
                // Addresses longer than 10 characters are cut the same way, and the map screen
                // gets the full address.
                if (address.length()>10){
                    dealAddress=address.substring(0,10)+"...";
                }else {
                    dealAddress= address;
                }
                holder3.getLocationTv().setText(dealAddress);
                holder3.getLocationTv().setVisibility(View.VISIBLE);
                holder3.getLocationTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent4=new Intent(mContext, MapActivity.class);
                        intent4.putExtra("lat",itemData.getLat());
                        intent4.putExtra("log",itemData.getLon());
                        intent4.putExtra("address",itemData.getAddress());
                        mContext.startActivity(intent4);
                    }
                });
            } else {
                holder3.getLocationTv().setVisibility(View.GONE);
            }

            // Same goods-strip setup as content rows: the holder's list is refilled in place, and
            // the adapter and listeners are built only once per holder.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                holder3.getList().clear();
                holder3.getList().addAll( itemData.getGoodsTag());
                if (holder3.getGoodsAdapter() == null) {
                    holder3.setGoodsAdapter(new BBSShopAdapter(mContext, holder3.getList(),turePosition,itemData.getUserId()+"",itemData.getGoodsTag().size()));
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);

                    holder3.getGoodsItem().setLayoutManager(manager);
                    holder3.getGoodsItem().setAdapter(holder3.getGoodsAdapter());

                    holder3.getGoodsItem().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                            // Reads and writes the same shared lastX/lastY as the content rows'
                            // strips.
                            int x = (int) e.getX();
                            int y = (int) e.getY();
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    int deltaX = lastX - x;
                                    int deltaY = lastY - y;
                                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                                    }
                                    break;
                            }
                            lastX = x;
                            lastY = y;
                            return false;
                        }

                        @Override
                        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                        }

                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                        }
                    });
                } else {
                    // Recycled holders only get the new data index and a full refresh of the goods
                    // adapter.
                    holder3.getGoodsAdapter().setPosition(turePosition);
                    holder3.getGoodsAdapter().notifyDataSetChanged();
                }
            }

            (holder3).getShoppingView().setSelected(itemData.getShop()==1);
            if (itemData.getShop()==1){
                (holder3).getHomeShop().setVisibility(View.VISIBLE);
            }else {
                (holder3).getHomeShop().setVisibility(View.GONE);
            }
            // The shopping button is shown only when there are goods tags, and its click toggles
            // the item's shop flag and the panel together.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                (holder3).getShoppingView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemData.getShop()==0){
                            itemData.setShop(1);
                            (holder3).getHomeShop().setVisibility(View.VISIBLE);
                        }else {
                            itemData.setShop(0);
                            (holder3).getHomeShop().setVisibility(View.GONE);
                        }
                        holder3.getShoppingView().setSelected(itemData.getShop()==1);
                    }
                });
                holder3.getShoppingView().setVisibility(View.VISIBLE);
            } else {
                holder3.getShoppingView().setVisibility(View.GONE);

            }

            // Previews up to two comments, hiding the second slot first so a recycled row cannot
            // show a stale one.
            if (itemData.getCommentList()!=null&&itemData.getCommentList().size()>0){
                holder3.getCommentsLayout().setVisibility(View.VISIBLE);

                holder3.getCommentNumberTV().setText("全部" + itemData.getCommentNum() + "条评论");
                holder3.getCommentNameTV1().setText(itemData.getCommentList().get(0).getUser().getMember_name());
                holder3.getCommentContentTV1().setText(itemData.getCommentList().get(0).getNote()+"");
                holder3.getCommentContentlayout2().setVisibility(View.GONE);
                if (itemData.getCommentList().size()>=2){
                    holder3.getCommentNameTV2().setText(itemData.getCommentList().get(1).getUser().getMember_name());
                    holder3.getCommentContentTV2().setText(itemData.getCommentList().get(1).getNote()+"");
                    holder3.getCommentContentlayout2().setVisibility(View.VISIBLE);
                }

                holder3.getCommentNumberTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(),itemData.getUserId()+"",itemData.getCommentNum()+"");
                    }
                });
                holder3.getCommentContentlayout1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(),itemData.getUserId()+"",itemData.getCommentNum()+"");
                    }
                });
                holder3.getCommentContentlayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(),itemData.getUserId()+"",itemData.getCommentNum()+"");
                    }
                });

            }else {
                holder3.getCommentsLayout().setVisibility(View.GONE);
            }

            // The reply avatar always shows the logged-in account's image.
            GlideUtils.loadNoPlaceHolder(mContext, holder3.getBbs_head_icon(), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());

            return;
        }
        // The header row wires only the search entry: with no stored token it opens login,
        // otherwise the search screen.
        if (holder instanceof FollowTopOneHolder){//搜索栏
            ((FollowTopOneHolder) holder).getSearchView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }else {
                        mContext.startActivity(new Intent(mContext, SearchActivity.class));
                    }
                }
            });
        }else {
            // The footer shows loading with a progress bar while more may come. Otherwise it shows
            // the no-more-data text and appears only if mShowFooter allows it.
            if (mHaveMore) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.getFooterBase().setVisibility(View.VISIBLE);
                footerViewHolder.getFooterProgressBar().setVisibility(View.VISIBLE);
                footerViewHolder.getFooterTV().setText(R.string.loading);
                // Records the loading state for isFadeTips; the other branch resets it to false.
                fadeTips = true;
            } else {
                FooterViewHolder viewHolder = (FooterViewHolder) holder;
                viewHolder.getFooterProgressBar().setVisibility(View.GONE);
                viewHolder.getFooterTV().setText(R.string.no_more_data);
                viewHolder.getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
                fadeTips = false;
            }
        }
    }
    /**
     * Payload bind: RecyclerView hands over the payloads sent with notifyItemChanged, such as
     * notifyItemChange's text. An empty payload list falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);

        }else {   //部分刷新
            if (holder instanceof DiscoverContentViewHolder) {
                // Same header offset as the full bind: adapter position minus one is the data
                // index.
                int turePosition = position - 1;
                BBSListResponse.DiscoverItem itemData = data.get(turePosition);
                String text = "";
                for (Object payload:
                     payloads) {
                    // Each payload is handled in turn through its string form. Several payloads
                    // for one row each apply their own part, and unknown strings fall to default
                    // and change nothing.
                    text = String.valueOf(payload);
                    switch (text) {
                        case ZAN:
                            ((DiscoverContentViewHolder) holder).getZanView().setSelected(itemData.getZan()==1);
                            ((DiscoverContentViewHolder) holder).getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
                            ((DiscoverContentViewHolder) holder).getCollectionNumTv().setSelected(itemData.getZan() == 1);
                            ImageView zan1, zan2, zan3;
                            zan1 = ((DiscoverContentViewHolder) holder).getZanHeadView1();
                            zan2 = ((DiscoverContentViewHolder) holder).getZanHeadView2();
                            zan3 = ((DiscoverContentViewHolder) holder).getZanHeadView3();
                            RelativeLayout head_bg = ((DiscoverContentViewHolder) holder).getHead_bg();//三个头像区域布局
                            if (itemData.getZanNum() == 0) {
                                ((DiscoverContentViewHolder) holder).getZan_bg().setEnabled(false);
                                head_bg.setVisibility(View.GONE);
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setVisibility(View.GONE);
                                ((DiscoverContentViewHolder) holder).getNozanTv().setVisibility(View.VISIBLE);
                            } else {
                                // Above 3 likes, only the count text is updated. The break leaves
                                // the switch, not the loop, so avatars, visibility and the zan_bg
                                // listener stay as last bound and any further payloads still run.
                                if (itemData.getZanNum() > 3) {
                                    ((DiscoverContentViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum()+"");
                                    break;
                                }
                                ((DiscoverContentViewHolder) holder).getZan_bg().setEnabled(true);
                                ((DiscoverContentViewHolder) holder).getZan_bg().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, FansActivity.class);
                                        intent.putExtra("bbs_id", itemData.getId());
                                        intent.putExtra("num", itemData.getZanNum());
                                        mContext.startActivity(intent);
                                    }
                                });
                                ((DiscoverContentViewHolder) holder).getNozanTv().setVisibility(View.GONE);
                                head_bg.setVisibility(View.VISIBLE);
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setVisibility(View.VISIBLE);
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum()+"");
                                // Only the avatar slot of the newest like is reloaded, and only
                                // when the current user's like is on. Example: going from 1 to 2
                                // likes with zan 1 loads zanList[1] into the second avatar, while
                                // the first keeps its image.
                                if (itemData.getZanNum() == 1) {//赞第一个人
                                    zan1.setVisibility(View.VISIBLE);
                                    zan2.setVisibility(View.GONE);
                                    zan3.setVisibility(View.GONE);
                                    // When the count drops after an unlike, zan is not 1, so
                                    // visibility changes but no avatar image is reloaded.
                                    if (itemData.getZan() == 1) {
                                        GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                                    }
                                } else if (itemData.getZanNum() == 2) {//赞第二个人
                                    zan1.setVisibility(View.VISIBLE);
                                    zan2.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1) {
                                        GlideUtils.loadCircle(mContext, zan2, itemData.getZanList().get(1).getZanPersonImg());
                                    }
                                    zan3.setVisibility(View.GONE);
                                } else if (itemData.getZanNum() == 3) {//赞第三个人
                                    zan1.setVisibility(View.VISIBLE);
                                    zan2.setVisibility(View.VISIBLE);
                                    zan3.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1) {
                                        GlideUtils.loadCircle(mContext, zan3, itemData.getZanList().get(2).getZanPersonImg());
                                    }
                                }
                            }
                            break;
                        // Collect only refreshes the selected state from favorite; the count and
                        // listener are left as bound.
                        case COLLECT:
                            ((DiscoverContentViewHolder) holder).getCollectView().setSelected(itemData.getFavorite()==1);
                            break;
                        // Follow reapplies the full bind's icon rule and leaves the click listener
                        // from the full bind in place, since that listener reads the item's follow
                        // value each time it fires.
                        case FOLLOW:
                            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {//自己
                                ((DiscoverContentViewHolder) holder).getFollow().setImageResource(R.drawable.icon_more);
                            } else {
                                if (itemData.getFollow() == 1) {
                                    ((DiscoverContentViewHolder) holder).getFollow().setImageResource(R.drawable.icon_more);
                                } else {
                                    ((DiscoverContentViewHolder) holder).getFollow().setImageResource(R.drawable.add_friend);
                                }
                            }
                            ((DiscoverContentViewHolder) holder).getFollow().setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            

            } else if (holder instanceof DiscoverVideoViewHolder) {//视频模块
                // Video rows handle the same three payloads in the same way, through the video
                // holder's views.
                int turePosition = position - 1;
                BBSListResponse.DiscoverItem itemData = data.get(turePosition);
                String text = "";
                for (Object payload:
                        payloads) {
                    text = String.valueOf(payload);
                    switch (text) {
                        case ZAN:
                            ((DiscoverVideoViewHolder) holder).getZanView().setSelected(itemData.getZan()==1);
                            ((DiscoverVideoViewHolder) holder).getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
                            ((DiscoverVideoViewHolder) holder).getCollectionNumTv().setSelected(itemData.getZan() == 1);
                            ImageView zan1, zan2, zan3;
                            zan1 = ((DiscoverVideoViewHolder) holder).getZanHeadView1();
                            zan2 = ((DiscoverVideoViewHolder) holder).getZanHeadView2();
                            zan3 = ((DiscoverVideoViewHolder) holder).getZanHeadView3();
                            RelativeLayout head_bg = ((DiscoverVideoViewHolder) holder).getHead_bg();//三个头像区域布局
                            if (itemData.getZanNum() == 0) {
                                ((DiscoverVideoViewHolder) holder).getZan_bg().setEnabled(false);
                                head_bg.setVisibility(View.GONE);
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setVisibility(View.GONE);
                                ((DiscoverVideoViewHolder) holder).getNozanTv().setVisibility(View.VISIBLE);
                            } else {
                                // As for content rows, counts above 3 update only the text before
                                // the break leaves the switch.
                                if (itemData.getZanNum() > 3) {
                                    ((DiscoverVideoViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum()+"");
                                    break;
                                }
                                ((DiscoverVideoViewHolder) holder).getZan_bg().setEnabled(true);
                                ((DiscoverVideoViewHolder) holder).getZan_bg().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, FansActivity.class);
                                        intent.putExtra("bbs_id", itemData.getId());
                                        intent.putExtra("num", itemData.getZanNum());
                                        mContext.startActivity(intent);
                                    }
                                });
                                ((DiscoverVideoViewHolder) holder).getNozanTv().setVisibility(View.GONE);
                                head_bg.setVisibility(View.VISIBLE);
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setVisibility(View.VISIBLE);
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum()+"");
                                if (itemData.getZanNum() == 1) {//赞第一个人
                                    zan1.setVisibility(View.VISIBLE);
                                    zan2.setVisibility(View.GONE);
                                    zan3.setVisibility(View.GONE);
                                    if (itemData.getZan() == 1) {
                                        GlideUtils.loadCircle(mContext, zan1, itemData.getZanList().get(0).getZanPersonImg());
                                    }
                                } else if (itemData.getZanNum() == 2) {//赞第二个人
                                    zan1.setVisibility(View.VISIBLE);
                                    zan2.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1) {
                                        GlideUtils.loadCircle(mContext, zan2, itemData.getZanList().get(1).getZanPersonImg());
                                    }
                                    zan3.setVisibility(View.GONE);
                                } else if (itemData.getZanNum() == 3) {//赞第三个人
                                    zan1.setVisibility(View.VISIBLE);
                                    zan2.setVisibility(View.VISIBLE);
                                    zan3.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1) {
                                        GlideUtils.loadCircle(mContext, zan3, itemData.getZanList().get(2).getZanPersonImg());
                                    }
                                }
                            }
                            break;
                        case COLLECT:
                            ((DiscoverVideoViewHolder) holder).getCollectView().setSelected(itemData.getFavorite()==1);
                            break;
                        case FOLLOW:
                            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {//自己
                                ((DiscoverVideoViewHolder) holder).getFollow().setImageResource(R.drawable.icon_more);
                            } else {
                                if (itemData.getFollow() == 1) {
                                    ((DiscoverVideoViewHolder) holder).getFollow().setImageResource(R.drawable.icon_more);
                                } else {
                                    ((DiscoverVideoViewHolder) holder).getFollow().setImageResource(R.drawable.add_friend);
                                }
                            }
                            ((DiscoverVideoViewHolder) holder).getFollow().setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * Two extra rows surround the posts, the header and the footer. Example: 5 posts give 7 rows,
     * and an empty list still gives 2, the header and an immediate footer. A null list gives 0
     * rows and no header.
     */
    @Override
    public int getItemCount() {
        if (data == null) {
            count = 0;
        } else {
            count = data.size() + 2;
        }
        return count;
    }

    /**
     * Position 0 is always the header and count - 1 is the footer. Example with 5 posts: positions
     * 1 to 5 map to data 0 to 4 and position 6 is the footer. For an empty list, position 1 is
     * count - 1, so no data index is read.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_TOP;
        }
        if (position == count - 1) {
            return TYPE_FOOTER;
        }

        int dataPos = position - 1;

        // A post of type 2 is a video; every other type uses the pager card.
        if (data.get(dataPos).getType()==2){
            return TYPE_VIDEO;
        }
        return TYPE_NORMAL;
    }


    /**
     * Tells the caller whether the footer was last bound in its loading state.
     */
    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Replaces the list and both footer flags, then rebinds every row, including header and
     * footer.
     */
    public void notifyData(boolean mHaveMore,List<BBSListResponse.DiscoverItem> data, boolean mShowFooter) {
        this.data = data;
        this.mShowFooter = mShowFooter;
        this.mHaveMore = mHaveMore;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the list and refreshes one row with text as its payload. pos is an adapter
     * position, so data index i must be passed as i + 1 because of the header. text should be ZAN,
     * COLLECT or FOLLOW for the payload bind to do anything.
     */
    public void notifyItemChange(List<BBSListResponse.DiscoverItem> data,int pos, String text) {
        this.data = data;
        notifyItemChanged(pos, text);
    }
    /**
     * Replaces the list and rebinds everything but keeps the current footer flags.
     */
    public void notifyData(List<BBSListResponse.DiscoverItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Read only while binding, so rows already on screen change only after they rebind.
     */
    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }
    /**
     * Payload strings that onBindViewHolder's payload branch switches on; callers pass them as
     * notifyItemChange's text.
     */
    public static final String ZAN = "zan",COLLECT="collect",FOLLOW="follow";

    /**
     * Starts the bridge web activity with the given address under the "url" extra; the picture
     * adapter's goods click uses it.
     */
    private void goToBridgeWebView(String url) {
        Intent intent = new Intent(mContext, BridgeWebActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
