// Stand-in for the Qiniu SDK (com.qiniu.android; the served SDK uploads only to its provider's cloud): uploads
// the file as a multipart POST (token, key, file and the options' extra fields) to the app's server at
// <ugc.base_url>oss/upload on a background thread, and calls the completion handler on the Android main thread
// with the server's JSON; the upload is OK when the server answers 200 (and its meta.code, if any, is 200).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    private static final String TAG = "UploadManager";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public void put(String filePath, final String key, String token, final UpCompletionHandler completionHandler,
                    UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        // The file goes to the app's own server, whose base comes from the ugc.base_url system
        // property. The real UploadManager uploads only to Qiniu's own upload hosts.
        final String url = System.getProperty("ugc.base_url", "http://a.service.example/") + "oss/upload";
        HttpUrl parsed = HttpUrl.parse(url);
        final String host = parsed != null ? parsed.host() : url;
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile, "file not found: " + filePath, host), null, opts);
            return;
        }
        // Cancellation is asked only once, before the request is built. The real SDK also asks the
        // signal while the upload is running.
        if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", host), null, opts);
            return;
        }
        MediaType type = opts.mimeType == null ? null : MediaType.parse(opts.mimeType);
        if (type == null) {
            type = MediaType.parse("application/octet-stream");
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        for (Map.Entry<String, String> e : opts.params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // The options' checkCrc flag is never read, so no CRC32 is sent, unlike the real SDK when
        // that flag is set.
        body.addFormDataPart("file", file.getName(), RequestBody.create(type, file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload of " + key + " failed", e);
                finish(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString(), host), null, opts);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                int status = response.code();
                response.close();
                JSONObject json = null;
                String error = status == 200 ? null : "http status " + status;
                try {
                    json = new JSONObject(text);
                    JSONObject meta = json.optJSONObject("meta");
                    if (error == null && meta != null && meta.optInt("code", 200) != 200) {
                        error = meta.optString("message", "upload refused");
                    }
                } catch (JSONException e) {
                    if (error == null) {
                        error = "bad response: " + text;
                    }
                }
                finish(completionHandler, key, new ResponseInfo(status, error, host), json, opts);
            }
        });
    }

    private static void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                               final JSONObject response, final UploadOptions opts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Progress is reported only once, as 1.0, and only after a successful upload. The
                // real SDK reports progress as the bytes go out.
                if (info.isOK() && opts.progressHandler != null) {
                    opts.progressHandler.progress(key, 1.0);
                }
                if (handler != null) {
                    handler.complete(key, info, response);
                }
            }
        });
    }
}
