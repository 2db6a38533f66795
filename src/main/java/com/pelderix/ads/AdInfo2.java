/*
 * Holds the fields of one ad as a plain mutable bean. Callers fill it through setters, read a
 * subset back through getters, and toString renders every field into one single-quoted, JSON-like
 * string. No setter checks its argument, so each field holds exactly what was last passed in, and
 * the list fields share the caller's list object.
 */
package com.pelderix.ads;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdInfo2 {
    /**
     * Starts at 0 until setExpireAt is called, and toString prints it as a bare number under
     * 'expire_at'.
     */
    private long expireAt;

    private String adId;
    /**
     * Starts at 0, and toString prints it unquoted as 'action' at the end of its output.
     */
    private int action;
    private String title;
    private String description;
    private String googlePlayId;
    private String iconUrl;
    private double rating;
    private String adUrl;
    private String adType;
    private String playUrl;

    private String videoUrl;
    private String channelId;
    private String mainImgUrl;
    /**
     * Starts at 0, but unlike the other numbers toString prints it inside quotes, so 200 becomes
     * 'sc':'200'.
     */
    private int statusCode;

    private String packageName;

    /**
     * Both tracker lists and resources are stored by reference, so changes the caller later makes
     * to a list it passed in show up here and in toString.
     */
    private ArrayList<String> impTrackers;
    private ArrayList<String> clickTrackers;

    private String campaignId;
    private String resourceMd5;
    private String apkUrl;
    /**
     * Both booleans default to false and are printed unquoted under the keys 'cacheVideo' and
     * 'is_webview'.
     */
    private boolean cacheVideo;
    private boolean webview;
    private String key;
    private ArrayList<String> resources;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public ArrayList<String> getImpTrackers() {
        return impTrackers;
    }

    public void setImpTrackers(ArrayList<String> impTrackers) {
        this.impTrackers = impTrackers;
    }

    public void setClickTrackers(ArrayList<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public ArrayList<String> getResources() {
        return resources;
    }

    public void setResources(ArrayList<String> resources) {
        this.resources = resources;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setGooglePlayId(String googlePlayId) {
        this.googlePlayId = googlePlayId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMainImgUrl() {
        return mainImgUrl;
    }

    public void setMainImgUrl(String mainImgUrl) {
        this.mainImgUrl = mainImgUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setResourceMd5(String resourceMd5) {
        this.resourceMd5 = resourceMd5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCacheVideo(boolean cacheVideo) {
        this.cacheVideo = cacheVideo;
    }

    public boolean isWebview() {
        return webview;
    }

    public void setWebview(boolean webview) {
        this.webview = webview;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation. String fields go between single quotes, so an
        // unset one prints as 'null' and a title of Foo prints as 'title':'Foo'. Numbers and
        // booleans are bare. The three lists go through JSONArray and so use double quotes,
        // turning resources [a, b] into ["a","b"]. Key order is fixed and differs from field
        // order. Some keys differ from field names, such as cid for channelId and sc for
        // statusCode.
        return "{'campaignId':'" + campaignId + "', 'adId':'" + adId + "', 'title':'" + title + "', 'description':'" + description
                + "', 'adUrl':'" + adUrl + "', 'play_url':'" + playUrl + "', 'videoUrl':'" + videoUrl + "', 'cacheVideo':" + cacheVideo
                + ", 'is_webview':" + webview + ", 'iconUrl':'" + iconUrl + "', 'cid':'" + channelId + "', 'sc':'" + statusCode
                + "', 'mainimgUrl':'" + mainImgUrl + "', 'resourceMd5':'" + resourceMd5 + "', 'googlePlayId':'" + googlePlayId + "', 'rating':"
                + rating + ", 'package_name':'" + packageName + "', 'apk_url':'" + apkUrl + "', 'adType':'" + adType + "', 'resources':"
                + new JSONArray(resources).toString() + ", 'imptrackers':" + new JSONArray(impTrackers).toString() + ", 'clktrackers':"
                + new JSONArray(clickTrackers).toString() + ", 'action':" + action + ", 'expire_at':" + expireAt + "}";
    }

}
