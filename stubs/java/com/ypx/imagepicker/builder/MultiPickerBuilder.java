// Stand-in for com.ypx.imagepicker.builder.MultiPickerBuilder (ypx ImagePicker, not served): picks
// the device's newest pictures (data.DeviceMedia), cuts each to the crop ratio and hands them to
// the listener on the main thread.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.DeviceMedia;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MultiPickerBuilder {
    /** cropStyle: the picture fills the frame (cut). */
    public static final int STYLE_FILL = 1;
    /** cropStyle: the whole picture sits in the frame, the gap painted in cropGapBackgroundColor. */
    public static final int STYLE_GAP = 2;

    private final IPickerPresenter mPresenter;
    private final Set<MimeType> mMimeTypes = MimeType.ofImage();
    private int mMaxCount = 1;
    private boolean mSaveInDCIM;
    private int mRatioX = 1;
    private int mRatioY = 1;
    private boolean mCircle;
    private int mStyle = STYLE_FILL;
    private int mGapColor;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        mPresenter = presenter;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mMimeTypes.clear();
        mMimeTypes.addAll(types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        mMimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder cropSaveInDCIM(boolean saveInDCIM) {
        mSaveInDCIM = saveInDCIM;
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        if (x > 0 && y > 0) {
            mRatioX = x;
            mRatioY = y;
        }
        return this;
    }

    /** Margin of the crop frame on the crop screen; there is no such screen here. */
    public MultiPickerBuilder cropRectMinMargin(int margin) {
        return this;
    }

    /** A circle crop: the picture is cut square (the circle is only how it is shown). */
    public MultiPickerBuilder cropAsCircle() {
        mCircle = true;
        return this;
    }

    public MultiPickerBuilder cropStyle(int style) {
        mStyle = style;
        return this;
    }

    public MultiPickerBuilder cropGapBackgroundColor(int color) {
        mGapColor = color;
        return this;
    }

    public void crop(final Activity activity, final OnImagePickCompleteListener listener) {
        final Set<MimeType> types = mMimeTypes.isEmpty() ? EnumSet.noneOf(MimeType.class) : EnumSet.copyOf(mMimeTypes);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageItem> items = DeviceMedia.newest(types, mMaxCount, 0, 0, false);
                ArrayList<ImageItem> cut = new ArrayList<>();
                for (ImageItem item : items) {
                    if (!item.isVideo()) {
                        DeviceMedia.crop(activity, item, mCircle ? 1 : mRatioX, mCircle ? 1 : mRatioY,
                                mStyle == STYLE_GAP ? ImageCropMode.CropViewScale_FIT : ImageCropMode.CropViewScale_FULL,
                                mGapColor, mSaveInDCIM);
                        if (item.getCropUrl() == null) {
                            continue;
                        }
                    }
                    cut.add(item);
                }
                if (cut.isEmpty()) {
                    if (mPresenter != null) {
                        mPresenter.tip(activity, "没有可选择的图片");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onImagePickComplete(cut);
                }
            }
        });
    }
}
