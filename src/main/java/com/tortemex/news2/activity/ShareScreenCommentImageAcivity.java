/*
 * Picker page built in code: a top bar over a three-column grid whose tiles come from ImageAdapter
 * reading imageList. The activity and the adapter share imageList; the adapter keeps its own
 * selected position, which starts at -1 like selectedIndex and means nothing is chosen.
 * onActivityResult handles the system picker's answer by passing the picked URI back as result 11
 * and closing the page.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengTop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the picture of a shared comment card: a grid of the app's pictures with a last tile that
 * opens the system picker ({@link ShareScreenCommentImageAcivity$2}). The top bar's right button
 * ({@link ShareScreenCommentImageAcivity$1}) returns the selected picture (result 11, extra
 * "image_from_drawable"); a picture from the picker comes back as the result's data.
 */
public class ShareScreenCommentImageAcivity extends AppCompatActivity {

    /**
     * Three pictures and then the pick tile, always last; grid positions are indexes into this
     * list, so the pick tile sits at position 3.
     */
    List<Integer> imageList = new ArrayList<>(Arrays.asList(R.drawable.share_comment_image_1,
            R.drawable.share_comment_image_2, R.drawable.share_comment_image_3, R.drawable.share_comment_image_pick));
    /**
     * -1 means no picture is chosen yet, the same "none" value that the adapter uses.
     */
    int selectedIndex = -1;
    ImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        IfengTop top = new IfengTop(this);
        top.setTextContent(getTitle());
        top.setLeftImageSource(R.drawable.gray_back);
        top.setRightImageSource(R.drawable.collection_checked);
        top.setRightButtonVisible(View.VISIBLE);
        top.setOnTopClickListener(new ShareScreenCommentImageAcivity$1(this));
        page.addView(top);
        GridView grid = new GridView(this);
        // With three columns, the four tiles fill one row and put the pick tile alone on a second
        // row.
        grid.setNumColumns(3);
        imageAdapter = new ImageAdapter();
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new ShareScreenCommentImageAcivity$2(this));
        page.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass, so a cancelled picker, another request code or an answer
        // without a URI leaves the page open. Example: request 20, RESULT_OK and a content URI
        // give setResult(11, ...) and finish().
        if (requestCode == 20 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A new Intent is built, so only the URI goes back, not the picker's other fields.
            setResult(11, new Intent().setData(data.getData()));
            finish();
        }
    }

    /** The picture tiles; the selected one is marked. */
    class ImageAdapter extends BaseAdapter {

        private int selectedPosition = -1;

        /**
         * Only stores the position; the caller must notify the adapter for the tiles to redraw
         * with the new marks.
         */
        void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is an ImageView; otherwise a new tile is
            // made.
            ImageView tile = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            tile.setImageResource(imageList.get(position));
            tile.setSelected(position == selectedPosition);
            // Dims the tiles that are not picked. Example: with selectedPosition 1, tile 1 shows
            // at alpha 1 and tiles 0, 2 and 3 at 0.5; with -1, every tile shows at 1.
            tile.setAlpha(selectedPosition == -1 || position == selectedPosition ? 1f : 0.5f);
            return tile;
        }
    }
}
