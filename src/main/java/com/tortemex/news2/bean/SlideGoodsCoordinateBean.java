package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * Marker position on a slide image, stored as percentages of the image and turned into pixel
 * margins within the container.
 */
public class SlideGoodsCoordinateBean implements Serializable{
	private static final long serialVersionUID = 6282756854035435017L;
	private int x;//坐标X轴值
	private int y;//坐标Y轴值
	/**
	 * Margins stay -1 until setData runs with x and y both inside 0..100.
	 */
	private int marginLeft = -1;
	private int marginRight = -1;
	private int marginTop = -1;
	private int mContentHeight;//页面中内容高度
	
	/**
	 * 获取X轴坐标 0-100
	 * @return
	 */
	public int getX() {
		return x;
	}
	
    /**
     * 设置X轴坐标 0-100
     */
	public void setX(int x) {
		this.x = x;
	}
	
	
    /**
     * 获取Y轴坐标 0-100
     * @return
     */
	public int getY() {
		return y;
	}
	
    /**
     * 设置Y轴坐标 0-100
     */
	public void setY(int y) {
		this.y = y;
	}


    /**
     * 设置数据
     * @param contentHeight 页面中页面内容高度
     * @param imageW 图片宽度
     * @param imageH 图片高度
     * @param screenW 图片所在容器宽度
     */
	public void setData(int contentHeight,int imageW,int imageH,int screenW){
		// Content height is stored even when the percentages are out of range and the margins stay
		// unset.
		mContentHeight = contentHeight;
		if((getXPercent() < 0 || getYPercent() < 0) ||(getXPercent() > 1 || getYPercent() > 1)){
			return;
		}
		// When the width fills, x maps straight onto screenW and y is offset from the vertical
		// centre by the shown height. For example, with a 1080x1920 container and a 1000x500
		// image, displayH is 540, and y=0 gives 960-270=690.
		if (picWidthMatchParent(screenW, contentHeight, imageW, imageH)){//图片宽度线性充满屏幕
			marginLeft = (int)(screenW * getXPercent());
			marginRight = (int) (screenW * (1 - getXPercent()));
			int displayH = imageH * screenW / imageW;
			marginTop = (int) ((double) (contentHeight / 2) + (double) displayH * (double) (getYPercent() - 0.5));
		}else{
			marginTop = (int)(contentHeight * getYPercent());
			int displayW = imageW * contentHeight / imageH;
			marginLeft = (int) ((double) (screenW / 2) + (double) displayW * (double) (getXPercent() - 0.5));
			marginRight = screenW - marginLeft;
		}
	}

	
    /**
     * 获取页面内容高度
     * @return
     */
	public int getContentHeight() {
		return mContentHeight;
	}

	
    /**
     * 获取显示icon左侧边距
     * @return
     */
	public int getMarginLeft() {
		return marginLeft;
	}

	
    /**
     * 获取显示icon右侧边距
     * @return
     */
	public int getMarginRight() {
		return marginRight;
	}

	
    /**
     * 获取显示icon顶部边距
     * @return
     */
	public int getMarginTop() {
		return marginTop;
	}
	
    /**
     * 获取x轴比例位置
     * @return
     */
	public float getXPercent(){
		return (float)x/100f;
	}
	
    /**
     * 获取Y轴比例位置
     * @return
     */
	public float getYPercent(){
		return (float)y/100f;
	}

    /**
     * 判断指定宽高的图片在指定容器中是否宽度满屏显示
     * @param screenW 容器宽
     * @param screenH 容器高
     * @param imageW 图片宽
     * @param imageH 图片高
     * @return
     */
	private boolean picWidthMatchParent(int screenW, int screenH, int imageW, int imageH) {
		double imageRatio = 1f * imageW / imageH;
		double screenRatio = 1f * screenW / screenH;
		return screenRatio <= imageRatio;
	}
    
}
