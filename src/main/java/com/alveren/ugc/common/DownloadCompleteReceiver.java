/*
 * Handles download-complete broadcasts and ignores any download whose id differs from the one
 * saved under key plato in the downloadplato preferences; a matching download has its file
 * installed.
 */
package com.alveren.ugc.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

//下载完成后安装 UpdateAPP 记下的那次下载
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE).getLong("plato", -1)) {
            return;
        }
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dManager.query(new DownloadManager.Query().setFilterById(id));
        // The row's local URI is a file URI whose path becomes the APK File. An empty cursor skips
        // the install, and the cursor is closed either way.
        if (cursor.moveToFirst()) {
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            UpdateAPP.installApk(context, new File(Uri.parse(localUri).getPath()));
        }
        cursor.close();
    }
}
