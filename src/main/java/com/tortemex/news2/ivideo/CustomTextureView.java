/*
 * Sizes the video surface to keep the video's aspect. Once the video size and the offered size are
 * both positive, one side keeps the offered size and the other is scaled from the video's ratio.
 * Ratio type 2, or any unknown size, keeps the normal TextureView measurement, and each setter
 * calls requestLayout so the new values apply on the next pass.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The player's TextureView, measured from the video size and the ratio type (see
 * {@link IResizeTextureView}).
 */
public class CustomTextureView extends TextureView implements IResizeTextureView {

    private int ratioType;
    private int videoWidth;
    private int videoHeight;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0 || ratioType == 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Compare the view's aspect with the video's: fit inside (0) or cover (1).
        boolean viewWider = (long) width * videoHeight > (long) height * videoWidth;
        // Any type other than 1 fits, keeping the side where the view is narrower; the long
        // products avoid int overflow. For a 1000x1000 view and 1920x1080 video the view is not
        // wider, so fit keeps the width and sets the height to 1000*1080/1920 = 562, while cover
        // keeps the height and sets the width to 1000*1920/1080 = 1777.
        if (viewWider == (ratioType == 1)) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setMeasuredDimension(width, height);
    }
}
