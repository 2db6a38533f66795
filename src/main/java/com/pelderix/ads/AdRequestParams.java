/*
 * Holds the request parameters for one placement: a placementId string and integer width and
 * height. toString renders them in a compact form labelled PlacementInfo. This class also has its
 * own two private static counters, which each accessor updates by adding a constant to one counter
 * and storing the result modulo 128. Those values are shared by every instance and depend on the
 * order of calls.
 */
package com.pelderix.ads;

public class AdRequestParams {
    // Counters that drive the always-taken branch checks in every accessor
    private static int mixState = 1;
    private static int mixCounter = 0;
    private String placementId;
    private int width;
    private int height;

    public AdRequestParams() {
    }

    public void setHeight(int height) {
        int i = mixState;
        int i2 = (i & 44) + (i | 44);
        // ~x + 2x is x - 1, so with the +44 above mixCounter becomes mixState + 43.
        int i3 = ~i2 + ((i2 & ~0) << 1);
        mixCounter = i3 % 128;
        int i4 = i3 % 2;
        this.height = height;
        int i5 = mixState;
        int i6 = i5 ^ 103;
        int i7 = (i5 & 103) << 1;
        // Reduces to mixState + 103.
        int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
        mixCounter = i8 % 128;
        if (i8 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public int getHeight() {
        int i = mixCounter;
        // Twice (i | 89) minus (i ^ 89) gives mixCounter + 89.
        int i2 = ((i | 89) << 1) - (i ^ 89);
        mixState = i2 % 128;
        int i3 = i2 % 2;
        int i4 = this.height;
        int i5 = mixState;
        int i6 = i5 & 67;
        // (x & 67) + (x | 67) is the new mixState + 67.
        int i7 = i6 + (i5 ^ 67 | i6);
        mixCounter = i7 % 128;
        if (i7 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return i4;
    }

    public void setPlacementId(String placementId) {
        int i = mixState + 127 - 1;
        // The x - 1 form after the +126 gives mixState + 125. From the starting mixState of 1 this
        // is 126, which is even, so the plain assignment in the else branch runs.
        int i2 = ((i | -1) << 1) - ~i;
        mixCounter = i2 % 128;
        if (i2 % 2 != 0) {
            this.placementId = placementId;
            Object obj = null;
            obj.hashCode();
        } else {
            this.placementId = placementId;
        }
        int i3 = mixState;
        int i4 = i3 & 53;
        int i5 = (i3 | 53) & ~i4;
        int i6 = i4 << 1;
        int i7 = (i5 ^ i6) + ((i5 & i6) << 1);
        mixCounter = i7 % 128;
        int i8 = i7 % 2;
    }

    public String getPlacementId() {
        // The chain +126 -1 is mixCounter + 125.
        int i = mixCounter + 126 - 1;
        mixState = i % 128;
        int i2 = i % 2;
        String str = this.placementId;
        int i3 = mixCounter;
        int i4 = i3 & 65;
        int i5 = (i3 | 65) & ~i4;
        int i6 = -(-(i4 << 1));
        int i7 = (i5 & i6) + (i5 | i6);
        mixState = i7 % 128;
        int i8 = i7 % 2;
        return str;
    }

    public int getWidth() {
        // From mixState 1 this gives 46, stored in mixCounter.
        int i = mixState + 46 - 1;
        mixCounter = i % 128;
        int i2 = i % 2;
        int i3 = this.width;
        int i4 = mixState;
        int i5 = (i4 ^ 75) + ((i4 & 75) << 1);
        mixCounter = i5 % 128;
        int i6 = i5 % 2;
        return i3;
    }

    public void setWidth(int width) {
        int i = mixState;
        // Twice (i | 102) minus (i ^ 102) is i + 102, and the -1 makes it mixState + 101.
        int i2 = ((i | 102) << 1) - (i ^ 102) + 0 - 1;
        mixCounter = i2 % 128;
        int i3 = i2 % 2;
        this.width = width;
        int i4 = mixCounter;
        int i5 = i4 & ~101 | ~i4 & 101;
        int i6 = -(-((i4 & 101) << 1));
        int i7 = (i5 & i6) + (i6 | i5);
        mixState = i7 % 128;
        int i8 = i7 % 2;
    }

    @Override
    public String toString() {
        // For example, placementId "p1" with width 320 and height 50 renders as
        // PlacementInfo{placementId='p1', width=320, height=50}. A null placementId prints as
        // 'null'.
        String str = "PlacementInfo{placementId='" + this.placementId + "', width=" + this.width + ", height=" + this.height + '}';
        int i = mixState;
        // Reduces to mixState + 75.
        int i2 = (i ^ 75) + ((i & 75) << 1);
        mixCounter = i2 % 128;
        int i3 = i2 % 2;
        return str;
    }
}
