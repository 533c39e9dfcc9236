/*
 * Hosts a six-slot bottom menu in which slots 0, 1, 2, 4 and 5 each map to a fragment that showTab
 * adds once into main_container and afterwards only hides or shows, while slot 3 has no fragment
 * and starts the publish flow instead. Publishing runs pickBegin (login check, draft dialog,
 * picker), and the picker result comes back as a broadcast on PICK_ACTION to toPublish, which
 * opens the video or image editing screen. EventBus events from other screens switch tabs by
 * moving the menu selection, and a logout swaps in a fresh user-centre fragment. The receiver and
 * EventBus registrations made in onCreate are both undone in onDestroy.
 */
package com.jalratra.fanr.module.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalratra.core.data.prefs.CommonPreferences;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.widget.custombottommenu.CustomBottomMenu;
import com.jalratra.core.widget.custombottommenu.MainCustomBottomAdapter;
import com.jalratra.core.widget.dialog.AWordDialog;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.GoShoppingCar;
import com.jalratra.fanr.event.GoShoppingMallEvent;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.event.LogoutEevent;
import com.jalratra.fanr.event.SavePicSucc;
import com.jalratra.fanr.event.TabChangeEvent;
import com.jalratra.fanr.module.brand.BrandFragment;
import com.jalratra.fanr.module.home.HomeNewFragment;
import com.jalratra.fanr.module.my.UserCenterFragment;
import com.jalratra.fanr.module.publish.PublishActivity;
import com.jalratra.fanr.module.shopping.ShoppingFragment;
import com.jalratra.fanr.module.star_pic.StarFragment;
import com.jalratra.fanr.module.web.BackHandleInterface;
import com.jalratra.fanr.module.web.BridgeWebFragment;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.activity.MyFilterActivity;
import com.jalratra.fanr.my.activity.VideoCutActivity;
import com.jalratra.fanr.my.widget.RedBookPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 首页：底部菜单（首页、商城、聊天、发布、购物车、我的），各页只添加一次，切换时隐藏/显示。
 */
public class MainActivity extends BaseActivity implements BackHandleInterface {
    /** 状态栏高度，各页在创建视图前读取 */
    public static int statusBarHeight;

    /**
     * The picker is given this action in pickBegin and mPickReceiver listens for it, which routes
     * the picker's result to toPublish.
     */
    private static final String PICK_ACTION = "com.fanr.pick.action_1";
    private static final int TAB_HOME = 0, TAB_MALL = 1, TAB_CHAT = 2, TAB_CENTER = 3, TAB_CART = 4;

    private CustomBottomMenu mBottomMenu;
    private Fragment[] mFragments;
    /**
     * Stays -1 until the first showTab, so that call has nothing to hide and posts no
     * TabChangeEvent.
     */
    private int mCurrentTab = -1;
    private BridgeWebFragment mSelectedWebFragment;

