/*
 * Runs the post composer: the user assembles up to eight filtered pictures or one cut video, a
 * caption, an optional topic, a nearby place and, for video, a linked product, then publishes them
 * or saves a draft. Picker results arrive on a local broadcast and go to the filter or cut screen,
 * whose results return as EventBus events that rewrite the adapter list. An empty videoPath means
 * picture mode, where a type -1 add placeholder sits at index 0 while fewer than eight pictures
 * are present. Publishing uploads the files first, then posts the returned URLs together with the
 * form fields.
 */
package com.jalratra.fanr.module.publish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.addbean.photonative.JniFilter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import xyz.doikki.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.prefs.CommonPreferences;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.dialog.AWordDialog;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.core.widget.tagimageview.model.TagGroupModel;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.MyFilterActivity;
import com.jalratra.fanr.my.activity.VideoCutActivity;
import com.jalratra.fanr.my.adapter.TextAdapter;
import com.jalratra.fanr.my.fragment.GoodsFragment;
import com.jalratra.fanr.my.fragment.LocFragment;
import com.jalratra.fanr.my.fragment.TagsFragment;
import com.jalratra.fanr.my.model.ChooseItem;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.GoodsItem;
import com.jalratra.fanr.my.widget.QMUIBottomSheet;
import com.jalratra.fanr.my.widget.RedBookPresenter;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.util.LocationUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.CropPickerBuilder;
import com.ypx.imagepicker.views.MyRenderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, View.OnClickListener {
    public static final String TYPE_PIC = "1";
    public static final String TYPE_VIDEO = "2";
    private String type = TYPE_PIC;
    /**
     * Initial selection from the intent or the draft. initView copies it into the adapter once;
     * after that, adapter.data is the list that the screen edits, publishes and saves.
     */
    private ArrayList<ChooseItem> pics = new ArrayList<>();
    /**
     * First picker item. It is handed back to the picker and the filter screen with every later
     * pick or edit. It is reset to null when a new pick starts on an empty list.
     */
    private ImageItem firstItem;
    /**
     * Topic preset from the intent or a draft. initView reads these values once to set topView's
     * text and tag; after that, only topView's tag carries the chosen topic id.
     */
    private String topic_id = "", topic_title = "";
    //视频
    private String videoPath, imgPath;
    /**
     * Player inside the full-screen preview overlay (R.id.root). It is started by preview and
     * released when the overlay is tapped and in onDestroy.
     */
    private VideoView videoPlayer;
    private RecyclerView topRV, locRV;
    private TextAdapter topAdapter, locAdapter;
    private EditText input;
    private TextView topView, locView, goodsView;
    private ImgAdapter adapter;
    private QMUIEmptyView emptyView;
    private LocationUtil locationUtil;
    /**
     * Mode switch used throughout the screen: a non-empty video path means video mode. delete
     * resets it to "" to return to picture mode.
     */
    private boolean isVideo() {
        return !TextUtils.isEmpty(videoPath);
    }
    /**
     * Opens the cropping picker. Its result comes back as a broadcast on the action string passed
     * to pick, which pickReceiver handles. The item count includes the placeholder, so the maximum
     * left is 8 minus the pictures already shown: with 3 pictures plus the placeholder (4 items)
     * the user can pick 5 more.
     */
    private void addAction(int mode) {
        CropPickerBuilder builder = ImagePicker.withCrop(new RedBookPresenter())
                .setMaxCount(8 - (adapter.getItemCount() - 1))
                .showCamera(false)
                .setColumnCount(4);
        // Mode 1 applies only to an empty list. It alone allows videos, so a video can never be
        // mixed with pictures. Clearing firstItem keeps an earlier selection from being passed
        // back into the picker.
        if (mode == 1) {
            if (adapter.getItemCount() == 1) {
                firstItem = null;
            }
            builder.mimeTypes(MimeType.ofAll());
        } else {
            builder.mimeTypes(MimeType.ofImage());
        }
        builder.filterMimeTypes(MimeType.GIF);
        if (firstItem != null) {
            builder.setFirstImageItem(firstItem);
        }
        builder .setVideoSinglePick(true)
                .setMaxVideoDuration(5 * 60 * 1000)
                .setMinVideoDuration(3 * 1000)
                .pick(this, "com.fanr.pick.action_2");
    }
    /**
     * Routes a picker result. A single video goes to the cut screen, passing viewModel 0 for the
     * FIT crop mode and 1 for any other. Anything else goes to the filter screen with each item's
     * crop URL. Both screens run in "add" mode and report back through onUserEvent.
     */
    private void jump(ArrayList<ImageItem> pics) {
        ArrayList<String> imgs = new ArrayList<>();
        if (pics.size() == 1 && pics.get(0).isVideo()) {//跳转到视频的裁剪
            String path = pics.get(0).getPath();
            Intent intent = new Intent(this, VideoCutActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("viewModel", pics.get(0).getCropMode() == ImageCropMode.CropViewScale_FIT ? 0 : 1);
            intent.putExtra("mode", "add");
            startActivity(intent);
        } else {//跳转到图片的裁剪
            // The first picked item becomes firstItem so that later picks and edits in this
            // session are given the same reference.
            firstItem = pics.get(0);
            for (ImageItem item : pics) {
                imgs.add(item.getCropUrl());
            }
            Intent intent = new Intent(this, MyFilterActivity.class);
            intent.putStringArrayListExtra("imgs", imgs);
            intent.putExtra("first", (Serializable) firstItem);
            intent.putExtra("mode", "add");
            startActivity(intent);
        }
    }
    /**
     * Chooses the picker mode for a tap on the add cell. A list holding only the placeholder in
     * picture mode may pick a video. A full list (8 pictures, no placeholder) only shows a toast.
     * Otherwise the picker allows pictures only.
     */
    private void add() {
        if (adapter.getItemCount() == 1 && !isVideo()) {
            addAction(1);
        } else if (8 - (adapter.getItemCount() - 1) == 0) {
            FunctionUtil.showToast(getContext(), "");
        } else {
            addAction(0);
        }
    }
    /**
     * Tap handler for every thumbnail. The bound ChooseItem is read from the tag stored under the
     * R.mipmap.ic_launcher key in onBindViewHolder. The placeholder opens the picker. Any other
     * cell opens a bottom sheet whose buttons depend on the mode.
     */
    private View.OnClickListener imgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ChooseItem item = (ChooseItem) v.getTag(R.mipmap.ic_launcher);
            if (item.type == -1) {
                add();
                return;
            }
            final QMUIBottomSheet sheet = new QMUIBottomSheet(getContext());
            sheet.setContentView(R.layout.publish_sheet);
            sheet.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                }
            });
            TextView btn1 = sheet.findViewById(R.id.button1);
            TextView btn2 = sheet.findViewById(R.id.button2);
            TextView btn3 = sheet.findViewById(R.id.button3);
            if (isVideo()) {
                btn1.setText("预览视频");
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preview();
                        sheet.dismiss();
                    }
                });
                btn2.setText("重新编辑");
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-editing a video reopens the cut screen with the original source path,
                        // cover position and view model. onUserEvent or readDraft stored these
                        // values in this activity's own intent.
                        Intent intent = new Intent(getContext(), VideoCutActivity.class);
                        intent.putExtra("mode", "edit");
                        intent.putExtra("path", getIntent().getStringExtra("oripath"));
                        intent.putExtra("imgPos", getIntent().getIntExtra("imgPos", 0));
                        intent.putExtra("viewModel", getIntent().getIntExtra("viewModel", 0));
                        startActivity(intent);
                        sheet.dismiss();
                    }
                });
                btn3.setText("立即删除");
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(item);
                        sheet.dismiss();
                    }
                });
            } else {
                btn1.setText("重新编辑");
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), MyFilterActivity.class);
                        intent.putExtra("mode", "edit");
                        intent.putExtra("model", item);
                        intent.putExtra("first", (Serializable) firstItem);
                        // Position is looked up in adapter.data, placeholder included. onUserEvent
                        // later uses the returned "pos" to index the same list, so the placeholder
                        // must not move while the filter screen is open.
                        intent.putExtra("pos", adapter.data.indexOf(item));
                        startActivity(intent);
                        sheet.dismiss();
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(item);
                        sheet.dismiss();
                    }
                });
                btn2.setText("立即删除");
                // Picture mode needs only two actions, so the third button and its divider are
                // hidden.
                btn3.setVisibility(View.GONE);
                sheet.findViewById(R.id.line).setVisibility(View.GONE);
            }
            sheet.show();
        }
    };
    /**
     * Topic chip chosen from the inline list. The topic id goes into topView's tag, which
     * publishing and saving read as topic_id, and the list is hidden once a topic is set.
     */
    private View.OnClickListener topListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChooseItem item = (ChooseItem) v.getTag(R.mipmap.ic_launcher);
            topView.setText(item.title);
            topView.setTag(item.id);
            topRV.setVisibility(View.GONE);
        }
    };
    /**
     * Place chosen from the nearby list. locView keeps the address as its default tag, and the
     * longitude and latitude under the R.id.button1 and R.id.button2 tag keys. Publishing and
     * saving read these three tags.
     */
    private View.OnClickListener locListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChooseItem item = (ChooseItem) v.getTag(R.mipmap.ic_launcher);
            locView.setText(item.title);
            locView.setTag(item.title);
            locView.setTag(R.id.button1, item.lon);
            locView.setTag(R.id.button2, item.lat);
            locRV.setVisibility(View.GONE);
        }
    };
    /**
     * Receives the picker's result on the action string registered in onCreate and sent by
     * addAction, then hands the picked items to jump.
     */
    private BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ArrayList<ImageItem> pics = (ArrayList<ImageItem>) intent.getSerializableExtra("pickerResult");
            jump(pics);
        }
    };
    /**
     * Removes a thumbnail after confirmation. A video post holds no placeholder, so deleting the
     * video adds one back before videoPath is cleared, which returns the screen to picture mode.
     * showAdd then restores the placeholder if deleting a picture left fewer than eight with none.
     */
    private void delete(final ChooseItem item) {
        new AlertDialog.Builder(getContext()).setMessage("是否删除")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.remove(item);
                        if (isVideo()) {
                            ChooseItem addItem = new ChooseItem();
                            addItem.type = -1;
                            adapter.addItem(addItem);
                        }
                        videoPath = "";
                        showAdd();
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("com.fanr.pick.action_2");
        // The receiver is registered as not exported, so only broadcasts sent from within the app
        // reach pickReceiver.
        registerReceiver(pickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(PublishActivity.this,
                ContextCompat.getColor(this, R.color.colorPrimary),
                true,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        setContentView(R.layout.activity_publish);
        JSONObject draft = null;
        // The screen has three starting states. A saved draft is loaded. A cut video becomes a
        // single cover item, with no placeholder because isVideo becomes true. Otherwise a list of
        // filtered pictures comes from the intent.
        if (getIntent().getBooleanExtra("draft", false)) {//加载草稿
            draft = readDraft();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("video"))) {//选择了视频
            videoPath = getIntent().getStringExtra("video");
            imgPath = getIntent().getStringExtra("img");
            pics = new ArrayList<>();
            ChooseItem item = new ChooseItem();
            item.path = imgPath;
            pics.add(item);
        } else {//选择了图片
            pics = (ArrayList<ChooseItem>) getIntent().getSerializableExtra("pic_data");
        }
        firstItem = (ImageItem) getIntent().getSerializableExtra("first");
        if (getIntent().getStringExtra("topic_id") != null) {//加载话题
            topic_id = getIntent().getStringExtra("topic_id");
            topic_title = getIntent().getStringExtra("topic_title");
        }
        // Adapters are created before initView, which fills adapter and attaches all three. The
        // draft's caption, place and product are applied only afterwards because they need the
        // views that initView looks up.
        adapter = new ImgAdapter();
        topAdapter = new TextAdapter(getContext());
        locAdapter = new TextAdapter(getContext());
        topAdapter.setItemListener(topListener);
        locAdapter.setItemListener(locListener);
        initView();
        initData();
        // readDraft returns an empty object when parsing fails. In that case has() is false and
        // optString gives "", so the caption is cleared and nothing else changes.
        if (draft != null) {
            input.setText(draft.optString("content"));
            if (draft.has("address")) {
                locView.setText(draft.optString("address"));
                // The draft's address and coordinates are written to the same tags that
                // locListener sets, so publishing reads them the same way.
                locView.setTag(draft.optString("address"));
                locView.setTag(R.id.button1, draft.optString("lon"));
                locView.setTag(R.id.button2, draft.optString("lat"));
                locRV.setVisibility(View.GONE);
            }
            if (draft.has("goods")) {
                GoodsItem goods = new Gson().fromJson(draft.optString("goods"), GoodsItem.class);
                goodsView.setText(goods.getGoods_name());
                goodsView.setTag(goods);
            }
        }
    }
    /** Reads what toSave wrote: the topic, and the pictures with their filters and tags or the video with its cover and cut extras. */
    private JSONObject readDraft() {
        // pics is reset before parsing, so a draft that fails partway still leaves a list that
        // initView can use.
        pics = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(CommonPreferences.getInstance(this).getDraftContent());
            topic_id = jo.optString("topId");
            // topTitle is read only for a non-empty topId. A draft saved with no topic stores
            // topId "" together with the default chip text as its title; this check keeps that
            // text from being restored as a topic.
            topic_title = TextUtils.isEmpty(topic_id) ? "" : jo.optString("topTitle");
            if (jo.optInt("type") == 2) {
                videoPath = jo.optString("video");
                imgPath = jo.optString("img");
                // The cut-screen extras are written into this activity's own intent because the
                // video re-edit button, preview and toSave all read them from getIntent().
                getIntent().putExtra("oripath", jo.optString("path"));
                getIntent().putExtra("viewModel", jo.optInt("viewModel"));
                getIntent().putExtra("imgPos", jo.optInt("imgPos"));
                ChooseItem item = new ChooseItem();
                item.path = imgPath;
                pics.add(item);
            } else {
                JSONArray ja = jo.getJSONArray("imgs");
                for (int i = 0; i < ja.length(); i++) {
                    ChooseItem item = new ChooseItem();
                    item.path = ja.getJSONObject(i).getString("path");
                    // For pictures, item.type holds the filter index passed to JniFilter, so the
                    // draft's "filter" value is restored into type.
                    item.type = ja.getJSONObject(i).optInt("filter");
                    item.tags = new ArrayList<>();
                    JSONArray ta = ja.getJSONObject(i).getJSONArray("tags");
                    for (int j = 0; j < ta.length(); j++) {
                        JSONObject tag = ta.getJSONObject(j);
                        TagGroupModel model = new TagGroupModel();
                        model.pic_x = (float) tag.getDouble("x");
                        model.pic_y = (float) tag.getDouble("y");
                        model.direction = tag.getInt("direction");
                        model.gid = tag.getString("goodId");
                        model.bname = tag.getString("goodName");
                        model.leftMargin = tag.getInt("left");
                        model.topMargin = tag.getInt("top");
                        item.tags.add(model);
                    }
                    pics.add(item);
                }
            }
            return jo;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
    /**
     * Shows the linked-product button and its divider only in video mode. Picture posts link
     * products through per-image tags instead.
     */
    void initData() {
        if (isVideo()) {
            findViewById(R.id.line3).setVisibility(View.VISIBLE);
            findViewById(R.id.button3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line3).setVisibility(View.GONE);
            findViewById(R.id.button3).setVisibility(View.GONE);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("pics", pics);
        super.onSaveInstanceState(outState);
    }
    /**
     * adapter.clear recycles every cached thumbnail bitmap. locationUtil is null if a fix already
     * arrived or the place screen was opened, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clear();
        EventBus.getDefault().unregister(this);
        if (locationUtil != null)
            locationUtil.release();
        videoPlayer.release();
        unregisterReceiver(pickReceiver);
        FunctionUtil.clearDraft(this);
    }
    /**
     * Keeps the placeholder rule in picture mode. With a placeholder and 8 pictures (9 items) the
     * placeholder is removed. With no placeholder and fewer than 8 items, one is inserted at index
     * 0. It reads data.get(0), so the list must not be empty here.
     */
    private void showAdd() {
        if (!isVideo()) {
            if (adapter.data.get(0).type == -1 && adapter.getItemCount() == 9) {
                adapter.remove(0);
                adapter.notifyDataSetChanged();
            } else if (adapter.data.get(0).type != -1 && adapter.getItemCount() < 8) {
                ChooseItem addItem = new ChooseItem();
                addItem.type = -1;
                adapter.data.add(0, addItem);
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Results from the editor screens arrive here on the main thread. toClass tells which screen
     * sent the event, and code tells which outcome it had.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventModel eventModel) {
        if (eventModel.toClass == MyFilterActivity.class) {//从图片编辑返回
            ArrayList<ChooseItem> pickPics = (ArrayList<ChooseItem>) eventModel.bundle.getSerializable("pic_data");
            // Code 1 with one picture is a re-edit of the item at "pos". Its tags and filter are
            // replaced in place, and the thumbnail is re-decoded at RGB_565 and filtered again.
            // changeBitmap recycles the old cached bitmap.
            if (eventModel.code == 1 && pickPics.size() == 1) {
                int pos = eventModel.bundle.getInt("pos");
                adapter.data.get(pos).tags.clear();
                adapter.data.get(pos).type = pickPics.get(0).type;
                adapter.data.get(pos).tags.addAll(pickPics.get(0).tags);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap rBitmap = BitmapFactory.decodeFile(pickPics.get(0).path, option);
                Bitmap cBitmap = JniFilter.filterPhoto(rBitmap, pickPics.get(0).type);
                adapter.changeBitmap(pos, cBitmap);
                adapter.notifyDataSetChanged();
            } else if (eventModel.code == 2) {//只对图片
                adapter.addAll(pickPics);
                adapter.notifyDataSetChanged();
                showAdd();
            }
            initData();
        } else if (eventModel.toClass == VideoCutActivity.class) {
            if (eventModel.bundle != null) {
                videoPath = eventModel.bundle.getString("video");
                imgPath = eventModel.bundle.getString("img");
                getIntent().putExtra("oripath", eventModel.bundle.getString("oripath"));
                getIntent().putExtra("imgPos", eventModel.bundle.getInt("imgPos"));
                getIntent().putExtra("viewModel", eventModel.bundle.getInt("viewModel"));
                ChooseItem item = new ChooseItem();
                item.path = imgPath;
                // A cut result replaces the whole list with one cover item, which also removes the
                // placeholder.
                adapter.clear();
                adapter.addItem(item);
                adapter.notifyDataSetChanged();
                initData();
            }
        } else if (eventModel.toClass == TagsFragment.class) {
            if (eventModel.code == 0) {
                ChooseItem model = (ChooseItem) eventModel.bundle.getSerializable("model");
                topView.setText(model.title);
                topView.setTag(model.id);
                topRV.setVisibility(View.GONE);
            } else {
                topView.setText("参与话题");
                topView.setTag("0");
                topRV.setVisibility(View.VISIBLE);
            }
        } else if (eventModel.toClass == LocFragment.class) {
            if (eventModel.code == 0) {
                ChooseItem model = (ChooseItem) eventModel.bundle.getSerializable("model");
                locView.setText(model.title);
                locView.setTag(model.title);
                locView.setTag(R.id.button1, model.lon);
                locView.setTag(R.id.button2, model.lat);
                locRV.setVisibility(View.GONE);
            } else {
                locView.setText("你的位置");
                // Clearing the place resets all three location tags to empty strings, so
                // publishing skips the address parts and toSave skips the address fields.
                locView.setTag("");
                locView.setTag(R.id.button1, "");
                locView.setTag(R.id.button2, "");
                locRV.setVisibility(View.VISIBLE);
            }
        } else if (eventModel.toClass == GoodsFragment.class) {
            if (eventModel.code == 0) {
                GoodsItem model = (GoodsItem) eventModel.bundle.getSerializable("model");
                goodsView.setText(model.getGoods_name());
                goodsView.setTag(model);
            } else {
                goodsView.setText("关联商品");
                // A null tag means no linked product. submitVideo and toSave test for null before
                // adding goods.
                goodsView.setTag(null);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                {
                    Intent intent = new Intent(getContext(), JumpActivity.class);
                    intent.putExtra("fragment", TagsFragment.class.getName());
                    startActivity(intent);
                }
                break;
            case R.id.button2:
                {
                    // Any pending position fix is stopped and released before the place screen
                    // opens. Nulling the field makes onLocationChanged and onDestroy skip it.
                    if (locationUtil != null) {
                        locationUtil.stopLocation();
                        locationUtil.release();
                        locationUtil = null;
                    }
                    Intent intent = new Intent(getContext(), JumpActivity.class);
                    intent.putExtra("fragment", LocFragment.class.getName());
                    startActivity(intent);
                }
                break;
            case R.id.button3:
                {
                    Intent intent = new Intent(getContext(), JumpActivity.class);
                    intent.putExtra("fragment", GoodsFragment.class.getName());
                    startActivity(intent);
                }
                break;
            // Video posts go through a three-step upload chain; picture posts upload all images in
            // one request.
            case R.id.publish:
                if (isVideo()) publishVideo();
                else publish();
                break;
            case R.id.publish_back:
                showCancel();
                break;
            case R.id.save_draft:
                showSaveToDraftDialog();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        showCancel();
    }
    private void showSaveToDraftDialog() {
        new AWordDialog(this, new AWordDialog.AWordDialogInterface() {
            @Override
            public void dialogCancel(AWordDialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void dialogConfirm(AWordDialog dialog) {
                dialog.dismiss();
                toSave();
            }
        }).setMessage(Utils.getContext().getString(R.string.save_to_draft))
                .setCannotCancel()
                .show();
    }
    private void showCancel() {
        final QMUIBottomSheet sheet = new QMUIBottomSheet(getContext());
        sheet.setContentView(R.layout.publish_sheet);
        sheet.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
        TextView btn1 = sheet.findViewById(R.id.button1);
        TextView btn2 = sheet.findViewById(R.id.button2);
        TextView btn3 = sheet.findViewById(R.id.button3);
        btn1.setText("保存草稿");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveToDraftDialog();
                sheet.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding closes without saving. onDestroy still releases the player, location,
                // receiver and bitmaps.
                finish();
                sheet.dismiss();
            }
        });
        btn2.setText("放弃发布");
        btn3.setVisibility(View.GONE);
        sheet.findViewById(R.id.line).setVisibility(View.GONE);
        sheet.show();
    }
    private void initView() {
        emptyView = findViewById(R.id.load);
        emptyView.hide();
        videoPlayer = findViewById(R.id.video_view);
        // R.id.root is the full-screen preview overlay. Tapping it hides the overlay and releases
        // the player, and preview sets the URL again before the next start.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.root).setVisibility(View.GONE);
                videoPlayer.pause();
                videoPlayer.release();
            }
        });
        // The preview player is a centred square: its height equals the screen width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.getScreenWidth(this));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoPlayer.setLayoutParams(params);
        // The placeholder is added before the pictures, so it starts at index 0. With eight
        // pictures, showAdd removes it again at once (9 items).
        List<ChooseItem> list = new ArrayList<>();
        if (!isVideo()) {
            ChooseItem addItem = new ChooseItem();
            addItem.type = -1;
            list.add(addItem);
        }
        list.addAll(pics);
        adapter.addAll(list);
        showAdd();
        RecyclerView imgRV = findViewById(R.id.publish_rv);
        imgRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imgRV.setAdapter(adapter);
        topRV = findViewById(R.id.recycle);
        topRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topRV.setAdapter(topAdapter);
        locRV = findViewById(R.id.address);
        locRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        locRV.setAdapter(locAdapter);
        input = findViewById(R.id.input1);
        topView = findViewById(R.id.button1);
        // Publishing and saving call toString() on these tags, so each starts as an empty string
        // rather than null. The topic list is shown only when no topic was preset.
        topView.setTag(TextUtils.isEmpty(topic_id) ? "" : topic_id);
        topView.setText(TextUtils.isEmpty(topic_title) ? "参与话题" : topic_title);
        topRV.setVisibility(TextUtils.isEmpty(topic_title) ? View.VISIBLE : View.GONE);
        locView = findViewById(R.id.button2);
        locView.setTag("");
        locView.setTag(R.id.button1, "");
        locView.setTag(R.id.button2, "");
        topView.setOnClickListener(this);
        locView.setOnClickListener(this);
        goodsView = findViewById(R.id.button3);
        goodsView.setOnClickListener(this);
        findViewById(R.id.publish_back).setOnClickListener(this);
        findViewById(R.id.save_draft).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
        requestTop();
        requestLoc();
    }
    /**
     * Each cell routes taps to imgListener, which reads the ChooseItem that onBindViewHolder tags
     * onto the view.
     */
    private class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        public ImgViewHolder(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(imgListener);
        }
    }
    /**
     * Holds the thumbnail list and a cache of filtered bitmaps keyed by image path. The adapter
     * owns those bitmaps: it recycles them when they are replaced, removed or cleared. publish
     * also reads the cache so that it can upload the same filtered bitmaps.
     */
    private class ImgAdapter extends RecyclerView.Adapter<ImgViewHolder> {
        private List<ChooseItem> data = new ArrayList<>();
        Map<String, Bitmap> bitmapMap = new HashMap<>();
        public ImgAdapter() {

        }
        /**
         * Swaps the cached bitmap for the path at pos, recycling the old one unless it is already
         * recycled. The map has one entry per path, so two items with the same path share one
         * entry.
         */
        public void changeBitmap(int pos, Bitmap bitmap) {
            Bitmap oBitmap = bitmapMap.remove(data.get(pos).path);
            if (oBitmap != null && !oBitmap.isRecycled()) {
                oBitmap.recycle();
            }
            bitmapMap.put(data.get(pos).path, bitmap);
        }
        public void remove(int pos) {
            data.remove(pos);
        }
        public void clear() {
            data.clear();
            for (Bitmap bitmap : bitmapMap.values()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        public void addAll(List<ChooseItem> list) {
            data.addAll(list);
        }
        @Override
        public ImgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ImgViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.my_img_item, viewGroup, false));
        }
        @Override
        public void onBindViewHolder(@NonNull ImgViewHolder imgViewHolder, int i) {
            ChooseItem model = data.get(i);
            if (model.type == -1) {
                imgViewHolder.imgView.setImageResource(R.mipmap.icon_add_img);
            } else {
                if (isVideo()) {
                    GlideUtils.load(getContext(), imgViewHolder.imgView, imgPath);
                } else {
                    if (!bitmapMap.containsKey(model.path)) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        option.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap rBitmap = BitmapFactory.decodeFile(model.path, option);
                        Bitmap cBitmap = JniFilter.filterPhoto(rBitmap, model.type);
                        bitmapMap.put(model.path, cBitmap);
                    }
                    imgViewHolder.imgView.setImageBitmap(bitmapMap.get(model.path));
                }
            }
            imgViewHolder.itemView.setTag(R.mipmap.ic_launcher, model);
        }
        @Override
        public int getItemCount() {
            return data.size();
        }
        /**
         * Removes by object equality and recycles the cached bitmap for that path, if there is
         * one.
         */
        public void remove(ChooseItem item) {
            data.remove(item);
            if (bitmapMap.containsKey(item.path)) {
                bitmapMap.get(item.path).recycle();
                bitmapMap.remove(item.path);
            }
        }
        public void addItem(ChooseItem item) {
            data.add(item);
        }
    }
    /**
     * Loads topic suggestions into the inline list, sending page set to 10 and pn set to 1. Any
     * parsing error or network failure leaves the list as it is.
     */
    private void requestTop() {
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> params = RetrofitManager.getInstance().makeParam("bbs", "topic_list");
        params.put("page", String.valueOf(10));
        params.put("pn", "1");
        params.put("key", BaseApplication.getInstance().getAccount().getKey());
        service.indexGet(params).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                try {
                    if (getContext() == null)
                        return;
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        // A successful response holds datas.list, a JSON array that Gson maps to
                        // ChooseItem objects, including the title and id that topListener reads.
                        String js = response.body().datas.getAsJsonArray("list").toString();
                        List<ChooseItem> list = parseChooseItem(js);
                        topAdapter.clear();
                        topAdapter.addAll(list);
                        topAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {}
            }
            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {

            }
        });
    }
    private void requestLoc() {
        // Starts a position fix. The result arrives in onLocationChanged, which stops and releases
        // the request after the first callback.
        locationUtil = LocationUtil.getInstance(this);
        locationUtil.startLocation();
    }
    private List<ChooseItem> parseChooseItem(String json) {
        Type type = new TypeToken<List<ChooseItem>>(){}.getType();
        return new Gson().fromJson(json, type);
    }
    /**
     * One-shot handler: a fix with error code 0 starts a nearby place search for its city and
     * coordinates. Any other code shows a toast. Either way, location updates stop after the first
     * callback.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0){
                String city = aMapLocation.getCity();
                double lat = aMapLocation.getLatitude();
                double lon = aMapLocation.getLongitude();
                doSearchQuery(city, lat, lon);
            } else {
                ToastUtils.showShortToast(Utils.getContext().getString(R.string.get_location_fail));
            }
            if (locationUtil != null) {
                locationUtil.stopLocation();
                locationUtil.release();
                locationUtil = null;
            }
        }
    }
    /**
     * Searches around the fix with no keyword or category, limited to the given city. It asks for
     * one page of up to 10 results within 1000 metres, and the results go to onPoiSearched.
     */
    public void doSearchQuery(String city, double lat, double lon) {
        PoiSearch.Query query = new PoiSearch.Query("", "", city);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 1000, true));
        poiSearch.searchPOIAsyn();
    }
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only result code 1000 fills the list. Any other code, or a missing query, leaves the
        // earlier suggestions in place.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                ArrayList<PoiItem> pois = poiResult.getPois();
                ArrayList<ChooseItem> locResult = new ArrayList<>();
                for (int index = 0; index < pois.size(); index ++) {
                    PoiItem item = pois.get(index);
                    ChooseItem model = new ChooseItem();
                    model.title = item.getTitle();
                    // Coordinates are stored as strings, which is how locListener copies them into
                    // locView's tags for the form fields.
                    model.lon = String.valueOf(item.getLatLonPoint().getLongitude());
                    model.lat = String.valueOf(item.getLatLonPoint().getLatitude());
                    locResult.add(model);
                }
                locAdapter.clear();
                locAdapter.addAll(locResult);
                locAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onPoiItemSearched(PoiItem item, int i) {
    }
    /**
     * First of three chained requests: the cover image is uploaded (type 1), and its URL is passed
     * to postVideo. The loading view doubles as a re-entry guard, so a second tap during the
     * upload returns at once.
     */
    private void publishVideo() {
        hideSoftInput(input);
        if (emptyView.isLoading())
            return;
        emptyView.show(true);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app", "upload");
        builder.addFormDataPart("mod", "bbsUploadFile");
        builder.addFormDataPart("key", BaseApplication.getInstance().getAccount().getKey());
        builder.addFormDataPart("type", "1");
        File file = new File(imgPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file0", file.getName(), requestBody);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        service.postFile(builder.build().parts()).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                try {
                    if (response.body().code != 200) {
                        emptyView.hide();
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        // The reply is nested. The outer code must be 200, then datas.state must
                        // be 200, and the uploaded URL is the first entry of datas.data.use_url.
                        // Any other state shows datas.msg.
                        int state = response.body().datas.get("state").getAsInt();
                        if (state != 200) {
                            emptyView.hide();
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        } else {
                            JsonObject obj = response.body().datas.getAsJsonObject("data");
                            String img = obj.getAsJsonArray("use_url").get(0).getAsString();
                            postVideo(img);
                        }
                    }
                } catch (Exception e) {
                    emptyView.hide();
                    FunctionUtil.showToast(getContext(), "图片上传失败");
                }
            }
            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "图片上传失败");
            }
        });
    }
    /**
     * Second step: uploads the video file (type 2) to the same upload endpoint, then passes the
     * video URL and the cover URL to submitVideo. Every failure hides the loading view so that
     * publishing can be retried.
     */
    private void postVideo(final String img) {
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app", "upload");
        builder.addFormDataPart("mod", "bbsUploadFile");
        builder.addFormDataPart("key", BaseApplication.getInstance().getAccount().getKey());
        builder.addFormDataPart("type", "2");
        File file = new File(videoPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file0", file.getName(), requestBody);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        service.postFile(builder.build().parts()).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                try {
                    if (response.body().code != 200) {
                        emptyView.hide();
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        int state = response.body().datas.get("state").getAsInt();
                        if (state != 200) {
                            emptyView.hide();
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        } else {
                            JsonObject obj = response.body().datas.getAsJsonObject("data");
                            String video = obj.getAsJsonArray("use_url").get(0).getAsString();
                            submitVideo(video, img);
                        }
                    }
                } catch (Exception e) {
                    emptyView.hide();
                    FunctionUtil.showToast(getContext(), "图片上传失败");
                }
            }
            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "图片上传失败");
            }
        });

    }
    /**
     * Final step: saves a type 2 post with the caption, optional place, optional product, topic,
     * cover URL and video URL as info_arr[0]. Width and height come from decoding the local cover
     * file, and that bitmap is recycled right after being measured.
     */
    private void submitVideo(String video, String img) {
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app", "bbs");
        builder.addFormDataPart("mod", "save");
        builder.addFormDataPart("key", BaseApplication.getInstance().getAccount().getKey());
        builder.addFormDataPart("information", input.getText().toString().trim());
        builder.addFormDataPart("type", "2");
        if (!TextUtils.isEmpty(locView.getTag().toString())) {
            builder.addFormDataPart("address", locView.getTag().toString());
            builder.addFormDataPart("lon", locView.getTag(R.id.button1).toString());
            builder.addFormDataPart("lat", locView.getTag(R.id.button2).toString());
        }
        if (goodsView.getTag() != null) {
            GoodsItem model = (GoodsItem) goodsView.getTag();
            // A video post carries at most one product, sent as tag_arr[0] with pic_id 0 and no
            // coordinates.
            builder.addFormDataPart(String.format("tag_arr[%s][pic_id]", 0), String.valueOf(0));
            builder.addFormDataPart(String.format("tag_arr[%s][good_id]", 0), model.getGid());
        }
        builder.addFormDataPart("img", img);
        builder.addFormDataPart(String.format("info_arr[%s]", 0), video);
        //关联标签
        builder.addFormDataPart("topic_id", topView.getTag().toString());
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, option);
        builder.addFormDataPart("width", String.valueOf(bitmap.getWidth()));
        builder.addFormDataPart("height", String.valueOf(bitmap.getHeight()));
        bitmap.recycle();
        service.postFile(builder.build().parts()).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        int state = response.body().datas.get("state").getAsInt();
                        if (state != 200) {
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        } else {
                            FunctionUtil.clearPublish(getContext());
                            // A post opened from a draft deletes the stored draft once it is
                            // published, and the home feed is told to refresh before the screen
                            // closes.
                            if (getIntent().getBooleanExtra("draft", false))
                                CommonPreferences.getInstance(getContext()).removeDraftContent();
                            EventBus.getDefault().post(new HomePagerRefreshData());
                            finish();
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "发布失败");
                }
            }
            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "发布失败");
            }
        });
    }
    /**
     * Uploads every picture in one multipart request. Picture mode needs at least one picture, and
     * a count of 1 means only the placeholder is present. Compressing and writing the files
     * happens on a worker thread, and submit is then called on the UI thread with the first
     * image's size.
     */
    private void publish() {
        hideSoftInput(input);
        if (adapter.getItemCount() == 1) {
            FunctionUtil.showToast(getContext(), "需要添加一张照片或者视频才可发布");
            return;
        } else if (emptyView.isLoading())
            return;
        emptyView.show(true);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app", "upload");
        builder.addFormDataPart("mod", "bbsUploadFile");
        builder.addFormDataPart("key", BaseApplication.getInstance().getAccount().getKey());
        builder.addFormDataPart("type", "1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int width = 0, height = 0;
                // Real images start after the add placeholder (absent with 8 images). The width
                // and height come from the first image.
                for (int pos = firstPic(); pos < adapter.getItemCount(); pos ++) {
                    ChooseItem item = adapter.data.get(pos);
                    try {
                        Bitmap bitmap = adapter.bitmapMap.get(item.path);
                        if (bitmap == null) {
                            // a cell never scrolled into view has no filtered bitmap yet
                            bitmap = JniFilter.filterPhoto(BitmapFactory.decodeFile(item.path), item.type);
                        }
                        // Each picture is written as a fresh JPEG at quality 80 in the publish
                        // directory, and that file is uploaded rather than the original, so the
                        // chosen filter is included.
                        File file = new File(FunctionUtil.getPublishImage(getContext()), FileUtils.getCreateFileName("IMG_PUB_") + ".jpg");
                        try (FileOutputStream fo = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fo);
                            fo.flush();
                        }
                        if (pos == firstPic()) {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // Part names use the list position, so the numbers start at the first
                        // picture's index: with the placeholder present, three pictures become
                        // file1 to file3; with eight pictures and no placeholder, the names are
                        // file0 to file7.
                        builder.addFormDataPart("file" + pos, file.getName(), requestBody);
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.hide();
                                FunctionUtil.showToast(getContext(), "图片上传失败");
                            }
                        });
                        return;
                    }
                }
                // The values are copied into final locals so the UI-thread runnable can capture
                // them.
                int mWidth = width;
                int mHeight = height;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submit(mWidth, mHeight, builder);
                    }
                });
            }
        }).start();
    }
    /** Index of the first image: 1 after the add placeholder, 0 when 8 images left no placeholder. */
    private int firstPic() {
        return adapter.data.get(0).type == -1 ? 1 : 0;
    }
    /**
     * Handles the upload reply and then calls toSubmit. emptyView is hidden here, and toSubmit
     * shows it again for the save request.
     */
    private void submit(final int width, final int height, MultipartBody.Builder builder) {
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        service.postFile(builder.build().parts()).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        int state = response.body().datas.get("state").getAsInt();
                        if (state != 200) {
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        } else {
                            JsonObject obj = response.body().datas.getAsJsonObject("data");
                            JsonArray arr = obj.getAsJsonArray("use_url");
                            // The server's use_url array is read in upload order, so use_url[pos -
                            // firstPic()] belongs to adapter item pos. Its URL is stored in
                            // item.title, and toSubmit sends that field as info_arr.
                            for (int pos = firstPic(); pos < adapter.getItemCount(); pos ++) {
                                adapter.data.get(pos).title = arr.get(pos - firstPic()).getAsString();
                            }
                            toSubmit(width, height);
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "图片上传失败");
                }
            }
            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "图片上传失败");
            }
        });
    }
    /**
     * Saves a type 1 post. Each picture's URL is sent as info_arr[n] in list order, along with its
     * tags, the topic, and the first image's width and height.
     */
    private void toSubmit(int width, int height) {
        emptyView.show(true);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app", "bbs");
        builder.addFormDataPart("mod", "save");
        builder.addFormDataPart("key", BaseApplication.getInstance().getAccount().getKey());
        builder.addFormDataPart("information", input.getText().toString().trim());
        builder.addFormDataPart("type", "1");
        if (!TextUtils.isEmpty(locView.getTag().toString())) {
            builder.addFormDataPart("address", locView.getTag().toString());
            builder.addFormDataPart("lon", locView.getTag(R.id.button1).toString());
            builder.addFormDataPart("lat", locView.getTag(R.id.button2).toString());
        }
        //info_arr[0] (图片地址)
        int tagPos = 0;
        for (int pos = firstPic(); pos < adapter.getItemCount(); pos ++) {
            ChooseItem item = adapter.data.get(pos);
            builder.addFormDataPart(String.format("info_arr[%s]", pos - firstPic()), item.title);
            //tag_arr：pic_id 为图片位置，x,y为标签坐标，direction为标签方向，good_id:关联商品id
            if (item.tags != null && item.tags.size() > 0) {
                for (TagGroupModel model : item.tags) {
                    builder.addFormDataPart(String.format("tag_arr[%s][pic_id]", tagPos), String.valueOf(pos - firstPic()));
                    builder.addFormDataPart(String.format("tag_arr[%s][good_id]", tagPos), model.gid);
                    // Tag positions are stored as fractions of the image and sent in pixels
                    // measured from the image centre. Example: width 1080, height 1440, pic_x
                    // 0.25, pic_y 0.5 gives mX 270, so x = 270 - 540 = -270, and mY 720, so y = 0.
                    // Every picture's tags use the first image's size.
                    int mX = (int) (model.pic_x * width);
                    int mY = (int) (model.pic_y * height);
                    int x = mX - width / 2;
                    int y = mY - height / 2;
                    builder.addFormDataPart(String.format("tag_arr[%s][x]", tagPos), String.valueOf(x));
                    builder.addFormDataPart(String.format("tag_arr[%s][y]", tagPos), String.valueOf(y));
                    builder.addFormDataPart(String.format("tag_arr[%s][direction]", tagPos), String.valueOf(model.direction));
                    tagPos ++;
                }
            }
        }
        //关联标签
        builder.addFormDataPart("topic_id", topView.getTag().toString());
        builder.addFormDataPart("width", String.valueOf(width));
        builder.addFormDataPart("height", String.valueOf(height));
        service.postFile(builder.build().parts()).enqueue(new Callback<Repo<JsonObject>>() {
            @Override
            public void onResponse(Call<Repo<JsonObject>> call, Response<Repo<JsonObject>> response) {
                emptyView.hide();
                try {
                    if (response.body().code != 200) {
                        FunctionUtil.showError(getContext(), response.body().datas);
                    } else {
                        int state = response.body().datas.get("state").getAsInt();
                        if (state != 200) {
                            FunctionUtil.showToast(getContext(), response.body().datas.get("msg").getAsString());
                        } else {
                            FunctionUtil.clearPublish(getContext());
                            if (getIntent().getBooleanExtra("draft", false))
                                CommonPreferences.getInstance(getContext()).removeDraftContent();
                            EventBus.getDefault().post(new HomePagerRefreshData());
                            finish();
                        }
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(getContext(), "发布失败");
                }
            }
            @Override
            public void onFailure(Call<Repo<JsonObject>> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(getContext(), "发布失败");
            }
        });
    }
    private void toSave() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("content", input.getText().toString().trim());
            if (!TextUtils.isEmpty(locView.getTag().toString())) {
                jo.put("address", locView.getTag().toString().trim());
                jo.put("lon", locView.getTag(R.id.button1).toString());
                jo.put("lat", locView.getTag(R.id.button2).toString());
            }
            // A tag of "0" means the topic was cleared, so no title is stored. With a tag of "",
            // the default chip text is stored, and readDraft ignores it because topId is empty.
            if (!"0".equals(topView.getTag().toString())) {
                jo.put("topTitle", topView.getText().toString().trim());
            }
            jo.put("topId", topView.getTag().toString());
            // Draft type 2 stores the video, cover and cut-screen extras. Type 1 stores each image
            // path now on the list (later additions in, deleted ones out) together with its tags.
            if (isVideo()) {
                jo.put("type", 2);
                // The linked product is saved only in video drafts, as Gson JSON of the GoodsItem.
                // onCreate parses it back into goodsView's tag.
                if (goodsView.getTag() != null) {
                    jo.put("goods", new Gson().toJson(goodsView.getTag()));
                }
                jo.put("video", videoPath);
                jo.put("img", imgPath);
                jo.put("path", getIntent().getStringExtra("oripath"));
                jo.put("viewModel", getIntent().getIntExtra("viewModel", 0));
                jo.put("imgPos", getIntent().getIntExtra("imgPos", 0));
            } else {
                jo.put("type", 1);
                JSONArray ja = new JSONArray();
                for (ChooseItem item : adapter.data.subList(firstPic(), adapter.getItemCount())) {
                    JSONObject jm = new JSONObject();
                    jm.put("path", item.path);
                    jm.put("filter", item.type);
                    JSONArray ta = new JSONArray();
                    // Each tag stores its fractional position, its direction, its product and its
                    // margins, the same fields readDraft reads back into TagGroupModel.
                    for (TagGroupModel model : item.tags) {
                        JSONObject tag = new JSONObject();
                        tag.put("x", model.pic_x);
                        tag.put("y", model.pic_y);
                        tag.put("direction", model.direction);
                        tag.put("goodId", model.gid);
                        tag.put("goodName", model.bname);
                        tag.put("left", model.leftMargin);
                        tag.put("top", model.topMargin);
                        ta.put(tag);
                    }
                    jm.put("tags", ta);
                    ja.put(jm);
                }
                jo.put("imgs", ja);
            }

            // The draft is saved as one JSON string, and the screen closes only after it is
            // stored. On any exception a toast is shown and the screen stays open.
            CommonPreferences.getInstance(this).putDraftContent(jo.toString());
            FunctionUtil.showToast(this, "保存成功");
            finish();
        } catch (Exception e) {
            FunctionUtil.showToast(this, "保存失败");
        }
    }
    /**
     * Plays the local video in the overlay. The scale type follows the crop mode recorded for the
     * cut: viewModel 0 (FIT) selects type 2 and anything else selects type 3.
     */
    private void preview() {
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        videoPlayer.setUrl(videoPath);
        if (getIntent().getIntExtra("viewModel", 0) == 0) {
            videoPlayer.setScreenScaleType(2);
        } else {
            videoPlayer.setScreenScaleType(3);
        }
        videoPlayer.setRenderViewFactory(new MyRenderFactory());
        videoPlayer.start();
    }
    /**
     * Returns the activity itself, so inner listeners and callbacks can reach it without writing
     * PublishActivity.this.
     */
    private Activity getContext() {
        return this;
    }
}
