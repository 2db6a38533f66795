/*
 * Stores one ad configuration as plain fields (id with its decimal string idStr, type, popSpace,
 * maxAlert, weights, maxImpr, extraSlot, videoDuration, videoSkip, imprInterval, adMark, icUrl,
 * the admuing flag) plus a read-only map of AdEntry items keyed by String, and renders them as a
 * JSON-shaped string. Each getter and setter also rewrites one or both of the two private static
 * counters. It adds a constant to a counter's current value, stores the remainder modulo 128 and
 * tests its parity. The counters are static and shared by every AdConfig object, so the counter
 * values any call starts from depend on the order of all earlier calls on all instances.
 */
package com.pelderix.ads;

import java.util.Collections;
import java.util.Map;

public class AdConfig {
    // Counters that drive the always-taken branch checks in every accessor
    private static int mixState = 1;
    /**
     * Starts at the int default of 0, so on a fresh class the first traces begin from mixState 1
     * and mixCounter 0.
     */
    private static int mixCounter;
    private int id;
    /**
     * Written only by setId, so it stays null until setId runs and is never recomputed from a
     * later direct change to id.
     */
    private String idStr;
    private int type;
    private int popSpace;
    private int maxAlert;
    private int weights;
    private int maxImpr;
    private int extraSlot;
    private int videoDuration;
    private int videoSkip;
    private int imprInterval;
    /**
     * Unlike the other int fields, which start at 0, this one starts at 1 because the constructor
     * sets it.
     */
    private int adMark;
    /**
     * After construction this always holds a map. setMplacements wraps its argument, and a null
     * argument throws before the assignment, so the previous map stays.
     */
    private Map<String, AdEntry> mplacements;
    private String icUrl;
    private boolean admuing;

    public AdConfig() {
        // Collections.emptyMap is immutable, so a fresh config hands out an empty map that rejects
        // puts.
        this.mplacements = Collections.emptyMap();
        this.adMark = 1;
    }

    public Map<String, AdEntry> getMplacements() {
        // Adds 37 to mixState, so from the starting mixState of 1 this gives 38 and mixCounter
        // becomes 38.
        int i = mixState + 38 - 1;
        mixCounter = i % 128;
        int i2 = i % 2;
        // Returns the stored reference itself, which is either the empty map or the unmodifiable
        // view built in setMplacements, so callers cannot change entries through it.
        Map<String, AdEntry> map = this.mplacements;
        int i3 = mixCounter;
        int i4 = i3 ^ 47;
        // The bit expression reduces to i3 + 47. Continuing the trace, 38 + 47 = 85, so mixState
        // becomes 85.
        int i5 = ((i3 & 47 | i4) << 1) - ~-i4 - 1;
        mixState = i5 % 128;
        if (i5 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return map;
    }

    public void setWeights(int weights) {
        int i = mixCounter + 70;
        // Together with the line above this is mixCounter + 69, stored into mixState.
        int i2 = i - 1;
        mixState = i2 % 128;
        if (i2 % 2 != 0) {
            this.weights = weights;
        } else {
            this.weights = weights;
            Object obj = null;
            obj.hashCode();
        }
        int i3 = mixCounter + 9 - 1;
        // ((x | -1) << 1) - ~x is -2 + x + 1, so i4 is i3 - 1 = mixCounter + 7. This second write
        // replaces the mixState stored above.
        int i4 = ((i3 | -1) << 1) - ~i3;
        mixState = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 51 / 0;
        }
    }

    public String getIdStr() {
        String str;
        int i = mixCounter;
        int i2 = (i ^ 81 | i & 81) << 1;
        int i3 = -(~i & 81 | i & ~81);
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        mixState = i4 % 128;
        if (i4 % 2 == 0) {
            str = this.idStr;
            int i5 = 76 / 0;
        } else {
            str = this.idStr;
        }
        int i6 = mixCounter;
        int i7 = i6 & 65;
        // (x & 65) + ((x ^ 65) | (x & 65)) is (x & 65) + (x | 65), which is x + 65.
        int i8 = i7 + (i6 ^ 65 | i7);
        mixState = i8 % 128;
        int i9 = i8 % 2;
        return str;
    }

