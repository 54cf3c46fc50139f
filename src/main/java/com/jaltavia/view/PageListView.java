/*
 * A ListView that loads its content page by page through a PageManager and shows the load state in
 * a footer. The footer holds a ViewFlipper with loading, fail and no-data children, and the
 * PageManager callbacks for start, loaded and failed switch between them. Loaded data goes to the
 * adapter when it implements PageContentAdapter. In trigger mode 0, an inner scroll listener asks
 * the loader for the next page as the list nears its end. In mode 1, no scroll listener is
 * installed and the fail view is shown instead.
 */
package com.jaltavia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;

import unnamed.LogUtil;
import unnamed.NetworkMonitor;
import unnamed.PageManager;

//使用了PageManager的ListView
public class PageListView extends ListView implements AbsListView.OnScrollListener, PageManager.PageLoadListener {

    private boolean autoLoading = true;

    /**
     * 0 means automatic loading on scroll and 1 means manual; setTriggerMode and setPageLoader
     * throw for any other value.
     */
    private int triggerMode = 0;

    // 监听滑动到顶部
    public interface OnScrollTopListener {

        void onScrollToTop();

    }

    // 手动调用appendData方式
    public static interface PageContentAdapter<PageContent> {
        /**
         * appendData calls this with each loaded page's data; an adapter that does not implement
         * this interface receives none.
         */
        void appendData(PageContent data);
    }

    //加载按钮文字
    protected String loadMoreText = "查看更多 ";
    protected String loadingText = "正在载入,请稍候...";
    protected String loadErrorText = "加载失败,请重试...";

    public NetworkMonitor pageHelper;

    //滚动到顶部监听
    protected OnScrollTopListener scrollTopListener;
    protected View footerView;

    //加载布局,无数据布局,失败布局
    private ViewFlipper viewFlipper;
    private View loadingView; //加载中view
    private View failView;   //失败view
    private View noDataView;  //发现无数据
    private TextView hintView;

    private PageManager pageLoader;  //分页请求类

    /**
     * True after a failed page load until the next successful one; while it is set, scrolling does
     * not request pages.
     */
    private boolean loadFailed;
    private ListAdapter adapter;

    public PageListView(Context context) {
        super(context);
        pageHelper = NetworkMonitor.getInstance(context);
        initFooter();
        super.setOnScrollListener(this);
        init();
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        pageHelper = NetworkMonitor.getInstance(context);
        // The footer comes first: manual mode shows its fail view at once.
        initFooter();

        // An absent mode attribute or "auto" gives mode 0, "manual" gives 1, and any other value
        // gives -1, which makes setTriggerMode throw.
        String modeValue = attrs.getAttributeValue(null, "mode");
        if (modeValue == null) {
            // triggerMode already starts at 0, so this call returns at once; the automatic
            // ScrollListener is installed only later, by setPageLoader.
            setTriggerMode(0);
        } else {
            if (modeValue.equals("auto")) {
                setTriggerMode(0);
            } else if (modeValue.equals("manual")) {
                setTriggerMode(1);
            } else {
                setTriggerMode(-1);
            }
        }
        // Each custom text replaces its default only when the attribute is present.
        String buttonText = attrs.getAttributeValue(null, "loadButtonText");
        String errorMsg = attrs.getAttributeValue(null, "loadErrorMsg");
        String loadingMsg = attrs.getAttributeValue(null, "loadingMsg");
        if (buttonText != null) {
            loadMoreText = buttonText;
        }
        if (errorMsg != null) {
            loadErrorText = errorMsg;
        }
        if (loadingMsg != null) {
            loadingText = loadingMsg;
        }
        init();
    }

    public void setOnScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    public PageListView(Context context, PageManager<?> pageLoader, int mode){
        this(context, pageLoader, mode, "", "", "");
    }

