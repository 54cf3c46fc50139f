/*
 * Holds a live-TV card: the video area in the base class's mediaPlayerLayout, with its thumbnail
 * and mask, plus three fixed columns, each with a layout, avatar and label. selectColumn
 * highlights one index and resets the other two, and selectFirstColumn picks index 0. recycle
 * clears the thumbnail through ImageLoader and detaches the player and mask listeners, so a reused
 * holder keeps no callbacks from its previous item.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import unnamed.ImageLoader;

public class IfengTvLiveViewHolder extends BaseChannelVideoViewHolder {

    public GalleryListRecyclingImageView thumb;
    public View maskLayer;
    public LinearLayout column1Layout;
    public LinearLayout column2Layout;
    public LinearLayout column3Layout;
    public UserHeadLayout column1Image;
    public UserHeadLayout column2Image;
    public UserHeadLayout column3Image;
    public TextView column1Text;
    public TextView column2Text;
    public TextView column3Text;

    public IfengTvLiveViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindViews(View itemView) {
        // This assigns the inherited mediaPlayerLayout, which recycle later dereferences, so the
        // layout must contain video_target.
        mediaPlayerLayout = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
        maskLayer = itemView.findViewById(R.id.video_mask_layer);
        // thumb is looked up with the news2gp2 R class; the other IDs come from news2's R.
        thumb = (GalleryListRecyclingImageView) itemView.findViewById(com.tortemex.news2gp2.R.id.thumb);
        column1Layout = (LinearLayout) itemView.findViewById(R.id.ll_column1);
        column2Layout = (LinearLayout) itemView.findViewById(R.id.ll_column2);
        column3Layout = (LinearLayout) itemView.findViewById(R.id.ll_column3);
        column1Image = (UserHeadLayout) itemView.findViewById(R.id.img_column1);
        column2Image = (UserHeadLayout) itemView.findViewById(R.id.img_column2);
        column3Image = (UserHeadLayout) itemView.findViewById(R.id.img_column3);
        column1Text = (TextView) itemView.findViewById(R.id.txt_column1);
        column2Text = (TextView) itemView.findViewById(R.id.txt_column2);
        column3Text = (TextView) itemView.findViewById(R.id.txt_column3);

    }

    @Override
    public void recycle() {
        // Base cleanup runs first, then this layout's own image and listener cleanup.
        super.recycle();
        ImageLoader.clearView(thumb.getContext(), thumb);
        mediaPlayerLayout.setMediaPlayerRenderHandlerCallback(null);
        mediaPlayerLayout.setOnControllerListener(null);
        mediaPlayerLayout.setOnStateChangedListener(null);
        maskLayer.setOnClickListener(null);
    }

    /**
     *
     * <p>默认选中第一个栏目
     *
     */
    @Override
    public void selectFirstColumn() {
        super.selectFirstColumn();
        selectColumn(0);
    }


    /**
     *
     * <p>设置栏目列表中栏目选中样式
     *
     * @param column 选中栏目位置
     */
    public void selectColumn(int column) {
        // Any index outside 0 to 2, such as -1, clears all three highlights.
        setColumnSelected(column1Layout, column == 0);
        setColumnSelected(column2Layout, column == 1);
        setColumnSelected(column3Layout, column == 2);

        setTextSelected(column1Text, column == 0);
        setTextSelected(column2Text, column == 1);
        setTextSelected(column3Text, column == 2);
    }


    /**
     * 栏目背景选中
     * @param view element
     * @param bln is selected
     */
    private void setColumnSelected(View view, boolean bln) {
        // Passing a null background removes the selected shape and leaves the column with no
        // background at all.
        if (null != view)
            view.setBackground(bln ? view.getContext().getResources().getDrawable(R.drawable.shape_tv_select_bg) : null);
    }

    /**
     * 文字选中
     * @param textview element
     * @param bln is selected
     */
    private void setTextSelected(TextView textview, boolean bln) {
        if (null != textview) {
            // The unselected color is read on every call, even when the text ends up white.
            int scolor = textview.getContext().getResources().getColor(R.color.day_212223_night_CFCFD1);
            textview.setTextColor(bln ? textview.getContext().getResources().getColor(R.color.white) : scolor);
        }
    }

}
