// Stand-in for Umeng push (com.umeng.message, a service that can't be had here): the alias callback type.
package com.umeng.message;

public class UTrack {
    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
