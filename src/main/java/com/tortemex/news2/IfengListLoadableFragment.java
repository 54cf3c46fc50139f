package com.tortemex.news2;

import android.view.View;

import com.jaltavia.app.BaseFragment;
import com.jaltavia.form.PageEntity;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.List;

import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.LoadStateCallback;
import unnamed.PageManager;
import unnamed.RetryListener;
import unnamed.SdkManager;

/**
 * A fragment that loads a list page by page through the request layer ({@link #requestManager})
 * and hands each page to its {@link PageManager}'s listener, the list view; the load state view
 * shows loading, the list or a retry prompt.
 *
 * @param <T> the type of one loaded page
 */
public abstract class IfengListLoadableFragment<T> extends BaseFragment
        implements LoadCallback<T>, PageManager.PageLoader, RetryListener {

    protected final SdkManager requestManager = SdkManager.getInstance();
    protected final PageManager<T> pageManager = new PageManager<>(this, 20);

    /** The view that shows loading, the list or retry; none by default. */
    public LoadStateCallback getLoadStateCallback() {
        return null;
    }

    /** Subclasses start the page's request and then call super. */
    @Override
    public boolean onLoadPage(int pageNo, int pageSize) {
        onLoadStateChanged(true);
        return true;
    }

    /** A load started (true) or ended (false); the first page shows the loading state. */
    public void onLoadStateChanged(boolean loading) {
        LoadStateCallback state = getLoadStateCallback();
        if (loading && !pageManager.hasLoadedPage() && state != null) {
            state.showLoading();
        }
        onControllerStateChanged(loading && !pageManager.hasLoadedPage(), loading && pageManager.hasLoadedPage());
    }

    /** On each load start and end: whether the first page (refreshing) or a later page (loadingMore) is loading. */
    public void onControllerStateChanged(boolean refreshing, boolean loadingMore) {
    }

    @Override
    public void postExecut(BaseRequest<?, ?, T> request) {
    }

    @Override
    public void loadComplete(BaseRequest<?, ?, T> request) {
        T result = request == null ? null : request.getResult();
        if (result == null) {
            loadFail(request);
            return;
        }
        onLoadStateChanged(false);
        LoadStateCallback state = getLoadStateCallback();
        if (state != null) {
            state.showNormal();
        }
        List<?> data = result instanceof PageEntity ? ((PageEntity) result).getData()
                : result instanceof ChannelListUnits ? ((ChannelListUnits) result).getData() : null;
        int pageSum = result instanceof PageEntity ? ((PageEntity) result).getPageSum() : Integer.MAX_VALUE;
        pageManager.notifyPageLoaded(pageManager.getLoadingPage(), pageSum, data);
    }

    @Override
    public void loadFail(BaseRequest<?, ?, T> request) {
        onLoadStateChanged(false);
        pageManager.notifyPageLoadFailed(pageManager.getLoadingPage());
        LoadStateCallback state = getLoadStateCallback();
        if (!pageManager.hasLoadedPage() && state != null) {
            state.showRetry();
        }
    }

    /** Retry loads the first page again. */
    @Override
    public void onRetry(View view) {
        pageManager.reset();
        pageManager.loadNextPage();
    }
}
