/*
 * Measures and clears Glide's image cache, which lives in the default disk cache folder under the
 * app cache directory. The size is summed recursively and formatted as K or M. Clearing empties
 * the memory cache, asks Glide to clear its disk cache, then deletes the folder's files directly.
 */
package com.alveren.ugc.common;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 图片缓存：计算磁盘缓存大小、清除内存和磁盘缓存
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除图片磁盘缓存和内存缓存
     */
    public void clearImageAllCache(final Context context) {
        final Context app = context.getApplicationContext();
        // Glide requires memory clearing on the main thread and disk clearing off it. On the main
        // thread the disk work therefore moves to a new thread; on a worker thread only the disk
        // cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(app).clearDiskCache();
        }
        deleteFolderFile(cacheDir(app));
    }

    /**
     * 图片磁盘缓存的大小，如 "0M"、"512.00K"、"3.25M"
     */
    public String getCacheSize(Context context) {
        return getFormatSize(getFolderSize(cacheDir(context.getApplicationContext())));
    }

    private File cacheDir(Context context) {
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which gives that file's
        // length or 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private void deleteFolderFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Subdirectories are emptied first because File.delete fails on a non-empty directory;
            // the top folder itself is kept.
            if (f.isDirectory()) {
                deleteFolderFile(f);
            }
            f.delete();
        }
    }

    private static String getFormatSize(long bytes) {
        if (bytes <= 0) {
            return "0M";
        }
        // 524288 bytes is 512 KB and prints 512.00K; 3407872 bytes is 3328 KB, which is over 1024,
        // so it prints 3.25M.
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        return new BigDecimal(kb / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
    }
}
