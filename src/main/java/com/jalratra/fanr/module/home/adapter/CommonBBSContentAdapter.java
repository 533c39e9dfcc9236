/*
 * Binds a feed of discover items to a RecyclerView with three row kinds: picture posts shown in a
 * ViewPager, video posts played in a VideoView, and one trailing footer row. getItemCount reports
 * one row more than the list size and stores it in count, and getItemViewType uses that stored
 * value to recognise the last position as the footer. Most taps go to the HomepageInterface
 * callback or start an activity, and several of them first check the stored login token. Callers
 * change the list through the notifyData methods, and notifyItemChange sends a ZAN, COLLECT or
 * FOLLOW payload that makes the payload overload of onBindViewHolder refresh only that part of a
 * row.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalratra.fanr.module.home.TopicDetailFragment;
import com.jalratra.fanr.module.home.viewholder.DiscoverContentViewHolder;
import com.jalratra.fanr.module.home.viewholder.DiscoverVideoViewHolder;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.utils.PortraitWhenFullScreenController;
import com.jalratra.fanr.util.FanrTimeUtil;

import java.util.List;

/**
 * Keeps a reference to the caller's list instead of copying it, so the caller and this adapter see
 * the same items, and every bind reads from the list as it is at that moment.
 */
public class CommonBBSContentAdapter extends RecyclerView.Adapter {

    //图文内容
    private static final int TYPE_NORMAL = 1;
    //脚部
    private static final int TYPE_FOOTER = 2;
    //视频
    private static final int TYPE_VIDEO = 4;
    /**
     * Backing list of feed items. The position of each row except the footer is an index into it,
     * so any position below count - 1 must be a valid index.
     */
    private List<BBSListResponse.DiscoverItem> data;

    /**
     * Context used to inflate the footer, start activities, load images and build video
     * controllers. startActivity is called on it without FLAG_ACTIVITY_NEW_TASK, so it needs to be
     * a context that can launch activities directly, such as an Activity.
     */
    private Context mContext;
    /**
     * Row total cached by getItemCount and read by getItemViewType to find the footer. It only
     * holds the right value after getItemCount has run for the current list.
     */
    private int count;

    /**
     * Payload keys for notifyItemChange. The payload overload of onBindViewHolder compares
     * String.valueOf(payload) with these, so any other string falls through to the default case
     * and changes nothing on screen.
     */
    public static final String ZAN = "zan";
    public static final String COLLECT = "collect";
    public static final String FOLLOW = "follow";

    // 是否显示末尾提示布局
    private boolean mShowFooter;
    /**
     * Chooses between the loading footer (true) and the no-more-data footer (false). It starts as
     * true and the constructor sets it to false when the first page is already shorter than a full
     * page.
     */
    private boolean mHaveMore = true;
    /**
     * Set while the footer is being bound: true when it shows the loading state and false when it
     * shows the end state. isFadeTips exposes it.
     */
    private boolean fadeTips = false;
    private int itemPosition = -1;
    /**
     * Receiver for taps on avatars, comments, zan, collection, follow, more and share, and for the
     * network notice shown before video.
     */
    private ClickInterface.HomepageInterface mHomepageInterface;

    /**
     * Voice state handed to each video controller when the row is bound, so setMute only changes
     * rows bound after the call.
     */
    private boolean mute; //是否静音

    /**
     * footer decides whether the end-of-list footer is shown at all, and pagesize is compared with
     * the first page to decide whether more pages may follow.
     */
    public CommonBBSContentAdapter( Context context, List<BBSListResponse.DiscoverItem> data, int pagesize, boolean footer, ClickInterface.HomepageInterface homepageInterface) {
        this.mHomepageInterface = homepageInterface;
        mContext = context;
        this.data = data;
        mShowFooter = footer;
        // A first page shorter than pagesize means there is nothing more to load. For example,
        // pagesize 10 with 7 items sets mHaveMore to false. A null list leaves it true.
        if (data != null && data.size() < pagesize) {
            mHaveMore = false;
        }
    }

    /**
     * Only stored here. Controllers that already exist keep the voice state they were given; rows
     * bound later pick up the new value.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Returns a picture row for TYPE_NORMAL and a video row for TYPE_VIDEO. Any other type, which
     * here can only be TYPE_FOOTER, gets the footer holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return new DiscoverContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_content, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            return new DiscoverVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_video, parent, false));
        } else {
            // The footer is inflated from mContext, while the other two row kinds use the parent's
            // context.
            return new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false));
        }
    }

    /**
     * Previous pointer coordinates shared by every goods list's touch listener in both row kinds.
     * lastX and lastY serve the goods lists, and viewpagelastX and viewpagelastY serve the picture
     * pagers. Because they are adapter fields, whichever list or pager is touched writes to the
     * same pair.
     */
    int lastX;
    int lastY;
    int viewpagelastX;
    int viewpagelastY;

