package com.tortemex.news2.bean;

/**
 * The carrier one-key login answer; same shape as a third-party login answer.
 */
public class LinkedMeBean extends ThirdAccountLoginBean {
}
