package com.pelderix.ads;

import java.io.Serializable;

/**
 * Plain holder for one request. getUrl/setUrl use the content field, while getContent/setContent
 * use content2.
 */
public class RequestRecord implements Serializable {
    private String content;
    private String note;
    private String content2;
    private int method;
    private int isRv;
    private int contentType;
    private int id;
    private String title;
    private String rvName;
    private String host;
    private String activityKind;

    public String getUrl() {
        String i_url = content;
        return i_url;
    }

    public void setUrl(String url) {
        content = url;
    }

    public String getNote() {
        String i_note = note;
        return i_note;
    }

    public void setNote(String value) {
        note = value;
    }

    public String getContent() {
        String i_content2 = content2;
        return i_content2;
    }

    public void setContent(String value) {
        content2 = value;
    }

    public int getMethod() {
        int i_method = method;
        return i_method;
    }

    public void setMethod(int value) {
        method = value;
    }

    public int getIsRv() {
        int i_is_rv = isRv;
        return i_is_rv;
    }

    public void setIsRv(int value) {
        isRv = value;
    }

    public int getContentType() {
        int i_content_type = contentType;
        return i_content_type;
    }

    public void setContentType(int value) {
        contentType = value;
    }

    public int getId() {
        int i_id = id;
        return i_id;
    }

    public void setId(int value) {
        id = value;
    }

    public String getTitle() {
        String i_title = title;
        return i_title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getRvName() {
        String i_rv_name = rvName;
        return i_rv_name;
    }

    public void setRvName(String value) {
        rvName = value;
    }

    public String getHost() {
        String i_host = host;
        return i_host;
    }

    public void setHost(String value) {
        host = value;
    }

    public String getActivityKind() {
        String i_activity_kind = activityKind;
        return i_activity_kind;
    }

    public void setActivityKind(String value) {
        activityKind = value;
    }

    /**
     * Builds a JSON-like object by hand with every value quoted, so id 7 becomes "id":"7". Key
     * "url" holds content and "content" holds content2. Title, note and host are left out, and
     * null fields print as null inside the quotes.
     */
    @Override public String toString() {
        String i_id, i_content, i_content2, i_method, i_is_rv, i_content_type, i_activity_kind;
        i_id = "" + id;
        i_content = "" + content;
        // Only this field has its double quotes escaped; a null one prints as null too.
        i_content2 = ("" + content2).replace("\"", "\\\"");
        i_method = "" + method;
        i_is_rv = "" + isRv;
        i_content_type = "" + contentType;
        i_activity_kind = "" + activityKind;
        String ret = "{\"id\":\"" + i_id + "\", " + "\"url\":\"" + i_content +
                "\", " + "\"content\":\"" + i_content2 + "\", " + "\"method\":\"" + i_method + "\", " +
                "\"is_rv\":\"" + i_is_rv + "\", " + "\"rv_name\":\"" + rvName + "\", " + "\"content_type\":\"" +
                i_content_type + "\", " + "\"activitykind\":\"" + i_activity_kind + "\"}";
        return ret;
    }
}
