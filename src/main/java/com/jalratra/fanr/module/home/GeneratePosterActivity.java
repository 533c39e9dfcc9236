/*
 * Builds a shareable poster screen from intent extras: a post image, an author avatar, a title, a
 * nickname and a QR code that points to a post link. onCreate shows a loading dialog, packs the
 * extras into a PosterModel, and starts a background thread. That thread fetches both images
 * through Glide, blurs the post image for the backdrop, and posts the bitmaps to the UI thread,
 * where initView fills and sizes the layout. Every bottom-bar button except cancel goes through
 * getphoto, which renders topic_bg_line to a PNG in the external cache. getphoto then saves that
 * PNG to the gallery or hands it to QQ, WeChat or Weibo sharing. The saved file and one decoded
 * bitmap are kept in fields, so repeated taps reuse them.
 */
package com.jalratra.fanr.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.ruffian.library.widget.RImageView;
import com.jalratra.core.utils.ScreenUtils;
import com.jalratra.core.utils.wechat.WeChatShareManager;
import com.jalratra.core.utils.weibo.WeiboShareManager;
import com.jalratra.core.widget.dialog.LoadingDialog;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.model.PosterModel;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.util.FastBlurUtil;
import com.jalratra.fanr.widget.CircleImageView;
import com.jalratra.fanr.widget.QQShareManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class GeneratePosterActivity extends BaseActivity implements View.OnClickListener {
    ImageView image;
    LinearLayout buttom_view;
    LinearLayout topic_bg_line;
    private ImageView mImg;
    private TextView text;
    private TextView nikenameTV;
    private RImageView poster_img;
    private ImageView logoImg;
    private CircleImageView head_img;

    TextView save_photo;
    TextView share_wechat_friends;
    TextView share_wechat_moments;
    TextView share_qq;
    TextView share_q_zone;
    TextView share_weibo;

    PosterModel posterModel;
    /**
     * Decoded from the saved poster file on the first WeChat or Weibo share and reused by later
     * ones; stays null until then.
     */
    Bitmap bitmapPoster;
    /**
     * Saved poster PNG, null until getphoto first writes it successfully; a non-null value stops
     * getphoto from rendering again.
     */
    File file = null;
    /**
     * imgPath names the subdirectory under the external cache directory and imgName gains a .png
     * suffix, so the poster is written to imgCreate/imgCreate.png inside the cache.
     */
    private String imgName = "imgCreate";
    private String imgPath = "imgCreate";
    /**
     * Created and shown by showProgressDialog in onCreate; dismissed on the UI thread by either
     * the success path or the failure path of the loader.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_poster);
        setStatusBarFullTransparent();
        // The dialog is shown before the loader starts so it covers both downloads; the three
        // views below are looked up now because the loader's UI runnable touches them before
        // initView runs.
        showProgressDialog(this);

        posterModel = getInfo();
        image = findViewById(R.id.image);
        topic_bg_line = findViewById(R.id.topic_bg_line);
        buttom_view = findViewById(R.id.buttom_view);
        localhostGsPoster();
    }


    /**
     * Reads every poster field from the launching Intent. The code is a fixed post-details prefix
     * plus the bbsId extra, so bbsId "42" yields the prefix followed by "42"; an absent bbsId
     * appends the text "null" through string concatenation. Width and height default to 0 when
     * their extras are missing.
     */
    public PosterModel getInfo() {
        final PosterModel posterModel = new PosterModel();
        String url = "https://h5.app.example/post-details/";
        posterModel.setCode(url + getIntent().getStringExtra("bbsId"));
        posterModel.setContent(getIntent().getStringExtra("title"));
        posterModel.setHeadImagePath(getIntent().getStringExtra("headImg"));
        posterModel.setImagePath(getIntent().getStringExtra("posterImg"));
        posterModel.setNickName(getIntent().getStringExtra("niceName"));
        posterModel.setWidth(getIntent().getIntExtra("width", 0));
        posterModel.setHeight(getIntent().getIntExtra("height", 0));
        return posterModel;
    }

    /**
     * FutureTarget.get blocks, so both loads run off the main thread. Both downloads are submitted
     * before either get, so they proceed in parallel. On ExecutionException or
     * InterruptedException the loading dialog is dismissed and the screen closes: initView
     * never runs.
     */
    public void localhostGsPoster() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FutureTarget<File> future1 = Glide.with(GeneratePosterActivity.this)
                            .downloadOnly()
                            .load(posterModel.imagePath)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    FutureTarget<File> future2 = Glide.with(GeneratePosterActivity.this)
                            .downloadOnly()
                            .load(posterModel.headImagePath)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);


                    // Each get blocks this worker thread until that download finishes; a failed
                    // download is rethrown as ExecutionException and lands in the catch below.
                    File cacheFile = future1.get();
                    File headFile = future2.get();

                    Bitmap bitmap = null;
                    // The file returned by downloadOnly is decoded from disk when it exists;
                    // otherwise the bitmap is requested again straight from the original path.
                    if (cacheFile.exists()) {
                        bitmap = Glide.with(GeneratePosterActivity.this).asBitmap().load(cacheFile).submit().get();
                    } else {
                        bitmap = Glide.with(GeneratePosterActivity.this).asBitmap()
                                .load(posterModel.imagePath).submit()
                                .get();
                    }


                    Bitmap bitmap1 = null;
                    if (headFile.exists()) {
                        bitmap1 = Glide.with(GeneratePosterActivity.this).asBitmap().load(headFile).submit().get();
                    } else {
                        bitmap1 = Glide.with(GeneratePosterActivity.this).asBitmap()
                                .load(posterModel.headImagePath).submit()
                                .get();
                    }

                    // Only a blurred copy of the post image goes to the full-screen backdrop view;
                    // the unblurred post image is kept for the poster card.
                    Bitmap Bitmap = FastBlurUtil.toBlur(bitmap, 5);
                    // finalBitmap holds the avatar (bitmap1) and finalBitmap1 the post image
                    // (bitmap), matching setIcon and setImage below.
                    final Bitmap finalBitmap = bitmap1;
                    final Bitmap finalBitmap1 = bitmap;
                    // Views may only be changed on the main thread, so the results are posted
                    // back. initView reads image and icon from posterModel, which is why both are
                    // set just before it is called.
                    BaseApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            topic_bg_line.setVisibility(View.VISIBLE);
                            buttom_view.setVisibility(View.VISIBLE);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            image.setImageBitmap(Bitmap);
                            posterModel.setIcon(finalBitmap);
                            posterModel.setImage(finalBitmap1);
                            initView();
                        }
                    });
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onPosterLoadFailed();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onPosterLoadFailed();
                }
            }
        }).start();
    }

    /**
     * Shared by both catch branches. It runs on the UI thread because it dismisses the dialog,
     * shows a failure toast and finishes the activity.
     */
    private void onPosterLoadFailed() {
        BaseApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(GeneratePosterActivity.this, "生成失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Must run after posterModel's image and icon are set, since it binds them directly. It fills
     * the card, sizes the QR code to the logo, scales the poster image to the card width and wires
     * the buttons.
     */
    public void initView() {
        mImg = findViewById(R.id.img);
        text = findViewById(R.id.text);
        nikenameTV = findViewById(R.id.nikename);
        poster_img = findViewById(R.id.poster_img);
        logoImg = findViewById(R.id.logo);
        head_img = findViewById(R.id.head_img);

        poster_img.setImageBitmap(posterModel.image);
        head_img.setImageBitmap(posterModel.icon);
        text.setText(posterModel.getContent());
        // An empty or null title hides the text view rather than leaving a blank row in the
        // captured poster.
        if (TextUtils.isEmpty(posterModel.getContent())) {
            text.setVisibility(View.GONE);
        }

        // Measuring with UNSPECIFIED specs gives the logo's natural height before any layout pass;
        // the QR code is then encoded as a square of that size so it matches the logo.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        logoImg.measure(w, h);
        int height = logoImg.getMeasuredHeight();
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder.Builder()
                .width(height)
                .height(height)
                .paddingPx(0)
                .marginPt(0)
                .centerImage(null)
                .build();
        Bitmap bitmap = qrCodeEncoder.encode(posterModel.getCode());
        mImg.setImageBitmap(bitmap);
        nikenameTV.setText(posterModel.getNickName());


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) poster_img.getLayoutParams();
        // The poster image takes 70% of the screen width and keeps the aspect ratio from the width
        // and height extras. On a 1080 px screen scaleWidth is 756; a 1000x1500 image gives scale
        // 0.756 and a height of 1134.
        float scaleWidth = (float) (ScreenUtils.getScreenWidth() * 7 / 10);
        layoutParams.width = (int) scaleWidth;
        float scale = scaleWidth / posterModel.getWidth();
        layoutParams.height = (int) (posterModel.getHeight() * scale);
        poster_img.setLayoutParams(layoutParams);


        // The captured area gets the same width as the poster image, so the saved picture is
        // exactly card-wide.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topic_bg_line.getLayoutParams();
        lp.width = (int) scaleWidth;
        topic_bg_line.setLayoutParams(lp);

        save_photo = findViewById(R.id.save_photo);
        share_wechat_friends = findViewById(R.id.share_wechat_friends);
        share_wechat_moments = findViewById(R.id.share_wechat_moments);
        share_qq = findViewById(R.id.share_qq);
        share_q_zone = findViewById(R.id.share_q_zone);
        share_weibo = findViewById(R.id.share_weibo);


        // All six buttons share one LayoutParams object whose width is the screen width divided by
        // 5.5, e.g. 1080 / 5.5 = 196 px after truncation.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) save_photo.getLayoutParams();
        layoutParams1.width = (int) (ScreenUtils.getScreenWidth() / 5.5);
        save_photo.setLayoutParams(layoutParams1);
        share_wechat_friends.setLayoutParams(layoutParams1);
        share_wechat_moments.setLayoutParams(layoutParams1);
        share_qq.setLayoutParams(layoutParams1);
        share_q_zone.setLayoutParams(layoutParams1);
        share_weibo.setLayoutParams(layoutParams1);


        // Listeners are attached only here, after the images are bound, so no button can capture
        // the poster before it is filled in.
        findViewById(R.id.save_photo).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_q_zone).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Maps each button to a getphoto index: 0 save, 1 QQ, 2 Qzone, 3 WeChat friends, 4 WeChat
        // moments, 5 Weibo; cancel just closes the screen.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save_photo:
                getphoto(0);
                break;
            case R.id.share_wechat_friends:
                getphoto(3);
                break;
            case R.id.share_wechat_moments:
                getphoto(4);
                break;
            case R.id.share_qq:
                getphoto(1);
                break;
            case R.id.share_q_zone:
                getphoto(2);
                break;
            case R.id.share_weibo:
                getphoto(5);
                break;
        }
    }

    public void showProgressDialog(Context context) {
        // Stored in the loadingDialog field so the loader's success and failure callbacks can
        // dismiss it.
        loadingDialog = new LoadingDialog(context, R.style.MessageDialog);
        loadingDialog.setParameter(true, false, false);
        loadingDialog.setMessage("生成中...");
        loadingDialog.show();
    }

    private void share2WeChat(Bitmap bitmap, int wxSceneSession) {
        // wxSceneSession is passed straight through: getphoto sends 0 for the friends button and 1
        // for the moments button.
        WeChatShareManager.getInstance(this).shareByWeChat_Poster(bitmap, wxSceneSession);
    }

    private void share2weibo(Bitmap bitmap) {
        WeiboShareManager.getInstance(this).sendWebpageObj(this, bitmap);
    }


    /**
     * The poster is rendered from topic_bg_line and written only on the first successful call. Later taps
     * reuse the same file. saveBitmap recycles the rendered bitmap, so the WeChat and Weibo
     * branches decode a fresh one from the file.
     */
    public void getphoto(int index) {
        if (file == null) {
            // createBitmapByViewAll uses topic_bg_line's current width and height, so the view
            // must already be laid out at this point.
            file = saveBitmap(this, createBitmapByViewAll(topic_bg_line), imgPath, imgName);
            if (file == null) {
                Toast.makeText(this, "生成失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Index 0 copies the saved file into the system image store, broadcasts a media scan for
        // the cache file, and then shows a custom toast layout centred on screen. An insert
        // failure shows a save-failed toast and stops before the broadcast.
        if (index == 0) {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "imgCreate.png", null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);

            Toast toast = new Toast(this);
            toast.setView(LayoutInflater.from(this).inflate(R.layout.toast_custom, null));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else if (index == 1) {
            // The QQ and Qzone branches pass the file path rather than a bitmap, with a third
            // argument of 6 and 1 respectively.
            QQShareManager.getInstance(this).onQQShare(this, file.getAbsolutePath(), 6);

        } else if (index == 2) {
            QQShareManager.getInstance(this).onQQShare(this, file.getAbsolutePath(), 1);
        } else if (index == 3) {
            // The bitmap is decoded once and then shared by both WeChat scenes and by Weibo.
            if (bitmapPoster == null) {
                bitmapPoster = fileToBitmap(file);
            }
            share2WeChat(bitmapPoster, 0);
        } else if (index == 4) {
            if (bitmapPoster == null) {
                bitmapPoster = fileToBitmap(file);
            }
            share2WeChat(bitmapPoster, 1);
        } else if (index == 5) {
            if (bitmapPoster == null) {
                bitmapPoster = fileToBitmap(file);
            }
            share2weibo(bitmapPoster);
        }
    }

    /**
     * Draws the view onto a white ARGB_8888 bitmap of its current size, so transparent areas come
     * out white. A zero width or height makes Bitmap.createBitmap throw, so the view must already
     * be laid out.
     */
    public static Bitmap createBitmapByViewAll(View view) {// 实现布局转bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        return bitmap;
    }

    private static File saveBitmap(Context mContext, Bitmap bitmap,
                                   String dirName, String fileName) {
        // 外部缓存目录下的子目录
        File dir = new File(mContext.getExternalCacheDir(), dirName);
        // Resolves dirName against the app's external cache directory before delegating the write.
        return saveBitmap(bitmap, dir, fileName);
    }

    public static Bitmap fileToBitmap(File mFile) {
        String fileName = mFile.getPath();
        // Returns whatever BitmapFactory.decodeFile yields, which is null when the file cannot be
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        return bitmap;
    }

    /**
     * Returns the File when writing succeeded, and returns null when path is null or writing failed. The
     * bitmap is always recycled in finally, so callers must not draw it afterwards.
     */
    private static File saveBitmap(Bitmap bitmap, File path, String fileName) {
        if (path != null) {
            // 判断文件夹是否存在
            if (!path.exists()) {
                // A directory that cannot be created surfaces as FileNotFoundException when the
                // stream opens, and the method then returns null.
                path.mkdirs();
            }

            File file = new File(path, fileName + ".png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // 这里根据你要保存的图片类型来即可
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes the stream again for the paths where an exception skipped the close
                // inside the try.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            return file;
        }
        return null;
    }
}
