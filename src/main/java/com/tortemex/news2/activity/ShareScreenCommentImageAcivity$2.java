/*
 * Grid item listener for the comment image chooser. Tapping any item except the last marks it as
 * selected and redraws the adapter, while tapping the last item opens the system picker for
 * external images.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShareScreenCommentImageAcivity$2 implements AdapterView.OnItemClickListener {
    
    final com.tortemex.news2.activity.ShareScreenCommentImageAcivity this$0;
    
    ShareScreenCommentImageAcivity$2(final com.tortemex.news2.activity.ShareScreenCommentImageAcivity acivity) {
        this.this$0 = acivity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The instrumentation enter and exit calls bracket the whole handler, so any new early
        // return must still reach onItemClickExit.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        final int index = position + 1;
        int size = this$0.imageList.size();
        final String actionGetContent = "android.intent.action.GET_CONTENT";
        // Only the last position opens the picker: with 5 images, positions 0 to 3 select an
        // image, while position 4 gives index 5, which equals the size.
        if (index != size) {
            this$0.selectedIndex = position;
            this$0.imageAdapter.setSelectedPosition(position);
            this$0.imageAdapter.notifyDataSetChanged();
        } else {
            // The last item opens the system image picker
            Intent pickIntent = new Intent(actionGetContent, null);
            final StringBuilder sb = new StringBuilder();
            sb.append("image/");
            sb.append("*");
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sb.toString());
            // Request code 20 is the code the activity's result handling must match to receive the
            // picked image.
            this$0.startActivityForResult(pickIntent, 20);
        }
        NBSActionInstrumentation.onItemClickExit();
    }
}
