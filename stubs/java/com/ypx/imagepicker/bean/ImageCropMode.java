// Stand-in for com.ypx.imagepicker.bean.ImageCropMode (ypx ImagePicker, not served): how a picked
// item is framed. FULL fills the frame (the picture is cut), FIT keeps all of it inside the frame.
package com.ypx.imagepicker.bean;

public class ImageCropMode {
    public static final int CropViewScale_FULL = 1;
    public static final int CropViewScale_FIT = 2;
}
