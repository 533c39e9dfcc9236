// Stand-in for com.ypx.imagepicker.bean.ImageItem (ypx ImagePicker, not served): one picked
// picture or video, handed between screens as a Serializable extra.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String mimeType;
    public int width;
    public int height;
    /** Video length in ms; 0 for a picture. */
    public long duration;
    /** Last-modified time of the file in ms. */
    public long time;
    /** Path of the cut copy, or null when the item was not cut. */
    public String cropUrl;
    /** ImageCropMode.CropViewScale_FULL or CropViewScale_FIT. */
    public int cropMode = ImageCropMode.CropViewScale_FULL;
    /** Width:height of the frame the item was cut to (0 when not cut). */
    public int cropRatioX;
    public int cropRatioY;

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public String getPath() {
        return path;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public int getCropMode() {
        return cropMode;
    }
}
