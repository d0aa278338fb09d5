package com.peldavex.ai.app;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.ai.R;
import com.peldavex.ai.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import action.StatusLayoutHost;

/**
 * A screen that shows one paged list: pull to refresh reads page 1 again, reaching the end reads the
 * next page. The layout holds rvList, and may hold rlRefresh (SmartRefreshLayout) and hlHint
 * (StatusLayout). Subclasses make the adapter (initAdapter) and request the current page (getList),
 * then report the total, errors (handleError) and the end of each request (handleEnd).
 */
public abstract class AppListActivity<A extends RecyclerView.Adapter<?>> extends AppActivity implements StatusLayoutHost {

    private static final int PAGE_SIZE = 20;

    @Nullable
    private A adapter;
    @Nullable
    private SmartRefreshLayout refreshLayout;
    @Nullable
    private StatusLayout statusLayout;
    private int pageNum = 1;
    private int total;

    protected abstract void initAdapter();

    protected abstract void getList();

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.hlHint);
        refreshLayout = findViewById(R.id.rlRefresh);
        initAdapter();
        RecyclerView recyclerView = findViewById(R.id.rvList);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(layout -> {
                pageNum = 1;
                getList();
            });
            refreshLayout.setOnLoadMoreListener(layout -> {
                pageNum++;
                getList();
            });
        }
    }

    @Override
    protected void initData() {
        getList();
    }

    @Nullable
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    public void setAdapter(@Nullable A adapter) {
        this.adapter = adapter;
    }

    @Nullable
    public A getAdapter() {
        return adapter;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** A failed first page shows the error (tap to retry); a failed later page can be asked for again. */
    public void handleError(Throwable throwable) {
        if (pageNum > 1) {
            pageNum--;
            return;
        }
        showError(layout -> getList());
    }

    /** Ends the refresh or load-more that started the request; no more pages once all items are shown. */
    public void handleEnd() {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(adapter != null && adapter.getItemCount() >= total);
    }
}
