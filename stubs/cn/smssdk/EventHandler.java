// Stand-in for SMSSDK (cn.smssdk, a service that can't be had here): receives the outcome of each SMSSDK call.
package cn.smssdk;

public class EventHandler {
    /**
     * event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: the result, or on error a
     * Throwable whose message is JSON {"status":..,"detail":..}.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
