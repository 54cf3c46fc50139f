/*
 * Holds one parsed comment-list response: a status code, a message, two counts and the comment
 * items, plus a separate totalItems list that is what the PageEntity getData returns.
 * parserCommentListResult builds it from a JSON string. It requires "code", "msg" and "data" and
 * reads "comment_num" and "real_num" optionally. Items are parsed in array order by
 * CommentItemBean and kept in data, reached through getItems.
 */
package com.tortemex.news2.comment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentTotalItem;

/**
 * 评论列表bean
 */
@NBSInstrumented
public class CommentListResult implements PageEntity, Serializable {
    private static final long serialVersionUID = 8979573948604244875L;

    private int code;
    private String msg;
    private int comment_num;
    private int real_num;
    /**
     * The parsed comment items, set through setItems and returned by getItems, not by getData.
     */
    private ArrayList<CommentItemBean> data;
    /**
     * What getData returns; it is filled only through setTotalItems, and parsing never touches it,
     * so a freshly parsed result has an empty getData list.
     */
    private ArrayList<CommentTotalItem> totalItems = new ArrayList<CommentTotalItem>();

    /**
     * Returns null if the string is not a JSON object or "code", "msg" or "data" is missing or of
     * the wrong type; an absent "comment_num" or "real_num" becomes 0 through optInt.
     */
    public static CommentListResult parserCommentListResult(String jsonStr) {
        CommentListResult result = new CommentListResult();
        JSONArray commentJsonArray;
        try {
            JSONObject dataJsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            result.setCode(dataJsonObject.getInt("code"));
            result.setMsg(dataJsonObject.getString("msg"));
            result.setComment_num(dataJsonObject.optInt("comment_num"));
            result.setReal_num(dataJsonObject.optInt("real_num"));
            commentJsonArray = dataJsonObject.getJSONArray("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        ArrayList<CommentItemBean> itemList = new ArrayList<CommentItemBean>();
        CommentItemBean commentItem;
        // Parsing stops at the first entry that throws or parses to null, keeping the ones before
        // it. For example, with 5 entries where entry 2 fails, only entries 0 and 1 are kept.
        for (int i = 0; i < commentJsonArray.length(); i++) {
            try {
                commentItem = CommentItemBean.parserCommentItemBean(commentJsonArray.getJSONObject(i));
                if (commentItem != null) {
                    itemList.add(commentItem);
                } else {
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        result.setItems(itemList);

        return result;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    public int getPageSum() {
        // Always 0 here.
        return 0;
    }

    @Override
    public List<?> getData() {
        return totalItems;
    }

    public ArrayList<CommentItemBean> getItems() {
        return data;
    }

    public void setItems(ArrayList<CommentItemBean> items) {
        this.data = items;
    }

    /**
     * Copies the elements into the existing list instead of replacing the reference, so a list
     * obtained earlier from getData sees the new contents.
     */
    public void setTotalItems(ArrayList<CommentTotalItem> itemList) {
        if (totalItems != null) {
            totalItems.clear();
            totalItems.addAll(itemList);
        }
    }

    /**
     * @return the comment_num
     */
    public int getComment_num() {
        return comment_num;
    }

    /**
     * @param comment_num the comment_num to set
     */
    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    /**
     * @return the real_num
     */
    public int getReal_num() {
        return real_num;
    }

    /**
     * @param real_num the real_num to set
     */
    public void setReal_num(int real_num) {
        this.real_num = real_num;
    }
}
