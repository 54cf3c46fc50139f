package unnamed;

import android.view.View;

/**
 * Pages through a list: asks its {@link PageLoader} for the next page and reports start, success
 * and failure of each page to its {@link PageLoadListener} (the list view).
 *
 * @param <T> the type of one loaded page
 */
public class PageManager<T> {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 0x10;

    /** Starts loading one page; returns false when no load was started. */
    public interface PageLoader {
        boolean onLoadPage(int pageNo, int pageSize);
    }

    /** The list side: told when a page starts loading, has loaded or has failed. */
    public interface PageLoadListener {
        void onPageLoadStart(int pageNumber, int totalPage);

        void onPageLoaded(int pageNumber, int totalPage, Object data);

        void onPageLoadFailed(int pageNumber, int totalPage);
    }

    private final PageLoader loader;
    private final int pageSize;
    private PageLoadListener listener;
    private int status = STATUS_IDLE;
    private int loadedPage = 0;
    private int loadingPage = 0;
    private int totalPage = Integer.MAX_VALUE;
    private boolean forceLoad = false;
    private boolean loadMoreEnabled = true;
    private boolean emptyItemDetection = false;

    public PageManager(PageLoader loader, int pageSize) {
        this.loader = loader;
        this.pageSize = pageSize;
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.listener = listener;
    }

    /** A tap on the fail view loads the failed page again. */
    public void setFailView(View failView) {
        if (failView != null) {
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setForceLoad(true);
                    loadNextPage();
                }
            });
        }
    }

    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** When on, a page that arrives without items is the last one. */
    public void setEnableEmptyItemDetection(boolean enabled) {
        this.emptyItemDetection = enabled;
    }

    public int getStatus() {
        return status;
    }

    /** The first page is always there to load; later ones while load-more is on and pages remain. */
    public boolean hasMorePages() {
        return loadedPage == 0 || (loadMoreEnabled && loadedPage < totalPage);
    }

    public boolean hasLoadedPage() {
        return loadedPage > 0;
    }

    public int getLoadingPage() {
        return loadingPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Loads the page after the last loaded one, unless one is loading or none is left. */
    public void loadNextPage() {
        if (status == STATUS_LOADING) {
            return;
        }
        if (!forceLoad && !hasMorePages()) {
            return;
        }
        forceLoad = false;
        loadingPage = loadedPage + 1;
        status = STATUS_LOADING;
        if (listener != null) {
            listener.onPageLoadStart(loadingPage, totalPage);
        }
        if (!loader.onLoadPage(loadingPage, pageSize)) {
            status = STATUS_IDLE;
        }
    }

    /** Records that page {@code pageNo} of {@code pageSum} arrived with {@code data}. */
    public void notifyPageLoaded(int pageNo, int pageSum, Object data) {
        status = STATUS_IDLE;
        loadedPage = pageNo;
        totalPage = pageSum;
        if (emptyItemDetection && (data == null || (data instanceof java.util.List && ((java.util.List<?>) data).isEmpty()))) {
            totalPage = pageNo;
        }
        if (listener != null) {
            listener.onPageLoaded(pageNo, pageSum, data);
        }
    }

    public void notifyPageLoadFailed(int pageNo) {
        status = STATUS_IDLE;
        if (listener != null) {
            listener.onPageLoadFailed(pageNo, totalPage);
        }
    }

    /** Starts over: the next load is page 1 again. */
    public void reset() {
        status = STATUS_IDLE;
        loadedPage = 0;
        loadingPage = 0;
        totalPage = Integer.MAX_VALUE;
        forceLoad = false;
    }
}
