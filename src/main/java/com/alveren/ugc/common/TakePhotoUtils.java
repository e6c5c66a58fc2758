/*
 * Creates an empty, timestamped JPEG file, in the external cache when there is one, and launches
 * the camera intent with that file as its output.
 */
package com.alveren.ugc.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 调用系统相机拍照，照片写入应用缓存目录下的新文件。
 */
public class TakePhotoUtils {

    /**
     * @return 照片文件的 Uri，拍照结果以 requestCode 返回 onActivityResult
     */
    public static Uri takePhoto(Activity activity, int requestCode) throws IOException {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // createNewFile returns false when the name already exists; that becomes an IOException
        // rather than an overwrite.
        if (!photo.createNewFile()) {
            throw new IOException("cannot create " + photo);
        }
        Uri imageUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
        // The Uri is not stored here, so callers keep it to find the photo when the result
        // arrives.
        return imageUri;
    }
}
