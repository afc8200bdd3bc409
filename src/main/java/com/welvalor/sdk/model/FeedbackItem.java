package com.welvalor.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback with its reply. From a list reply's "data" array:
 * {"id","username","time","content","thumbs":[url],"images":[url],"reply_name","reply_time",
 * "reply_content","help_enabled":bool,"is_help":0 not useful | 1 useful | 2 not rated yet}.
 */
public class FeedbackItem {
    private String feedbackId;
    private String userName;
    private String publishTime;
    private String content;
    private ArrayList<String> thumbnailUrls;
    private ArrayList<String> imageUrls;
    private String replyName;
    private String replyTime;
    private String replyContent;
    private boolean helpEnabled;
    private int helpState;
    private boolean helpSubmitted;

    /**
     * Reads the "data" array of a list reply; null when the reply is not a success.
     */
    public static List<FeedbackItem> parseList(String json) {
        ApiResponse response = ApiResponse.parse(json);
        if (response == null || !response.isSuccess() || !(response.data instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) response.data;
        List<FeedbackItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            FeedbackItem item = new FeedbackItem();
            item.feedbackId = object.optString("id");
            item.userName = object.optString("username");
            item.publishTime = object.optString("time");
            item.content = object.optString("content");
            item.thumbnailUrls = readStrings(object.optJSONArray("thumbs"));
            item.imageUrls = readStrings(object.optJSONArray("images"));
            item.replyName = object.optString("reply_name");
            item.replyTime = object.optString("reply_time");
            item.replyContent = object.optString("reply_content");
            item.helpEnabled = object.optBoolean("help_enabled");
            item.helpState = object.optInt("is_help", 2);
            items.add(item);
        }
        return items;
    }

    private static ArrayList<String> readStrings(JSONArray array) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getThumbnailUrls() {
        return thumbnailUrls;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public boolean isHelpEnabled() {
        return helpEnabled;
    }

    public int getHelpState() {
        return helpState;
    }

    public void setHelpAnswer(int answer) {
        this.helpState = answer;
    }

    public void setHelpSubmitted(boolean submitted) {
        this.helpSubmitted = submitted;
    }
}
