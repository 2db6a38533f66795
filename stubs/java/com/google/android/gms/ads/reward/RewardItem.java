// Stand-in for the Google Mobile Ads SDK's RewardItem: only the members this project calls; nothing is fetched.
package com.google.android.gms.ads.reward;

/** The reward a rewarded video grants. */
public interface RewardItem {
}
