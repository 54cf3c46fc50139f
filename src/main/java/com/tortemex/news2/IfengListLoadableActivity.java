package com.tortemex.news2;

import android.os.Bundle;
import android.view.View;

import com.jaltavia.form.PageEntity;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.List;

import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.ListPresenter;
import unnamed.LoadStateCallback;
import unnamed.PageManager;
import unnamed.RetryListener;
import unnamed.SdkManager;

/**
 * A screen that loads a list page by page. Its {@link PageManager} asks it for a page
 * ({@link #onLoadPage}, which runs {@link #loadPage}); the subclass builds the page's request and
 * starts it through {@link #getLoader()} with this screen as the callback. A loaded page goes to
 * the list (the PageManager's listener, the list view), and the load state view shows loading,
 * the list or a retry prompt.
 *
 * @param <T> the type of one loaded page
 */
public abstract class IfengListLoadableActivity<T> extends AppBaseActivity
        implements LoadCallback<T>, PageManager.PageLoader, RetryListener {

    private static final int PAGE_SIZE = 20;

    protected PageManager<T> pageManager = new PageManager<>(this, PAGE_SIZE);
    /** Set when the screen was opened from a push message. */
    protected boolean fromPush = false;
    /** The immersive mode handed to ImmersiveUtil: full screen under the status bar. */
    protected boolean immersiveMode = true;
    private int requestedPage = 1;
    /** Told of the items the user removes from the list (set by {@link #setListPresenter}). */
    protected ListPresenter itemRemoveHandler;

    {
        pageManager.setEnableEmptyItemDetection(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
    }

    /** Reads the extras of the intent; subclasses read theirs after calling super. */
    protected void parseIntent() {
    }

    /** The request layer that runs this screen's page requests. */
    public SdkManager getLoader() {
        return SdkManager.getInstance();
    }

    /** The list view registers with this to load pages and show their state. */
    public PageManager<T> getPageLoadListener() {
        return pageManager;
    }

    /** The presenter of the list's channel; it hears of the items the user removes. */
    public void setListPresenter(ListPresenter presenter) {
        itemRemoveHandler = presenter;
    }

    /** The view that shows loading, the list or retry; none by default. */
    public LoadStateCallback getLoadStateCallback() {
        return null;
    }

    /** Shares the page; a page with something to share overrides this. */
    protected void doShare() {
    }

    /** Starts over: the next page loaded is page 1 and replaces the list. */
    protected void resetPager() {
        pageManager.reset();
    }

    @Override
    public boolean onLoadPage(int pageNo, int pageSize) {
        return loadPage(pageNo, pageSize);
    }

    /**
     * Subclasses start the request for {@code pageNo} and then call super, which remembers the
     * page and shows the loading state for a first page.
     */
    public boolean loadPage(int pageNo, int pageSize) {
        requestedPage = pageNo;
        LoadStateCallback state = getLoadStateCallback();
        if (pageNo == 1 && !pageManager.hasLoadedPage() && state != null) {
            state.showLoading();
        }
        return true;
    }

    @Override
    public void postExecut(BaseRequest<?, ?, T> request) {
    }

    /**
     * Hands the page to the list. A page that says how many pages there are ends the list at the
     * last one; otherwise an empty page ends it.
     */
    @Override
    public void loadComplete(BaseRequest<?, ?, T> request) {
        T result = request == null ? null : request.getResult();
        if (result == null) {
            loadFail(request);
            return;
        }
        List<?> data = pageData(result);
        int pageSum = result instanceof PageEntity ? ((PageEntity) result).getPageSum() : Integer.MAX_VALUE;
        LoadStateCallback state = getLoadStateCallback();
        if (state != null) {
            state.showNormal();
        }
        pageManager.notifyPageLoaded(requestedPage, pageSum, data);
    }

    /** A failed first page shows the retry prompt; a failed later page the list's failed footer. */
    @Override
    public void loadFail(BaseRequest<?, ?, T> request) {
        pageManager.notifyPageLoadFailed(requestedPage);
        LoadStateCallback state = getLoadStateCallback();
        if (!pageManager.hasLoadedPage() && state != null) {
            state.showRetry();
        }
    }

    /** Retry loads the first page again. */
    @Override
    public void onRetry(View view) {
        resetPager();
        pageManager.loadNextPage();
    }

    private static List<?> pageData(Object result) {
        if (result instanceof PageEntity) {
            return ((PageEntity) result).getData();
        }
        if (result instanceof ChannelListUnits) {
            return ((ChannelListUnits) result).getData();
        }
        return null;
    }
}
