/*
 * Holds one named entry (key, value, rank, count, extra) with setters and getters. AdConfig keeps
 * these entries in a map keyed by String. This class has its own pair of private static counters,
 * separate from AdConfig's, and every accessor rewrites one or both of them by adding a constant
 * and keeping the result modulo 128. Calls on any AdEntry object therefore shift the counters for
 * all AdEntry objects.
 */
package com.pelderix.ads;

public class AdEntry {
    // Counters that drive the always-taken branch checks in every accessor
    private static int mixState = 1;
    private static int mixCounter = 0;
    private String key;
    private String value;
    private int rank;
    private int count;
    private String extra;

    public AdEntry() {
    }

    public void setRank(int rank) {
        int i = mixCounter;
        // Reduces to mixCounter + 41. From mixCounter 0 this is 41, which is odd, so the character
        // chosen is 'G'.
        int i2 = (i ^ 41) + ((i & 41) << 1);
        mixState = i2 % 128;
        if ((i2 % 2 == 0 ? 'W' : 'G') != 'W') {
            this.rank = rank;
        } else {
            this.rank = rank;
            Object obj = null;
            obj.hashCode();
        }
    }

    public int getCount() {
        int i = mixState;
        // Reduces to mixState + 37.
        int i2 = ((i ^ 37 | i & 37) << 1) - (~i & 37 | i & ~37);
        mixCounter = i2 % 128;
        int i3 = i2 % 2;
        int i4 = this.count;
        int i5 = mixState;
        int i6 = i5 & 13;
        // Reduces to mixState + 13. It overwrites the mixCounter value written above.
        int i7 = ((i5 ^ 13 | i6) << 1) - ((i5 | 13) & ~i6);
        mixCounter = i7 % 128;
        if (i7 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return i4;
    }

    public void setCount(int count) {
        int i = mixState;
        int i2 = (i | 121) << 1;
        int i3 = -(i ^ 121);
        // i2 + i3 is 2(i | 121) - (i ^ 121), which is mixState + 121.
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        mixCounter = i4 % 128;
        int i5 = i4 % 2;
        this.count = count;
        int i6 = mixState;
        int i7 = (i6 ^ 121 | i6 & 121) << 1;
        int i8 = -(~i6 & 121 | i6 & ~121);
        int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
        mixCounter = i9 % 128;
        if (i9 % 2 != 0) {
            int i10 = 86 / 0;
        }
    }

    public String getValue() {
        int i = mixCounter;
        // -~-(-(x)) is x + 1, so with the trailing -1 this is (i & 41) + (i | 41), which is
        // mixCounter + 41.
        int i2 = (i & 41) - ~-(-(i | 41)) - 1;
        mixState = i2 % 128;
        String str;
        if (i2 % 2 == 0) {
            str = this.value;
            Object obj = null;
            obj.hashCode();
        } else {
            str = this.value;
        }
        return str;
    }

    public void setValue(String value) {
        int i = mixState;
        // Reduces to mixState + 103.
        int i2 = ((i | 103) << 1) - (~i & 103 | i & ~103);
        mixCounter = i2 % 128;
        if (i2 % 2 == 0) {
            this.value = value;
        } else {
            this.value = value;
            int i3 = 12 / 0;
        }
    }

    public void setKey(String key) {
        int i = mixState;
        // Reduces to mixState + 11.
        int i2 = ((i ^ 11 | i & 11) << 1) - (~i & 11 | i & ~11);
        mixCounter = i2 % 128;
        int i3 = i2 % 2;
        this.key = key;
        int i4 = mixState;
        int i5 = i4 & 1;
        // (x & 1) + (x | 1) is mixState + 1.
        int i6 = i5 + (i4 ^ 1 | i5);
        mixCounter = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 79 / 0;
        }
    }

    public String getKey() {
        // From mixCounter 0 this is 85, so mixState becomes 85.
        int i = mixCounter + 85;
        mixState = i % 128;
        String str;
        if (i % 2 != 0) {
            str = this.key;
        } else {
            str = this.key;
            Object obj = null;
            obj.hashCode();
        }
        int i2 = mixCounter;
        int i3 = ((i2 | 17) << 1) - (~i2 & 17 | i2 & ~17);
        mixState = i3 % 128;
        int i4 = i3 % 2;
        return str;
    }

    public void setExtra(String extra) {
        int i = mixCounter + 28;
        // Adding 28 and then applying the x - 1 form gives mixCounter + 27.
        int i2 = (i & ~0) + (i | -1);
        mixState = i2 % 128;
        int i3 = i2 % 2;
        this.extra = extra;
        int i4 = mixState;
        int i5 = (i4 ^ 13 | i4 & 13) << 1;
        int i6 = -(~i4 & 13 | i4 & ~13);
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        mixCounter = i7 % 128;
        if (i7 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public String getExtra() {
        String str;
        int i = mixState;
        // Reduces to 2(i | 91) - (i ^ 91), which is mixState + 91.
        int i2 = ((i | 91) << 1) - ~-(i ^ 91) - 1;
        mixCounter = i2 % 128;
        if (i2 % 2 == 0) {
            str = this.extra;
        } else {
            str = this.extra;
            Object obj = null;
            obj.hashCode();
        }
        return str;
    }
}