    public PageListView(Context context, PageManager<?> pageLoader, int mode, String buttonText, String loadingText, String errorText) {
        super(context);
        // 模式2时只注册滚动监听
        if (mode == 2) {
            // Mode 2 returns before the footer, loader and texts are set up, so footerView,
            // viewFlipper and pageLoader stay null.
            super.setOnScrollListener(this);
            return;
        }

        this.pageLoader = pageLoader;

        pageHelper = NetworkMonitor.getInstance(context);
        initFooter();
        // The mode is set before setPageLoader, whose branch on triggerMode chooses between the
        // scroll listener and the fail view.
        setTriggerMode(mode);
        super.setOnScrollListener(this);
        if (pageLoader != null) {
            setPageLoader(this.pageLoader);
        }

        // The shorter constructor passes empty strings for all three texts.
        loadMoreText = buttonText;
        this.loadingText = loadingText;
        loadErrorText = errorText;

        init();
    }

    final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            PageListView.this.onScrollStateChanged(view, scrollState);

            // 魅族M040停止滚动时刷新列表
            if (Build.MANUFACTURER.equals("Meizu") && Build.MODEL.equals("M040") && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
                view.invalidateViews();
            }

            // 滑动到顶部
            if (view.getFirstVisiblePosition() == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollTopListener != null) {
                // Fires only when the list comes to rest with its first item at position 0; this
                // listener is installed only in mode 0, so manual mode never calls it.
                scrollTopListener.onScrollToTop();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            PageListView.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            if (loadFailed) {
                return;
            }

            // No page is requested while the loader reports status 0x10.
            if (pageLoader.getStatus() == 0x10) {
                return;
            }

            // 距离底部还剩2个item或footer可见时加载下一页
            if ((firstVisibleItem + visibleItemCount + 2) >= totalItemCount || (view.getChildAt(visibleItemCount) == PageListView.this.footerView)) {
                // For example, with first item 5, 8 items visible and 15 in total, 5 + 8 + 2 = 15
                // >= 15, so the next page is requested; onScroll fires on each scroll step, so
                // this call repeats while the condition holds.
                pageLoader.loadNextPage();
            }
        }
    }

    //设置加载,分页所需要的监听类
    public void setPageLoader(@Nullable PageManager<?> pageLoader) {
        this.pageLoader = pageLoader;
        // The listener and fail view are handed over before loadNextPage, so the callbacks for
        // that load already reach this view.
        this.pageLoader.setPageLoadListener(this);

        this.pageLoader.setFailView(failView);

        //加载第一页,自动加载还是手动 加载
        if (triggerMode == 0) {
            super.setOnScrollListener(new ScrollListener());
        } else if (triggerMode == 1) {
            showFailView();
        } else {
            // An invalid mode throws before any page is requested.
            throw new RuntimeException("Flag设置不正确!");
        }
        // A page is requested at once in both modes.
        this.pageLoader.loadNextPage();
    }

    //是否有更多数据
    public void setHasMoreData(boolean hasMore) {
        // Does nothing before initFooter has created the no-data view.
        if (noDataView != null) {
            if(!hasMore){
                noDataView.setOnClickListener(null);
                hintView.setText(R.string.load_without_data);
            }else{
                hintView.setText(R.string.load_hint_to_load_more);
                noDataView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ViewFlipper hides the children it is not displaying, so a click counts
                        // only while the no-data child is shown.
                        if (noDataView.getVisibility() == View.VISIBLE){
                            pageLoader.setForceLoad(true);
                            showLoadingView();
                            pageLoader.loadNextPage();
                        }
                    }
                });
            }
        }
    }

    public void setTriggerMode(int mode) {
        // A mode equal to the current one changes nothing, including which scroll listener is set.
        if (triggerMode == mode) {
            return;
        }

        triggerMode = mode;
        if (triggerMode == 1) {
            showFailView();
            // Manual mode removes the automatic listener, so scrolling no longer triggers loads.
            super.setOnScrollListener(null);
        } else if (triggerMode == 0) {
            super.setOnScrollListener(new ScrollListener());
        } else {
            throw new RuntimeException("Flag设置不正确!");
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Callers cannot add their own scroll listener; the class sets its own listeners through
        // super.setOnScrollListener, and top-of-list events go through setOnScrollTopListener.
        throw new UnsupportedOperationException("setOnScrollListener(OnScrollListener) is not supported in PageListView");
    }

    //初始化加载布局
    private void initFooter() {
        //foot布局
        footerView = View.inflate(getContext(), R.layout.page_list_load_footer, null);
        //用于管理加载,失败,无数据状态的布局
        viewFlipper = (ViewFlipper) footerView.findViewById(R.id.view_flipper);
        // The show methods depend on these indexes: 0 is loading, 1 is fail and 2 is no data.
        loadingView = createLoadingView();
        viewFlipper.addView(loadingView, 0);
        failView = createFailView();
        viewFlipper.addView(failView, 1);
        noDataView = createNoDataView();
        hintView = (TextView) noDataView.findViewById(R.id.text_hint_load_more);
        viewFlipper.addView(noDataView, 2);

        // Runs after hintView is assigned, because setHasMoreData writes to it; the footer starts
        // with the no-more-data text and no click handler.
        setHasMoreData(false);

        //加载中,失败,无数据界面 放在了添加footer布局
        addFooterView(footerView);
    }

    protected View createLoadingView() {
        View loadingView = View.inflate(getContext(), R.layout.load_item_loading, null);
        return loadingView;
    }

    protected View createFailView() {
        View failView = View.inflate(getContext(), R.layout.load_item_fail, null);
        return failView;
    }

    protected View createNoDataView() {
        View nodataView = View.inflate(getContext(), R.layout.load_item_fail_nodata, null);
        return nodataView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    protected void appendData(Object data) {
        ListAdapter adapter = this.adapter;
        // Data for any other adapter type is dropped without notice.
        if (adapter instanceof PageContentAdapter) {
            ((PageContentAdapter)adapter).appendData(data);
        }
    }

    /**
     *
     * 加载布局页面
     */
    private void showLoadingView() {
        footerView.setVisibility(VISIBLE);
        viewFlipper.setDisplayedChild(0);

        if (!autoLoading) {
            autoLoading = true;
        }
    }

    //加载失败页面
    private void showFailView() {
        footerView.setVisibility(VISIBLE);
        viewFlipper.setDisplayedChild(1);

        if (autoLoading) {
            autoLoading = false;
        }
    }

    //无数据页面
    public void showNoData() {
        footerView.setVisibility(VISIBLE);
        // hideFooter sets the flipper to GONE, so it is made visible again here; the loading and
        // fail methods do not do this.
        viewFlipper.setVisibility(VISIBLE);
        viewFlipper.setDisplayedChild(2);
    }

    void init() {
    }

    @Override
    public void onPageLoadStart(int pageNumber, int totalPage) {
        showLoadingView();
    }

    @Override
    public void onPageLoaded(int pageNumber, int totalPage, Object data) {
        appendData(data);

        loadFailed = false;

        //没有分页数据了,隐藏footer布局
        if ((pageNumber >= totalPage) && !pageLoader.hasMorePages()) {
            // Only the flipper is hidden; the footer row itself stays in the list.
            hideFooter();
        }

        // After hideFooter, showLoadingView makes only the footer visible, so the flipper stays
        // hidden.
        if (triggerMode == 0) {
            showLoadingView();  //继续显示加载界面
        } else if (triggerMode == 1) {
            // Manual mode goes back to the fail view, the same view the loader received in
            // setPageLoader.
            showFailView();   //继续显示失败页面
        }
    }

    @Override
    public void onPageLoadFailed(int pageNumber, int totalPage) {
        // Setting loadFailed stops scroll-triggered loading until a later page load succeeds.
        loadFailed = true;
        showFailView();
    }

    public void removeFooter() {
       this.removeFooterView(footerView);
    }

    public void hideFooter() {
        viewFlipper.setVisibility(GONE);
    }

    @Override
    public boolean removeFooterView(View v) {
        // Without an adapter set through setAdapter, nothing is removed and false is returned.
        if (adapter == null) {
            return false;
        } else {
            return super.removeFooterView(v);
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Exceptions thrown while drawing the children are logged and swallowed instead of
            // crashing, so the frame may be drawn only in part.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.warn("cahnnellist dispatchDraw", "Ignore list view error ->" + e.toString());
        }
    }
}
