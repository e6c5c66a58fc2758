// Stand-in for the Qiniu SDK (com.qiniu.android; the served SDK uploads only to its provider's cloud): told how
// far an upload has got (0..1).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