    public void setPopSpace(int popSpace) {
        int i = mixCounter;
        int i2 = i & 69;
        int i3 = (i | 69) & ~i2;
        int i4 = -(-(i2 << 1));
        // i3 is i ^ 69 and i4 is twice i & 69, and their sum is i + 69.
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
        mixState = i5 % 128;
        int i6 = i5 % 2;
        this.popSpace = popSpace;
        int i7 = mixState;
        int i8 = (i7 | 125) << 1;
        int i9 = -(~i7 & 125 | i7 & ~125);
        // Adds 125 to the new mixState. For example, 3 + 125 = 128, so mixCounter wraps to 0.
        int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
        mixCounter = i10 % 128;
        int i11 = i10 % 2;
    }

    public int getId() {
        int i = mixState;
        int i2 = (i & 84) + (i | 84);
        // (i & 84) + (i | 84) is i + 84, and the next step subtracts 1, giving mixState + 83.
        int i3 = ((i2 | -1) << 1) - ~i2;
        mixCounter = i3 % 128;
        int i4 = i3 % 2;
        int i5 = this.id;
        int i6 = mixState;
        // Reduces to mixState + 21. This overwrites the mixCounter value written two steps
        // earlier.
        int i7 = ((i6 | 21) << 1) - (i6 ^ 21);
        mixCounter = i7 % 128;
        int i8 = i7 % 2;
        return i5;
    }

    public void setType(int type) {
        int i = mixCounter + 108 - 1;
        mixState = i % 128;
        int i2 = i % 2;
        this.type = type;
        int i3 = mixCounter;
        int i4 = i3 & 97;
        // (x | 97) & ~(x & 97) is x ^ 97, and adding twice the shared bits gives mixCounter + 97.
        int i5 = ((i3 | 97) & ~i4) + (i4 << 1);
        mixState = i5 % 128;
        int i6 = i5 % 2;
    }

    public void setIcUrl(String icUrl) {
        int i = mixState;
        int i2 = (i & 50) + (i | 50);
        int i3 = ((i2 | -1) << 1) - ~i2;
        mixCounter = i3 % 128;
        if (i3 % 2 != 0) {
            this.icUrl = icUrl;
            Object obj = null;
            obj.hashCode();
        } else {
            this.icUrl = icUrl;
        }
        int i4 = mixState;
        // (x & 81) + (x | 81) equals x + 81 for any int x.
        int i5 = (i4 & 81) + (i4 | 81);
        mixCounter = i5 % 128;
        int i6 = i5 % 2;
    }

