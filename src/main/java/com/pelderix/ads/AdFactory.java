/*
 * Builds ad objects for a named placement. Most create methods look up the placement's AdConfig
 * through PlacementHelper and, when it exists, wrap it in a type-specific ad object. When it is
 * missing they report "2003" through the listener's onADFail and return null. Video skips the
 * lookup and hands back the shared VideoAdManager with the listener registered under the
 * placement. Banners also ask PlacementHelper for a mediation entry whose key picks an adapter,
 * and fall back to BannerAdView.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.ad.interactivead.IInteractiveEvent;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;
import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.aiming.mdt.sdk.ad.nativead.INativeEvent;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.aiming.mdt.sdk.ad.videoad.event.IVideoEvent;

public class AdFactory {
    /**
     * Created eagerly when the class loads and shared by every getInstance caller; the factory
     * keeps no other fields.
     */
    private static final AdFactory instance = new AdFactory();

    public static AdFactory getInstance(){
        return instance;
    }

    public IInteractiveEvent createInteractiveAd(Context context, String placement, InteractiveAdListener listener){
        AdConfig pc = PlacementHelper.getPlacementConfig(context, placement);
        if(pc != null){
            return new InteractiveAd(context, pc, listener);
        }else{
            // Failure is reported synchronously through the listener before null is returned, so
            // the listener must be non-null and callers must handle a null result.
            listener.onADFail("2003");
        }
        return null;
    }

    public IVideoEvent createVideoAd(Activity activity, String placement, VideoAdListener listener){
        VideoAdManager videoAdManager = VideoAdManager.getInstance();
        // Every video caller receives the same VideoAdManager object; the placement only keys
        // which listener is registered, and the activity argument is not used.
        videoAdManager.setListener(placement, listener);
        return videoAdManager;
    }

    public IBannerEvent createBannerAd(ViewGroup view, String placement, BannerAdListener listener){
        Context context = view.getContext();
        AdConfig pc = PlacementHelper.getPlacementConfig(context,placement);
        if(pc != null){
            IBannerEvent banner = null;
            // The entry's key is the mediation name that selects the adapter, and its value is
            // passed on to that adapter's constructor.
            AdEntry mplacement = PlacementHelper.pickMediaPlacement(context, pc);
            if(mplacement != null){
                String netId = mplacement.getKey();
                ErrorLogger.debug(String.format("mplacement name : %s", netId));
                // The mediation placement name picks the adapter, built only when AdConfigHolder
                // enables that name. An unknown or disabled name, or no pick at all, leaves banner
                // null.
                switch(netId){
                    case "1":
                        if(AdConfigHolder.isEnabled(netId)){
                            banner = new AdMobBannerAdapter(view, pc, mplacement.getValue(), listener);
                        }
                        break;
                    case "2":
                        if(AdConfigHolder.isEnabled(netId)){
                            banner = new FacebookBannerAd(view, pc, mplacement.getValue(), listener);
                        }
                        break;
                    case "8":
                        if(AdConfigHolder.isEnabled(netId)){
                            banner = new BannerAdWrapper(view, pc,mplacement.getValue(), listener);
                        }
                        break;

                }

            }
            // Fall back to the default banner when no mediation placement applies
            if(banner == null){
                ErrorLogger.debug("mplacement name : adtiming");
                // Reached both when PlacementHelper picks no entry and when the switch builds
                // nothing, so a found placement always yields a non-null banner.
                banner = new BannerAdView(view, pc, listener);
            }
            return banner;
        }else{
            listener.onADFail("2003");
        }
        return null;
    }

    public IInterstitialEvent createInterstitialAd(Context context, String placement, InterstitialAdListener listener){
        AdConfig pc = PlacementHelper.getPlacementConfig(context,placement);
        if(pc != null){
            // Unlike banners, interstitial, interactive and native ads go straight to one
            // implementation with no mediation pick.
            return new InterstitialAd2(context, pc, listener);
        }else{
            listener.onADFail("2003");
        }
        return null;
    }
    public INativeEvent createNativeAd(Context context, String placement, NativeAdListener listener){
        AdConfig pc = PlacementHelper.getPlacementConfig(context, placement);
        if(pc != null){
            return new NativeAdController(context, pc, listener);
        }else{
            listener.onADFail("2003");
        }
        return null;
    }
}