    /**
     * Full bind. It sets every view of a picture or video row from data.get(position), including
     * click listeners that capture that item. On the footer row it only switches between the
     * loading state and the end state. Each branch resets the views a recycled holder may still
     * show from an earlier item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderl, int position) {
        if (holderl instanceof DiscoverContentViewHolder) {
            final DiscoverContentViewHolder holder = (DiscoverContentViewHolder) holderl;
            final BBSListResponse.DiscoverItem itemData = data.get(position);
            ImageView imageView = holder.getPic();
            // Picture height from the item's stated size, with screen width 1080 and height 1920.
            // Zero width or height gives 1080 * 200 / 375 = 576. An item taller than the screen
            // ratio, such as height 3000 and width 1000 (3.0 against 1.78), is capped at 1080 *
            // 1.2 = 1296. Otherwise the aspect ratio is kept, so height 800 and width 1000 gives
            // 1080 * 800 / 1000 = 864.
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                imageView.setLayoutParams(layoutParams);
            } else {

                // Float division so the two ratios compare as fractions. Integer division would
                // turn 800 / 1000 into 0.
                if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.height =(int)(ScreenUtils.getScreenWidth() * 1.2);
                    imageView.setLayoutParams(layoutParams);
                }else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    // Integer arithmetic: the product is computed first and then truncated by the
                    // division, so the result is whole pixels.
                    layoutParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight()/itemData.getWidth();
                    imageView.setLayoutParams(layoutParams);
                }
            }
            // The pager gets the same three-way height as the picture underneath it, so both fill
            // the same box.
            ViewPager viewPager= holder.getViewPager();


            viewPager.setVisibility(View.VISIBLE);
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                viewPager.setLayoutParams(layoutParams);
            } else {
                if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height =(int)(ScreenUtils.getScreenWidth() * 1.2);
                    viewPager.setLayoutParams(layoutParams);
                }else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight()/itemData.getWidth();
                    viewPager.setLayoutParams(layoutParams);
                }
            }
            // Asks this pager's ancestors not to steal the current gesture. The touch listener
            // below repeats the request on each horizontal move.
            viewPager.requestDisallowInterceptTouchEvent(true);
            // A new page adapter is built on every bind, so a recycled holder always pages through
            // the current item's pictures. Tapping a picture does nothing here. Tapping goods
            // opens the web page described below.
            viewPager.setAdapter(new BBSPicsOneAdapter(mContext, itemData, new ClickInterface.BBSDetailClickInterface() {
                @Override
                public void clickPic(int position) {
                }

                @Override
                public void clickGoods(String url) {
                    // Builds the goods page address from the tapped goods value, the stored login
                    // token and the post author's user id as referrer_id. The address is then
                    // opened in BridgeWebActivity.
                    String mUrl = "https://h5.app.example/goods/info/".concat(url + "").concat("?token=")
                            .concat(UserPreferences.getInstance(com.jalratra.core.utils.Utils.getContext()).getToken())
                            .concat("&referrer_id=").concat(itemData.getUserId() + "");
                    goToBridgeWebView(mUrl);
                }
            }));
            // Recycled holders reuse the same ViewPager. Clearing first means only this item's
            // listener updates the indicator; otherwise listeners holding earlier items would keep
            // running too.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The indicator counts from 1 while page positions count from 0. Selecting
                    // position 1 of 3 pictures formats add_mark_title with "2" and "3". Posts with
                    // a single picture hide the indicator.
                    if (itemData.getInfos().size() > 1) {
                        holder.getIndicator().setVisibility(View.VISIBLE);
                        holder.getIndicator().setText(mContext.getResources().getString(R.string.add_mark_title,position + 1 + "", itemData.getInfos().size() + ""));
                    } else {
                        holder.getIndicator().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Compares each move with the previous event's coordinates. When the horizontal
            // distance is larger it asks the pager's parent not to intercept, so a sideways swipe
            // turns pages instead of scrolling the feed.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: previous (100, 200) and current (60, 190) give deltaX 40
                            // and deltaY 10, so the move counts as horizontal. ACTION_DOWN also
                            // stores its coordinates below, so the first move is measured from the
                            // down point.
                            int deltaX = viewpagelastX - x;
                            int deltaY = viewpagelastY - y;
                            //x轴有明显滑动时视为左右滑动，不让父布局拦截事件
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // The shared viewpagelastX and viewpagelastY are updated for every action,
                    // including down and up.
                    viewpagelastX = x;
                    viewpagelastY = y;
                    // Returning false leaves the event unconsumed, so the ViewPager still receives
                    // it and performs the paging.
                    return false;
                }
            });

            // The author's name and round-cropped avatar are set only when the user object exists
            // and its name is not empty.
            if (itemData.getUserArr() != null) {
                if (!TextUtils.isEmpty(itemData.getUserArr().getName())) {
                    holder.getName().setText(itemData.getUserArr().getName());
                    GlideUtils.loadNoPlaceHolder(mContext, holder.getHeadIcon(), itemData.getUserArr().getImg(), new CircleCrop());
                }
            }

            // A tap on the avatar sends a user without a stored token to LoginActivity. A
            // logged-in user is passed to clickInfo with the author's id.
            holder.getHeadIcon().setOnClickListener(v -> {
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mHomepageInterface.clickInfo(itemData.getUserId());
                }
            });


            // The time text is formatted by FanrTimeUtil when present and shown as "--" when
            // empty.
            if (!TextUtils.isEmpty(itemData.getInputtime())) {
                holder.getTime().setText(FanrTimeUtil.getFanrStandDate(itemData.getInputtime()));
            } else {
                holder.getTime().setText("--");
            }

            // The description is shown only for non-empty text on items whose type is not 3. Every
            // other case hides it, whatever the topic name is.
            if (!TextUtils.isEmpty(itemData.getInformation()) && itemData.getType() != 3) {

                final TextView textView = holder.getDescription();
                textView.setVisibility(View.VISIBLE);
                // EmojiCompat.get() needs EmojiCompat to have been initialised earlier in the app;
                // the processed text lets emoji render through EmojiCompat.
                textView.setText(EmojiCompat.get().process(itemData.getInformation()));
            } else {
                if (!TextUtils.isEmpty(itemData.getTopicName())) {

                    holder.getDescription().setVisibility(View.GONE);
                }else{
                    holder.getDescription().setVisibility(View.GONE);
                }

            }

            // The comment count is always set. Tapping comments2 checks the login token before
            // calling clickComment with the post id, author id and count as strings.
            holder.getComments().setText(String.valueOf(itemData.getCommentNum()));
            holder.getComments2().setOnClickListener((View view) -> {
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");

                }
            });


            // Up to three avatar slots of users in the zan list, with a count and a fallback text
            // for when there are none.
            ImageView goodsImageview1 = holder.getZanHeadView1();
            ImageView goodsImageview2 = holder.getZanHeadView2();
            ImageView goodsImageview3 = holder.getZanHeadView3();
            RelativeLayout headBg = holder.getHead_bg();

            // With no zan the row is disabled, so it takes no clicks even if an earlier bind left
            // a listener on it, and the no-zan text replaces the avatars and count.
            if (itemData.getZanNum() == 0) {
                holder.getZan_bg().setEnabled(false);
                headBg.setVisibility(View.GONE);
                holder.getBbszannumTv().setVisibility(View.GONE);
                holder.getNozanTv().setVisibility(View.VISIBLE);
            } else {
                holder.getZan_bg().setEnabled(true);
                // The listener captures this item and opens FansActivity with the post id as
                // "bbs_id" and the zan count as "num".
                holder.getZan_bg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FansActivity.class);
                        intent.putExtra("bbs_id", itemData.getId());
                        intent.putExtra("num", itemData.getZanNum());
                        mContext.startActivity(intent);
                    }
                });

                holder.getNozanTv().setVisibility(View.GONE);
                headBg.setVisibility(View.VISIBLE);
                holder.getBbszannumTv().setVisibility(View.VISIBLE);
                holder.getBbszannumTv().setText(itemData.getZanNum() + "");
                // One, two, or three or more zan show that many avatars from the front of the zan
                // list, with three at most. This needs the zan list to hold at least min(zanNum,
                // 3) entries, because get(0..2) is called without a size check.
                if (itemData.getZanList() != null){
                    if (itemData.getZanNum() == 1) {
                        goodsImageview1.setVisibility(View.VISIBLE);
                        goodsImageview2.setVisibility(View.GONE);
                        goodsImageview3.setVisibility(View.GONE);

                        GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());

                    } else if (itemData.getZanNum() == 2) {
                        goodsImageview1.setVisibility(View.VISIBLE);
                        goodsImageview2.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, goodsImageview2, itemData.getZanList().get(1).getZanPersonImg());
                        goodsImageview3.setVisibility(View.GONE);

                    } else if (itemData.getZanNum() >= 3) {
                        goodsImageview1.setVisibility(View.VISIBLE);
                        goodsImageview2.setVisibility(View.VISIBLE);
                        goodsImageview3.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, goodsImageview2, itemData.getZanList().get(1).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, goodsImageview3, itemData.getZanList().get(2).getZanPersonImg());

                    }
                }else{
                    // With a positive count but no zan list, the avatars and count are hidden and
                    // the no-zan text is shown, while the row stays enabled.
                    goodsImageview1.setVisibility(View.GONE);
                    goodsImageview2.setVisibility(View.GONE);
                    goodsImageview3.setVisibility(View.GONE);
                    holder.getBbszannumTv().setVisibility(View.GONE);
                    holder.getNozanTv().setVisibility(View.VISIBLE);
                }

            }

            // Share sends the author name, the first picture's href and this row's position. At
            // tap time this needs a non-null user object and at least one picture. The device
            // vibrates after the callback.
            holder.getShareView().setOnClickListener((View view) -> {
                mHomepageInterface.clickShare(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName(), itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position);
                VibrateUtil.vibrate(50);

            });
            // The number next to the zan button is blank for zero. Its selected state and the
            // button's selected state both follow getZan() == 1.
            holder.getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
            holder.getCollectionNumTv().setSelected(itemData.getZan() == 1);
            holder.getZanView().setSelected(itemData.getZan() == 1);
            holder.getZanView().setOnClickListener(view -> {
                final Rect rect = new Rect();
                view.getHitRect(rect);
                // The requested state is the opposite of the current one: a zan of 1 sends 2,
                // anything else sends 1. The post is identified by the bbs id of the first
                // picture.
                mHomepageInterface.clickZan(itemData.getInfos().get(0).getBbsId(), itemData.getZan() == 1 ? 2 : 1, position);
                // This reads getZan() after clickZan has returned. When it is 1, a view is added
                // to the FlowLikeView, passed the shopping button's current visibility.
                if (itemData.getZan() == 1) {
                    holder.getFlowLikeView().addLikeView(holder.getShoppingView().getVisibility());
                }
            });
            holder.getCollectView().setSelected(itemData.getFavorite() == 1);
            // Collection works the same way: favorite 1 sends 2, anything else sends 1, together
            // with the first picture's bbs id and the row position.
            holder.getCollectView().setOnClickListener(view -> mHomepageInterface.clickCollection(itemData.getInfos().get(0).getBbsId(), itemData.getFavorite() == 1 ? 2 : 1, position));

            // The title area calls clickInfo directly, without the token check used by the avatar.
            holder.getTitleHolder().setOnClickListener(v -> mHomepageInterface.clickInfo(itemData.getUserId()));

            //关注
            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                // The own-post check compares the author id as a string with the logged-in member
                // id. An own post or an author already followed shows the more icon; any other
                // author shows the add-friend icon.
                holder.getFollow().setImageResource(R.drawable.icon_more);
            } else {
                if (itemData.getFollow() == 1) {
                    holder.getFollow().setImageResource(R.drawable.icon_more);
                } else {
                    holder.getFollow().setImageResource(R.drawable.add_friend);

                }
            }
            holder.getFollow().setVisibility(View.VISIBLE);
            // The check is repeated at tap time: own posts and followed authors open clickMore
            // with the same arguments as share, and the rest call clickFollow. clickFollow's first
            // argument is therefore always false, since this branch is only reached when follow is
            // not 1.
            holder.getFollow().setOnClickListener(view -> {
                if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                    mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName(), itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position);
                } else {
                    if (itemData.getFollow() == 1) {
                        mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName(), itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position);
                    } else {
                        mHomepageInterface.clickFollow(itemData.getFollow() == 1, itemData.getUserId() + "", position);
                    }
                }
            });
            // The topic and location bar is hidden only when both the address and the topic name
            // are empty.
            if ((TextUtils.isEmpty(itemData.getAddress())) && (TextUtils.isEmpty(itemData.getTopicName()))) {

                holder.getTopicHolder().setVisibility(View.GONE);
            } else {
                holder.getTopicHolder().setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(itemData.getTopicName())) {
                String Name = itemData.getTopicName();
                String address1;
                // Names longer than 10 characters keep their first 10 and get "..." added. A
                // 14-character name becomes 13 characters on screen. Names of 10 or fewer are
                // shown unchanged.
                if (Name.length() > 10) {
                    address1 = Name.substring(0, 10) + "...";
                } else {
                    address1 = Name;
                }
                holder.getTopicLabelTv().setVisibility(View.VISIBLE);
                holder.getTopicLabelTv().setText(address1);
                // A logged-in tap opens JumpActivity and names TopicDetailFragment in "fragment",
                // with the topic id in a Bundle under "data". Without a token, LoginActivity opens
                // instead.
                holder.getTopicLabelTv().setOnClickListener(view -> {
                    //话题
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        Intent topicIntent = new Intent(mContext, JumpActivity.class);
                        topicIntent.putExtra("fragment", TopicDetailFragment.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", itemData.getTopicId());
                        topicIntent.putExtra("data", bundle);
                        mContext.startActivity(topicIntent);
                    }
                });
            } else {
                holder.getTopicLabelTv().setVisibility(View.GONE);
            }
            // The initial indicator reads 1 of n for multi-picture posts. Single-picture posts use
            // INVISIBLE here, which keeps its space, while the page listener uses GONE. This needs
            // getInfos() to be non-null.
            if (itemData.getInfos().size() > 1) {
                holder.getIndicator().setVisibility(View.VISIBLE);
                holder.getIndicator().setText(mContext.getResources().getString(R.string.add_mark_title,"1", itemData.getInfos().size() + ""));
            } else {
                holder.getIndicator().setVisibility(View.INVISIBLE);
            }
            // The address is cut to 10 characters plus "..." in the same way as the topic name.
            // The tap hands the full, uncut address to MapActivity.
            if (!TextUtils.isEmpty(itemData.getAddress())) {
                String address = itemData.getAddress();
                String address1;
                if (address.length() > 10) {
                    address1 = address.substring(0, 10) + "...";
                } else {
                    address1 = address;
                }

                holder.getLocationTv().setText(address1);

                holder.getLocationTv().setVisibility(View.VISIBLE);
                holder.getLocationTv().setOnClickListener(v -> {

                    Intent intent = new Intent(mContext, MapActivity.class);
                    // The longitude travels under the key "log", which is the name MapActivity
                    // must read.
                    intent.putExtra("lat", itemData.getLat());
                    intent.putExtra("log", itemData.getLon());
                    intent.putExtra("address", itemData.getAddress());
                    mContext.startActivity(intent);
                });


            } else {

                holder.getLocationTv().setVisibility(View.GONE);
            }


            if (itemData.getGoodsTag() != null) {

                if (itemData.getGoodsTag().size() > 0) {
                    // The holder's own goods list is emptied and refilled from this item, so goods
                    // from an earlier item do not stay behind.
                    holder.getList().clear();
                    holder.getList().addAll(itemData.getGoodsTag());

                    // This is checked before the new adapter replaces the old one, so the touch
                    // listener is added only the first time this holder shows goods. Adding it on
                    // every bind would stack listeners on a recycled holder.
                    boolean firstGoodsBind = holder.getGoodsAdapter() == null;
                    // On picture rows a new goods adapter and layout manager are created on every
                    // bind, receiving the row position, author id and goods count.
                    holder.setGoodsAdapter(new BBSShopAdapter(mContext, holder.getList(), position, itemData.getUserId() + "", itemData.getGoodsTag().size()));

                    // One horizontal row of goods cards.
                    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    holder.getGoodsItem().setLayoutManager(mLayoutManager);
                    holder.getGoodsItem().setAdapter(holder.getGoodsAdapter());
                    //解决RecyclerView与外层滑动冲突问题
                    if (firstGoodsBind) holder.getGoodsItem().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        // Never intercepts, because it always returns false. It only measures
                        // direction with the shared lastX and lastY and, for a mostly horizontal
                        // move, asks the goods list's parent not to intercept, so sideways drags
                        // scroll the goods instead of the feed.
                        @Override
                        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                            int x = (int) e.getX();
                            int y = (int) e.getY();
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // Same direction test as the pager: a move from (200, 50) to
                                    // (150, 60) gives deltaX 50 and deltaY -10, so it counts as
                                    // horizontal.
                                    int deltaX = lastX - x;
                                    int deltaY = lastY - y;
                                    //判断滑动方向，如果x轴滑动距离大于y轴，则为左右滑动，需要拦截事件
                                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                                    }

                                    break;
                                case MotionEvent.ACTION_UP:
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
                }


            }
            // Shop 1 marks the shopping button selected and shows the shop panel; any other value
            // clears both.
            if (itemData.getShop() == 1) {
                holder.getShoppingView().setSelected(true);
                holder.getHomeShop().setVisibility(View.VISIBLE);

            } else {
                holder.getShoppingView().setSelected(false);
                holder.getHomeShop().setVisibility(View.GONE);

            }

            // The shopping button and its toggle exist only when the item has goods. Without goods
            // the button is hidden and no new listener is set.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                holder.getShoppingView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle writes shop back into the item, switching 0 and 1 and
                        // treating every other value as 1, so a later rebind of this row shows the
                        // same panel state.
                        if (itemData.getShop() == 0) {
                            itemData.setShop(1);
                            holder.getHomeShop().setVisibility(View.VISIBLE);

                        } else {
                            itemData.setShop(0);
                            holder.getHomeShop().setVisibility(View.GONE);

                        }
                        holder.getShoppingView().setSelected(itemData.getShop() == 1);
                    }

                });

                holder.getShoppingView().setVisibility(View.VISIBLE);
            } else {
                holder.getShoppingView().setVisibility(View.GONE);
            }

            //显示评论
            if (itemData.getCommentList() != null && itemData.getCommentList().size() > 0) {
                // Up to two comments are previewed, each showing the commenter's member name and
                // note. The header shows a label built from the full comment count.
                holder.getCommentsLayout().setVisibility(View.VISIBLE);
                holder.getCommentNumberTV().setText("全部" + itemData.getCommentNum() + "条评论");
                holder.getCommentNameTV1().setText(itemData.getCommentList().get(0).getUser().getMember_name());
                holder.getCommentContentTV1().setText(itemData.getCommentList().get(0).getNote() + "");
                //先隐藏第二条评论，有两条评论时再显示
                holder.getCommentContentlayout2().setVisibility(View.GONE);
                // The second comment line was hidden just before, so a recycled row that showed
                // two comments shows only one when this item has a single comment.
                if (itemData.getCommentList().size() >= 2) {
                    holder.getCommentNameTV2().setText(itemData.getCommentList().get(1).getUser().getMember_name());
                    holder.getCommentContentTV2().setText(itemData.getCommentList().get(1).getNote() + "");
                    holder.getCommentContentlayout2().setVisibility(View.VISIBLE);

                }
                // The header and both comment lines all open the comment list through
                // clickComment. Unlike comments2, they do not check the login token.
                holder.getCommentNumberTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");


                    }
                });
                holder.getCommentContentlayout1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");


                    }
                });
                holder.getCommentContentlayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");


                    }
                });
            } else {
                // Items without comments hide the whole preview block.
                holder.getCommentsLayout().setVisibility(View.GONE);
            }


            //设置自己头像
            GlideUtils.loadNoPlaceHolder(mContext, holder.getBbs_head_icon(), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());


        } else if (holderl instanceof DiscoverVideoViewHolder) {
            // The video row repeats the picture row's binding. It differs in the player setup, the
            // goods adapter reuse and the absence of a pager and its indicator.
            final DiscoverVideoViewHolder holder = (DiscoverVideoViewHolder) holderl;
            final BBSListResponse.DiscoverItem itemData = data.get(position);
            ImageView imageView = holder.getPic();

            // The cover picture gets the same three-way height as picture rows: 576, 1296 or the
            // scaled height on a 1080-wide screen.
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                imageView.setLayoutParams(layoutParams);
            } else {

                if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.height =(int)(ScreenUtils.getScreenWidth() * 1.2);
                    imageView.setLayoutParams(layoutParams);
                }else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight()/itemData.getWidth();
                    imageView.setLayoutParams(layoutParams);
                }
            }


            // The VideoView is sized the same way, so the player and its cover fill the same box.
            VideoView videoView = holder.getVideoView();
            //视频高度
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                videoView.setLayoutParams(layoutParams);
            } else {
                if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                    layoutParams.height =(int)(ScreenUtils.getScreenWidth() * 1.2);
                    videoView.setLayoutParams(layoutParams);
                }else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                    // Height is multiplied by width before dividing, as in the picture branch, so
                    // the truncated result is the same.
                    layoutParams.height = itemData.getHeight() * ScreenUtils.getScreenWidth() /itemData.getWidth();
                    videoView.setLayoutParams(layoutParams);
                }
            }
            // A new controller is built on every bind with error, completion and gesture
            // components attached. Orientation switching is turned off.
            PortraitWhenFullScreenController controller = new PortraitWhenFullScreenController(mContext);
            controller.addControlComponent(new ErrorView(mContext));
            controller.addControlComponent(new CompleteView(mContext));
            controller.addControlComponent(new GestureView(mContext));
            controller.setEnableOrientation(false);

            // When the controller reports that a network warning is needed, the host is told
            // through showNetTips.
            if (controller.showNetWarning()) {//需要时给出网络提示
                mHomepageInterface.showNetTips();
            }
            // The controller receives the item's img when it is not empty and the first picture's
            // href otherwise. The player itself always plays the first href. Both calls need at
            // least one entry in getInfos().
            controller.setmUrl(TextUtils.isEmpty(itemData.getImg()) ? itemData.getInfos().get(0).getHref() : itemData.getImg());
            // The mute value read at this moment is what this controller keeps.
            controller.setVoiceState(mute);

            videoView.setVideoController(controller);
            videoView.setUrl(itemData.getInfos().get(0).getHref());

            // The video row gets author name, avatar, login-gated avatar tap, time and description
            // with the same rules as the picture row.
            if (itemData.getUserArr() != null) {
                if (!TextUtils.isEmpty(itemData.getUserArr().getName())) {
                    holder.getName().setText(itemData.getUserArr().getName());
                    GlideUtils.loadNoPlaceHolder(mContext, holder.getHeadIcon(), itemData.getUserArr().getImg(), new CircleCrop());

                }
            }
            holder.getHeadIcon().setOnClickListener(v -> {
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mHomepageInterface.clickInfo(itemData.getUserId());

                }
            });


            if (!TextUtils.isEmpty(itemData.getInputtime())) {
                holder.getTime().setText(FanrTimeUtil.getFanrStandDate(itemData.getInputtime()));
            } else {
                holder.getTime().setText("--");
            }

            if (!TextUtils.isEmpty(itemData.getInformation()) && itemData.getType() != 3) {

                final TextView textView = holder.getDescription();
                textView.setVisibility(View.VISIBLE);
                textView.setText(EmojiCompat.get().process(itemData.getInformation()));
            } else {
                if (!TextUtils.isEmpty(itemData.getTopicName())) {

                    holder.getDescription().setVisibility(View.GONE);
                }else{
                    holder.getDescription().setVisibility(View.GONE);
                }
            }

            // The comment count and the login-gated comment tap match the picture row.
            holder.getComments().setText(String.valueOf(itemData.getCommentNum()));

            holder.getComments2().setOnClickListener((View view) -> {
                if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");

                }
            });

            ImageView goodsImageview1 = holder.getZanHeadView1();
            ImageView goodsImageview2 = holder.getZanHeadView2();
            ImageView goodsImageview3 = holder.getZanHeadView3();
            RelativeLayout headBg = holder.getHead_bg();

            // The zan area follows the picture row's rules, including the need for at least
            // min(zanNum, 3) entries in the zan list.
            if (itemData.getZanNum() == 0) {
                holder.getZan_bg().setEnabled(false);

                headBg.setVisibility(View.GONE);
                holder.getBbszannumTv().setVisibility(View.GONE);
                holder.getNozanTv().setVisibility(View.VISIBLE);


            } else {
                holder.getZan_bg().setEnabled(true);
                holder.getZan_bg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FansActivity.class);
                        intent.putExtra("bbs_id", itemData.getId());
                        intent.putExtra("num", itemData.getZanNum());
                        mContext.startActivity(intent);
                    }
                });

                holder.getNozanTv().setVisibility(View.GONE);
                headBg.setVisibility(View.VISIBLE);
                holder.getBbszannumTv().setVisibility(View.VISIBLE);
                holder.getBbszannumTv().setText(itemData.getZanNum() + "");
                if (itemData.getZanList() != null){
                    if (itemData.getZanNum() == 1) {
                        goodsImageview1.setVisibility(View.VISIBLE);
                        goodsImageview2.setVisibility(View.GONE);
                        goodsImageview3.setVisibility(View.GONE);

                        GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());

                    } else if (itemData.getZanNum() == 2) {
                        goodsImageview1.setVisibility(View.VISIBLE);
                        goodsImageview2.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, goodsImageview2, itemData.getZanList().get(1).getZanPersonImg());
                        goodsImageview3.setVisibility(View.GONE);

                    } else if (itemData.getZanNum() >= 3) {
                        goodsImageview1.setVisibility(View.VISIBLE);
                        goodsImageview2.setVisibility(View.VISIBLE);
                        goodsImageview3.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, goodsImageview2, itemData.getZanList().get(1).getZanPersonImg());
                        GlideUtils.loadCircle(mContext, goodsImageview3, itemData.getZanList().get(2).getZanPersonImg());

                    }
                }else{
                    goodsImageview1.setVisibility(View.GONE);
                    goodsImageview2.setVisibility(View.GONE);
                    goodsImageview3.setVisibility(View.GONE);
                    holder.getBbszannumTv().setVisibility(View.GONE);
                    holder.getNozanTv().setVisibility(View.VISIBLE);
                }
            }

            // Share, the zan number, zan, collection and the title tap behave exactly as on
            // picture rows, including the toggle from 1 to 2 and from anything else to 1.
            holder.getShareView().setOnClickListener((View view) -> {
                mHomepageInterface.clickShare(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName(), itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position);
                VibrateUtil.vibrate(50);
            });
            holder.getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
            holder.getCollectionNumTv().setSelected(itemData.getZan() == 1);
            holder.getZanView().setSelected(itemData.getZan() == 1);
            holder.getZanView().setOnClickListener(view -> {
                final Rect rect = new Rect();
                view.getHitRect(rect);

                // As on picture rows, getZan() is read again after clickZan returns to decide
                // whether to add a view to the FlowLikeView.
                mHomepageInterface.clickZan(itemData.getInfos().get(0).getBbsId(), itemData.getZan() == 1 ? 2 : 1, position);
                if (itemData.getZan() == 1) {
                    holder.getFlowLikeView().addLikeView(holder.getShoppingView().getVisibility());
                }
            });
            holder.getCollectView().setSelected(itemData.getFavorite() == 1);
            holder.getCollectView().setOnClickListener(view -> {
                mHomepageInterface.clickCollection(itemData.getInfos().get(0).getBbsId(), itemData.getFavorite() == 1 ? 2 : 1, position);
            });


            holder.getTitleHolder().setOnClickListener(v -> {
                mHomepageInterface.clickInfo(itemData.getUserId());
            });

            //关注
            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                holder.getFollow().setImageResource(R.drawable.icon_more);
            } else {
                if (itemData.getFollow() == 1) {
                    holder.getFollow().setImageResource(R.drawable.icon_more);
                } else {
                    holder.getFollow().setImageResource(R.drawable.add_friend);
                }
            }
            // Follow icon and tap rules match the picture row. Own posts and followed authors open
            // more, and the rest follow with a first argument of false.
            holder.getFollow().setVisibility(View.VISIBLE);
            holder.getFollow().setOnClickListener(view -> {
                if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                    mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName(), itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position);
                } else {
                    if (itemData.getFollow() == 1) {
                        mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName(), itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position);
                    } else {
                        mHomepageInterface.clickFollow(itemData.getFollow() == 1, itemData.getUserId() + "", position);
                    }
                }
            });
            // The topic bar, the 10-character topic and address cuts and the map tap behave as on
            // picture rows.
            if ((TextUtils.isEmpty(itemData.getAddress())) && (TextUtils.isEmpty(itemData.getTopicName()))) {

                holder.getTopicHolder().setVisibility(View.GONE);
            } else {
                holder.getTopicHolder().setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(itemData.getTopicName())) {

                String Name = itemData.getTopicName();
                String address1;
                if (Name.length() > 10) {
                    address1 = Name.substring(0, 10) + "...";
                } else {
                    address1 = Name;
                }

                holder.getTopicLabelTv().setVisibility(View.VISIBLE);
                holder.getTopicLabelTv().setText(address1);
                holder.getTopicLabelTv().setOnClickListener(view -> {

                    //话题
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {

                        Intent topicIntent = new Intent(mContext, JumpActivity.class);
                        topicIntent.putExtra("fragment", TopicDetailFragment.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", itemData.getTopicId());
                        topicIntent.putExtra("data", bundle);
                        mContext.startActivity(topicIntent);
                    }
                });
            } else {
                holder.getTopicLabelTv().setVisibility(View.GONE);
            }



            if (!TextUtils.isEmpty(itemData.getAddress())) {
                String address = itemData.getAddress();
                String address1;
                if (address.length() > 10) {
                    address1 = address.substring(0, 10) + "...";
                } else {
                    address1 = address;
                }

                holder.getLocationTv().setText(address1);

                holder.getLocationTv().setVisibility(View.VISIBLE);
                holder.getLocationTv().setOnClickListener(v -> {

                    Intent intent = new Intent(mContext, MapActivity.class);
                    // The map screen again receives the longitude under "log" and the full
                    // address.
                    intent.putExtra("lat", itemData.getLat());
                    intent.putExtra("log", itemData.getLon());
                    intent.putExtra("address", itemData.getAddress());
                    mContext.startActivity(intent);
                });


            } else {

                holder.getLocationTv().setVisibility(View.GONE);
            }


            if (itemData.getGoodsTag() != null) {
                if (itemData.getGoodsTag().size() > 0) {
                    // The holder's goods list is refilled on every bind before the adapter is
                    // touched.
                    holder.getList().clear();
                    holder.getList().addAll(itemData.getGoodsTag());
                    // Unlike picture rows, a video row creates its goods adapter, layout manager
                    // and touch listener only once per holder.
                    if (holder.getGoodsAdapter() == null) {
                        holder.setGoodsAdapter(new BBSShopAdapter(mContext, holder.getList(), position, itemData.getUserId() + "", itemData.getGoodsTag().size()));

                        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                        holder.getGoodsItem().setLayoutManager(mLayoutManager);
                        holder.getGoodsItem().setAdapter(holder.getGoodsAdapter());
                        //解决RecyclerView与外层滑动冲突问题
                        holder.getGoodsItem().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                            // Same shared-coordinate direction test as the picture rows' goods
                            // list. It returns false and only blocks the parent's interception on
                            // horizontal moves.
                            @Override
                            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                                int x = (int) e.getX();
                                int y = (int) e.getY();
                                switch (e.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        int deltaX = lastX - x;
                                        int deltaY = lastY - y;
                                        //判断滑动方向，如果x轴滑动距离大于y轴，则为左右滑动，需要拦截事件
                                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                                        }

                                        break;
                                    case MotionEvent.ACTION_UP:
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
                        // On later binds the existing adapter is given the new row position and
                        // asked to redraw, relying on the list that was just refilled.
                        holder.getGoodsAdapter().setPosition(position);
                        holder.getGoodsAdapter().notifyDataSetChanged();
                    }
                }


            }
            // The shop panel state and the goods-only shopping toggle match the picture row and
            // write shop back into the item.
            if (itemData.getShop() == 1) {
                holder.getShoppingView().setSelected(true);
                holder.getHomeShop().setVisibility(View.VISIBLE);
            } else {
                holder.getShoppingView().setSelected(false);
                holder.getHomeShop().setVisibility(View.GONE);

            }
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                holder.getShoppingView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemData.getShop() == 0) {
                            itemData.setShop(1);
                            holder.getHomeShop().setVisibility(View.VISIBLE);

                        } else {
                            itemData.setShop(0);
                            holder.getHomeShop().setVisibility(View.GONE);


                        }
                        holder.getShoppingView().setSelected(itemData.getShop() == 1);
                    }

                });

                holder.getShoppingView().setVisibility(View.VISIBLE);
            } else {
                holder.getShoppingView().setVisibility(View.GONE);
            }

            //显示评论
            if (itemData.getCommentList() != null && itemData.getCommentList().size() > 0) {
                // The comment preview has the same one- or two-comment layout and three taps to
                // clickComment as the picture row.
                holder.getCommentsLayout().setVisibility(View.VISIBLE);
                holder.getCommentNumberTV().setText("全部" + itemData.getCommentNum() + "条评论");
                holder.getCommentNameTV1().setText(itemData.getCommentList().get(0).getUser().getMember_name());
                holder.getCommentContentTV1().setText(itemData.getCommentList().get(0).getNote() + "");
                //先隐藏第二条评论，有两条评论时再显示
                holder.getCommentContentlayout2().setVisibility(View.GONE);
                if (itemData.getCommentList().size() >= 2) {
                    holder.getCommentNameTV2().setText(itemData.getCommentList().get(1).getUser().getMember_name());
                    holder.getCommentContentTV2().setText(itemData.getCommentList().get(1).getNote() + "");
                    holder.getCommentContentlayout2().setVisibility(View.VISIBLE);

                }

                holder.getCommentNumberTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");

                    }
                });
                holder.getCommentContentlayout1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });
                holder.getCommentContentlayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");

                    }
                });
            } else {
                // No comments hides the preview. The viewer's own avatar is loaded from the
                // account afterwards on every bind.
                holder.getCommentsLayout().setVisibility(View.GONE);
            }
            //设置自己头像
            GlideUtils.loadNoPlaceHolder(mContext, holder.getBbs_head_icon(), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());

        } else {
            // Footer row: with more pages expected it shows the progress bar and the loading text
            // and sets fadeTips. This branch does not look at mShowFooter.
            if (mHaveMore) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holderl;
                footerViewHolder.getFooterBase().setVisibility(View.VISIBLE);
                footerViewHolder.getFooterProgressBar().setVisibility(View.VISIBLE);
                footerViewHolder.getFooterTV().setText(R.string.loading);
                fadeTips = true;
            } else {
                // With nothing more to load it hides the progress bar and shows the no-more-data
                // text.
                FooterViewHolder footerViewHolder = (FooterViewHolder) holderl;
                footerViewHolder.getFooterProgressBar().setVisibility(View.GONE);
                footerViewHolder.getFooterTV().setText(R.string.no_more_data);
                // The end footer is visible only when the caller asked for it through mShowFooter.
                footerViewHolder.getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
                fadeTips = false;
            }
        }

    }

    /**
     * Partial bind. An empty payload list does a full bind. Otherwise each payload string updates
     * only its part of a picture or video row, and footer rows are left alone.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderl, int position, @NonNull List payloads) {
        // RecyclerView delivers an empty list when it needs a full rebind, so this branch must
        // keep calling the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holderl, position);
        } else {
            if (holderl instanceof DiscoverContentViewHolder) {
                final BBSListResponse.DiscoverItem itemData = data.get(position);
                // Each payload is handled in order, so a single update can carry several keys,
                // such as ZAN and COLLECT together.
                for (Object payload : payloads) {
                    switch (String.valueOf(payload)) {
                        case ZAN:
                            final DiscoverContentViewHolder holder = (DiscoverContentViewHolder) holderl;
                            // On ZAN the zan button state, the avatars and bbszannumTv are
                            // refreshed. collectionNumTv keeps the text from the last full bind.
                            holder.getZanView().setSelected(itemData.getZan() == 1);
                            ImageView goodsImageview1 = holder.getZanHeadView1();
                            ImageView goodsImageview2 = holder.getZanHeadView2();
                            ImageView goodsImageview3 = holder.getZanHeadView3();
                            RelativeLayout headBg = holder.getHead_bg();

                            // A count of 0 disables the zan row and switches to the no-zan text,
                            // as the full bind does.
                            if (itemData.getZanNum() == 0) {
                                holder.getZan_bg().setEnabled(false);
                                headBg.setVisibility(View.GONE);
                                holder.getBbszannumTv().setVisibility(View.GONE);
                                holder.getNozanTv().setVisibility(View.VISIBLE);
                            } else {
                                // Above three only the number changes, because the three avatar
                                // slots are left as they are.
                                if (itemData.getZanNum() > 3) {
                                    holder.getBbszannumTv().setText(itemData.getZanNum() + "");
                                } else {
                                    // From 1 to 3 the row is enabled, given its FansActivity
                                    // listener and shown with the count, and as many avatar slots
                                    // as the count become visible.
                                    holder.getZan_bg().setEnabled(true);
                                    holder.getZan_bg().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(mContext, FansActivity.class);
                                            intent.putExtra("bbs_id", itemData.getId());
                                            intent.putExtra("num", itemData.getZanNum());
                                            mContext.startActivity(intent);
                                        }
                                    });

                                    holder.getNozanTv().setVisibility(View.GONE);
                                    headBg.setVisibility(View.VISIBLE);
                                    holder.getBbszannumTv().setVisibility(View.VISIBLE);
                                    holder.getBbszannumTv().setText(itemData.getZanNum() + "");

                                    // Only the newest slot, index count - 1, gets a new image, and
                                    // only when getZan() is 1. Going from 1 to 2 with zan 1 loads
                                    // zan list entry 1 into slot two, while slot one keeps the
                                    // image it already had. The zan list is not null-checked here.
                                    if (itemData.getZanNum() == 1) {
                                        goodsImageview1.setVisibility(View.VISIBLE);
                                        goodsImageview2.setVisibility(View.GONE);
                                        goodsImageview3.setVisibility(View.GONE);
                                        if (itemData.getZan() == 1) {
                                            GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());
                                        }
                                    } else if (itemData.getZanNum() == 2) {
                                        goodsImageview1.setVisibility(View.VISIBLE);
                                        goodsImageview2.setVisibility(View.VISIBLE);

                                        if (itemData.getZan() == 1) {
                                            GlideUtils.loadCircle(mContext, goodsImageview2, itemData.getZanList().get(1).getZanPersonImg());
                                        }
                                        goodsImageview3.setVisibility(View.GONE);

                                    } else if (itemData.getZanNum() == 3) {
                                        goodsImageview1.setVisibility(View.VISIBLE);
                                        goodsImageview2.setVisibility(View.VISIBLE);
                                        goodsImageview3.setVisibility(View.VISIBLE);
                                        if (itemData.getZan() == 1) {
                                            GlideUtils.loadCircle(mContext, goodsImageview3, itemData.getZanList().get(2).getZanPersonImg());
                                        }

                                    }
                                }

                            }
                            break;
                        // COLLECT only refreshes the selected state of the collection button.
                        case COLLECT:
                            ((DiscoverContentViewHolder) holderl).getCollectView().setSelected(itemData.getFavorite() == 1);
                            break;
                        // FOLLOW recomputes the icon with the full bind's own-post and follow
                        // rules and makes sure the button is visible. The click listener set by
                        // the full bind is kept.
                        case FOLLOW:
                            //关注
                            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                                ((DiscoverContentViewHolder) holderl).getFollow().setImageResource(R.drawable.icon_more);
                            } else {
                                if (itemData.getFollow() == 1) {
                                    ((DiscoverContentViewHolder) holderl).getFollow().setImageResource(R.drawable.icon_more);
                                } else {
                                    ((DiscoverContentViewHolder) holderl).getFollow().setImageResource(R.drawable.add_friend);
                                }
                            }
                            ((DiscoverContentViewHolder) holderl).getFollow().setVisibility(View.VISIBLE);

                            break;
                        // Unknown payload strings are ignored without a full rebind.
                        default:

                            break;
                    }
                }
            } else if (holderl instanceof DiscoverVideoViewHolder) {
                // Video rows handle ZAN, COLLECT and FOLLOW payloads exactly as picture rows do.
                final BBSListResponse.DiscoverItem itemData = data.get(position);
                for (Object payload : payloads) {
                    switch (String.valueOf(payload)) {
                        case ZAN:
                            final DiscoverVideoViewHolder holder = (DiscoverVideoViewHolder) holderl;
                            holder.getZanView().setSelected(itemData.getZan() == 1);
                            ImageView goodsImageview1 = holder.getZanHeadView1();
                            ImageView goodsImageview2 = holder.getZanHeadView2();
                            ImageView goodsImageview3 = holder.getZanHeadView3();
                            RelativeLayout headBg = holder.getHead_bg();

                            // Count 0 disables the row; above 3 only the number changes; from 1 to
                            // 3 the row is re-enabled and only the newest avatar is reloaded when
                            // getZan() is 1.
                            if (itemData.getZanNum() == 0) {
                                holder.getZan_bg().setEnabled(false);
                                headBg.setVisibility(View.GONE);
                                holder.getBbszannumTv().setVisibility(View.GONE);
                                holder.getNozanTv().setVisibility(View.VISIBLE);
                            } else {
                                if (itemData.getZanNum() > 3) {
                                    holder.getBbszannumTv().setText(itemData.getZanNum() + "");
                                } else {
                                    holder.getZan_bg().setEnabled(true);
                                    holder.getZan_bg().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(mContext, FansActivity.class);
                                            intent.putExtra("bbs_id", itemData.getId());
                                            intent.putExtra("num", itemData.getZanNum());
                                            mContext.startActivity(intent);
                                        }
                                    });

                                    holder.getNozanTv().setVisibility(View.GONE);
                                    headBg.setVisibility(View.VISIBLE);
                                    holder.getBbszannumTv().setVisibility(View.VISIBLE);
                                    holder.getBbszannumTv().setText(itemData.getZanNum() + "");

                                    // As on picture rows, the slot loaded is index count - 1, and
                                    // this needs the zan list to hold that entry.
                                    if (itemData.getZanNum() == 1) {
                                        goodsImageview1.setVisibility(View.VISIBLE);
                                        goodsImageview2.setVisibility(View.GONE);
                                        goodsImageview3.setVisibility(View.GONE);
                                        if (itemData.getZan() == 1) {
                                            GlideUtils.loadCircle(mContext, goodsImageview1, itemData.getZanList().get(0).getZanPersonImg());
                                        }
                                    } else if (itemData.getZanNum() == 2) {
                                        goodsImageview1.setVisibility(View.VISIBLE);
                                        goodsImageview2.setVisibility(View.VISIBLE);

                                        if (itemData.getZan() == 1) {
                                            GlideUtils.loadCircle(mContext, goodsImageview2, itemData.getZanList().get(1).getZanPersonImg());
                                        }
                                        goodsImageview3.setVisibility(View.GONE);

                                    } else if (itemData.getZanNum() == 3) {
                                        goodsImageview1.setVisibility(View.VISIBLE);
                                        goodsImageview2.setVisibility(View.VISIBLE);
                                        goodsImageview3.setVisibility(View.VISIBLE);
                                        if (itemData.getZan() == 1) {
                                            GlideUtils.loadCircle(mContext, goodsImageview3, itemData.getZanList().get(2).getZanPersonImg());
                                        }

                                    }
                                }

                            }
                            break;
                        // Collection state only.
                        case COLLECT:
                            ((DiscoverVideoViewHolder) holderl).getCollectView().setSelected(itemData.getFavorite() == 1);
                            break;
                        // Follow icon and visibility only; the listener stays the one set by the
                        // full bind.
                        case FOLLOW:
                            //关注
                            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                                ((DiscoverVideoViewHolder) holderl).getFollow().setImageResource(R.drawable.icon_more);
                            } else {
                                if (itemData.getFollow() == 1) {
                                    ((DiscoverVideoViewHolder) holderl).getFollow().setImageResource(R.drawable.icon_more);
                                } else {
                                    ((DiscoverVideoViewHolder) holderl).getFollow().setImageResource(R.drawable.add_friend);
                                }
                            }
                            ((DiscoverVideoViewHolder) holderl).getFollow().setVisibility(View.VISIBLE);

                            break;
                        default:

                            break;
                    }
                }
            }
        }


    }

    /**
     * Besides returning the total, this stores it in count for getItemViewType.
     */
    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no footer is shown either.
        if (data == null) {
            count = 0;
        } else {
            // One extra row for the footer: 10 items give 11 rows, with the footer at position 10.
            count = data.size() + 1;
        }
        return count;
    }


    /**
     * Depends on count from the latest getItemCount. With count 11, position 10 is the footer and
     * positions 0 to 9 are looked up in data.
     */
    @Override
    public int getItemViewType(int position) {

        // 最后一个,应该加载Footer
        if (position == count - 1) {
            // With an empty list count is 1, so position 0 is the footer and data is never read.
            return TYPE_FOOTER;
        } else {
            BBSListResponse.DiscoverItem discoverItem = data.get(position);
            // Only type 2 becomes a video row; every other type, including 3, becomes a picture
            // row.
            if (discoverItem.getType() == 2) {

                return TYPE_VIDEO;
            } else {
                return TYPE_NORMAL;

            }

        }
    }


    /**
     * Reports whether the footer was last bound in its loading state. It stays at its initial
     * false until a footer has been bound.
     */
    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Replaces the list together with both footer flags and redraws every row, so the footer
     * switches between loading and end on the next bind.
     */
    public void notifyData(boolean mHaveMore, List<BBSListResponse.DiscoverItem> data, boolean isShowFooter) {
        this.data = data;
        this.mShowFooter = isShowFooter;
        this.mHaveMore = mHaveMore;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces only the list and redraws everything; mHaveMore and mShowFooter keep their current
     * values.
     */
    public void notifyData(List<BBSListResponse.DiscoverItem> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Swaps in the list and then asks for a partial rebind of one row. The payload should be ZAN,
     * COLLECT or FOLLOW, because any other string reaches the default case and changes nothing.
     */
    public void notifyItemChange(List<BBSListResponse.DiscoverItem> data, int position,
                                 @NonNull String payload) {
        this.data = data;

        // The item at position is read again from the new list when the payload bind runs, so the
        // list must already hold the updated values.
        this.notifyItemChanged(position, payload);
    }


    /**
     * Starts BridgeWebActivity with the given address under the "url" extra.
     */
    private void goToBridgeWebView(String targetUrl) {
        Intent intent = new Intent(mContext, BridgeWebActivity.class);
        String url = targetUrl;
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


    /**
     * Fits text to a number of lines and adds an end marker. It waits for the next layout pass so
     * the view's width is known, and setting text on an unmeasured view would use width 0.
     */
    private void toggleEllipsize(final TextView textView, final String originText, final String endText, final boolean isExpand, final int line) {
        // Empty or null source text leaves the view untouched and adds no listener.
        if (TextUtils.isEmpty(originText)) return;
        ViewTreeObserver vto = (textView).getViewTreeObserver();
        // The listener removes itself at the end, so it runs once per call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The expanded state shows the whole text without measuring.
                if (isExpand) {

                    textView.setText(originText);
                } else {
                    int padding = textView.getPaddingLeft() + textView.getPaddingRight();
                    TextPaint paint = textView.getPaint();
                    // Available width is the inner width times the line count, minus roughly one
                    // text size per marker character, minus 4. Width 1000, padding 40, 3 lines,
                    // text size 40 and a 4-character marker give 960 * 3 - 160 - 4 = 2716 pixels.
                    float start = (textView.getWidth() - padding) * line - textView.getTextSize() * endText.length() - 4;
                    // TextUtils.ellipsize cuts the text to fit that width with the paint's
                    // measurements and ends a cut string with an ellipsis character.
                    String str = TextUtils.ellipsize(originText, paint, start, TextUtils.TruncateAt.END).toString();

                    // A shorter result means the text was cut, so the marker is added after the
                    // ellipsis. Text that already fits is shown unchanged without the marker.
                    if (str.length() < originText.length()) {
                        //如果展示长度小于原有长度，就在末尾拼接提示文字
                        String newStr = str + endText;
                        // The marker is added as plain text inside a SpannableStringBuilder; no
                        // spans are attached to it.
                        SpannableStringBuilder ssb = new SpannableStringBuilder(newStr);

                        textView.setText(ssb);
                    } else {
                        //展示全部文字
                        textView.setText(originText);
                    }

                }
                // removeOnGlobalLayoutListener exists from API 16, and older versions use the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    (textView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    (textView).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
