/*
 * Binds a feed of discover posts into a RecyclerView with four row kinds: a header with
 * recommended topics and a search entry, image-carousel posts, video posts, and a footer that
 * shows loading or no more data. Outside search mode, adapter position 0 is the header, so each
 * post row reads data at position minus one and the last position is the footer; in search mode
 * the header is dropped and positions map straight to data. Likes, favorites, follows, shares and
 * comment taps are passed to the host through the homepage callback together with the data index.
 * The host later pushes the updated list back through notifyItemChange with a ZAN, COLLECT or
 * FOLLOW payload. The payload bind then refreshes only that part of the row, and an empty payload
 * list falls through to the full bind.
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
import android.widget.AdapterView;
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
import com.jalratra.fanr.model.TopicRecommendModel;
import com.jalratra.fanr.module.home.FansActivity;
import com.jalratra.fanr.module.home.MapActivity;
import com.jalratra.fanr.module.home.SearchActivity;
import com.jalratra.fanr.module.home.TopicDetailFragment;
import com.jalratra.fanr.module.home.viewholder.DiscoverContentViewHolder;
import com.jalratra.fanr.module.home.viewholder.DiscoverTopOneHolder;
import com.jalratra.fanr.module.home.viewholder.DiscoverVideoViewHolder;
import com.jalratra.fanr.module.home.viewholder.FooterViewHolder;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.fragment.TagsFragment;
import com.jalratra.fanr.my.utils.PortraitWhenFullScreenController;
import com.jalratra.fanr.util.FanrTimeUtil;
import com.jalratra.fanr.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * getItemViewType compares positions against the count field written by the last getItemCount call
 * rather than recomputing it, so both rely on the same isFromSearch value and the same data list
 * being in place.
 */
public class DiscoverContentAdapter extends RecyclerView.Adapter {
    /**
     * Backing list of posts, assigned by reference in the constructor, notifyData and
     * notifyItemChange; every bind and every click handler reads items from whatever list is
     * current at that moment.
     */
    private List<BBSListResponse.DiscoverItem> data;
    /**
     * Consulted only when there is no more data, where it decides whether the "no more data"
     * footer is visible or gone.
     */
    private boolean mShowFooter;
    /**
     * Written while the footer is bound: true when the footer shows the loading state, false when
     * it shows the end-of-list state; read back through isFadeTips.
     */
    private boolean fadeTips;
    private Context mContext;
    /**
     * Chooses the footer's state: true shows a spinner with the loading text, false shows the
     * no-more-data text. It starts true, the constructor clears it for a short first page, and the
     * three-argument notifyData overwrites it.
     */
    private boolean mHaveMore = true;
    /**
     * Recommended topics for the header row. notifyTopic refills this same list in place, and the
     * header's item click looks entries up here by index, so the order must match what was handed
     * to the header's adapter.
     */
    private List<TopicRecommendModel> topicList = new ArrayList<>();
    private int itemPosition = -1;
    /**
     * Item count cached by getItemCount and reused by getItemViewType to locate the footer
     * position.
     */
    private int count;
    /**
     * Topic text and id set by the constructor and by the string form of notifyTopic.
     */
    private String mTopic;
    private String mTopicId;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than TOP, NORMAL or VIDEO is built as a footer.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_TOP = 3;
    private static final int TYPE_VIDEO = 4;
    /**
     * Voice state handed to each video controller when a video row is bound, so a change made
     * through setMute only reaches rows bound afterwards.
     */
    private boolean mute;
    /**
     * Switches the row layout: when true there is no header row, positions map straight to data,
     * and most per-button click listeners are not installed.
     */
    private boolean isFromSearch;
    /**
     * Last touch point seen by the carousel touch listeners. These fields live on the adapter, so
     * every carousel row's listener reads and writes the same pair.
     */
    int viewpagelastX, viewpagelastY;
    /**
     * Last touch point seen by the goods-strip intercept listeners, shared across all rows in the
     * same way as the carousel pair above.
     */
    int lastX, lastY;
    /**
     * Payload strings passed to notifyItemChanged; the partial bind converts each payload to a
     * string and matches it against these three keys.
     */
    public static final String COLLECT = "collect";
    public static final String FOLLOW = "follow";
    public static final String ZAN = "zan";
    /**
     * Host callback that receives every like, favorite, follow, share, comment, profile and detail
     * action raised by a row.
     */
    private ClickInterface.HomepageInterface mHomepageInterface;

    /**
     * Stores the list by reference and starts with an empty topic id. The footer begins in the
     * loading state unless the first page is shorter than a full page.
     */
    public DiscoverContentAdapter(Context context, List<BBSListResponse.DiscoverItem> data, String mTopic, int pageSize, boolean showFooter, ClickInterface.HomepageInterface homepageInterface) {
        mHomepageInterface = homepageInterface;
        this.mContext = context;
        this.data = data;
        this.mTopic = mTopic;
        this.mTopicId = "";
        this.mShowFooter = showFooter;
        // Example: with pageSize 20, a list of 7 items sets mHaveMore to false, while a list of
        // exactly 20 leaves it true. A null list also leaves it true, although getItemCount then
        // reports 0 rows.
        if (data != null && data.size() < pageSize) {
            mHaveMore = false;
        }
    }


    /**
     * Convenience form that passes showFooter as false, so once no more data is expected the
     * footer base view is hidden instead of showing the end text.
     */
    public DiscoverContentAdapter(Context context, List<BBSListResponse.DiscoverItem> data, String topic, int pageSize, ClickInterface.HomepageInterface homepageInterface) {
        this(context, data, topic, pageSize, false, homepageInterface);
    }

