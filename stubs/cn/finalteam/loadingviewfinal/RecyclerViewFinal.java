// Stand-in for LoadingViewFinal 1.x (not served by any registry here): a RecyclerView with header and footer views and a load-more
// footer. Once setHasLoadMore has been called the footer shows; while more can be loaded, scrolling to it or tapping it calls the
// OnLoadMoreListener, and no further call comes until onLoadMoreComplete() or setHasLoadMore(...).
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.loadingviewfinal.loadingview.R;

/**
 * Every adapter given to setAdapter is wrapped in HeaderAndFooterRecyclerViewAdapter. The header
 * and footer views stored so far are added to it again, so views added before or after setAdapter
 * are all kept. The load-more footer is one fixed default layout whose progress bar and message
 * switch between three states.
 */
public class RecyclerViewFinal extends RecyclerView {
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private HeaderAndFooterRecyclerViewAdapter mWrapAdapter;
    private HeaderAndFooterRecyclerViewAdapter.OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private View mLoadMoreView;
    private ProgressBar mLoadingProgress;
    private TextView mLoadingMessage;
    private boolean mShowLoadMoreView;
    private boolean mHasLoadMore;
    private boolean mLoadMoreLock;

    public RecyclerViewFinal(Context context) {
        this(context, null);
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFinal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoadMoreView = LayoutInflater.from(context).inflate(R.layout.loading_view_final_footer_default, null);
        mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLoadingProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pb_loading);
        mLoadingMessage = (TextView) mLoadMoreView.findViewById(R.id.tv_loading_msg);
        mLoadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLoadMore()) {
                    executeLoadMore();
                }
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkScrolledToEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkScrolledToEnd();
            }
        });
        showNormal();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            mWrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        mWrapAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        for (View header : mHeaderViews) {
            mWrapAdapter.addHeaderView(header);
        }
        for (View footer : mFooterViews) {
            mWrapAdapter.addFooterView(footer);
        }
        mWrapAdapter.setLoadMoreView(mLoadMoreView, mShowLoadMoreView);
        mWrapAdapter.setOnItemClickListener(mOnItemClickListener);
        super.setAdapter(mWrapAdapter);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.addHeaderView(view);
        }
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.addFooterView(view);
        }
    }

    /** The position given is the row's position in the adapter passed to setAdapter. */
    public void setOnItemClickListener(HeaderAndFooterRecyclerViewAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mWrapAdapter != null) {
            mWrapAdapter.setOnItemClickListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        mLoadMoreLock = false;
        if (!mShowLoadMoreView) {
            mShowLoadMoreView = true;
            if (mWrapAdapter != null) {
                mWrapAdapter.setLoadMoreView(mLoadMoreView, true);
            }
        }
        if (hasLoadMore) {
            showNormal();
        } else {
            showNoMore();
        }
    }

    public void onLoadMoreComplete() {
        mLoadMoreLock = false;
        if (mHasLoadMore) {
            showNormal();
        } else {
            showNoMore();
        }
    }

    private boolean canLoadMore() {
        return mOnLoadMoreListener != null && mHasLoadMore && !mLoadMoreLock;
    }

    /** A user scroll that brings the footer on screen loads the next page. */
    private void checkScrolledToEnd() {
        if (canLoadMore() && mLoadMoreView.getParent() == this && canScrollVertically(-1)) {
            executeLoadMore();
        }
    }

    private void executeLoadMore() {
        mLoadMoreLock = true;
        showLoading();
        // The listener usually changes the adapter, which RecyclerView refuses while it scrolls or lays out.
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.loadMore();
                }
            }
        });
    }

    private void showNormal() {
        mLoadingProgress.setVisibility(GONE);
        mLoadingMessage.setText(R.string.loading_view_click_loading_more);
    }

    private void showLoading() {
        mLoadingProgress.setVisibility(VISIBLE);
        mLoadingMessage.setText(R.string.loading_view_loading);
    }

    private void showNoMore() {
        mLoadingProgress.setVisibility(GONE);
        mLoadingMessage.setText(R.string.loading_view_no_more);
    }
}
