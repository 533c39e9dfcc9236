// Stand-in for cc.shinichi.library.ImagePreview (BigImageViewer, not served): shows a list of
// pictures full screen from a given index by handing on to the app's own full-screen viewer,
// com.jalratra.fanr.module.common.ImageDetailActivity (extras "img_list", "position").
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePreview {
    private static final String VIEWER = "com.jalratra.fanr.module.common.ImageDetailActivity";
    private static final ImagePreview INSTANCE = new ImagePreview();

    private WeakReference<Context> mContext;
    private int mIndex;
    private List<String> mImageList = new ArrayList<>();

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = new WeakReference<>(context);
        return this;
    }

    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    /** Icon of the viewer's download button; the app's viewer draws its own. */
    public ImagePreview setDownIconResId(int resId) {
        return this;
    }

    /** Closing by dragging the picture; the app's viewer closes with back. */
    public ImagePreview setEnableDragClose(boolean enable) {
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        mImageList = imageList == null ? new ArrayList<String>() : imageList;
        return this;
    }

    public void start() {
        Context context = mContext == null ? null : mContext.get();
        if (context == null || mImageList.isEmpty()) {
            return;
        }
        Intent intent = new Intent().setClassName(context, VIEWER);
        intent.putStringArrayListExtra("img_list", new ArrayList<>(mImageList));
        intent.putExtra("position", Math.max(0, Math.min(mIndex, mImageList.size() - 1)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        mContext = null;
    }
}
