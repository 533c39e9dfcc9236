// Stand-in for com.addbean.photonative.JniFilter (a native photo-filter module, not served): the
// photo filters as colour matrices applied in Java. filterPhoto returns a filtered copy and leaves
// the source as it is. Types as MyFilterActivity names them:
// 0 原图 original, 1 黄昏 dusk, 2 暗灰 dark grey, 3 冷调 cold, 4 流年 sepia, 5 梦境 soft bright,
// 6 黑白 grey, 7 月光 moonlight, 8 温暖 warm, 9 梦幻 pink haze, 10 秋色 autumn, 11 风景 vivid.
package com.addbean.photonative;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class JniFilter {

    public static Bitmap filterPhoto(Bitmap src, int type) {
        if (src == null) {
            return null;
        }
        ColorMatrix matrix = matrixOf(type);
        Bitmap.Config config = src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig();
        if (matrix == null) {
            return src.copy(config, true);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = matrix.getArray();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = p >>> 24, r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        Bitmap out = Bitmap.createBitmap(w, h, config);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    /** The matrix of a filter type, or null for the original (and unknown types). */
    private static ColorMatrix matrixOf(int type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case 1: // dusk: warm and a little dark
                m.setScale(1.05f, 0.85f, 0.6f, 1f);
                m.postConcat(brightness(-15));
                return m;
            case 2: // dark grey
                m.setSaturation(0f);
                m.postConcat(scale(0.7f));
                return m;
            case 3: // cold
                m.setScale(0.85f, 0.95f, 1.2f, 1f);
                return m;
            case 4: // sepia
                m.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                return m;
            case 5: // soft and bright: less contrast, lifted
                m.set(new float[]{
                        0.8f, 0, 0, 0, 60,
                        0, 0.8f, 0, 0, 60,
                        0, 0, 0.8f, 0, 60,
                        0, 0, 0, 1, 0});
                return m;
            case 6: // grey
                m.setSaturation(0f);
                return m;
            case 7: // moonlight: pale blue grey, brighter
                m.setSaturation(0.3f);
                m.postConcat(new ColorMatrix(new float[]{
                        0.9f, 0, 0, 0, 20,
                        0, 1f, 0, 0, 25,
                        0, 0, 1.15f, 0, 40,
                        0, 0, 0, 1, 0}));
                return m;
            case 8: // warm
                m.setScale(1.15f, 1.05f, 0.85f, 1f);
                return m;
            case 9: // pink haze
                m.set(new float[]{
                        0.9f, 0, 0, 0, 45,
                        0, 0.85f, 0, 0, 15,
                        0, 0, 0.9f, 0, 40,
                        0, 0, 0, 1, 0});
                return m;
            case 10: // autumn: saturated, orange
                m.setSaturation(1.3f);
                m.postConcat(new ColorMatrix(new float[]{
                        1.2f, 0, 0, 0, 10,
                        0, 0.95f, 0, 0, 0,
                        0, 0, 0.7f, 0, 0,
                        0, 0, 0, 1, 0}));
                return m;
            case 11: // vivid: saturated, more contrast
                m.setSaturation(1.6f);
                m.postConcat(new ColorMatrix(new float[]{
                        1.2f, 0, 0, 0, -25,
                        0, 1.2f, 0, 0, -25,
                        0, 0, 1.2f, 0, -25,
                        0, 0, 0, 1, 0}));
                return m;
            default:
                return null;
        }
    }

    private static ColorMatrix brightness(float offset) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix scale(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(s, s, s, 1f);
        return m;
    }
}
