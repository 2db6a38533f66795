/*
 * Presents a Google Mobile Ads banner through the mediation SDK's IBannerEvent interface. On its
 * first call, loadAndShow builds one AdView, sizes it from the requested width and height, and
 * adds it centred to the container. It registers this adapter as the view's AdListener and then
 * requests an ad, while later calls reuse that view and only send a new request. AdMob callbacks
 * for loaded, failed and left-application are turned into BannerAdListener calls, some carrying
 * string codes. Load results are reported through PlacementHelper with the one requestParams
 * object that loadAndShow fills. Every method also updates two static counters that all instances
 * share.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Extending AdListener lets the same object be handed to the AdView as its listener, so one
 * instance both starts the load and receives its outcome.
 */
public class AdMobBannerAdapter extends AdListener implements IBannerEvent {
    /**
     * Taken from the container at construction and used only by the second report in onAdLoaded,
     * whereas loadAndShow works with the Context passed to it.
     */
    private Context context;
    private ViewGroup container;
    private BannerAdListener bannerListener;
    private AdConfig config;
    /**
     * Null until loadAndShow builds a view, and nothing in this class sets it back to null.
     */
    private AdView adView;
    private String adUnitId;
    /**
     * One per adapter, filled on each loadAndShow and read again by the reports in onAdLoaded, so
     * those reports carry the placement and size from the latest load call.
     */
    private AdRequestParams requestParams = new AdRequestParams();
    // Opaque branch counters: evenCounter always holds an even value, oddCounter an odd one,
    // so the branches that end in a deliberate fault are never taken.
    private static int evenCounter = 0;
    private static int oddCounter = 1;

    public AdMobBannerAdapter(ViewGroup container, AdConfig config, String adUnitId, BannerAdListener bannerListener) {
        // The container is dereferenced here, so a null container throws NullPointerException
        // before any field is set.
        this.context = container.getContext();
        this.config = config;
        this.adUnitId = adUnitId;
        this.container = container;
        this.bannerListener = bannerListener;
    }

    @Override
    public void destroy() {
        int current = evenCounter;
        int mask = current & 0x47;
        int next = ((current | 0x47) & ~mask) - ~-(-(mask << 1)) - 1;
        oddCounter = next % 128;
        int parity = next % 2;
        // An adapter that never built a view has nothing to release, so destroy leaves views
        // alone.
        if (this.adView != null) {
            current = oddCounter;
            next = (current & ~0x2f | ~current & 0x2f) + ((current & 0x2f) << 1);
            evenCounter = next % 128;
            parity = next % 2;
            this.adView.destroy();
            current = evenCounter;
            next = (current & 0x79) + (current | 0x79);
            oddCounter = next % 128;
            parity = next % 2;
        }
        current = evenCounter;
        next = ((current | 0x59) << 1) - (current ^ 0x59);
        oddCounter = next % 128;
        if (next % 2 == 0) {
            int crash = 16 / 0;
        }
    }

