package com.pelderix.ads;

public class CharPermuter {
    // Chars whose bit is set in "which" fill the first four slots, the others follow from index 4;
    // once the tail is full, the rest go to the front.
    public static char[] permute(long which, char[] input) {
        char[] ret = new char[input.length];
        int lo_idx = 0;
        int hi_idx = 4;
        for (int i = 0; i < input.length; i++) {
            // Inputs of four chars or fewer keep their order. Past 64 chars the bits repeat,
            // because a long shift only uses the low six bits of i.
            if ((((which >>> i) & 1) == 1 && lo_idx < 4) || hi_idx >= ret.length) {
                ret[lo_idx] = input[i];
                lo_idx++;
            } else {
                ret[hi_idx] = input[i];
                hi_idx++;
            }
        }
        return ret;
    }
}
