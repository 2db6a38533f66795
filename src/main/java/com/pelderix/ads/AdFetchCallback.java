/*
 * Wires the secondary image load to the event: it stores the bytes and checks readiness, or clears
 * them and reports the failure.
 */
package com.pelderix.ads;

class AdFetchCallback implements ImageCacheLoader.LoadCallback {

    final AdNativeEvent event;

    AdFetchCallback(AdNativeEvent event) {
        this.event = event;
    }

    @Override
    public void onLoaded(byte[] image) {
        event.secondaryBytes = image;
        event.checkAndNotify();
    }

    @Override
    public void onError(String error) {
        event.secondaryBytes = null;
        event.owner.onItemFail(event, error);
    }

}
