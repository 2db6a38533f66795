/*
 * Holds one cookie-like record with campaign, domain, path, parameter name and value, and record
 * id, and renders it as single-quoted text in JSON style.
 */
package com.pelderix.ads;

public class CookieRecord {
    private static int shadow;
    private static int state = 1;
    public String campaignId;
    public String domain;
    public String path;
    public String paramName;
    public String paramValue;
    public long recordId;

    @Override
    public String toString() {
        // Values are inserted without escaping, and id and campaign_id are left unquoted, so a
        // null field shows as the word null.
        String text = "{'id':" + this.recordId + ", 'campaign_id':" + this.campaignId + ", 'domain':'" + this.domain + "', 'path':'" + this.path + "', 'pname':'" + this.paramName + "', 'pvalue':'" + this.paramValue + "'}";
        int next = shadow + 15;
        state = next % 128;
        int parity = next % 2;
        return text;
    }
}
