/*
 * Fills the poster layout from a PosterModel: the poster and avatar bitmaps, the text, the
 * nickname, and a QR code encoded from the model's code. getLayoutId names the layout, and
 * renderView looks up its views in the given view and fills them.
 */
package com.jalratra.fanr.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.ruffian.library.widget.RImageView;
import com.jalratra.fanr.R;
import com.jalratra.fanr.model.PosterModel;
import com.jalratra.fanr.widget.CircleImageView;
import com.jalratra.fanr.widget.ImgCreateAdapter;

public class imgAdapter extends ImgCreateAdapter<PosterModel> {
    private ImageView mImg;//二维码
    private TextView text;//文本
    private TextView nikenameTV;//用户昵称
    private RImageView poster_img;
    private CircleImageView head_img;
    public imgAdapter(Context context, PosterModel data) {
        super(context, data);
    }

    @Override
    protected void renderView(Context cxt, View view, PosterModel data) {
        // A null model leaves the view as it was.
        if (data == null) {
            return;
        }
        // Any exception is printed and stops rendering at that step, so later fields stay unset:
        // if encoding fails, the nickname is not filled.
        try {
            mImg = view.findViewById(R.id.img);
            text = view.findViewById(R.id.text);
            nikenameTV = view.findViewById(R.id.nikename);
            poster_img = view.findViewById(R.id.poster_img);
            head_img = view.findViewById(R.id.head_img);
            poster_img.setImageBitmap(data.image);
            head_img.setImageBitmap(data.icon);

            text.setText(data.getContent());

            // Encodes the code into a 144x144 bitmap with no inner padding, a 3pt margin and no
            // centre image.
            Bitmap bitmap = new QRCodeEncoder.Builder()
                    .width(144)//生成二维码的宽度
                    .height(144)//生成二维码的高度
                    .paddingPx(0)//生成二维码的内边距
                    .marginPt(3)//生成二维码的外边距, 二者可用作调整二维码的大小和美观
                    .centerImage(null)//二维码中间的图标区域
                    .build()
                    .encode(data.getCode());

            mImg.setImageBitmap(bitmap);
            nikenameTV.setText(data.getNickName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeThis() {
        super.removeThis();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.img_poster;
    }
}