    /**
     * Inflates the layout that matches the view type. The header and footer inflate with the
     * adapter's stored context, while post rows use the parent's context.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder = null;
        if (viewType == TYPE_TOP) {
            viewholder = new DiscoverTopOneHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_discover_top_1, parent, false));
        } else if (viewType == TYPE_NORMAL) {
            viewholder = new DiscoverContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_content, parent, false));
        } else if (viewType == TYPE_VIDEO) {
            viewholder = new DiscoverVideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discover_video, parent, false));
        } else {
            viewholder = new FooterViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_footer, parent, false));
        }
        return viewholder;

    }

    /**
     * 全量刷新
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind, picked by holder class. The two post branches read a data item and wire every
        // view and listener. The header branch reads topicList, and the footer branch reads only
        // the haveMore and showFooter flags.
        if (holder instanceof DiscoverContentViewHolder) {
            final BBSListResponse.DiscoverItem itemData;
            // Index mapping: outside search mode, adapter position 3 reads data index 2 because
            // position 0 is the header; in search mode position 3 reads index 3.
            if (isFromSearch) {
                itemData = data.get(position);
            } else {
                itemData = data.get(position - 1);
            }
            DiscoverContentViewHolder contentViewHolder = (DiscoverContentViewHolder) holder;

            ImageView imageView = contentViewHolder.getPic();
            // Missing dimensions fall back to a fixed 375:200 frame. For example, with a screen
            // width of 1080 the height becomes 1080 * 200 / 375 = 576. Testing for zero first also
            // keeps the ratio branches below from dividing by zero.
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                imageView.setLayoutParams(linearParams);
            } else if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                // Images whose height-to-width ratio is taller than the screen's are capped at 1.2
                // times the screen width. For example, a 1000x3000 image on a 1080x2340 screen has
                // ratio 3.0 against about 2.17, so its height becomes 1296.
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.height = (int) (ScreenUtils.getScreenWidth() * 1.2);
                imageView.setLayoutParams(linearParams);
            } else {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                // Otherwise the height scales to the screen width. The multiplication happens in
                // int before the division, so 1080 * 900 / 1200 gives 810. Very large products
                // could exceed int range.
                linearParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight() / itemData.getWidth();
                imageView.setLayoutParams(linearParams);
            }
            final ViewPager viewPager = contentViewHolder.getViewPager();
            viewPager.setVisibility(View.VISIBLE);
            // The carousel pager gets exactly the same height rule as the image view, so the
            // swipeable pages and the picture area below them line up.
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                viewPager.setLayoutParams(linearParams);
            } else if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                linearParams.height = (int) (ScreenUtils.getScreenWidth() * 1.2);
                viewPager.setLayoutParams(linearParams);
            } else {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight() / itemData.getWidth();
                viewPager.setLayoutParams(linearParams);
            }
            viewPager.requestDisallowInterceptTouchEvent(true);
            // A fresh picture adapter is built on every bind for this item. A goods tap opens a
            // web page whose address carries the goods id, the session token and the poster's user
            // id as referrer; picture taps do nothing here.
            BBSPicsOneAdapter bbsAdapter = new BBSPicsOneAdapter(mContext, itemData, new ClickInterface.BBSDetailClickInterface() {
                @Override
                public void clickGoods(String position) {
                    goToBridgeWebView("https://h5.shop.example/goods/info/".concat(position + "")
                            .concat("?token=")
                            .concat(UserPreferences.getInstance(Utils.getContext()).getToken())
                            .concat("&referrer_id=").concat(itemData.getUserId() + ""));
                }

                @Override
                public void clickPic(int position) {

                }

            });
            viewPager.setAdapter(bbsAdapter);
            // A recycled holder still carries the listener from the item it showed before.
            // Clearing first keeps that old listener from updating the indicator with another
            // item's picture count.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The indicator shows the page number against the total. For example, with 4
                    // pictures, selecting page index 2 passes "3" and "4" to the add_mark_title
                    // format; a single picture hides the indicator.
                    if (itemData.getInfos().size() > 1) {
                        ((DiscoverContentViewHolder) holder).getIndicator().setVisibility(View.VISIBLE);
                        ((DiscoverContentViewHolder) holder).getIndicator().setText(mContext.getResources().getString(R.string.add_mark_title, position + 1 + "", itemData.getInfos().size() + ""));
                    } else {
                        ((DiscoverContentViewHolder) holder).getIndicator().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Lets the carousel win horizontal swipes inside the vertical list by asking the
            // parent not to intercept once a move is mostly sideways.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    //处理viewpager横向滑动与列表滑动的冲突
                    int viewX = (int) motionEvent.getX();
                    int viewY = (int) motionEvent.getY();
                    // Trace: last point (100, 50), new MOVE at (70, 55) gives dx 30 and dy -5.
                    // Because 30 > 5, the parent is told not to intercept. A move to (98, 80)
                    // gives dx 2 against dy -30, so nothing is requested.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx2 = viewpagelastX - viewX;
                            int dy2 = viewpagelastY - viewY;
                            // A move more sideways than vertical keeps the list from
                            // intercepting, so the pager can swipe.
                            if (Math.abs(dx2) > Math.abs(dy2))
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // The point is stored on every action, including DOWN, so the first MOVE of a
                    // gesture is measured from where the finger landed.
                    viewpagelastX = viewX;
                    viewpagelastY = viewY;
                    // Returning false leaves the event unconsumed, so the ViewPager still receives
                    // it and performs the swipe itself.
                    return false;
                }
            });
            // The name and avatar are written only when the user block exists with a non-empty
            // name; otherwise these views keep whatever the recycled row showed before.
            if (itemData.getUserArr() != null && !TextUtils.isEmpty(itemData.getUserArr().getName())) {
                contentViewHolder.getName().setText(itemData.getUserArr().getName());
                GlideUtils.loadNoPlaceHolder(mContext, contentViewHolder.getHeadIcon(), itemData.getUserArr().getImg(), new CircleCrop());
            }
            // Tapping the avatar needs a login. An empty stored token opens the login screen;
            // otherwise the host's clickInfo receives the author's user id.
            contentViewHolder.getHeadIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        mHomepageInterface.clickInfo(itemData.getUserId());
                    }
                }
            });
            // Post time goes through the app's date formatter; a missing timestamp shows "--".
            if (!TextUtils.isEmpty(itemData.getInputtime())) {
                contentViewHolder.getTime().setText(FanrTimeUtil.getFanrStandDate(itemData.getInputtime()));
            } else {
                contentViewHolder.getTime().setText("--");
            }

            // The post text is shown, run through EmojiCompat, only when it is non-empty and the
            // post type is not 3. Both remaining branches hide the text, so a topic name alone
            // never shows it.
            if (!TextUtils.isEmpty(itemData.getInformation()) && itemData.getType() != 3) {
                TextView textView = contentViewHolder.getDescription();
                textView.setVisibility(View.VISIBLE);
                textView.setText(EmojiCompat.get().process(itemData.getInformation()));
            } else if (!TextUtils.isEmpty(itemData.getTopicName())) {
                contentViewHolder.getDescription().setVisibility(View.GONE);
            } else {
                contentViewHolder.getDescription().setVisibility(View.GONE);
            }
            // The counter shows the raw comment number, including 0.
            contentViewHolder.getComments().setText(itemData.getCommentNum() + "");
            // The comment icon is wired only outside search mode and is login-gated like the
            // avatar: without a token it opens the login screen, otherwise it sends post id,
            // author id and comment count to clickComment.
            if (!isFromSearch) {
                contentViewHolder.getComments2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                        }
                    }
                });
            }
            // The three avatar slots and their container are taken once here and reused by every
            // branch of the like summary below.
            final ImageView head_1 = contentViewHolder.getZanHeadView1();
            final ImageView head_2 = contentViewHolder.getZanHeadView2();
            final ImageView head_3 = contentViewHolder.getZanHeadView3();
            final RelativeLayout head_bg = contentViewHolder.getHead_bg();

            // With no likes, the summary strip is disabled so it ignores taps, the avatar row and
            // counter are hidden, and the no-likes text appears.
            if (itemData.getZanNum() == 0) {
                contentViewHolder.getZan_bg().setEnabled(false);
                head_bg.setVisibility(View.GONE);
                contentViewHolder.getBbszannumTv().setVisibility(View.GONE);
                contentViewHolder.getNozanTv().setVisibility(View.VISIBLE);
            } else {
                // With likes, the strip becomes tappable and opens the fans screen with the post
                // id under "bbs_id" and the like count under "num".
                contentViewHolder.getZan_bg().setEnabled(true);
                contentViewHolder.getZan_bg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FansActivity.class);
                        intent.putExtra("bbs_id", itemData.getId());
                        intent.putExtra("num", itemData.getZanNum());
                        mContext.startActivity(intent);
                    }
                });
                contentViewHolder.getNozanTv().setVisibility(View.GONE);
                head_bg.setVisibility(View.VISIBLE);
                contentViewHolder.getBbszannumTv().setVisibility(View.VISIBLE);
                contentViewHolder.getBbszannumTv().setText(itemData.getZanNum() + "");
                // A null like list hides all avatars and the counter and shows the no-likes text,
                // even though the like count is above zero.
                if (itemData.getZanList() == null) {
                    head_1.setVisibility(View.GONE);
                    head_2.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    contentViewHolder.getBbszannumTv().setVisibility(View.GONE);
                    contentViewHolder.getNozanTv().setVisibility(View.VISIBLE);
                } else if (itemData.getZanNum() == 1) {
                    head_1.setVisibility(View.VISIBLE);
                    head_2.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());
                } else if (itemData.getZanNum() == 2) {
                    head_1.setVisibility(View.VISIBLE);
                    head_2.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, head_2, itemData.getZanList().get(1).getZanPersonImg());
                    head_3.setVisibility(View.GONE);
                } else if (itemData.getZanNum() >= 3) {
                    head_1.setVisibility(View.VISIBLE);
                    head_2.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, head_2, itemData.getZanList().get(1).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, head_3, itemData.getZanList().get(2).getZanPersonImg());
                }
            }
            // Share, like, favorite and title listeners are installed only outside search mode,
            // where adapter position minus one is the data index passed back as the last argument.
            // The position used is the one captured at bind time.
            if (!isFromSearch) {
                contentViewHolder.getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickShare(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName()
                                , itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position - 1);
                        // After the host's share callback returns, the device gives a short
                        // vibration of 50.
                        VibrateUtil.vibrate(50);
                    }
                });
            }

            // The count beside the like button shows the like number, or nothing when it is 0; its
            // selected state and the button's follow the item's zan flag being 1.
            contentViewHolder.getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
            contentViewHolder.getCollectionNumTv().setSelected(itemData.getZan() == 1);
            contentViewHolder.getZanView().setSelected(itemData.getZan() == 1);
            //发现-点赞
            if (!isFromSearch) {
                contentViewHolder.getZanView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Rect rect = new Rect();
                        view.getHitRect(rect);
                        // The second argument toggles: a post already liked (zan 1) sends 2, any
                        // other value sends 1, together with the first media entry's post id and
                        // the data index.
                        mHomepageInterface.clickZan(itemData.getInfos().get(0).getBbsId(), (itemData.getZan() == 1 ? 2 : 1), position - 1);
                        // The zan flag is read after the callback returns. If the host has already
                        // flipped it to 1 by then, a view is added to the flow-like view, passing
                        // the shopping button's visibility.
                        if (itemData.getZan() == 1) {
                            ((DiscoverContentViewHolder) holder).getFlowLikeView().addLikeView(((DiscoverContentViewHolder) holder).getShoppingView().getVisibility());
                        }
                    }
                });
            }

            // Favorite follows the same toggle rule as like: the selected state mirrors favorite
            // == 1, and a tap sends 2 when already favorited and 1 otherwise.
            contentViewHolder.getCollectView().setSelected(itemData.getFavorite() == 1);
            if (!isFromSearch) {
                contentViewHolder.getCollectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickCollection(itemData.getInfos().get(0).getBbsId(), (itemData.getFavorite() == 1 ? 2 : 1), position - 1);
                    }
                });
            }
            // The title area opens the author's profile through clickInfo with no login check,
            // unlike the avatar.
            if (!isFromSearch) {
                contentViewHolder.getTitleHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickInfo(itemData.getUserId());
                    }
                });
            }

            // In search mode the individual buttons are not wired; instead a tap anywhere on the
            // item calls clickPic with 1 and the post id.
            if (isFromSearch) {
                contentViewHolder.getDiscoverItem().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickPic(1, itemData.getId());
                    }
                });
            }

            // In search mode the follow button is hidden. Otherwise the user's own posts and posts
            // by authors already followed show the more icon, and everyone else shows add-friend.
            if (isFromSearch) {
                contentViewHolder.getFollow().setVisibility(View.GONE);
            } else {
                if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                    contentViewHolder.getFollow().setImageResource(R.drawable.icon_more);
                } else {
                    if (itemData.getFollow() == 1) {
                        contentViewHolder.getFollow().setImageResource(R.drawable.icon_more);
                    } else {
                        contentViewHolder.getFollow().setImageResource(R.drawable.add_friend);
                    }
                }
                contentViewHolder.getFollow().setVisibility(View.VISIBLE);

            }

            //进来显示，随时关注
            contentViewHolder.getFollow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap matches the icon. Own posts and followed authors open the more menu
                    // with the same arguments as share; any other author triggers clickFollow,
                    // whose first argument is always false in this branch because follow is not 1.
                    if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                        mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName()
                                , itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position - 1);
                    } else if (itemData.getFollow() == 1) {
                        mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName()
                                , itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position - 1);
                    } else {
                        mHomepageInterface.clickFollow(itemData.getFollow() == 1, itemData.getUserId() + "", position - 1);
                    }
                }
            });

            // The topic/location row is hidden only when both the address and the topic name are
            // empty; either one alone keeps it visible.
            if (TextUtils.isEmpty(itemData.getAddress()) && TextUtils.isEmpty(itemData.getTopicName())) {
                contentViewHolder.getTopicHolder().setVisibility(View.GONE);
            } else {
                contentViewHolder.getTopicHolder().setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(itemData.getTopicName())) {
                String topic = itemData.getTopicName();
                // Topic names longer than 10 characters are cut to their first 10 plus "...", so
                // "abcdefghijkl" becomes "abcdefghij...". An exact 10-character name is left
                // unchanged.
                if (topic.length() > 10) {
                    topic = topic.substring(0, 10) + "...";
                }
                contentViewHolder.getTopicLabelTv().setVisibility(View.VISIBLE);
                contentViewHolder.getTopicLabelTv().setText(topic);
                contentViewHolder.getTopicLabelTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A topic tap needs a login. With a token it opens JumpActivity hosting
                        // the topic detail fragment, with the topic id inside a bundle under
                        // "data".
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, JumpActivity.class);
                            intent.putExtra("fragment", TopicDetailFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", itemData.getTopicId());
                            intent.putExtra("data", bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                contentViewHolder.getTopicLabelTv().setVisibility(View.GONE);
            }

            boolean isShowMore = isFromSearch;

            // At bind time the indicator reads 1 of N for multi-picture posts and is made
            // invisible for a single picture; later page changes update it through the listener
            // above.
            if (itemData.getInfos().size() > 1) {
                contentViewHolder.getIndicator().setVisibility(View.VISIBLE);
                contentViewHolder.getIndicator().setText(mContext.getResources().getString(R.string.add_mark_title, "1", itemData.getInfos().size() + ""));
            } else {
                contentViewHolder.getIndicator().setVisibility(View.INVISIBLE);
            }

            // The address is shortened with the same 10-character rule. A tap opens the map screen
            // with latitude under "lat", longitude under "log" and the full, unshortened address.
            if (!TextUtils.isEmpty(itemData.getAddress())) {
                String address = itemData.getAddress();
                if (address.length() > 10) {
                    address = address.substring(0, 10) + "...";
                }
                contentViewHolder.getLocationTv().setText(address);
                contentViewHolder.getLocationTv().setVisibility(View.VISIBLE);
                contentViewHolder.getLocationTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MapActivity.class);
                        intent.putExtra("lat", itemData.getLat());
                        intent.putExtra("log", itemData.getLon());
                        intent.putExtra("address", itemData.getAddress());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                contentViewHolder.getLocationTv().setVisibility(View.GONE);
            }

            // The goods strip is only touched when the post has goods tags; the holder's own list
            // is cleared and refilled in place from the item.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                contentViewHolder.getList().clear();
                contentViewHolder.getList().addAll(itemData.getGoodsTag());
                // This flag is taken before setGoodsAdapter replaces the adapter, so it is true
                // only on the first bind of this holder that has goods.
                boolean firstGoodsBind = contentViewHolder.getGoodsAdapter() == null;
                // Every bind builds a new goods adapter and a single-row horizontal layout
                // manager, so the strip's adapter position, user id and goods count match the item
                // now shown.
                contentViewHolder.setGoodsAdapter(new BBSShopAdapter(mContext, contentViewHolder.getList(), position, itemData.getUserId() + "", itemData.getGoodsTag().size()));
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                contentViewHolder.getGoodsItem().setLayoutManager(layoutManager);
                contentViewHolder.getGoodsItem().setAdapter(contentViewHolder.getGoodsAdapter());

                // The intercept listener is added only on the holder's first goods bind. Adding it
                // on every rebind would stack duplicate listeners on the recycled strip.
                if (firstGoodsBind) contentViewHolder.getGoodsItem().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                        //处理商品列表横向滑动与外层列表滑动的冲突
                        int x = (int) e.getX();
                        int y = (int) e.getY();
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Same sideways-versus-vertical test as the carousel. For example,
                                // dx -40 against dy 10 counts as horizontal, so the outer list is
                                // told not to intercept while the strip scrolls.
                                int dx = lastX - x;
                                int dy = lastY - y;
                                if (Math.abs(dx) > Math.abs(dy)) {
                                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                        lastX = x;
                        lastY = y;
                        // Returning false means the strip never takes over the gesture itself; it
                        // only adjusts the parent's interception.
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

            // The shopping button's selected state and the goods panel's visibility both come from
            // shop == 1.
            contentViewHolder.getShoppingView().setSelected(itemData.getShop() == 1);
            if (itemData.getShop() == 1) {
                contentViewHolder.getHomeShop().setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.getHomeShop().setVisibility(View.GONE);
            }

            // The shopping button appears only when goods tags exist. Its tap flips the shop flag
            // on the data item itself, so the open or closed panel survives rebinding of this row.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                contentViewHolder.getShoppingView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemData.getShop() == 0) {
                            itemData.setShop(1);
                            ((DiscoverContentViewHolder) holder).getHomeShop().setVisibility(View.VISIBLE);
                        } else {
                            itemData.setShop(0);
                            ((DiscoverContentViewHolder) holder).getHomeShop().setVisibility(View.GONE);
                        }

                        ((DiscoverContentViewHolder) holder).getShoppingView().setSelected(itemData.getShop() == 1);

                    }
                });
                contentViewHolder.getShoppingView().setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.getShoppingView().setVisibility(View.GONE);
            }
            // A comment preview shows up to the first two comments. The second line is hidden
            // first and shown again only with two or more comments, so a recycled row never keeps
            // a stale second comment.
            if (itemData.getCommentList() != null && itemData.getCommentList().size() > 0) {
                contentViewHolder.getCommentsLayout().setVisibility(View.VISIBLE);
                // The header line embeds the total count, for example "全部12条评论" when the post has
                // 12 comments, even though only up to two are previewed.
                contentViewHolder.getCommentNumberTV().setText("全部" + (itemData.getCommentNum()) + "条评论");
                contentViewHolder.getCommentNameTV1().setText(itemData.getCommentList().get(0).getUser().getMember_name());
                contentViewHolder.getCommentContentTV1().setText(itemData.getCommentList().get(0).getNote() + "");
                contentViewHolder.getCommentContentlayout2().setVisibility(View.GONE);
                if (itemData.getCommentList().size() >= 2) {
                    contentViewHolder.getCommentNameTV2().setText(itemData.getCommentList().get(1).getUser().getMember_name());
                    contentViewHolder.getCommentContentTV2().setText(itemData.getCommentList().get(1).getNote() + "");
                    contentViewHolder.getCommentContentlayout2().setVisibility(View.VISIBLE);
                }

                // The count line and both preview lines all open the comment list through
                // clickComment; unlike the comment icon, they skip the login check.
                contentViewHolder.getCommentNumberTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });
                contentViewHolder.getCommentContentlayout1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });

                contentViewHolder.getCommentContentlayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });

            } else {
                contentViewHolder.getCommentsLayout().setVisibility(View.GONE);
            }
            // Loads the signed-in account's avatar on every bind, regardless of which post the row
            // shows.
            GlideUtils.loadNoPlaceHolder(mContext, contentViewHolder.getBbs_head_icon(), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());

        } else if (holder instanceof DiscoverVideoViewHolder) {
            // Video rows use the same index mapping and the same three-way height rule as image
            // rows, so cover and player share one size.
            final BBSListResponse.DiscoverItem itemData;
            if (isFromSearch) {
                itemData = data.get(position);
            } else {
                itemData = data.get(position - 1);
            }
            DiscoverVideoViewHolder videoViewHolder = (DiscoverVideoViewHolder) holder;
            ImageView imageView = videoViewHolder.getPic();
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                imageView.setLayoutParams(linearParams);
            } else if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.height = (int) (ScreenUtils.getScreenWidth() * 1.2);
                imageView.setLayoutParams(linearParams);
            } else {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight() / itemData.getWidth();
                imageView.setLayoutParams(linearParams);
            }

            // The player view gets the same height as the cover image so the two overlap exactly.
            VideoView videoView = videoViewHolder.getVideoView();
            if (itemData.getHeight() == 0 || itemData.getWidth() == 0) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * 200 / 375;
                videoView.setLayoutParams(linearParams);
            } else if ((float) itemData.getHeight() / itemData.getWidth() > (float) ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth()) {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                linearParams.height = (int) (ScreenUtils.getScreenWidth() * 1.2);
                videoView.setLayoutParams(linearParams);
            } else {
                ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                linearParams.height = ScreenUtils.getScreenWidth() * itemData.getHeight() / itemData.getWidth();
                videoView.setLayoutParams(linearParams);
            }

            // A new controller is built for each bind, with error, completion and gesture
            // components attached before it is handed to the video view.
            PortraitWhenFullScreenController controller = new PortraitWhenFullScreenController(mContext);
            controller.addControlComponent(new ErrorView(mContext));
            controller.addControlComponent(new CompleteView(mContext));
            controller.addControlComponent(new GestureView(mContext));
            // Orientation following is turned off for this inline player.
            controller.setEnableOrientation(false);
            // When the controller reports a network warning, the host is asked to show its network
            // tip; this can happen on each video bind.
            if (controller.showNetWarning()) {
                mHomepageInterface.showNetTips();
            }
            // The controller's address is the item image, or the first media href when the image
            // is empty. The video view itself always plays the first media href.
            controller.setmUrl(TextUtils.isEmpty(itemData.getImg()) ? itemData.getInfos().get(0).getHref() : itemData.getImg());
            // Applies the adapter's current mute flag, so rows bound after setMute pick up the new
            // state.
            controller.setVoiceState(mute);
            videoView.setVideoController(controller);
            videoView.setUrl(itemData.getInfos().get(0).getHref()); //设置视频地址

            // From here on the video row repeats the image row's bindings for author, time, text,
            // comments, likes, share, favorite, title and search-mode taps, with the same rules
            // and data-index arguments.
            if (itemData.getUserArr() != null && !TextUtils.isEmpty(itemData.getUserArr().getName())) {
                videoViewHolder.getName().setText(itemData.getUserArr().getName());
                GlideUtils.loadNoPlaceHolder(mContext, videoViewHolder.getHeadIcon(), itemData.getUserArr().getImg(), new CircleCrop());
            }
            videoViewHolder.getHeadIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        mHomepageInterface.clickInfo(itemData.getUserId());
                    }
                }
            });
            if (!TextUtils.isEmpty(itemData.getInputtime())) {
                videoViewHolder.getTime().setText(FanrTimeUtil.getFanrStandDate(itemData.getInputtime()));
            } else {
                videoViewHolder.getTime().setText("--");
            }

            // Same text rule as image rows: shown only for non-empty text with a type other than
            // 3.
            if (!TextUtils.isEmpty(itemData.getInformation()) && itemData.getType() != 3) {
                TextView textView = videoViewHolder.getDescription();
                textView.setVisibility(View.VISIBLE);
                textView.setText(EmojiCompat.get().process(itemData.getInformation()));
            } else if (!TextUtils.isEmpty(itemData.getTopicName())) {
                videoViewHolder.getDescription().setVisibility(View.GONE);
            } else {
                videoViewHolder.getDescription().setVisibility(View.GONE);
            }
            videoViewHolder.getComments().setText(itemData.getCommentNum() + "");
            if (!isFromSearch) {
                videoViewHolder.getComments2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                        }
                    }
                });
            }
            final ImageView head_1 = videoViewHolder.getZanHeadView1();
            final ImageView head_2 = videoViewHolder.getZanHeadView2();
            final ImageView head_3 = videoViewHolder.getZanHeadView3();
            final RelativeLayout head_bg = videoViewHolder.getHead_bg();

            if (itemData.getZanNum() == 0) {
                videoViewHolder.getZan_bg().setEnabled(false);
                head_bg.setVisibility(View.GONE);
                videoViewHolder.getBbszannumTv().setVisibility(View.GONE);
                videoViewHolder.getNozanTv().setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.getZan_bg().setEnabled(true);
                videoViewHolder.getZan_bg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, FansActivity.class);
                        intent.putExtra("bbs_id", itemData.getId());
                        intent.putExtra("num", itemData.getZanNum());
                        mContext.startActivity(intent);
                    }
                });
                videoViewHolder.getNozanTv().setVisibility(View.GONE);
                head_bg.setVisibility(View.VISIBLE);
                videoViewHolder.getBbszannumTv().setVisibility(View.VISIBLE);
                videoViewHolder.getBbszannumTv().setText(itemData.getZanNum() + "");
                // Same like-summary rules as the image row: a null like list hides the avatars and
                // counter, and otherwise min(likes, 3) avatars load from the start of the list.
                if (itemData.getZanList() == null) {
                    head_1.setVisibility(View.GONE);
                    head_2.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    videoViewHolder.getBbszannumTv().setVisibility(View.GONE);
                    videoViewHolder.getNozanTv().setVisibility(View.VISIBLE);
                } else if (itemData.getZanNum() == 1) {
                    head_1.setVisibility(View.VISIBLE);
                    head_2.setVisibility(View.GONE);
                    head_3.setVisibility(View.GONE);
                    GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());
                } else if (itemData.getZanNum() == 2) {
                    head_1.setVisibility(View.VISIBLE);
                    head_2.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, head_2, itemData.getZanList().get(1).getZanPersonImg());
                    head_3.setVisibility(View.GONE);
                } else if (itemData.getZanNum() >= 3) {
                    head_1.setVisibility(View.VISIBLE);
                    head_2.setVisibility(View.VISIBLE);
                    head_3.setVisibility(View.VISIBLE);
                    GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, head_2, itemData.getZanList().get(1).getZanPersonImg());
                    GlideUtils.loadCircle(mContext, head_3, itemData.getZanList().get(2).getZanPersonImg());
                }
            }
            if (!isFromSearch) {
                videoViewHolder.getShareView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickShare(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName()
                                , itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position - 1);
                        VibrateUtil.vibrate(50);
                    }
                });
            }

            videoViewHolder.getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
            videoViewHolder.getCollectionNumTv().setSelected(itemData.getZan() == 1);
            videoViewHolder.getZanView().setSelected(itemData.getZan() == 1);
            //发现-点赞
            if (!isFromSearch) {
                videoViewHolder.getZanView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Rect rect = new Rect();
                        view.getHitRect(rect);
                        // Same like toggle as image rows: 2 when currently liked, 1 otherwise,
                        // followed by a view added to the flow-like view if the flag reads 1 after
                        // the callback.
                        mHomepageInterface.clickZan(itemData.getInfos().get(0).getBbsId(), (itemData.getZan() == 1 ? 2 : 1), position - 1);
                        if (itemData.getZan() == 1) {
                            ((DiscoverVideoViewHolder) holder).getFlowLikeView().addLikeView(((DiscoverVideoViewHolder) holder).getShoppingView().getVisibility());
                        }
                    }
                });
            }

            videoViewHolder.getCollectView().setSelected(itemData.getFavorite() == 1);
            if (!isFromSearch) {
                videoViewHolder.getCollectView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickCollection(itemData.getInfos().get(0).getBbsId(), (itemData.getFavorite() == 1 ? 2 : 1), position - 1);
                    }
                });
            }
            if (!isFromSearch) {
                videoViewHolder.getTitleHolder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickInfo(itemData.getUserId());
                    }
                });
            }

            if (isFromSearch) {
                videoViewHolder.getDiscoverItem().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickPic(1, itemData.getId());
                    }
                });
            }
            //进来显示，随时关注
            videoViewHolder.getFollow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is installed before the icon is chosen; both only read the
                    // item's follow flag and user id, so the order has no effect on the outcome.
                    if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                        mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName()
                                , itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position - 1);
                    } else if (itemData.getFollow() == 1) {
                        mHomepageInterface.clickMore(itemData.getId(), itemData.getUserId() + "", itemData.getFollow() + "", itemData.getUserArr().getName()
                                , itemData.getInformation(), itemData.getType(), itemData.getInfos().get(0).getHref(), position - 1);
                    } else {
                        mHomepageInterface.clickFollow(itemData.getFollow() == 1, itemData.getUserId() + "", position - 1);
                    }
                }
            });
            // Same visibility and icon choice as the image row's follow button.
            if (isFromSearch) {
                videoViewHolder.getFollow().setVisibility(View.GONE);
            } else {
                if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
                    videoViewHolder.getFollow().setImageResource(R.drawable.icon_more);
                } else {
                    if (itemData.getFollow() == 1) {
                        videoViewHolder.getFollow().setImageResource(R.drawable.icon_more);
                    } else {
                        videoViewHolder.getFollow().setImageResource(R.drawable.add_friend);
                    }
                }
                videoViewHolder.getFollow().setVisibility(View.VISIBLE);

            }

            // Topic row, topic label and location use the same truncation, login and navigation
            // rules as the image row.
            if (TextUtils.isEmpty(itemData.getAddress()) && TextUtils.isEmpty(itemData.getTopicName())) {
                videoViewHolder.getTopicHolder().setVisibility(View.GONE);
            } else {
                videoViewHolder.getTopicHolder().setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(itemData.getTopicName())) {
                String topic = itemData.getTopicName();
                if (topic.length() > 10) {
                    topic = topic.substring(0, 10) + "...";
                }
                videoViewHolder.getTopicLabelTv().setVisibility(View.VISIBLE);
                videoViewHolder.getTopicLabelTv().setText(topic);
                videoViewHolder.getTopicLabelTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, JumpActivity.class);
                            intent.putExtra("fragment", TopicDetailFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", itemData.getTopicId());
                            intent.putExtra("data", bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                videoViewHolder.getTopicLabelTv().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemData.getAddress())) {
                String address = itemData.getAddress();
                if (address.length() > 10) {
                    address = address.substring(0, 10) + "...";
                }
                videoViewHolder.getLocationTv().setText(address);
                videoViewHolder.getLocationTv().setVisibility(View.VISIBLE);
                videoViewHolder.getLocationTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MapActivity.class);
                        intent.putExtra("lat", itemData.getLat());
                        intent.putExtra("log", itemData.getLon());
                        intent.putExtra("address", itemData.getAddress());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                videoViewHolder.getLocationTv().setVisibility(View.GONE);
            }

            // The goods list is refilled in place just as for image rows, but the layout manager
            // and touch listener are set only once per holder.
            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                videoViewHolder.getList().clear();
                videoViewHolder.getList().addAll(itemData.getGoodsTag());
                // The goods list was cleared and refilled in place above. Later binds get a new
                // adapter so the position, user id and goods count follow the item. Setting up
                // the strip once per holder keeps a single touch listener on it.
                if (videoViewHolder.getGoodsAdapter() == null) {
                    videoViewHolder.setGoodsAdapter(new BBSShopAdapter(mContext, videoViewHolder.getList(), position, itemData.getUserId() + "", itemData.getGoodsTag().size()));
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                    videoViewHolder.getGoodsItem().setLayoutManager(layoutManager);
                    videoViewHolder.getGoodsItem().setAdapter(videoViewHolder.getGoodsAdapter());

                    videoViewHolder.getGoodsItem().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                            //处理商品列表横向滑动与外层列表滑动的冲突
                            int x = (int) e.getX();
                            int y = (int) e.getY();
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int dx = lastX - x;
                                    int dy = lastY - y;
                                    //可以理解为从右向左滑
                                    if (Math.abs(dx) > Math.abs(dy)) {
                                        //请求当前listView不拦截点击事件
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
                    videoViewHolder.setGoodsAdapter(new BBSShopAdapter(mContext, videoViewHolder.getList(), position, itemData.getUserId() + "", itemData.getGoodsTag().size()));
                    videoViewHolder.getGoodsItem().setAdapter(videoViewHolder.getGoodsAdapter());
                }
            }
            // Shopping button and goods panel follow the same shop-flag toggle as image rows,
            // stored on the data item.
            videoViewHolder.getShoppingView().setSelected(itemData.getShop() == 1);
            if (itemData.getShop() == 1) {
                videoViewHolder.getHomeShop().setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.getHomeShop().setVisibility(View.GONE);
            }

            if (itemData.getGoodsTag() != null && itemData.getGoodsTag().size() > 0) {
                videoViewHolder.getShoppingView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemData.getShop() == 0) {
                            itemData.setShop(1);
                            ((DiscoverVideoViewHolder) holder).getHomeShop().setVisibility(View.VISIBLE);
                        } else {
                            itemData.setShop(0);
                            ((DiscoverVideoViewHolder) holder).getHomeShop().setVisibility(View.GONE);
                        }

                        ((DiscoverVideoViewHolder) holder).getShoppingView().setSelected(itemData.getShop() == 1);

                    }
                });
                videoViewHolder.getShoppingView().setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.getShoppingView().setVisibility(View.GONE);
            }


            // Comment preview follows the same two-line rule as image rows.
            if (itemData.getCommentList() != null && itemData.getCommentList().size() > 0) {
                videoViewHolder.getCommentsLayout().setVisibility(View.VISIBLE);
                videoViewHolder.getCommentNumberTV().setText("全部" + (itemData.getCommentNum()) + "条评论");
                videoViewHolder.getCommentNameTV1().setText(itemData.getCommentList().get(0).getUser().getMember_name());
                videoViewHolder.getCommentContentTV1().setText(itemData.getCommentList().get(0).getNote() + "");
                videoViewHolder.getCommentContentlayout2().setVisibility(View.GONE);
                if (itemData.getCommentList().size() >= 2) {
                    videoViewHolder.getCommentNameTV2().setText(itemData.getCommentList().get(1).getUser().getMember_name());
                    videoViewHolder.getCommentContentTV2().setText(itemData.getCommentList().get(1).getNote() + "");
                    videoViewHolder.getCommentContentlayout2().setVisibility(View.VISIBLE);
                }

                videoViewHolder.getCommentNumberTV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });
                videoViewHolder.getCommentContentlayout1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });

                videoViewHolder.getCommentContentlayout2().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHomepageInterface.clickComment(itemData.getId(), itemData.getUserId() + "", itemData.getCommentNum() + "");
                    }
                });

            } else {
                videoViewHolder.getCommentsLayout().setVisibility(View.GONE);
            }
            // Loads the signed-in account's avatar, as in the image row.
            GlideUtils.loadNoPlaceHolder(mContext, videoViewHolder.getBbs_head_icon(), BaseApplication.getInstance().getAccount().getMemberAvatar(), new CircleCrop());
        } else if (holder instanceof DiscoverTopOneHolder) {
            // The header binds only outside search mode; in search mode getItemViewType never
            // returns TYPE_TOP, so this branch is not reached then.
            if (!isFromSearch) {
                DiscoverTopOneHolder topOneHolder = (DiscoverTopOneHolder) holder;
                HorizontalListView mlistview = topOneHolder.getListview();
                // A fresh topic adapter is filled from topicList on every header bind, so a
                // notifyTopic refresh shows the new list.
                TopicRecommendAdapter adapter = new TopicRecommendAdapter(mContext);
                adapter.addAll(topicList);
                mlistview.setAdapter(adapter);
                mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The click position indexes topicList directly, which works because the
                        // header adapter was filled from that same list in the same order.
                        TopicRecommendModel recommendModel = topicList.get(position);
                        // An entry with id "-1" opens the tag list, JumpActivity hosting
                        // TagsFragment with pageType 1 in the "data" bundle; any other id opens
                        // that topic's detail page.
                        if ("-1".equals(recommendModel.getId())) {//查看更多
                            Intent intent = new Intent(mContext, JumpActivity.class);
                            intent.putExtra("fragment", TagsFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putInt("pageType", 1);
                            intent.putExtra("data", bundle);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, JumpActivity.class);
                            intent.putExtra("fragment", TopicDetailFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("topicId", recommendModel.getId());
                            intent.putExtra("data", bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
                // The search entry needs a login: without a token it opens the login screen,
                // otherwise the search screen.
                topOneHolder.getSearchView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, SearchActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Footer state: with more data expected it shows the spinner and loading text;
            // otherwise it shows the end text and keeps the base visible only when mShowFooter is
            // set.
            if (mHaveMore) {
                ((FooterViewHolder) holder).getFooterBase().setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.loading);
                fadeTips = true;
            } else {
                ((FooterViewHolder) holder).getFooterProgressBar().setVisibility(View.GONE);
                ((FooterViewHolder) holder).getFooterTV().setText(R.string.no_more_data);
                ((FooterViewHolder) holder).getFooterBase().setVisibility(mShowFooter ? View.VISIBLE : View.GONE);
                fadeTips = false;
            }
        }
    }


    /**
     * 局部刷新
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Partial bind. An empty payload list means a plain change notification, so the full bind
        // runs; otherwise only the views named by each payload are refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only post rows react to payloads; a header or footer holder given payloads is left
            // unchanged.
            if (holder instanceof DiscoverContentViewHolder) {
                BBSListResponse.DiscoverItem itemData;
                if (isFromSearch) {
                    itemData = data.get(position);
                } else {
                    itemData = data.get(position - 1);
                }
                // Each payload is converted with String.valueOf and matched against the three
                // keys, and anything else is ignored. When several changes are merged into one
                // list, they are applied in order.
                for (Object payload : payloads) {
                    switch ((String.valueOf(payload))) {
                        case ZAN:
                            ((DiscoverContentViewHolder) holder).getZanView().setSelected(itemData.getZan() == 1);
                            ((DiscoverContentViewHolder) holder).getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
                            ((DiscoverContentViewHolder) holder).getCollectionNumTv().setSelected(itemData.getZan() == 1);
                            final ImageView head_1 = ((DiscoverContentViewHolder) holder).getZanHeadView1();
                            final ImageView head_2 = ((DiscoverContentViewHolder) holder).getZanHeadView2();
                            final ImageView head_3 = ((DiscoverContentViewHolder) holder).getZanHeadView3();
                            final RelativeLayout head_bg = ((DiscoverContentViewHolder) holder).getHead_bg();
                            // Zero likes resets the summary to its empty state. Above 3 likes only
                            // the counter text changes, because three avatars were already showing
                            // at 3.
                            if (itemData.getZanNum() == 0) {
                                ((DiscoverContentViewHolder) holder).getZan_bg().setEnabled(false);
                                head_bg.setVisibility(View.GONE);
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setVisibility(View.GONE);
                                ((DiscoverContentViewHolder) holder).getNozanTv().setVisibility(View.VISIBLE);
                            } else if (itemData.getZanNum() > 3) {
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum() + "");
                            } else {
                                // For 1 to 3 likes the strip is re-enabled and re-wired, the
                                // counter is shown, and the avatar slots are sized to the new
                                // count.
                                final BBSListResponse.DiscoverItem finalItemData = itemData;
                                ((DiscoverContentViewHolder) holder).getZan_bg().setEnabled(true);
                                ((DiscoverContentViewHolder) holder).getZan_bg().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mContext, FansActivity.class);
                                        intent.putExtra("bbs_id", finalItemData.getId());
                                        intent.putExtra("num", finalItemData.getZanNum());
                                        mContext.startActivity(intent);
                                    }
                                });
                                ((DiscoverContentViewHolder) holder).getNozanTv().setVisibility(View.GONE);
                                head_bg.setVisibility(View.VISIBLE);
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setVisibility(View.VISIBLE);
                                ((DiscoverContentViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum() + "");
                                // Only the slot at index likes - 1 is reloaded, and only when the
                                // current user's zan flag is 1. For example, going from 1 to 2
                                // likes reloads slot 2 from list index 1 and keeps slot 1's
                                // earlier image.
                                if (itemData.getZanNum() == 1) {
                                    head_1.setVisibility(View.VISIBLE);
                                    head_2.setVisibility(View.GONE);
                                    head_3.setVisibility(View.GONE);
                                    if (itemData.getZan() == 1)
                                        GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());

                                } else if (itemData.getZanNum() == 2) {
                                    head_1.setVisibility(View.VISIBLE);
                                    head_2.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1)
                                        GlideUtils.loadCircle(mContext, head_2, itemData.getZanList().get(1).getZanPersonImg());
                                    head_3.setVisibility(View.GONE);
                                } else if (itemData.getZanNum() == 3) {
                                    head_1.setVisibility(View.VISIBLE);
                                    head_2.setVisibility(View.VISIBLE);
                                    head_3.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1)
                                        GlideUtils.loadCircle(mContext, head_3, itemData.getZanList().get(2).getZanPersonImg());
                                }
                            }
                            break;
                        // A favorite payload refreshes only the favorite button's selected state
                        // from favorite == 1.
                        case COLLECT:
                            ((DiscoverContentViewHolder) holder).getCollectView().setSelected(itemData.getFavorite() == 1);
                            break;
                        // A follow payload re-runs the icon rule from the full bind and makes the
                        // button visible, even in search mode where the full bind hides it.
                        case FOLLOW:
                            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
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
                    }
                }
            } else if (holder instanceof DiscoverVideoViewHolder) {
                // Video rows apply the same payload handling as image rows, using the video
                // holder's views.
                BBSListResponse.DiscoverItem itemData;
                if (isFromSearch) {
                    itemData = data.get(position);
                } else {
                    itemData = data.get(position - 1);
                }
                for (Object payload : payloads) {
                    switch ((String.valueOf(payload))) {
                        case ZAN:
                            ((DiscoverVideoViewHolder) holder).getZanView().setSelected(itemData.getZan() == 1);
                            ((DiscoverVideoViewHolder) holder).getCollectionNumTv().setText(itemData.getZanNum() > 0 ? String.valueOf(itemData.getZanNum()) : "");
                            ((DiscoverVideoViewHolder) holder).getCollectionNumTv().setSelected(itemData.getZan() == 1);
                            final ImageView head_1 = ((DiscoverVideoViewHolder) holder).getZanHeadView1();
                            final ImageView head_2 = ((DiscoverVideoViewHolder) holder).getZanHeadView2();
                            final ImageView head_3 = ((DiscoverVideoViewHolder) holder).getZanHeadView3();
                            final RelativeLayout head_bg = ((DiscoverVideoViewHolder) holder).getHead_bg();
                            if (itemData.getZanNum() == 0) {
                                ((DiscoverVideoViewHolder) holder).getZan_bg().setEnabled(false);
                                head_bg.setVisibility(View.GONE);
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setVisibility(View.GONE);
                                ((DiscoverVideoViewHolder) holder).getNozanTv().setVisibility(View.VISIBLE);
                            } else if (itemData.getZanNum() > 3) {
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum() + "");
                            } else {
                                final BBSListResponse.DiscoverItem finalItemData = itemData;
                                ((DiscoverVideoViewHolder) holder).getZan_bg().setEnabled(true);
                                ((DiscoverVideoViewHolder) holder).getZan_bg().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mContext, FansActivity.class);
                                        intent.putExtra("bbs_id", finalItemData.getId());
                                        intent.putExtra("num", finalItemData.getZanNum());
                                        mContext.startActivity(intent);
                                    }
                                });
                                ((DiscoverVideoViewHolder) holder).getNozanTv().setVisibility(View.GONE);
                                head_bg.setVisibility(View.VISIBLE);
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setVisibility(View.VISIBLE);
                                ((DiscoverVideoViewHolder) holder).getBbszannumTv().setText(itemData.getZanNum() + "");
                                if (itemData.getZanNum() == 1) {
                                    head_1.setVisibility(View.VISIBLE);
                                    head_2.setVisibility(View.GONE);
                                    head_3.setVisibility(View.GONE);
                                    if (itemData.getZan() == 1)
                                        GlideUtils.loadCircle(mContext, head_1, itemData.getZanList().get(0).getZanPersonImg());

                                } else if (itemData.getZanNum() == 2) {
                                    head_1.setVisibility(View.VISIBLE);
                                    head_2.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1)
                                        GlideUtils.loadCircle(mContext, head_2, itemData.getZanList().get(1).getZanPersonImg());
                                    head_3.setVisibility(View.GONE);
                                } else if (itemData.getZanNum() == 3) {
                                    head_1.setVisibility(View.VISIBLE);
                                    head_2.setVisibility(View.VISIBLE);
                                    head_3.setVisibility(View.VISIBLE);
                                    if (itemData.getZan() == 1)
                                        GlideUtils.loadCircle(mContext, head_3, itemData.getZanList().get(2).getZanPersonImg());
                                }
                            }
                            break;
                        case COLLECT:
                            ((DiscoverVideoViewHolder) holder).getCollectView().setSelected(itemData.getFavorite() == 1);
                            break;
                        case FOLLOW:
                            if (String.valueOf(itemData.getUserId()).equals(BaseApplication.getInstance().getAccount().getMemberId())) {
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
                    }
                }
            }
        }
    }

    /**
     * Example: 10 items outside search mode give 12 rows, with header at 0, posts at 1 to 10
     * reading data 0 to 9, and footer at 11. In search mode 10 items give 11 rows, with the footer
     * at 10.
     */
    @Override
    public int getItemCount() {
        // A null list yields no rows at all, so neither the header nor the footer is shown.
        if (this.data == null) {
            count = 0;
        } else {
            // In search mode there is no header row: the data rows and the footer.
            count = this.data.size() + (isFromSearch ? 1 : 2);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // In search mode only the last position is the footer; every other position is an
        // image-style row, even for video posts.
        if (isFromSearch) {
            return (position == (count - 1)) ? TYPE_FOOTER : TYPE_NORMAL;
        } else {
            // Outside search mode position 0 is the header and count - 1 the footer. Every other
            // position reads data at position minus one, and a post of type 2 becomes a video row.
            if (position == 0) {
                return TYPE_TOP;
            }
            if (position == count - 1) {
                return TYPE_FOOTER;
            } else {
                int realPosition = !isFromSearch ? position - 1 : position;
                if (data.get(realPosition).getType() == 2) {
                    return TYPE_VIDEO;
                } else {
                    return TYPE_NORMAL;
                }
            }
        }
    }

    /**
     * Reports whether the last footer bind showed the loading state.
     */
    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Replaces the list and both footer flags, then redraws everything, so the footer switches
     * between loading and end states on the next bind.
     */
    public void notifyData(boolean haveMore, List<BBSListResponse.DiscoverItem> data, boolean shwoFooter) {
        this.data = data;
        this.mShowFooter = shwoFooter;
        this.mHaveMore = haveMore;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the list; the haveMore and showFooter flags keep their previous values.
     */
    public void notifyData(List<BBSListResponse.DiscoverItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only for video rows bound after the call.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * The position is an adapter position, which includes the header row outside search mode. The
     * type string travels as the payload that selects the partial refresh.
     */
    public void notifyItemChange(List<BBSListResponse.DiscoverItem> data, int position, String type) {
        this.data = data;
        notifyItemChanged(position, type);
    }

    /**
     * An empty topic is replaced with "暂无" and its id cleared before both are stored; a full
     * redraw follows.
     */
    public void notifyTopic(String topic, String topicId) {
        if (TextUtils.isEmpty(topic)) {
            topic = "暂无";
            topicId = "";
        }
        mTopic = topic;
        mTopicId = topicId;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the existing list instead of replacing it, so header click lookups keep
     * reading the same object. The argument is expected to be non-null.
     */
    public void notifyTopic(List<TopicRecommendModel> list) {
        if (topicList != null) {
            topicList.clear();
        }
        topicList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Changes the row layout but sends no notification, so callers need a data-set refresh before
     * the new mapping is drawn.
     */
    public void setFromSearch(boolean fromSearch) {
        isFromSearch = fromSearch;
    }


    /**
     * Opens the bridge web screen with the given address under the "url" extra.
     */
    private void goToBridgeWebView(String url) {
        Intent intent = new Intent(mContext, BridgeWebActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Shortens text to fit a number of lines with a trailing hint. It waits for the first layout
     * so the real width is known, then removes its own listener.
     */
    private void toggleEllipsize(final TextView textView, final String originText, final String endText, final boolean isExpand, final int mMaxLines) {
        if (TextUtils.isEmpty(originText))
            return;
        //给TextView注册一个layout监听，这个方法只会在显示后调用一次
        textView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // When expanded, the full text is shown unchanged and no measuring is
                        // done.
                        if (isExpand) {
                            textView.setText(originText);
                        } else {
                            //获取TextView的paddingLeft和paddingRight
                            int paddingLeft = textView.getPaddingLeft();
                            int paddingRight = textView.getPaddingRight();
                            // Example: width 1000, padding 20 and 20, 3 lines, text size 40, hint
                            // of 4 characters. The hint is estimated at 40 * 4 = 160, and room is
                            // (1000 - 40) * 3 - 160 - 4 = 2716 pixels.
                            TextPaint textPaint = textView.getPaint();
                            //估算结尾文字的宽度
                            float hintWidth = textView.getTextSize() * endText.length();
                            //根据可用宽度和maxline计算原始text可占的宽度
                            float originWidth = (textView.getWidth() - paddingLeft - paddingRight) * mMaxLines - hintWidth - 2 * 2;
                            //绘制Ellipsize省略号
                            CharSequence ellipsizeText = TextUtils.ellipsize(originText, textPaint, originWidth, TextUtils.TruncateAt.END);
                            //如果剩余的达不到样式则就是说到达不了展开状态
                            if (ellipsizeText.length() < originText.length()) {
                                // Text that did not fit ends with the ellipsized part followed by
                                // the hint; text that fits is shown as it is.
                                String result = ellipsizeText + endText;
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
                                textView.setText(spannableStringBuilder);
                            } else {
                                //否则就显示原文
                                textView.setText(originText);
                            }
                        }
                        //注意你要移除这个监听，否则会不断回调
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // From API 16 the current listener removal method is used; older
                            // versions use the earlier method name.
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }


}
