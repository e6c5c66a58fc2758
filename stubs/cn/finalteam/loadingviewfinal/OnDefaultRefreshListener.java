// Stand-in for LoadingViewFinal 1.x (not served by any registry here): told when a pull-to-refresh layout starts refreshing; the
// callee ends it with frame.onRefreshComplete().
package cn.finalteam.loadingviewfinal;

public abstract class OnDefaultRefreshListener {
    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
