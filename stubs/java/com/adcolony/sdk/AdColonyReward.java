// Stand-in for the AdColony SDK's AdColonyReward: only the members this project calls; nothing is fetched.
package com.adcolony.sdk;

/** The reward of one shown ad. */
public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
