package com.tortemex.news2.photo_text_live;

import android.view.View;

import unnamed.RetryListener;

/**
 * Retry handler for PhotoTextNewActivity: it shows the loading state in the activity's state view,
 * then reloads through loadData.
 */
class PhotoTextNewActivity$1
        implements RetryListener {
  final PhotoTextNewActivity activity;

  PhotoTextNewActivity$1(final PhotoTextNewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRetry(final View view) {
    activity.stateView.showLoading();
    activity.loadData();
  }
}
