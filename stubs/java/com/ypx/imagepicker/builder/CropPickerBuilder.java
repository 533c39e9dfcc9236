// Stand-in for com.ypx.imagepicker.builder.CropPickerBuilder (the fork's "red book" picker, not
// served). It takes the device's newest pictures or one video (data.DeviceMedia; a newest video
// outside the length bounds is refused with a tip, as the picker screen refuses a tap), cuts all pictures
// to one frame ratio (that of the first image item given, else 4:3, 3:4 or 1:1 after the first
// picture's shape) and answers by a broadcast of `action` to this app with extra "pickerResult"
// (ArrayList<ImageItem>) and, when given, "topic_id" / "topic_title".
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.DeviceMedia;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class CropPickerBuilder {
    private final IPickerPresenter mPresenter;
    private final Set<MimeType> mMimeTypes = MimeType.ofAll();
    private int mMaxCount = 1;
    private boolean mVideoSinglePick;
    private long mMaxVideoDuration;
    private long mMinVideoDuration;
    private ImageItem mFirstImageItem;

    public CropPickerBuilder(IPickerPresenter presenter) {
        mPresenter = presenter;
    }

    public CropPickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /** The camera cell of the picker screen; there is no such screen here. */
    public CropPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    /** Columns of the picker screen; there is no such screen here. */
    public CropPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public CropPickerBuilder mimeTypes(Set<MimeType> types) {
        mMimeTypes.clear();
        mMimeTypes.addAll(types);
        return this;
    }

    public CropPickerBuilder filterMimeTypes(MimeType... types) {
        mMimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    public CropPickerBuilder setVideoSinglePick(boolean single) {
        mVideoSinglePick = single;
        return this;
    }

    public CropPickerBuilder setMaxVideoDuration(long ms) {
        mMaxVideoDuration = ms;
        return this;
    }

    public CropPickerBuilder setMinVideoDuration(long ms) {
        mMinVideoDuration = ms;
        return this;
    }

    /** An earlier pick whose frame (ratio and crop mode) the new pictures keep. */
    public CropPickerBuilder setFirstImageItem(ImageItem item) {
        mFirstImageItem = item;
        return this;
    }

    private static String length(long ms) {
        long s = ms / 1000;
        return s >= 60 && s % 60 == 0 ? s / 60 + "分钟" : s + "秒";
    }

    public void pick(Activity activity, String action) {
        pick(activity, action, null, null);
    }

    public void pick(final Activity activity, final String action, final String topicId, final String topicTitle) {
        final Set<MimeType> types = mMimeTypes.isEmpty() ? EnumSet.noneOf(MimeType.class) : EnumSet.copyOf(mMimeTypes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageItem> items = DeviceMedia.newest(types, mMaxCount, mMinVideoDuration, mMaxVideoDuration, mVideoSinglePick);
                ArrayList<ImageItem> result = new ArrayList<>();
                int ratioX = 0, ratioY = 0, mode = ImageCropMode.CropViewScale_FULL;
                if (mFirstImageItem != null && mFirstImageItem.cropRatioX > 0 && mFirstImageItem.cropRatioY > 0) {
                    ratioX = mFirstImageItem.cropRatioX;
                    ratioY = mFirstImageItem.cropRatioY;
                    mode = mFirstImageItem.getCropMode();
                }
                for (ImageItem item : items) {
                    if (DeviceMedia.outOfLength(item, mMinVideoDuration, mMaxVideoDuration)) {
                        if (mPresenter != null) {
                            mPresenter.tip(activity, "请选择" + length(mMinVideoDuration) + "到" + length(mMaxVideoDuration) + "之间的视频");
                        }
                        return;
                    }
                    if (item.isVideo()) {
                        result.add(item);
                        continue;
                    }
                    if (ratioX == 0) {
                        ratioX = item.width > item.height ? 4 : item.width < item.height ? 3 : 1;
                        ratioY = item.width > item.height ? 3 : item.width < item.height ? 4 : 1;
                    }
                    DeviceMedia.crop(activity, item, ratioX, ratioY, mode, 0xFFFFFFFF, false);
                    if (item.getCropUrl() != null) {
                        result.add(item);
                    }
                }
                if (result.isEmpty()) {
                    if (mPresenter != null) {
                        mPresenter.tip(activity, "没有可选择的图片或视频");
                    }
                    return;
                }
                Intent intent = new Intent(action);
                intent.setPackage(activity.getPackageName());
                intent.putExtra("pickerResult", result);
                if (topicId != null) {
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("topic_title", topicTitle);
                }
                activity.sendBroadcast(intent);
            }
        });
    }
}
