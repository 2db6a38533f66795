/*
 * Carries a native ad's type, title, description and call-to-action text, each set through its own
 * setter.
 */
package com.aiming.mdt.sdk.bean;

/** What a loaded native ad says of itself, handed to NativeAdListener. */
public class AdInfo {
    private int type;
    private String title;
    private String desc;
    private String callToActionText;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }
}
