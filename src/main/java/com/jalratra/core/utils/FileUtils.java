package com.jalratra.core.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's file locations and small file helpers.
 */
public final class FileUtils {
    private static final String IMG_DIR = "img";
    private static final String SHARE_PIC_NAME = "share_pic.png";
    private static final String AD_PIC_NAME = "ad_pic.png";
    private static final String LOG_FILE_NAME = "fanr_log.txt";

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The app's cache folder: the external one when mounted, else the internal one.
     */
    public static String getCacheDir() {
        Context context = Utils.getContext();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The logo shared with links, written by ADDownLoadService into the img cache folder.
     */
    public static String getSharePicPath() {
        return getCacheDir() + File.separator + IMG_DIR + File.separator + SHARE_PIC_NAME;
    }

    /**
     * The cached splash advert picture.
     */
    public static String getADPicPath() {
        return getCacheDir() + File.separator + IMG_DIR + File.separator + AD_PIC_NAME;
    }

    /**
     * Where a picture the user saves is written: the app's pictures folder, name + ".jpg".
     */
    public static String getCachePicPath(String fileName) {
        File dir = Utils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(Utils.getContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath() + File.separator + fileName + ".jpg";
    }

    /**
     * A file name from the prefix and the current time, e.g. "IMG_PUB_20240131_120501123".
     */
    public static String getCreateFileName(String prefix) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
        return (prefix == null ? "" : prefix) + time;
    }

    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Makes sure the file exists, creating its parent folders first. False when it cannot.
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the folder with everything in it. A missing folder counts as deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * The whole file as bytes, or null when it cannot be read.
     */
    public static byte[] readFile2Bytes(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream is = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int read = is.read(bytes, offset, bytes.length - offset);
                if (read == -1) {
                    break;
                }
                offset += read;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends a time-stamped line to the app's log file in its files folder.
     */
    public static void saveFile(Context context, String content) {
        File file = new File(context.getFilesDir(), LOG_FILE_NAME);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
