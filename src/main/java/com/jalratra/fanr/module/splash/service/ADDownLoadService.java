/*
 * Runs picture jobs in the background, with one IntentService worker handling queued intents one
 * at a time. Static helper methods build an intent tagged with an action and start the service.
 * onHandleIntent then dispatches on that action. The share action decodes a bundled logo and
 * writes it as a PNG to the share picture path. The download action fetches a URL through
 * RetrofitManager and streams the body to the given path. After a successful save it asks the
 * media scanner to index the file and posts a SavePicSucc event on the default EventBus.
 */
package com.jalratra.fanr.module.splash.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.SavePicSucc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Background service that downloads pictures and caches the share logo.
 */
public class ADDownLoadService extends IntentService {
    /**
     * Action strings tag each intent so onHandleIntent can choose the job; they are matched with
     * equals.
     */
    private static final String ACTION_FOO = "com.jalratra.chaoxie.module.splash.service.action.FOO";
    private static final String ACTION_BAZ = "com.jalratra.chaoxie.module.splash.service.action.BAZ";
    private static final String ACTION_SHARE = "com.jalratra.chaoxie.module.splash.service.action.SHARE";

    public ADDownLoadService() {
        super("ADDownLoadService");
    }

    public static void startActionGetADPic(Context context) {
        Intent intent = new Intent(context, ADDownLoadService.class);
        intent.setAction(ACTION_FOO);
        context.startService(intent);
    }

    /**
     * The URL and target path travel as the "url" and "path" extras and are read back under the
     * same keys in onHandleIntent.
     */
    public static void startActionGetPic(Context context, String downloadUrl, String saveFilePath) {
        Intent intent = new Intent(context, ADDownLoadService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("path", saveFilePath);
        context.startService(intent);
    }

    public static void startActionGetSharePic(Context context) {
        Intent intent = new Intent(context, ADDownLoadService.class);
        intent.setAction(ACTION_SHARE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may deliver a null intent when the system restarts the service, so the
        // null check guards the dispatch.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SHARE.equals(action)) {
                saveSharePicToCache();
            } else if (ACTION_BAZ.equals(action)) {
                final String url = intent.getStringExtra("url");
                final String path = intent.getStringExtra("path");
                // An empty or missing URL skips the download. The path is passed on unchecked and
                // is validated later by createOrExistsFile.
                if (!TextUtils.isEmpty(url))
                    downLoadPic(url, path);
            }
        }
    }

    private void downLoadPic(String url, final String path) {
        // The simple class name is handed to CommonObserver. Only a successful response with a
        // saved file leads to the scan broadcast and the SavePicSucc event.
        RetrofitManager.getInstance().getADPic(url, new CommonObserver<ResponseBody>(getClass().getSimpleName()) {
            @Override
            protected void onSuccess(ResponseBody responseBody) {
                if (savePicToCache(responseBody, path)) {
                    Uri uri = Uri.fromFile(FileUtils.getFileByPath(path));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    EventBus.getDefault().post(new SavePicSucc());
                }
            }

            @Override
            protected void onSpecialError(Throwable throwable) {

            }
        });
    }

    /**
     * Writes the response body to the given path and asks the media scanner to index it.
     */
    private boolean savePicToCache(ResponseBody responseBody, String path) {
        // If the file or its parent directories cannot be created, it returns false before any
        // stream is opened.
        if (!FileUtils.createOrExistsFile(path)) {
            return false;
        }

        File file = new File(path);
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];
            inputStream = responseBody.byteStream();
            outputStream = new FileOutputStream(file);

            while (true) {
                // read returns the number of bytes placed in the buffer, or -1 at end of stream.
                // For example, a 10000-byte body read in full chunks is copied as 4096, 4096 and
                // 1808 bytes, then -1 ends the loop.
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }

            Uri uri = Uri.fromFile(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // An I/O error partway through returns false, and the bytes already written stay in
            // the file.
            return false;
        } finally {
            // Both streams are closed whichever way the copy ended. A close failure is only
            // printed and does not change the returned result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveSharePicToCache() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_logo);
        // Ensures the "img" folder under the cache directory exists; mkdirs also creates any
        // missing parent folders.
        String path = FileUtils.getCacheDir().concat(File.separator).concat("img");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        String filePath = FileUtils.getSharePicPath();
        File pic = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(pic);
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
