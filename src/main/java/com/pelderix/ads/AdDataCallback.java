package com.pelderix.ads;

/**
 * Receives the campaign's main image and stores it as the event's primary bytes.
 */
class AdDataCallback implements ImageCacheLoader.LoadCallback {

    final AdNativeEvent event;

    AdDataCallback(AdNativeEvent event) {
        this.event = event;
    }

    @Override
    public void onLoaded(byte[] image) {
        event.primaryBytes = image;
        event.checkAndNotify();
    }

    @Override
    public void onError(String error) {
        // Cleared so a stale main image cannot complete the load together with a later second
        // image.
        event.primaryBytes = null;
        event.owner.onItemFail(event, error);
    }

}
