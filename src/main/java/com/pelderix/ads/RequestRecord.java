/*
 * Serializable record of one request's fields, with a getter and setter per field and a toString
 * that renders some of them as a JSON-style object. getUrl and setUrl read and write content,
 * while getContent and setContent read and write content2. The fields note, title and host do not
 * appear in toString's output.
 */
package com.pelderix.ads;

import java.io.Serializable;

public class RequestRecord implements Serializable {
    /**
     * Backs getUrl and setUrl, and is printed under the "url" key.
     */
    private String content;
    private String note;
    /**
     * Backs getContent and setContent, and is printed under the "content" key.
     */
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
        return content;
    }

    public void setUrl(String url) {
        content = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String value) {
        note = value;
    }

    public String getContent() {
        return content2;
    }

    public void setContent(String value) {
        content2 = value;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int value) {
        method = value;
    }

    public int getIsRv() {
        return isRv;
    }

    public void setIsRv(int value) {
        isRv = value;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int value) {
        contentType = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getRvName() {
        return rvName;
    }

    public void setRvName(String value) {
        rvName = value;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String value) {
        host = value;
    }

    public String getActivityKind() {
        return activityKind;
    }

    public void setActivityKind(String value) {
        activityKind = value;
    }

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
        // Every value is wrapped in quotes, the ints included, so id 7 and method 1 print as
        // "id":"7" and "method":"1". rvName is appended directly, so a null rvName prints as null.
        String ret = "{\"id\":\"" + i_id + "\", " + "\"url\":\"" + i_content +
                "\", " + "\"content\":\"" + i_content2 + "\", " + "\"method\":\"" + i_method + "\", " +
                "\"is_rv\":\"" + i_is_rv + "\", " + "\"rv_name\":\"" + rvName + "\", " + "\"content_type\":\"" +
                i_content_type + "\", " + "\"activitykind\":\"" + i_activity_kind + "\"}";
        return ret;
    }
}
