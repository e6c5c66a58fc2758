// Stand-in for LoadingViewFinal 1.x (not served by any registry here): a pull-to-refresh FrameLayout around one content view. Pulling
// down while the content is at its top slides the content down over a header; letting go past the header's height starts a refresh
// (the listener's onRefreshBegin) until onRefreshComplete() is called. A disabled layout does not refresh.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the real pull-to-refresh layout, which scrolls the content back and into the refresh
 * position with an animation, this stub sets the content's and header's translation directly, so
 * every move is an instant jump. Even this base class builds its own header: a single TextView
 * whose state line and optional last-update line are rewritten on each move.
 */
public class PtrFrameLayout extends FrameLayout {
    private TextView mHeaderView;
    private OnDefaultRefreshListener mRefreshListener;
    private boolean mDisableWhenHorizontalMove;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownX;
    private float mDownY;
    private float mOffset;
    private int mTouchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mHeaderView.setPadding(padding, padding, padding, padding);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setVisibility(INVISIBLE);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnRefreshListener(OnDefaultRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** With true, a gesture that starts sideways is left to the content (for example a ViewPager). */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Starts a refresh as if the user had pulled the content down. */
    public void autoRefresh() {
        if (!mRefreshing && isEnabled()) {
            startRefresh();
        }
    }

    public void onRefreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        onRefreshCompleted();
        moveContent(0);
    }

    /** A line about the last refresh, shown under the header's state, or null. */
    protected CharSequence getLastUpdateText() {
        return null;
    }

    protected void onRefreshCompleted() {
    }

    private View getContentView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContentView();
        return isEnabled() && !mRefreshing && mRefreshListener != null
                && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mBeingDragged = isPullStart(ev);
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull() && !mBeingDragged) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    mBeingDragged = isPullStart(ev);
                }
                if (mBeingDragged) {
                    // Half the finger's travel, as a resistance.
                    moveContent(Math.min(Math.max(0, (ev.getY() - mDownY) / 2), getHeight() / 2f));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= getRefreshOffset()) {
                        startRefresh();
                    } else {
                        moveContent(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isPullStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mDisableWhenHorizontalMove && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        return dy > mTouchSlop && dy > Math.abs(dx) && canPull();
    }

    private int getRefreshOffset() {
        int height = mHeaderView.getMeasuredHeight();
        return height > 0 ? height : mTouchSlop;
    }

    private void startRefresh() {
        mRefreshing = true;
        moveContent(mHeaderView.getMeasuredHeight());
        mRefreshListener.onRefreshBegin(this);
    }

    private void moveContent(float offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeaderView.setTranslationY(offset - mHeaderView.getMeasuredHeight());
        mHeaderView.setVisibility(offset > 0 || mRefreshing ? VISIBLE : INVISIBLE);
        String state;
        if (mRefreshing) {
            state = "正在刷新...";
        } else if (offset >= getRefreshOffset()) {
            state = "松开刷新";
        } else {
            state = "下拉刷新";
        }
        CharSequence lastUpdate = getLastUpdateText();
        mHeaderView.setText(lastUpdate == null ? state : state + "\n" + lastUpdate);
    }
}
