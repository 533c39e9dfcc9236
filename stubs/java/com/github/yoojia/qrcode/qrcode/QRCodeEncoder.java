// Stand-in for com.github.yoojia.qrcode.qrcode.QRCodeEncoder (yoojia QRCode, not served): draws a
// QR code made by ZXing core into a Bitmap, with an optional picture in its centre.
package com.github.yoojia.qrcode.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    private final int mWidth;
    private final int mHeight;
    private final int mPaddingPx;
    private final int mMarginPt;
    private final Bitmap mCenterImage;

    private QRCodeEncoder(Builder builder) {
        mWidth = Math.max(1, builder.width);
        mHeight = Math.max(1, builder.height);
        mPaddingPx = Math.max(0, builder.paddingPx);
        mMarginPt = Math.max(0, builder.marginPt);
        mCenterImage = builder.centerImage;
    }

    /** The QR code of content, black on white; null when content can't be encoded. */
    public Bitmap encode(String content) {
        int innerW = Math.max(1, mWidth - 2 * mPaddingPx);
        int innerH = Math.max(1, mHeight - 2 * mPaddingPx);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, mMarginPt);
        // A centre picture hides modules, so the code carries the most redundancy then.
        hints.put(EncodeHintType.ERROR_CORRECTION, mCenterImage != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content == null ? "" : content, BarcodeFormat.QR_CODE, innerW, innerH, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // A size below the code's smallest is grown to it, so the code is never clipped.
        int width = Math.max(mWidth, matrix.getWidth() + 2 * mPaddingPx);
        int height = Math.max(mHeight, matrix.getHeight() + 2 * mPaddingPx);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - mPaddingPx;
                int my = y - mPaddingPx;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                pixels[y * width + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (mCenterImage != null) {
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            new Canvas(bitmap).drawBitmap(mCenterImage, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    public static class Builder {
        private int width = 256;
        private int height = 256;
        private int paddingPx;
        private int marginPt;
        private Bitmap centerImage;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /** White space in px around the code, inside the bitmap. */
        public Builder paddingPx(int paddingPx) {
            this.paddingPx = paddingPx;
            return this;
        }

        /** Quiet zone of the code, in modules. */
        public Builder marginPt(int marginPt) {
            this.marginPt = marginPt;
            return this;
        }

        public Builder centerImage(Bitmap centerImage) {
            this.centerImage = centerImage;
            return this;
        }

        public QRCodeEncoder build() {
            return new QRCodeEncoder(this);
        }
    }
}
