/*
 * Decodes image bytes into a Bitmap that fits a box 768 wide by 1024 tall while keeping the aspect
 * ratio. decodeSampled first reads only the image bounds. It then asks scaleDimension for a target
 * width and height inside the box, and asks computeSampleSize for a power-of-two subsampling
 * factor so that full-size pixels are not loaded. After decoding, it rescales to the exact target
 * if a side is still too large. Every method reads and rewrites the static state and shadow
 * fields, whose parity steers several branches.
 */
package com.pelderix.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapScaler {
    /**
     * Static counter shared by all three methods, together with shadow; it is rewritten on nearly
     * every step and its parity picks between branches.
     */
    private static int state = 1;
    private static int shadow;

    /**
     * Returns the largest power of two, starting from 1, that does not exceed the smaller width or
     * height ratio, so the decoder shrinks without dropping below the target. Example: 2000x1000
     * towards 768x384 gives ratios of about 2.6 each; 2 fits and 4 does not, so 2 is returned and
     * the decode yields 1000x500.
     */
    private static int computeSampleSize(int width, int height, int targetWidth, int targetHeight) {
        int current = state;
        int flipped = current ^ 0x3d;
        int carry = (current & 0x3d) << 1;
        int total = (flipped & carry) + (carry | flipped);
        shadow = total % 128;
        double min;
        float sampleSize;
        if ((total % 2 != 0 ? 58 : 47) != 47) {
            double w = width;
            double targetW = targetWidth;
            Double.isNaN(w);
            Double.isNaN(targetW);
            double h = height;
            double targetH = targetHeight;
            Double.isNaN(h);
            Double.isNaN(targetH);
            min = Math.min(w - targetW, h / targetH);
            sampleSize = 0.0F;
        } else {
            double w = width;
            double targetW = targetWidth;
            Double.isNaN(w);
            Double.isNaN(targetW);
            double h = height;
            double targetH = targetHeight;
            Double.isNaN(h);
            Double.isNaN(targetH);
            // The smaller ratio is used so that after dividing by the sample size both sides stay
            // at or above their targets.
            min = Math.min(w / targetW, h / targetH);
            sampleSize = 1.0F;
        }
        int next = shadow + 113;
        state = next % 128;
        int parity = next % 2;
        // Double the sample size while the doubled value still fits the ratio
        while (true) {
            float doubled = 2.0F * sampleSize;
            // Starting from 1, a ratio below 2, as for an image already smaller than its target,
            // ends the loop at once and returns 1.
            if ((doubled <= min ? 35 : 97) == 97) {
                break;
            }
            int before = state;
            int step = ((before | 0x71) << 1) - (before ^ 0x71);
            shadow = step % 128;
            int stepParity = step % 2;
            int other = shadow;
            int either = other | 0xd;
            int high = either << 1;
            int low = -(~(other & 0xd) & either);
            int combined = (high & low) + (low | high);
            state = combined % 128;
            sampleSize = doubled;
        }
        int result = (int) sampleSize;
        int last = shadow;
        int mixed = ((last | 0x77) << 1) - (~last & 0x77 | last & ~0x77);
        state = mixed % 128;
        if ((mixed % 2 != 0 ? 0 : 1) != 0) {
            int crash = 72 / 0;
        }
        return result;
    }

    /**
     * data must be non-null, because data.length is read before any decoding. When the bytes do
     * not decode, BitmapFactory's null result is passed through unchanged.
     */
    public static Bitmap decodeSampled(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and the
        // target and sample-size steps need those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // The two calls swap the box sides and the image sides. Example: 2000x1000 gives 768 by
        // 384, and 1000x3000 gives 341 by 1024.
        int targetWidth = scaleDimension(768, 1024, outWidth, outHeight);
        int targetHeight = scaleDimension(1024, 768, outHeight, outWidth);
        // This must be reset before the second decode, because a bounds-only decode returns no
        // bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(outWidth, outHeight, targetWidth, targetHeight);
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded != null) {
            int current = shadow;
            int sum = (current & 0x15) + (current | 0x15);
            state = sum % 128;
            boolean oversized;
            if ((sum % 2 == 0 ? 19 : 57) != 57) {
                int width = decoded.getWidth();
                ((BitmapScaler) null).hashCode();
                oversized = width > targetWidth;
            } else {
                oversized = decoded.getWidth() > targetWidth;
            }
            // Height is tested only when the width already fits, so oversized ends up true if
            // either side exceeds its target.
            if (!oversized) {
                int next = shadow + 122 - 1;
                state = next % 128;
                int parity = next % 2;
                oversized = decoded.getHeight() > targetHeight;
            }
            if (oversized) {
                // The sampled bitmap is recycled right after scaling, since only the scaled copy
                // is returned and callers never hold the recycled one.
                Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
                decoded.recycle();
                int other = shadow;
                int flipped = other ^ 5;
                int carry = (other & 5) << 1;
                int total = ((flipped | carry) << 1) - (carry ^ flipped);
                state = total % 128;
                if ((total % 2 != 0 ? 0 : 1) != 0) {
                    int crash = 85 / 0;
                }
                return scaled;
            }
        }
        int next = state + 10 - 1;
        shadow = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            int crash = 91 / 0;
        }
        // Reached for a null decode or when both sides already fit. Example: 400x300 gets targets
        // of 768x576 and sample size 1, so it is returned as decoded and is not enlarged.
        return decoded;
    }

    /**
     * Returns the primary side that fits within maxPrimary by maxSecondary at the
     * actualPrimary:actualSecondary ratio, with zero meaning no limit. With both limits zero it
     * returns actualPrimary. With only maxPrimary set it returns maxPrimary. With only
     * maxSecondary set it scales actualPrimary by maxSecondary/actualSecondary.
     */
    private static int scaleDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        int start = shadow + 95;
        state = start % 128;
        int startParity = start % 2;
        if (maxPrimary == 0) {
            int current = shadow;
            int common = current & 0x29;
            int high = (current ^ 0x29 | common) << 1;
            int low = -((current | 0x29) & ~common);
            int total = ((high | low) << 1) - (low ^ high);
            state = total % 128;
            if ((total % 2 == 0 ? 21 : 69) == 21) {
                int length = ((Object[]) null).length;
            }
            if (maxSecondary == 0) {
                int other = shadow;
                int sum = (other & 0x3a) + (other | 0x3a);
                int next = ((sum | 0xffffffff) << 1) - ~sum;
                state = next % 128;
                if ((next % 2 != 0 ? 65 : 62) != 65) {
                    int crash = 78 / 0;
                }
                return actualPrimary;
            }
        }
        if (maxPrimary != 0) {
            if (maxSecondary != 0) {
                double secondary = actualSecondary;
                double primary = actualPrimary;
                Double.isNaN(secondary);
                Double.isNaN(primary);
                double ratio = secondary / primary;
                double limit = maxPrimary;
                Double.isNaN(limit);
                double bound = maxSecondary;
                // ratio is secondary over primary, so limit*ratio is the secondary side that the
                // full primary limit would produce. If that exceeds the secondary limit, the
                // primary side shrinks to fit. Example: limits 1024 and 768 with sides 1000 and
                // 2000 give ratio 2; 2048 > 768, so the result is 768/2 = 384.
                if ((limit * ratio > bound ? 36 : 72) != 72) {
                    int current = state;
                    int high = (current | 0x13) << 1;
                    int low = -(current ^ 0x13);
                    int total = (high ^ low) + ((low & high) << 1);
                    shadow = total % 128;
                    int parity = total % 2;
                    Double.isNaN(bound);
                    maxPrimary = (int) (bound / ratio);
                    int after = state;
                    int sum = (after & 0x4d) + (after | 0x4d);
                    shadow = sum % 128;
                    int sumParity = sum % 2;
                }
                int current = shadow;
                int sum = (current ^ 0x5c) + ((current & 0x5c) << 1);
                int next = ((sum | 0xffffffff) << 1) - ~sum;
                state = next % 128;
                if ((next % 2 == 0 ? 34 : 75) != 75) {
                    int crash = 74 / 0;
                }
                return maxPrimary;
            }
            int current = shadow;
            int common = current & 0x4f;
            int total = common - ~-(-(current ^ 0x4f | common)) - 1;
            state = total % 128;
            int parity = total % 2;
            int other = shadow;
            int low = other & 0x1d;
            int sum = low + (other ^ 0x1d | low);
            state = sum % 128;
            int sumParity = sum % 2;
            return maxPrimary;
        }
        int current = shadow;
        int flipped = current ^ 0x41;
        int carry = (current & 0x41) << 1;
        int total = ((flipped | carry) << 1) - (carry ^ flipped);
        state = total % 128;
        int parity = total % 2;
        double bound = maxSecondary;
        double secondary = actualSecondary;
        Double.isNaN(bound);
        Double.isNaN(secondary);
        double primary = actualPrimary;
        Double.isNaN(primary);
        int next = state + 100 - 0 - 1;
        shadow = next % 128;
        int nextParity = next % 2;
        // This is double division, so a zero actualSecondary does not throw. The cast truncates
        // toward zero.
        return (int) (primary * (bound / secondary));
    }
}
