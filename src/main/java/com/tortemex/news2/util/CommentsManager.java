package com.tortemex.news2.util;

import android.text.TextUtils;

import com.tortemex.news2.bean.BaseBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.BaseRequest;
import unnamed.CommentViewListener;
import unnamed.LoadCallback;
import unnamed.SdkManager;
import unnamed.UserSession;

/** Publishes comments to the comment server and tells the write box how it went. */
public class CommentsManager {

    /** Posts a comment (or, with a quoteId, a reply) and reports the answer to the listener. */
    public void a(Map<String, Object> params, final CommentViewListener listener) {
        Map<String, String> post = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                post.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // The document's comment URL is its list URL; the server files comments under the
        // document it names (its docUrl parameter).
        String docUrl = post.get("docUrl");
        if (docUrl != null && docUrl.contains("docUrl=")) {
            String named = android.net.Uri.parse(docUrl).getQueryParameter("docUrl");
            if (!TextUtils.isEmpty(named)) {
                post.put("docUrl", named);
            }
        }
        if (post.containsKey("quoteId")) {
            post.put("quote_id", post.get("quoteId"));
        }
        String uid = UserSession.getInstance().getValue("uid");
        if (!TextUtils.isEmpty(uid)) {
            post.put("uid", uid);
        }
        BaseRequest<String, ?, BaseBean> request = new BaseRequest<>(AppConfig.COMMENT_POST_URL,
                new LoadCallback<BaseBean>() {
                    @Override
                    public void loadComplete(BaseRequest<?, ?, BaseBean> request) {
                        BaseBean result = request.getResult();
                        if (listener == null) {
                            return;
                        }
                        if (result != null && result.code == 200) {
                            listener.finishPublish();
                        } else {
                            listener.onPublishFailed(result == null ? -1 : result.code, result == null ? "" : result.msg);
                        }
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, BaseBean> request) {
                        if (listener != null) {
                            listener.onPublishFailed(-1, "");
                        }
                    }

                    @Override
                    public void postExecut(BaseRequest<?, ?, BaseBean> request) {
                    }
                }, BaseBean.class, ApiConfig.baseBeanParser(), true, 259);
        request.setPostParams(post);
        SdkManager.getInstance().addRequest(request);
    }

    /** The key that goes with a comment: the MD5 of the document title and its comment URL. */
    public String a(String title, String commentUrl) {
        String text = (title == null ? "" : title) + (commentUrl == null ? "" : commentUrl);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
