// Stand-in for the MoPub SDK's NativeAd: only the members this project calls; nothing is fetched.
package com.mopub.nativeads;

import android.view.View;

/** A loaded native ad. A view prepared with prepare reports its clicks to the event listener. */
public class NativeAd {
    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener eventListener;
    private View preparedView;
    private boolean destroyed;

    NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    /** Ties the ad to its view: the impression is recorded and a click on the view is a click on the ad. */
    public void prepare(final View view) {
        if (destroyed) {
            return;
        }
        clear(preparedView);
        preparedView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick(v);
                }
            }
        });
        // The impression is reported at once here, while the MoPub SDK reports it only after the
        // view has been visible on screen.
        if (eventListener != null) {
            eventListener.onImpression(view);
        }
    }

    public void clear(View view) {
        if (view != null && view == preparedView) {
            view.setOnClickListener(null);
            preparedView = null;
        }
    }

    public void destroy() {
        clear(preparedView);
        eventListener = null;
        destroyed = true;
    }

    /** Receives a native ad's impression and click. */
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
