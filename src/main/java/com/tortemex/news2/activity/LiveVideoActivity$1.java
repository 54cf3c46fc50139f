/*
 * Retry listener bound to one LiveVideoActivity; each retry, whatever view triggered it, makes
 * that activity call reload.
 */
package com.tortemex.news2.activity;

import android.view.View;

import unnamed.RetryListener;

class LiveVideoActivity$1 implements RetryListener {
    
    final com.tortemex.news2.activity.LiveVideoActivity this$0;
    
    LiveVideoActivity$1(final com.tortemex.news2.activity.LiveVideoActivity activity) {
        this.this$0 = activity;
    }
    
    @Override
    public void onRetry(final View view) {
        this$0.reload();
    }
}
