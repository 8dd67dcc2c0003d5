/*
 * A ListView that asks a listener for more rows once the user stops scrolling with the last row in
 * view, and shows a loading footer while it waits. onScroll records how far down the list the view
 * is and how many items it holds, and onScrollStateChanged uses those values when scrolling goes
 * idle. The loading flag allows one request at a time and is cleared when the item count changes.
 */
package com.seldenix.ssp.ad.impl.expressfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private LoadMoreFooterView footerView;
    private int lastVisibleItem;
    private int totalItemCount;
    // 是否正在加载中
    private boolean loading = false;
    private LoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initFooter();
    }

    /**
     * Registers the view as its own scroll listener and appends the footer, so the footer is
     * counted in the item total that the bottom check compares against.
     */
    private void initFooter() {
        this.setOnScrollListener(this);
        footerView = new LoadMoreFooterView(this.getContext());
        this.addFooterView(footerView);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动到最底部并且没有在加载中
        if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            if (loadMoreListener != null && !loading) {
                // Set before the callback so a second idle event cannot fire another load; it is
                // reset to false when the item count changes.
                loading = true;
                footerView.showLoading();
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index just past the last visible item: with first 5, 10 visible and 15 items in total,
        // this is 15, which equals the total, so the list is at the bottom.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (totalItemCount != this.totalItemCount) {
            loading = false;
        }
        this.totalItemCount = totalItemCount;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
