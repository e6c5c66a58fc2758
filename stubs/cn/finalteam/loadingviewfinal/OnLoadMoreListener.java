// Stand-in for LoadingViewFinal 1.x (not served by any registry here): told when a RecyclerViewFinal wants its next page.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
