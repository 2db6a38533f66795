/*
 * Adapts one Facebook NativeAd to the SDK's NativeAdView layout through the INativeViewEvent
 * callbacks. registerView gathers whichever of the layout's media, icon, title, description and
 * call-to-action views exist as clickable views, places an AdChoicesView badge, fills the SDK
 * media and icon containers with Facebook MediaView and AdIconView children, and hands everything
 * to NativeAd.registerViewForInteraction. destroy undoes the interaction binding and drops the
 * container references but keeps the NativeAd and the badge, so registerView can be called again
 * afterwards. The static counters are rewritten in each method and shared by all instances.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewConstructor"})
public class NativeAdBinder2 implements INativeViewEvent {
    // Counters driven by the opaque predicates mixed into each method.
    private static int opCounter = 1;
    private static int flowCounter;
    // Created on the first registerView and kept afterwards, including across destroy; later calls
    // neither recreate it nor add it to another layout.
    private AdChoicesView adChoicesView;
    // Set by registerView only when the layout provides that container and cleared by destroy;
    // whether a Facebook child view is created depends on it.
    private AdIconView adIconView;
    private MediaView mediaView;
    // Supplied by the constructor and never replaced; destroy unregisters it but does not clear
    // it.
    private NativeAd nativeAd;

    @Override
    public void destroy() {
        int counter = opCounter;
        int op = ((counter | 0x78) << 1) - (counter ^ 0x78);
        int op2 = (op & ~0) + (op | 0xffffffff);
        flowCounter = op2 % 128;
        int parity = op2 % 2;
        unregister: {
            // Both arms skip unregistering when nativeAd is null, so destroy still clears the
            // container fields for a binder built with a null ad.
            if ((parity != 0 ? 0 : 1) != 1) {
                NativeAd ad = this.nativeAd;
                ((NativeAdBinder2) null).superHashCode();
                if ((ad == null ? 1 : 0) != 0) {
                    break unregister;
                }
            } else if ((this.nativeAd != null ? 60 : 44) != 60) {
                break unregister;
            }
            int counter2 = opCounter;
            int op3 = counter2 & 0x2d;
            int op4 = counter2 ^ 0x2d | op3;
            int op5 = ((op3 | op4) << 1) - (op4 ^ op3);
            flowCounter = op5 % 128;
            if ((op5 % 2 != 0 ? 63 : 60) != 60) {
                this.nativeAd.unregisterView();
                int length = ((Object[]) null).length;
            } else {
                this.nativeAd.unregisterView();
            }
            int counter3 = opCounter;
            int op6 = counter3 & 0x17;
            int op7 = (counter3 ^ 0x17 | op6) << 1;
            int op8 = -((counter3 | 0x17) & ~op6);
            int op9 = ((op7 | op8) << 1) - (op8 ^ op7);
            flowCounter = op9 % 128;
            int parity2 = op9 % 2;
        }
        // Cleared so a later registerView starts without containers unless the new layout supplies
        // them.
        this.mediaView = null;
        this.adIconView = null;
        int counter4 = opCounter;
        int op10 = ((counter4 | 0x54) << 1) - (counter4 ^ 0x54);
        int op11 = ((op10 | 0xffffffff) << 1) - ~op10;
        flowCounter = op11 % 128;
        if ((op11 % 2 != 0 ? 28 : 83) != 28) {
            return;
        }
        ((NativeAdBinder2) null).superHashCode();
    }

    public NativeAdBinder2(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void registerView(NativeAdView adView) {
        // Click targets are added in this order: media container, icon container, title,
        // description, call to action, each only when the layout returns it non-null.
        List<View> toRegisterViewList = new ArrayList<>();
        // The list receives the SDK container itself; the Facebook MediaView created further down
        // is passed separately.
        if ((adView.getMediaView() != null ? 82 : 63) == 82) {
            int counter = flowCounter;
            int op = counter & 0x27;
            int op2 = ((counter ^ 0x27 | op) << 1) - ((counter | 0x27) & ~op);
            opCounter = op2 % 128;
            if ((op2 % 2 == 0 ? 1 : 0) != 0) {
                this.mediaView = adView.getMediaView();
                toRegisterViewList.add(this.mediaView);
                ((NativeAdBinder2) null).superHashCode();
            } else {
                this.mediaView = adView.getMediaView();
                toRegisterViewList.add(this.mediaView);
            }
            int counter2 = flowCounter;
            int op3 = counter2 & 0x5b;
            int op4 = op3 + (counter2 ^ 0x5b | op3);
            opCounter = op4 % 128;
            if (op4 % 2 == 0) {}
        }
        // The test is true exactly when the layout has an icon view.
        if ((adView.getAdIconView() != null ? 20 : 48) != 48) {
            int op5 = flowCounter + 40 - 0 - 1;
            opCounter = op5 % 128;
            int parity = op5 % 2;
            this.adIconView = adView.getAdIconView();
            toRegisterViewList.add(this.adIconView);
            int counter3 = opCounter;
            int op6 = counter3 & 0x4f;
            int op7 = op6 - ~-(-(counter3 ^ 0x4f | op6)) - 1;
            flowCounter = op7 % 128;
            if (op7 % 2 != 0) {}
        }
        // Title, description and call to action are only listed as click targets; unlike the
        // containers, no field keeps them.
        if ((adView.getTitleView() != null ? 0 : 1) != 1) {
            int counter4 = opCounter;
            int op8 = counter4 & 0x29;
            int op9 = -(-(counter4 ^ 0x29 | op8));
            int op10 = (op8 ^ op9) + ((op9 & op8) << 1);
            flowCounter = op10 % 128;
            if ((op10 % 2 != 0 ? 1 : 0) != 0) {
                toRegisterViewList.add(adView.getTitleView());
                int length = ((Object[]) null).length;
            } else {
                toRegisterViewList.add(adView.getTitleView());
            }
        }
        if ((adView.getDescView() != null ? 69 : 58) == 69) {
            int op11 = flowCounter + 107;
            opCounter = op11 % 128;
            if ((op11 % 2 == 0 ? 1 : 0) != 0) {
                toRegisterViewList.add(adView.getDescView());
                ((NativeAdBinder2) null).superHashCode();
            } else {
                toRegisterViewList.add(adView.getDescView());
            }
        }
        if ((adView.getCallToActionView() != null ? 0 : 1) != 1) {
            int counter5 = opCounter;
            int op12 = counter5 ^ 0x3f;
            int op13 = -(-((counter5 & 0x3f) << 1));
            int op14 = (op12 & op13) + (op13 | op12);
            flowCounter = op14 % 128;
            int parity2 = op14 % 2;
            toRegisterViewList.add(adView.getCallToActionView());
            int counter6 = flowCounter;
            int op15 = (counter6 | 0x73) << 1;
            int op16 = -(~counter6 & 0x73 | counter6 & ~0x73);
            int op17 = (op15 & op16) + (op16 | op15);
            opCounter = op17 % 128;
            if (op17 % 2 == 0) {}
        }
        // The cast below requires RelativeLayout.LayoutParams from the badge. The two rules pin the
        // badge to the top-right corner.
        if (this.adChoicesView == null) {
            this.adChoicesView = new AdChoicesView(adView.getContext(), this.nativeAd, true);
            RelativeLayout.LayoutParams adChoicesViewParams = (RelativeLayout.LayoutParams) this.adChoicesView.getLayoutParams();
            adChoicesViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adChoicesViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The badge becomes a direct child of adView with the adjusted params, not a child of
            // any container.
            adView.addView(this.adChoicesView, adChoicesViewParams);
            int counter7 = opCounter;
            int op18 = counter7 & 0x55;
            int op19 = (counter7 ^ 0x55 | op18) << 1;
            int op20 = -((counter7 | 0x55) & ~op18);
            int op21 = ((op19 | op20) << 1) - (op20 ^ op19);
            flowCounter = op21 % 128;
            int parity3 = op21 % 2;
        }
        // Stays null when no media container exists, and that null is what
        // registerViewForInteraction receives.
        com.facebook.ads.MediaView fbMediaView = null;
        if (this.mediaView != null) {
            // Emptying the container first keeps a repeated registerView from stacking a second
            // Facebook MediaView beside the old one.
            this.mediaView.removeAllViews();
            fbMediaView = new com.facebook.ads.MediaView(adView.getContext());
            this.mediaView.addView(fbMediaView);
            int counter8 = flowCounter;
            int op22 = counter8 & 0x27;
            int op23 = (counter8 ^ 0x27 | op22) << 1;
            int op24 = -((counter8 | 0x27) & ~op22);
            int op25 = ((op23 | op24) << 1) - (op24 ^ op23);
            opCounter = op25 % 128;
            int parity4 = op25 % 2;
        }
        com.facebook.ads.AdIconView fbAdIconView = null;
        if (this.adIconView != null) {
            // Same clearing as for the media container, so only one Facebook AdIconView sits
            // inside.
            this.adIconView.removeAllViews();
            fbAdIconView = new com.facebook.ads.AdIconView(adView.getContext());
            this.adIconView.addView(fbAdIconView);
            int counter9 = flowCounter;
            int op26 = (counter9 & 0x7c) + (counter9 | 0x7c) - 1;
            opCounter = op26 % 128;
            if (op26 % 2 == 0) {}
        }
        // Must follow the child creation above, because it takes those Facebook views as arguments
        // alongside the list of click targets.
        this.nativeAd.registerViewForInteraction(adView, fbMediaView, fbAdIconView, toRegisterViewList);
        if ((this.adChoicesView == null ? 1 : 0) == 0) {
            int counter10 = flowCounter;
            int op27 = ((counter10 | 0x1d) << 1) - (counter10 ^ 0x1d);
            opCounter = op27 % 128;
            int parity5 = op27 % 2;
            // Raises the badge within its parent so it draws over the children added after it.
            this.adChoicesView.bringToFront();
            int op28 = opCounter + 56;
            int op29 = (op28 & ~0) + (op28 | 0xffffffff);
            flowCounter = op29 % 128;
            int parity6 = op29 % 2;
        }
        int counter11 = opCounter;
        int op30 = ((counter11 | 0x57) << 1) - (counter11 ^ 0x57);
        flowCounter = op30 % 128;
        if ((op30 % 2 != 0 ? 31 : 37) != 37) {
            ((NativeAdBinder2) null).superHashCode();
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