    public void setAdmuing(boolean admuing) {
        int i = mixCounter + 31;
        mixState = i % 128;
        int i2 = i % 2;
        this.admuing = admuing;
        int i3 = mixState;
        int i4 = i3 & 17;
        int i5 = (i3 ^ 17 | i4) << 1;
        int i6 = -((i3 | 17) & ~i4);
        // Twice (x | 17) minus (x ^ 17) is x + 17, built on the mixState just written from
        // mixCounter + 31.
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        mixCounter = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 47 / 0;
        }
    }

    public int getType() {
        int i = mixCounter + 24 - 1;
        mixState = i % 128;
        int i2 = i % 2;
        int i3 = this.type;
        int i4 = mixCounter;
        int i5 = i4 | 33;
        // ~(x & 33) & (x | 33) is x ^ 33. The full expression is 2(x | 33) - (x ^ 33), which is
        // mixCounter + 33.
        int i6 = (i5 << 1) - ~-(~(i4 & 33) & i5) - 1;
        mixState = i6 % 128;
        int i7 = i6 % 2;
        return i3;
    }

    public void setMaxAlert(int maxAlert) {
        int i = mixState;
        int i2 = i ^ 63;
        int i3 = -(-((i & 63) << 1));
        // Reduces to mixState + 63, and the update after the store adds 87 to that result.
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        mixCounter = i4 % 128;
        int i5 = i4 % 2;
        this.maxAlert = maxAlert;
        int i6 = mixCounter;
        int i7 = i6 & 87;
        int i8 = (i6 ^ 87 | i7) << 1;
        int i9 = -((i6 | 87) & ~i7);
        int i10 = (i8 & i9) + (i9 | i8);
        mixState = i10 % 128;
        int i11 = i10 % 2;
    }

    public int getWeights() {
        int i = mixState;
        int i2 = i ^ 47;
        int i3 = -(-((i & 47) << 1));
        // (a & b) + (a | b) is a + b, and here a + b is (i ^ 47) + 2(i & 47), which is mixState +
        // 47.
        int i4 = (i2 & i3) + (i3 | i2);
        mixCounter = i4 % 128;
        int i5;
        if (i4 % 2 != 0) {
            i5 = this.weights;
            Object obj = null;
            obj.hashCode();
        } else {
            i5 = this.weights;
        }
        return i5;
    }

    public void setId(int id) {
        int i = mixState;
        int i2 = i & 49;
        int i3 = (i | 49) & ~i2;
        int i4 = i2 << 1;
        // Reduces to mixState + 49. For example, mixState 100 gives 149, and mixCounter becomes
        // 21.
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        mixCounter = i5 % 128;
        int i6 = i5 % 2;
        this.id = id;
        // idStr is derived here in the decimal form String.valueOf gives, so setId(-12) stores
        // "-12" and setId(0) stores "0".
        this.idStr = String.valueOf(id);
        int i7 = mixCounter;
        // The adding-and-subtracting reduces to mixCounter + 27.
        int i8 = (i7 ^ 28) + ((i7 & 28) << 1) + 0 - 1;
        mixState = i8 % 128;
        int i9 = i8 % 2;
    }

    public void setMplacements(Map<String, AdEntry> map) {
        int i = mixState;
        // (i ^ 84) + 2(i & 84) is i + 84. The -1 makes it mixState + 83.
        int i2 = (i ^ 84) + ((i & 84) << 1) - 1;
        mixCounter = i2 % 128;
        if (i2 % 2 != 0) {
            // unmodifiableMap returns a view, not a copy, so later changes to the caller's map
            // show through getMplacements. A null map makes this call throw NullPointerException.
            this.mplacements = Collections.unmodifiableMap(map);
            int i3 = 25 / 0;
        } else {
            this.mplacements = Collections.unmodifiableMap(map);
        }
    }

    public int getVideoDuration() {
        int i = mixState;
        // Reduces to mixState + 85.
        int i2 = (i ^ 85) + ((i & 85) << 1);
        mixCounter = i2 % 128;
        int i3;
        if (i2 % 2 != 0) {
            i3 = this.videoDuration;
            Object obj = null;
            obj.hashCode();
        } else {
            i3 = this.videoDuration;
        }
        return i3;
    }

    public void setImprInterval(int imprInterval) {
        int i = mixCounter;
        int i2 = i & 119;
        int i3 = (i ^ 119 | i2) << 1;
        int i4 = -((i | 119) & ~i2);
        // Reduces to mixCounter + 119.
        int i5 = (i3 & i4) + (i4 | i3);
        mixState = i5 % 128;
        int i6 = i5 % 2;
        this.imprInterval = imprInterval;
        int i7 = mixCounter;
        // Reduces to mixCounter + 75. It writes mixState again, so the value stored by the first
        // update is replaced.
        int i8 = (i7 & 75) - ~-(-(i7 | 75)) - 1;
        mixState = i8 % 128;
        int i9 = i8 % 2;
    }

    public int getVideoSkip() {
        int i = mixCounter;
        int i2 = (i ^ 77 | i & 77) << 1;
        int i3 = -(~i & 77 | i & ~77);
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        mixState = i4 % 128;
        int i5 = i4 % 2;
        int i6 = this.videoSkip;
        int i7 = mixState;
        int i8 = i7 & 107;
        int i9 = i7 ^ 107 | i8;
        int i10 = (i8 & i9) + (i9 | i8);
        mixCounter = i10 % 128;
        int i11 = i10 % 2;
        return i6;
    }

    public void setExtraSlot(int extraSlot) {
        int i = mixCounter;
        int i2 = i & 39;
        int i3 = (i ^ 39 | i2) << 1;
        int i4 = -((i | 39) & ~i2);
        int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
        mixState = i5 % 128;
        if (i5 % 2 != 0) {
            this.extraSlot = extraSlot;
        } else {
            this.extraSlot = extraSlot;
            Object obj = null;
            obj.hashCode();
        }
    }

    public int getMaxImpr() {
        int i = mixState;
        int i2 = i & 121;
        // Reduces to mixState + 121.
        int i3 = ((i ^ 121 | i2) << 1) - ((i | 121) & ~i2);
        mixCounter = i3 % 128;
        int i4;
        if (i3 % 2 == 0) {
            i4 = this.maxImpr;
        } else {
            i4 = this.maxImpr;
            Object obj = null;
            obj.hashCode();
        }
        int i5 = mixCounter;
        int i6 = (i5 ^ 29 | i5 & 29) << 1;
        int i7 = -(~i5 & 29 | i5 & ~29);
        // Reduces to mixCounter + 29 and writes mixState.
        int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
        mixState = i8 % 128;
        if (i8 % 2 == 0) {
            Object obj2 = null;
            obj2.hashCode();
        }
        return i4;
    }

    public void setMaxImpr(int maxImpr) {
        int i = mixState;
        int i2 = (i & 2) + (i | 2);
        // (x & ~0) + (x | -1) is x - 1, so after the +2 above mixCounter becomes mixState + 1.
        int i3 = (i2 & ~0) + (i2 | -1);
        mixCounter = i3 % 128;
        int i4 = i3 % 2;
        this.maxImpr = maxImpr;
        int i5 = mixCounter;
        // (x ^ 117) + 2(x & 117) is mixCounter + 117.
        int i6 = (i5 & ~117 | ~i5 & 117) + ((i5 & 117) << 1);
        mixState = i6 % 128;
        int i7 = i6 % 2;
    }

    public int getExtraSlot() {
        // This is mixCounter + 43. For example, mixCounter 0 gives 43.
        int i = mixCounter + 44 - 1;
        mixState = i % 128;
        int i2;
        if (i % 2 == 0) {
            i2 = this.extraSlot;
            Object obj = null;
            obj.hashCode();
        } else {
            i2 = this.extraSlot;
        }
        // This is mixCounter + 35, and it writes mixState again.
        int i3 = mixCounter + 37 - 1 - 1;
        mixState = i3 % 128;
        if (i3 % 2 == 0) {
            Object obj2 = null;
            obj2.hashCode();
        }
        return i2;
    }

    public void setVideoSkip(int videoSkip) {
        int i = mixCounter;
        // Reduces to 2(i | 113) - (i ^ 113), which is mixCounter + 113.
        int i2 = ((i | 113) << 1) - ~-(~i & 113 | i & ~113) - 1;
        mixState = i2 % 128;
        if (i2 % 2 != 0) {
            this.videoSkip = videoSkip;
        } else {
            this.videoSkip = videoSkip;
            Object obj = null;
            obj.hashCode();
        }
        int i3 = mixState;
        int i4 = i3 & 23;
        int i5 = -(-(i3 ^ 23 | i4));
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        mixCounter = i6 % 128;
        int i7 = i6 % 2;
    }

    public void setVideoDuration(int videoDuration) {
        int i = mixCounter;
        int i2 = i & 11;
        int i3 = i | 11;
        // i2 & i3 is i & 11 and i3 | i2 is i | 11, so the sum is mixCounter + 11.
        int i4 = (i2 & i3) + (i3 | i2);
        mixState = i4 % 128;
        if (i4 % 2 == 0) {
            this.videoDuration = videoDuration;
            Object obj = null;
            obj.hashCode();
        } else {
            this.videoDuration = videoDuration;
        }
    }

    public boolean isAdmuing() {
        int i = mixState;
        // Reduces to mixState + 95.
        int i2 = ((i ^ 95 | i & 95) << 1) - (~i & 95 | i & ~95);
        mixCounter = i2 % 128;
        boolean z;
        if (i2 % 2 == 0) {
            z = this.admuing;
        } else {
            z = this.admuing;
            int i3 = 74 / 0;
        }
        int i4 = mixCounter;
        int i5 = i4 | 87;
        int i6 = i5 << 1;
        int i7 = -(~(i4 & 87) & i5);
        int i8 = (i6 & i7) + (i7 | i6);
        mixState = i8 % 128;
        int i9 = i8 % 2;
        return z;
    }

    public int getAdMark() {
        // The chain +75 -1 -0 -1 is mixCounter + 73.
        int i = mixCounter + 75 - 1 - 0 - 1;
        mixState = i % 128;
        int i2 = i % 2;
        int i3 = this.adMark;
        int i4 = mixState;
        // Reduces to mixState + 81 and writes mixCounter.
        int i5 = ((i4 ^ 81 | i4 & 81) << 1) - ~-(~i4 & 81 | i4 & ~81) - 1;
        mixCounter = i5 % 128;
        if (i5 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return i3;
    }

    public int getImprInterval() {
        int i = mixCounter;
        // Twice (i | 103) minus (i ^ 103) gives mixCounter + 103.
        int i2 = ((i | 103) << 1) - (i ^ 103);
        mixState = i2 % 128;
        int i3 = i2 % 2;
        int i4 = this.imprInterval;
        int i5 = mixState;
        int i6 = (i5 ^ 32) + ((i5 & 32) << 1);
        // Adding 32 and then applying the x - 1 form gives mixState + 31 in total.
        int i7 = ((i6 | -1) << 1) - ~i6;
        mixCounter = i7 % 128;
        int i8 = i7 % 2;
        return i4;
    }

    public void setAdMark(int adMark) {
        int i = mixState;
        // (i ^ 15) + 2(i & 15) is i + 15. The ~ and the -1 cancel.
        int i2 = (i & ~15 | ~i & 15) - ~((i & 15) << 1) - 1;
        mixCounter = i2 % 128;
        int i3 = i2 % 2;
        this.adMark = adMark;
        int i4 = mixCounter;
        int i5 = i4 & ~125 | ~i4 & 125;
        int i6 = (i4 & 125) << 1;
        // Reduces to mixCounter + 125.
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        mixState = i7 % 128;
        int i8 = i7 % 2;
    }

    @Override
    public String toString() {
        // Every scalar is wrapped in quotes as text. For example, id 5 yields "id":"5", and a null
        // icUrl yields "ic_url":"null". The map is appended unquoted in the form Map.toString
        // produces, and extraSlot is not written.
        String str = "{\"id\":\"" + this.id + "\", \"id_str\":\"" + this.idStr + "\", \"admuing\":\"" + this.admuing + "\", \"type\":\"" + this.type + "\", \"pop_space\":\"" + this.popSpace + "\", \"max_alert\":\"" + this.maxAlert + "\", \"weights\":\"" + this.weights + "\", \"ic_url\":\"" + this.icUrl + "\", \"video_duration\":\"" + this.videoDuration + "\", \"video_skip\":\"" + this.videoSkip + "\", \"max_impr\":\"" + this.maxImpr + "\", \"impr_interval\":\"" + this.imprInterval + "\", \"ad_mark\":\"" + this.adMark + "\", \"mplacements\":" + this.mplacements + '}';
        int i = mixCounter;
        int i2 = ((i | 40) << 1) - (i ^ 40);
        int i3 = (i2 & ~0) + (i2 | -1);
        mixState = i3 % 128;
        if (i3 % 2 != 0) {
            return str;
        }
        int i4 = 14 / 0;
        return str;
    }
}
