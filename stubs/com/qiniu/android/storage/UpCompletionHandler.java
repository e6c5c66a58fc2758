// Stand-in for the Qiniu SDK (com.qiniu.android; the served SDK uploads only to its provider's cloud): told the
// outcome of one upload, on the Android main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
