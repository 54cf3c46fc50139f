package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/** A gif to play over a card's picture: its address, the picture's place and size, and its index among the pictures. */
public class GifImagePoint implements Serializable {

    private String gifUrl;
    private int point;
    private float x;
    private float y;
    private int width;
    private int height;

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
