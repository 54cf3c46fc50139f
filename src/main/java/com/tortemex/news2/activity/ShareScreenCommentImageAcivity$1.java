/*
 * Top-bar listener for the comment image chooser. A right click returns result code 11 along with
 * the selected image, if any. A back click finishes without setting a result here.
 */
package com.tortemex.news2.activity;

import android.content.Intent;

import com.tortemex.news2.widget.IfengTop;

class ShareScreenCommentImageAcivity$1 implements IfengTop.OnTopClickListener {
    
    final com.tortemex.news2.activity.ShareScreenCommentImageAcivity this$0;
    
    ShareScreenCommentImageAcivity$1(final com.tortemex.news2.activity.ShareScreenCommentImageAcivity acivity) {
        this.this$0 = acivity;
    }
    
    @Override
    public void onTitleClick() {}
    
    @Override
    public void onRightClick() {
        Intent intent = new Intent();
        final com.tortemex.news2.activity.ShareScreenCommentImageAcivity activity = this$0;
        // A selectedIndex of -1 means nothing was chosen, so the intent goes back with no image
        // extra.
        if (activity.selectedIndex != -1) {
            intent.putExtra("image_from_drawable", activity.imageList.get(activity.selectedIndex));
        }
        // The result code is 11 whether or not an image was selected.
        this$0.setResult(11, intent);
        this$0.finish();
    }
    
    @Override
    public void onBackClick() {
        this$0.finish();
    }
}
