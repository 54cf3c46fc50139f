package com.tortemex.news2.comment;

import com.tortemex.news2.usercenter.bean.UserCenterData;

import org.json.JSONObject;

import java.io.Serializable;

/** One entry of a user's comment list: the writer's nickname and the comment itself. */
public class CommentItemBean implements Serializable {
    private String nickname;
    private UserCenterData data;

    /** Reads an entry from its JSON object; null when it carries no comment. */
    public static CommentItemBean parserCommentItemBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject comment = json.optJSONObject("data");
        if (comment == null) {
            return null;
        }
        CommentItemBean bean = new CommentItemBean();
        bean.nickname = json.optString("nickname", comment.optString("uname"));
        UserCenterData data = new UserCenterData();
        data.setGuid(comment.optString("user_id", null));
        data.setNikename(comment.optString("uname", bean.nickname));
        data.setComment_contents(comment.optString("comment_contents", ""));
        data.setReplyOther(comment.optString("quote_id", "").length() > 0);
        bean.data = data;
        return bean;
    }

    public String getNickname() { return nickname; }
    public UserCenterData getData() { return data; }
}
