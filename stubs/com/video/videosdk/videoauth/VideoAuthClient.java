package com.video.videosdk.videoauth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the vendor video SDK (com.video.videosdk), which no registry serves. Builds the URL to play: the given URL with each non-empty parameter appended as a query
 * parameter (no secret is added here).
 */
public final class VideoAuthClient {
    private VideoAuthClient() {
    }

    public static String getAuthParamString(AuthParam p) {
        if (p == null || p.url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(p.url);
        String[][] params = {{"vid", p.vid}, {"sver", p.sver}, {"se", p.se}, {"cat", p.cat}, {"ptype", p.ptype},
                {"from", p.from}, {"plantform", p.plantform}, {"sourceType", p.sourceType}, {"dt", p.dt},
                {"publishid", p.publishID}, {"loginid", p.loginid}, {"gid", p.gid}, {"tm", String.valueOf(p.tm)}, {"ext", p.ext},
                {"type", p.type}, {"pver", p.pver}, {"duration", p.duration > 0 ? String.valueOf(p.duration) : null}};
        char sep = p.url.indexOf('?') >= 0 ? '&' : '?';
        for (String[] kv : params) {
            if (kv[1] == null || kv[1].isEmpty()) {
                continue;
            }
            try {
                sb.append(sep).append(kv[0]).append('=').append(URLEncoder.encode(kv[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            sep = '&';
        }
        return sb.toString();
    }
}
