package com.tortemex.news2.ivideo;

/**
 * A video surface that sizes itself to the video: ratio type 0 keeps the video's aspect inside the
 * view, 1 crops it to fill the view, 2 stretches it to the view.
 */
public interface IResizeTextureView {

    void setRatioType(int ratioType);

    void setVideoSize(int videoWidth, int videoHeight);
}