    @Override
    public void loadAndShow(Context context, int width, int height) {
        int current = oddCounter;
        int next = ((current | 0x62) << 1) - (current ^ 0x62);
        int mixed = ~next + ((next & ~0) << 1);
        evenCounter = mixed % 128;
        int parity = mixed % 2;
        // Placement id and size go into the shared params before the report below, so that report
        // and any later success reports include them.
        this.requestParams.setPlacementId(this.config.getIdStr());
        this.requestParams.setHeight(height);
        this.requestParams.setWidth(width);
        // Sent before any view work, so it happens on every call, including calls that then fail
        // or only reload an existing view.
        PlacementHelper.reportLoadResult(context, this.requestParams, "1", "1");
        // The view is built only once, and later calls skip straight to the ad request.
        if (this.adView == null) {
            current = oddCounter;
            next = ((current | 0x55) << 1) - (current ^ 0x55);
            evenCounter = next % 128;
            boolean hasContainer;
            if (next % 2 != 0) {
                ViewGroup currentContainer = this.container;
                ((AdMobBannerAdapter) null).callSuperHashCode();
                hasContainer = currentContainer != null;
            } else {
                hasContainer = this.container != null;
            }
            // With no container there is nowhere to place the view, so the listener, if any, gets
            // "2011" and the method returns without creating an AdView.
            if (!hasContainer) {
                current = evenCounter;
                next = (current & 6) + (current | 6);
                mixed = ((next | 0xffffffff) << 1) - ~next;
                oddCounter = mixed % 128;
                parity = mixed % 2;
                if (this.bannerListener != null) {
                    current = evenCounter;
                    next = (current ^ 0x18) + ((current & 0x18) << 1);
                    mixed = ((next | 0xffffffff) << 1) - ~next;
                    oddCounter = mixed % 128;
                    if (mixed % 2 != 0) {
                        this.bannerListener.onADFail("2011");
                    } else {
                        this.bannerListener.onADFail("2011");
                        int crash = 96 / 0;
                    }
                    current = evenCounter;
                    next = ((current | 0x39) << 1) - (current ^ 0x39);
                    oddCounter = next % 128;
                    parity = next % 2;
                }
                current = evenCounter;
                next = (current ^ 0x13 | current & 0x13) << 1;
                mixed = -(~current & 0x13 | current & ~0x13);
                int sum = (next ^ mixed) + ((mixed & next) << 1);
                oddCounter = sum % 128;
                if (sum % 2 == 0) {
                    ((AdMobBannerAdapter) null).callSuperHashCode();
                }
                return;
            }
            // Anything thrown while building, sizing, attaching or positioning the view is caught
            // below and reported as "2004".
            try {
                // Assigned before the calls that can throw, so an exception after construction
                // still leaves adView set, and the next loadAndShow skips creation and goes
                // straight to loadAd.
                this.adView = new AdView(context);
                this.adView.setAdUnitId(this.adUnitId);
                if (width == 320) {
                    current = evenCounter;
                    next = ((current | 0x60) << 1) - (current ^ 0x60);
                    mixed = ((next | 0xffffffff) << 1) - ~next;
                    oddCounter = mixed % 128;
                    if (mixed % 2 == 0 ? height == 127 : height == 50) {
                        this.adView.setAdSize(AdSize.BANNER);
                        current = oddCounter;
                        next = (current & 0x18) + (current | 0x18) - 1;
                        evenCounter = next % 128;
                        parity = next % 2;
                    }
                }
                // Width 320 with height 100 selects LARGE_BANNER, for example 320x100 becomes the
                // large banner size; sizes that match neither check leave the AdView without a
                // size set here.
                if (width == 320) {
                    next = evenCounter + 88 - 1;
                    oddCounter = next % 128;
                    parity = next % 2;
                    if (height == 100) {
                        next = oddCounter + 103 - 1 - 1;
                        evenCounter = next % 128;
                        parity = next % 2;
                        this.adView.setAdSize(AdSize.LARGE_BANNER);
                        current = evenCounter;
                        next = (current ^ 0x60) + ((current & 0x60) << 1);
                        mixed = (next & ~0) + (next | 0xffffffff);
                        oddCounter = mixed % 128;
                        parity = mixed % 2;
                    }
                }
                // Set before attaching and loading so that every callback for this view reaches
                // the overrides below.
                this.adView.setAdListener(this);
                this.container.addView(this.adView);
                ((RelativeLayout.LayoutParams) this.adView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                current = oddCounter;
                next = (current & 0x57) + (current | 0x57);
                evenCounter = next % 128;
                parity = next % 2;
            }
            catch (Exception exception) {
                if (this.bannerListener != null) {
                    this.bannerListener.onADFail("2004");
                    current = evenCounter;
                    int mask = current & 0x47;
                    next = ((current ^ 0x47 | mask) << 1) - ((current | 0x47) & ~mask);
                    oddCounter = next % 128;
                    parity = next % 2;
                }
                current = evenCounter;
                next = (current ^ 0xe) + ((current & 0xe) << 1) - 0 - 1;
                oddCounter = next % 128;
                if (next % 2 == 0) {
                    int crash = 71 / 0;
                }
                return;
            }
        }
        // Reached after a successful first setup and on every later call, and each time it builds
        // a fresh default AdRequest.
        if (this.adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
            current = oddCounter;
            int mask = current & 0x65;
            next = -(-(current ^ 0x65 | mask));
            mixed = (mask & next) + (next | mask);
            evenCounter = mixed % 128;
            parity = mixed % 2;
        } else if (this.bannerListener != null) {
            next = oddCounter + 60 - 1;
            evenCounter = next % 128;
            if (next % 2 != 0) {
                this.bannerListener.onADFail("2012");
                ((AdMobBannerAdapter) null).callSuperHashCode();
            } else {
                this.bannerListener.onADFail("2012");
            }
        }
        next = oddCounter + 52 - 1;
        evenCounter = next % 128;
        if (next % 2 != 0) {
            int crash = 14 / 0;
        }
    }

    /**
     * AdMob's error code reaches the listener only as the fixed code "2001"; the numeric code
     * itself goes only to the debug log.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        int current = evenCounter;
        int next = (current ^ 0x27) + ((current & 0x27) << 1);
        oddCounter = next % 128;
        boolean hasListener;
        if (next % 2 == 0) {
            super.onAdFailedToLoad(errorCode);
            BannerAdListener listener = this.bannerListener;
            ((AdMobBannerAdapter) null).callSuperHashCode();
            hasListener = listener != null;
        } else {
            super.onAdFailedToLoad(errorCode);
            hasListener = this.bannerListener != null;
        }
        if (hasListener) {
            current = oddCounter;
            next = (current ^ 0x73) + ((current & 0x73) << 1);
            evenCounter = next % 128;
            int parity = next % 2;
            this.bannerListener.onADFail("2001");
            current = evenCounter;
            next = ((current | 0x74) << 1) - (current ^ 0x74);
            int mixed = ~next + ((next & ~0) << 1);
            oddCounter = mixed % 128;
            parity = mixed % 2;
        }
        // Logged whether or not a listener is registered.
        ErrorLogger.debug("admob failed status:" + errorCode);
        current = oddCounter;
        int mask = current & 0x27;
        next = ((current ^ 0x27 | mask) << 1) - ((current | 0x27) & ~mask);
        evenCounter = next % 128;
        if (next % 2 != 0) {
            int crash = 34 / 0;
        }
    }

    /**
     * A user leaving the app after tapping the banner is reported as a click, and this is the only
     * path in the class that calls onADClick.
     */
    @Override
    public void onAdLeftApplication() {
        int current = evenCounter;
        int mask = current & 0x3d;
        int next = mask - ~(current ^ 0x3d | mask) - 1;
        oddCounter = next % 128;
        boolean hasListener;
        if (next % 2 == 0) {
            super.onAdLeftApplication();
            BannerAdListener listener = this.bannerListener;
            int crash = 24 / 0;
            hasListener = listener != null;
        } else {
            super.onAdLeftApplication();
            hasListener = this.bannerListener != null;
        }
        if (hasListener) {
            next = oddCounter + 111;
            evenCounter = next % 128;
            if (next % 2 != 0) {
                this.bannerListener.onADClick();
                int length = ((Object[]) null).length;
            } else {
                this.bannerListener.onADClick();
            }
        }
        current = oddCounter;
        mask = current & 0x49;
        next = mask + (current ^ 0x49 | mask);
        evenCounter = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Success is sent to the listener as onADReady, and then two load reports follow with
     * different code pairs.
     */
    @Override
    public void onAdLoaded() {
        int current = evenCounter;
        int flipped = current & ~0x51 | ~current & 0x51;
        int carry = (current & 0x51) << 1;
        int next = (flipped & carry) + (carry | flipped);
        oddCounter = next % 128;
        boolean hasListener;
        if (next % 2 == 0) {
            super.onAdLoaded();
            BannerAdListener listener = this.bannerListener;
            ((AdMobBannerAdapter) null).callSuperHashCode();
            hasListener = listener != null;
        } else {
            super.onAdLoaded();
            hasListener = this.bannerListener != null;
        }
        if (hasListener) {
            current = oddCounter;
            flipped = current ^ 0x15;
            next = ((current & 0x15 | flipped) << 1) - flipped;
            evenCounter = next % 128;
            if (next % 2 != 0) {
                this.bannerListener.onADReady();
                int length = ((Object[]) null).length;
            } else {
                this.bannerListener.onADReady();
            }
        }
        // The container field is never reassigned after construction, so both contexts used in
        // these two reports come from the same container.
        PlacementHelper.reportLoadResult(this.container.getContext(), this.requestParams, "0", "4");
        PlacementHelper.reportLoadResult(this.context, this.requestParams, "1", "2");
        current = evenCounter;
        next = ((current ^ 9 | current & 9) << 1) - (~current & 9 | current & ~9);
        oddCounter = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns the hash code from the superclass implementation, since this class does not override
     * hashCode.
     */
    private int callSuperHashCode() {
        return super.hashCode();
    }
}
