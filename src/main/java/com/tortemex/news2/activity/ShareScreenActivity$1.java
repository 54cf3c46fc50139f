/*
 * Top-bar click listener for a ShareScreenActivity. A title click does nothing and a back click
 * closes the page. A right click locks the editors and captures the share content view as a
 * bitmap. That bitmap, together with share parameters, goes to a ScreenshotSharer whose listener
 * is the activity.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;

import unnamed.ScreenshotSharer;
import unnamed.ShareParams;

class ShareScreenActivity$1 implements IfengTop.OnTopClickListener {
    
    final com.tortemex.news2.activity.ShareScreenActivity this$0;
    
    ShareScreenActivity$1(final com.tortemex.news2.activity.ShareScreenActivity activity) {
        this.this$0 = activity;
    }
    
    @Override
    public void onTitleClick() {}
    
    @Override
    public void onRightClick() {
        final com.tortemex.news2.activity.ShareScreenActivity activity = this$0;
        // Both editors are set to non-editable before the capture, and a null editor is skipped.
        if (activity.titleEditor != null) {
            activity.titleEditor.setEditable(false);
        }
        if (activity.contentEditor != null) {
            activity.contentEditor.setEditable(false);
        }
        // Building the drawing cache gives a bitmap of the view's current rendering, which is
        // copied before the cache is destroyed.
        activity.shareContentView.setDrawingCacheEnabled(true);
        activity.shareContentView.buildDrawingCache();
        Bitmap drawingCache = activity.shareContentView.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(), drawingCache.getHeight());
        activity.shareContentView.destroyDrawingCache();
        // The document id is null when no shareItem is set, and the page type is always the
        // screenshot statistic type.
        ShareParams shareParams = new ShareParams.Builder().setTitle(this$0.shareTitle).setUrl(this$0.shareUrl).setPageType(StatisticUtil.StatisticPageType.shot.toString()).setArticleType(BaseShareUtil.ArticleType.other.toString()).setDocumentId((activity.shareItem != null) ? activity.shareItem.getId() : null).build();
        ScreenshotSharer sharer = new ScreenshotSharer(this$0, bitmap, shareParams);
        // The activity is cast to ScreenshotSharer.Listener, so it must implement that interface
        // or this line throws ClassCastException.
        sharer.setListener((ScreenshotSharer.Listener) this$0);
        sharer.share((Context) this$0);
    }
    
    @Override
    public void onBackClick() {
        this$0.closePage();
    }
}
