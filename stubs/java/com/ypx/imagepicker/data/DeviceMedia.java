// Part of the stand-in for the ypx ImagePicker (not served). The picker has no screen here: the
// user's choice is the device's newest pictures/videos in the public Pictures and DCIM folders,
// and a crop is a centred cut of the picture to the ratio asked, written as a new file.
package com.ypx.imagepicker.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DeviceMedia {
    private static final int MAX_EDGE = 2048;
    private static int sCropCount;

    /**
     * The newest files of the given types, newest first. With videoSinglePick a video is only
     * chosen alone, when it is the newest file; otherwise videos are passed over. Videos of unknown
     * length are left out, and so are those shorter than minVideo or longer than maxVideo ms (0 = no
     * bound) unless newest: such a one comes back alone (see outOfLength).
     */
    public static ArrayList<ImageItem> newest(Set<MimeType> types, int maxCount, long minVideo, long maxVideo, boolean videoSinglePick) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), types, files, 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), types, files, 0);
        Collections.sort(files, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : a.getName().compareTo(b.getName()));
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File file : files) {
            if (items.size() >= Math.max(1, maxCount)) {
                break;
            }
            MimeType type = MimeType.ofFileName(file.getName());
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.mimeType = type.getMimeTypeName();
            item.time = file.lastModified();
            if (type.isVideo()) {
                if (videoSinglePick && !items.isEmpty()) {
                    continue;
                }
                if (!readVideo(item)) {
                    continue;
                }
                if (item.duration < minVideo || (maxVideo > 0 && item.duration > maxVideo)) {
                    if (items.isEmpty()) {
                        // the newest file is the user's first tap: handed back alone, for the
                        // picker to refuse (outOfLength)
                        items.add(item);
                        break;
                    }
                    continue;
                }
                items.add(item);
                if (videoSinglePick) {
                    break;
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item.path, options);
                item.width = options.outWidth;
                item.height = options.outHeight;
                items.add(item);
            }
        }
        return items;
    }

    /** A video shorter than minVideo or longer than maxVideo ms (0 = no bound). */
    public static boolean outOfLength(ImageItem item, long minVideo, long maxVideo) {
        return item.isVideo() && (item.duration < minVideo || (maxVideo > 0 && item.duration > maxVideo));
    }

    private static void collect(File dir, Set<MimeType> types, List<File> out, int depth) {
        File[] children = dir == null || depth > 4 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, types, out, depth + 1);
            } else if (child.length() > 0 && types.contains(MimeType.ofFileName(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static boolean readVideo(ImageItem item) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return false;
            }
            item.duration = Long.parseLong(duration);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            item.width = w == null ? 0 : Integer.parseInt(w);
            item.height = h == null ? 0 : Integer.parseInt(h);
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Cuts item's picture to ratioX:ratioY and stores the cut in item.cropUrl (null if the picture
     * can't be read). CropViewScale_FULL cuts the middle of the picture out; CropViewScale_FIT keeps
     * the whole picture and fills the rest of the frame with gapColor.
     */
    public static void crop(Context context, ImageItem item, int ratioX, int ratioY, int cropMode, int gapColor, boolean saveInDCIM) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_EDGE) {
            options.inSampleSize *= 2;
        }
        Bitmap src = BitmapFactory.decodeFile(item.path, options);
        if (src == null) {
            return;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out;
        boolean wider = (long) w * ratioY > (long) h * ratioX;
        if (cropMode == ImageCropMode.CropViewScale_FIT) {
            int fw = wider ? w : Math.max(1, h * ratioX / ratioY);
            int fh = wider ? Math.max(1, w * ratioY / ratioX) : h;
            out = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(gapColor);
            canvas.drawBitmap(src, (fw - w) / 2f, (fh - h) / 2f, null);
        } else {
            int cw = wider ? Math.max(1, h * ratioX / ratioY) : w;
            int ch = wider ? h : Math.max(1, w * ratioY / ratioX);
            out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        boolean png = item.path.toLowerCase().endsWith(".png");
        File dir = saveInDCIM ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "crop")
                : new File(context.getCacheDir(), "imagepicker_crop");
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + "_" + (sCropCount++) + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            return;
        }
        item.cropUrl = file.getAbsolutePath();
        item.cropMode = cropMode;
        item.cropRatioX = ratioX;
        item.cropRatioY = ratioY;
    }
}
