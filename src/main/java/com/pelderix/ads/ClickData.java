/*
 * Public fields for one click: an ad id, a URL list, a type and a label.
 */
package com.pelderix.ads;

import java.util.List;

public class ClickData {
    public String adId;
    public List<String> urls;
    public String type;
    public String label;
}