    private final BroadcastReceiver mPickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toPublish(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the platform's status_bar_height dimension; when the resource is missing the id is
        // 0 and the height stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        setTitleBarVisibility(false);
        addContentView(R.layout.activity_main);
        // Not exported, so only broadcasts sent from inside this app reach the receiver.
        registerReceiver(mPickReceiver, new IntentFilter(PICK_ACTION), Context.RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().register(this);

        // Indexes match the menu positions and the icon array below; index 3 is null because that
        // slot never reaches showTab.
        mFragments = new Fragment[]{new HomeNewFragment(), new BrandFragment(), new StarFragment(), null,
                new ShoppingFragment(), new UserCenterFragment()};
        mBottomMenu = findViewById(R.id.main_bottom_menu);
        int[] icons = {R.drawable.tab_home, R.drawable.tab_mall, R.drawable.tab_chat, R.drawable.tab_publish,
                R.drawable.tab_cart, R.drawable.tab_me};
        mBottomMenu.setAdapter(new MainCustomBottomAdapter(this, icons, getResources().getStringArray(R.array.main_tab_titles)), true);
        mBottomMenu.setOnItemClickListener(new CustomBottomMenu.BottomMenuOnItemClickListener() {
            @Override
            public void bottomMenuOnItemClick(int position) {
                if (position == TAB_CENTER) {
                    pickBegin();
                } else {
                    showTab(position);
                }
            }
        });
        showTab(TAB_HOME);
    }

    private void showTab(int position) {
        // Reselecting the visible tab does nothing, which also keeps a redundant TabChangeEvent
        // from being posted.
        if (position == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
        }
        Fragment fragment = mFragments[position];
        // Each fragment is added only on its first visit; later visits just show it, so its views
        // and state survive tab switches.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        // Runs the transaction immediately, so the fragments are already hidden or shown when
        // TabChangeEvent is posted below; allowing state loss means a switch after
        // onSaveInstanceState doesn't throw.
        transaction.commitNowAllowingStateLoss();
        // the first tab shown is no change (its fragment has no views yet)
        boolean changed = mCurrentTab >= 0;
        mCurrentTab = position;
        if (changed) {
            EventBus.getDefault().post(new TabChangeEvent());
        }
    }

    /** 选中某页：菜单的监听会切换页面 */
    private void selectTab(int position) {
        mBottomMenu.setSelectedPosition(position);
    }

    public void setBottomMenuVisible(boolean visible) {
        mBottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 发布：先登录，再选图片或视频 */
    private void pickBegin() {
        // An empty token means nobody is logged in, so the login screen opens and the picker
        // doesn't.
        if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // A saved draft is offered first: confirm opens PublishActivity with draft=true, and
        // cancel deletes the draft and runs pickBegin again so the checks repeat before the picker
        // opens.
        if (!TextUtils.isEmpty(CommonPreferences.getInstance(this).getDraftContent())) {
            new AWordDialog(this, new AWordDialog.AWordDialogInterface() {
                @Override
                public void dialogConfirm(AWordDialog dialog) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this, PublishActivity.class).putExtra("draft", true));
                }
                @Override
                public void dialogCancel(AWordDialog dialog) {
                    dialog.dismiss();
                    CommonPreferences.getInstance(MainActivity.this).removeDraftContent();
                    pickBegin();
                }
            }).setMessage("有未发布的草稿，是否继续编辑？").setConfirmCancelText("继续编辑", "不用了").show();
            return;
        }
        // Up to 8 items in 4 columns, no camera, GIFs left out, a video picked on its own, and
        // video length held between 3000 and 300000 ms (3 seconds to 5 minutes).
        ImagePicker.withCrop(new RedBookPresenter())
                .setMaxCount(8)
                .showCamera(false)
                .setColumnCount(4)
                .mimeTypes(MimeType.ofAll())
                .filterMimeTypes(MimeType.GIF)
                .setVideoSinglePick(true)
                .setMaxVideoDuration(1000 * 60 * 5)
                .setMinVideoDuration(1000 * 3)
                .pick(this, PICK_ACTION);
    }

    @SuppressWarnings("unchecked")
    private void toPublish(Intent result) {
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) result.getSerializableExtra("pickerResult");
        // A broadcast without a picker list, or with an empty one, is ignored.
        if (items == null || items.isEmpty()) {
            return;
        }
        Intent intent;
        // Exactly one video goes to VideoCutActivity, with viewModel 0 for the fit crop mode and 1
        // for any other; anything else, e.g. three images, goes to MyFilterActivity with three
        // crop paths, the first item and the topic extras from the broadcast.
        if (items.size() == 1 && items.get(0).isVideo()) {
            intent = new Intent(this, VideoCutActivity.class);
            intent.putExtra("path", items.get(0).getPath());
            intent.putExtra("viewModel", items.get(0).getCropMode() == ImageCropMode.CropViewScale_FIT ? 0 : 1);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem item : items) {
                paths.add(item.getCropUrl());
            }
            intent = new Intent(this, MyFilterActivity.class);
            intent.putStringArrayListExtra("imgs", paths);
            intent.putExtra("first", items.get(0));
            intent.putExtra("topic_id", result.getStringExtra("topic_id"));
            intent.putExtra("topic_title", result.getStringExtra("topic_title"));
        }
        startActivity(intent);
    }

    @Override
    public void onSelectedFragment(BridgeWebFragment selectedFragment) {
        mSelectedWebFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // Only the visible tab's web fragment may consume Back; if it returns false, normal back
        // handling runs.
        if (mSelectedWebFragment != null && mFragments[mCurrentTab] == mSelectedWebFragment
                && mSelectedWebFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePagerRefreshData event) {
        // Selecting through the menu lets its click listener call showTab, so the highlighted icon
        // and the page stay in step.
        selectTab(TAB_HOME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoShoppingCar event) {
        selectTab(TAB_CART);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoShoppingMallEvent event) {
        selectTab(TAB_MALL);
    }

    /** 网页保存图片成功 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SavePicSucc event) {
        ToastUtils.showShortToast(R.string.home_poster_saved);
    }

    /** 网页退出登录：我的页换成新的（未登录的样子），网页各页重新加载（不带旧 token） */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEevent event) {
        // The old fragment is removed at once; the new instance isn't added here, and showTab adds
        // it the next time its tab is switched to because isAdded is false.
        getSupportFragmentManager().beginTransaction().remove(mFragments[5]).commitNowAllowingStateLoss();
        mFragments[5] = new UserCenterFragment();
        EventBus.getDefault().post("myFragment");
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate so neither EventBus nor the system keeps
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mPickReceiver);
        super.onDestroy();
    }
}
