// Stand-in for the Qiniu SDK (com.qiniu.android; the served SDK uploads only to its provider's cloud): asked
// before an upload is sent whether it has been called off.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
