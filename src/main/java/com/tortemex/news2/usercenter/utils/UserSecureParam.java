package com.tortemex.news2.usercenter.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the parameters, sorted by name and joined as {@code k=v&...}, are
 * digested with SHA-256 and the hex digest is added as {@code sign}. No key is involved.
 */
public class UserSecureParam {

    public static final String SIGN = "sign";

    /** A copy of the parameters with their signature added. */
    public static Map<String, String> sign(Map<String, String> params) throws NoSuchAlgorithmException {
        Map<String, String> signed = new TreeMap<>(params);
        signed.remove(SIGN);
        signed.put(SIGN, digest(signed));
        return signed;
    }

    /** Whether the parameters carry the signature of the others. */
    public static boolean verify(Map<String, String> params) {
        if (params == null || params.get(SIGN) == null) {
            return false;
        }
        Map<String, String> rest = new TreeMap<>(params);
        String sign = rest.remove(SIGN);
        try {
            return sign.equals(digest(rest));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    /** The parameters prepared for sending: signed as by {@link #sign}. */
    public static Map<String, String> encryptParams(Map<String, String> params) throws NoSuchAlgorithmException {
        return sign(params);
    }

    private static String digest(Map<String, String> sorted) throws NoSuchAlgorithmException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
