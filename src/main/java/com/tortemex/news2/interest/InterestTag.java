/*
 * Serializable bean for an interest tag with an id, a title, a logo URL and a list of child
 * strings, built from JSON. getArrayFromJson reads the response's list_version and asks
 * ListVersionChecker for a flag. It then parses each element of "list" through paresJson. That
 * flag decides whether paresJson preloads a tag's non-empty logo. Missing input gives an empty tag
 * or an empty list, never null.
 */
package com.tortemex.news2.interest;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.ImagePreloader;
import unnamed.ListVersionChecker;

/**
 * 兴趣Tag JavaBean
 */
@NBSInstrumented
public class InterestTag implements Serializable {

    public String id;
    public String title;
    public String logo;
    /**
     * Initialised here, so it is non-null even when the JSON has no "childs" array.
     */
    public ArrayList<String> childs = new ArrayList<String>();

    /**
     * 解析识别兴趣Tag Json并转化为实体类
     *
     * @param jsonObject 识别的Json Object
     * @param isDivFold  是否需要预加载图片资源
     * @return InterestTag
     */
    public static InterestTag paresJson(JSONObject jsonObject, boolean isDivFold) {
        InterestTag tag = new InterestTag();

        // optJSONObject returns null for non-object entries, so such entries become tags with null
        // fields and no children.
        if (jsonObject == null) {
            return tag;
        }

        // optString yields an empty string for missing keys, so these fields are not null once
        // this point is reached.
        tag.id = jsonObject.optString("id");
        tag.title = jsonObject.optString("title");
        tag.logo = jsonObject.optString("logo");

        DebugLog.log("onBindViewHolder", " - " + tag.logo);
        if (isDivFold && !TextUtils.isEmpty(tag.logo)) {
            ImagePreloader.preload(tag.logo);
        }

        JSONArray childArray = jsonObject.optJSONArray("childs");
        if (childArray == null) {
            return tag;
        }
        for (int j = 0; j < childArray.length(); j++) {
            tag.childs.add(childArray.optString(j));
        }
        return tag;
    }

    /**
     * 解析Json并转化为InterestTag集合
     *
     * @param jsonString InterestTag Json
     * @return InterestTag集合，不为空
     */
    public static ArrayList<InterestTag> getArrayFromJson(String jsonString) {
        ArrayList<InterestTag> interestTags = new ArrayList<>();

        if (TextUtils.isEmpty(jsonString)) {
            return interestTags;
        }

        try {
            JSONObject response = NBSJSONObjectInstrumentation.init(jsonString);
            // A missing "list_version" becomes 0 before it is passed to the checker.
            int listVersion = response.optInt("list_version");
            // The checker runs once per response, before "list" is checked, so even a response
            // without a list reaches it.
            boolean isFirst = ListVersionChecker.checkVersion(IfengNewsApp.getInstance(), listVersion);

            JSONArray jsonArray = response.optJSONArray("list");
            if (jsonArray == null) {
                return interestTags;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                InterestTag tag = InterestTag.paresJson(object, isFirst);
                interestTags.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return interestTags;
    }

    @Override
    public String toString() {
        return "InterestTag{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", logo='" + logo + '\'' +
                ", childs=" + childs +
                '}';
    }
}
