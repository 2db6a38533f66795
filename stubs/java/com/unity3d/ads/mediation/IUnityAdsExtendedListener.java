// Stand-in for the Unity Ads SDK's IUnityAdsExtendedListener: only the members this project calls; nothing is fetched.
package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/** Receives the events of all Unity Ads placements. */
public interface IUnityAdsExtendedListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
