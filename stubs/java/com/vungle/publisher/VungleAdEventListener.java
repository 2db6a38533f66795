// Stand-in for the Vungle SDK's VungleAdEventListener: only the members this project calls; nothing is fetched.
package com.vungle.publisher;

/** Receives the events of all Vungle placements. */
public interface VungleAdEventListener {
    void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable);

    void onAdStart(String placementReferenceId);

    void onAdEnd(String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onUnableToPlayAd(String placementReferenceId, String reason);
}
