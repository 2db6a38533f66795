/*
 * Wraps a MoPub interstitial so the shared loader can drive it like any other ad task. load clears
 * the timeout flag and starts the MoPub load on the UI thread. The listener registered in the
 * constructor reports success, failure, click and dismissal back to loader. show calls MoPub only
 * when isReady is true and otherwise reports a failure code.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitialAdapter extends AbstractTask{
	MoPubInterstitial interstitial;
	
    public MopubInterstitialAdapter(Activity context, AdConfig config, String placementId, InterstitialAd2 listener) {
		super(listener);
		interstitial = new MoPubInterstitial(context, placementId);
		interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
			
			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
			}
			
			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				// report readiness only while the load has not been cancelled
				if(!timedOut.get()){
					MopubInterstitialAdapter.this.loader.onItemSuccess(MopubInterstitialAdapter.this);
				}
			}
			
			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				ErrorLogger.debug("mopub errorCode:"+errorCode.toString());
				MopubInterstitialAdapter.this.loader.onItemFail(MopubInterstitialAdapter.this, "2001");
			}
			
			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			   MopubInterstitialAdapter.this.loader.dispatchClose();
			}
			
			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
			   MopubInterstitialAdapter.this.loader.dispatchClick(MopubInterstitialAdapter.this);
			}
		});
	}

	@Override
	public String getAdType() {
		return "8";
	}
	
	@Override
	public void show(Context ctx) {
		if(isReady()){
			try{
				interstitial.show();
			}catch(Throwable e){
				loader.onItemFail(this, "2005");
			}
		}else{
			loader.onItemFail(this, "2007");
		}
	}

	@Override
	public void destroy() {
		if(interstitial != null ){
			interstitial.destroy();
		}
	}
	
	@Override
	public void load(Context ctx) {
		// The flag is reset before loading so that a flag left set by an earlier load does not
		// block this load's success report.
		timedOut.set(false);
		AdtAds.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(interstitial == null){
					loader.onItemFail(MopubInterstitialAdapter.this, "2014");
					return;
				}
				ErrorLogger.debug("MopubInterstitial start load");
				interstitial.load();
			}
		});
	}

	@Override
	public boolean isReady() {
		// Returns false when no interstitial exists, otherwise MoPub's own readiness.
		return interstitial == null ? false : interstitial.isReady();
	}
}
