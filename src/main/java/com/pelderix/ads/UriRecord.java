/*
 * Holds a URI and a raw extra fragment, set through setters, and renders them as text shaped like
 * a JSON object.
 */
package com.pelderix.ads;

public class UriRecord {
    private static int state = 1;
    private static int shadow;
    private String extra;
    private String uri;

    public void setExtra(String extra) {
        int current = state;
        int common = current & 0x61;
        int total = common + (current ^ 0x61 | common);
        shadow = total % 128;
        if ((total % 2 != 0 ? 41 : 67) != 67) {
            this.extra = extra;
            ((UriRecord) null).hashCode();
        } else {
            this.extra = extra;
        }
    }

    public void setUri(String uri) {
        int i = shadow + 73;
        state = i % 128;
        if ((i % 2 == 0 ? '+' : 2) != 2) {
            this.uri = uri;
            int crash = 83 / 0;
            return;
        }
        this.uri = uri;
    }

    @Override
    public String toString() {
        // extra is inserted without quotes or braces, so it must already be key:value members for
        // the text to parse as JSON. For example, uri a with extra "k":1 gives {"uri":"a","k":1}.
        // A null field appears as the word null.
        String text = "{\"uri\":\"" + this.uri + "\"," + this.extra + "}";
        int current = state;
        int flipped = current ^ 0x1d;
        int high = (current & 0x1d | flipped) << 1;
        int low = -flipped;
        int total = (high ^ low) + ((high & low) << 1);
        shadow = total % 128;
        if ((total % 2 != 0 ? 0 : 1) != 0) {
            return text;
        }
        int crash = 77 / 0;
        return text;
    }
}
