/*
 * Declares native methods that return strings and builds an authenticated URL with one of them.
 * buildAuthUrl hashes the URL's last path segment together with a timestamp and an adjustment
 * value, then appends ts, adj and au parameters.
 */
package com.jaltavia.util;

import unnamed.ApiUrlBuilder;

/*
native层,获取MD5值
 */
public class Md5JniUtils {

    static {
        // Both library loads swallow any failure; the native methods then throw when called, and
        // buildAuthUrl catches that.
        try {
            System.loadLibrary(Md5JniUtils.class.getSimpleName());
        } catch (Throwable ignore) {
        }

        try {
            System.loadLibrary("pa");
        } catch (Throwable ignore) {
        }
    }

    public static native String getMd5UrlStr(String url) throws Throwable;

    public static native String readPacketSalt() throws Throwable;

    public static native String readPacketPublicKey() throws Throwable;

    public static native String readUserCreditSalt() throws Throwable;

    public static native String readUserCreditPublicKey() throws Throwable;

    public static native String readMD5Key() throws Throwable;

    /**
     * url加密
     */
    public static String buildAuthUrl(String url, int ts, int adj) {
        String urlTag = url.substring(url.lastIndexOf("/") + 1);
        String md5 = "";
        try {
            // Any Throwable leaves md5 empty, and the URL is still built with an empty au value.
            md5 = Md5JniUtils.getMd5UrlStr(urlTag + ts + adj);
        } catch (Throwable ignore) {
        }

        String baseUrl = ApiUrlBuilder.build(url);
        StringBuilder strBuilder = new StringBuilder().append(baseUrl).append("&ts=" + ts + "&adj=" + adj + "&au=" + md5);
        return strBuilder.toString();
    }
}
