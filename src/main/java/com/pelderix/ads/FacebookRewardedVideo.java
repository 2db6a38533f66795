/*
 * Adapts a Facebook rewarded video ad to AdAdapter and forwards its events to a VideoAdManager.
 * The constructor creates the ad and sets a listener that turns SDK load, completion, click and
 * error events into playUnit, notifyFinish, notifyClick and notifyFail calls. load and show post
 * their work to the UI thread through AdtAds.runOnUiThread. Both methods use isValid to check
 * whether an ad is already loaded. destroy releases the SDK ad.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookRewardedVideo extends AdAdapter {
  @Override
  public String getAdType() {
    return "2";
  }

  /**
   * May be null; every listener method and runnable below checks it before reporting anything.
   */
  VideoAdManager callback;
  String placementId;
  RewardedVideoAd rewardedVideoAd;
  private boolean testMode;
  public FacebookRewardedVideo(final Context context, String pId, boolean testMode, VideoAdManager callback) {
    this.callback = callback;
    this.testMode = testMode;
    placementId = pId;
    ErrorLogger.debug("Facebook RewardedVideoAd mPId=" + placementId);
    rewardedVideoAd = new RewardedVideoAd(context, placementId);

    // Set a listener to get notified on changes or when the user complete the video
    rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

		@Override
		public void onRewardedVideoClosed() {
			ErrorLogger.debug("Facebook RewardedVideoAd onRewardedVideoClosed()");
		}

		@Override
		public void onRewardedVideoCompleted() {
			ErrorLogger.debug("Facebook RewardedVideoAd onRewardedVideoCompleted()");
			if (callback == null) {
				return;
			}
			// Completion is reported as a finish with true; a close alone reports nothing to the
			// manager.
			callback.notifyFinish(context, placementId, true);
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			// Rewarded Video view is shown to the user
			ErrorLogger.debug("Facebook RewardedVideoAd onLoggingImpression()");
		}

		@Override
		public void onAdLoaded(Ad ad) {
			ErrorLogger.debug("Facebook RewardedVideoAd onAdLoaded()");
			if (callback == null)
				return;
			// A finished load is reported as playUnit with this adapter, which is the same call
			// load makes when an ad is already loaded.
			callback.playUnit(context, FacebookRewardedVideo.this, placementId);
		}

		@Override
		public void onAdClicked(Ad ad) {
			// Rewarded Video View Clicked
			ErrorLogger.debug("Facebook RewardedVideoAd onAdClicked()");
			if (callback != null) {
				callback.notifyClick(context, FacebookRewardedVideo.this, placementId);
			}
		}

		@Override
		public void onError(Ad ad, AdError error) {
			// Rewarded Video error
			ErrorLogger.debug(
					"Facebook RewardedVideoAd failed message :" + error.getErrorMessage() + "-ErrorCode=" + error.getErrorCode());
			if (callback != null) {
				// Every SDK error is reported with code "2001"; the SDK's own message and code
				// only reach the log.
				callback.notifyFail(context, FacebookRewardedVideo.this, "2001", placementId);
			}
		}
	});
  }

  @Override
  public void load(final Activity activity) {
    // Run on UI thread
    AdtAds.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			try {
				if (rewardedVideoAd == null) {
					if (callback != null) {
						callback.notifyFail(activity, FacebookRewardedVideo.this, "2001", placementId);
					}
					return;
				}

				ErrorLogger.debug("Facebook RewardedVideoAd start load");
				// A new ad is requested only when none is loaded, and the result arrives later
				// through onAdLoaded or onError.
				if (!isValid(placementId)) {
					rewardedVideoAd.loadAd();
					return;
				}

				// Already loaded: report it right away
				ErrorLogger.debug("Facebook RewardedVideoAd onAdLoaded()");
				if (callback == null) {
					return;
				}
				callback.playUnit(activity, FacebookRewardedVideo.this, placementId);
			} catch (Exception e) {
				// Exceptions thrown inside the runnable are reported with code "2004", unlike the
				// "2001" used when no ad object exists.
				if (callback != null) {
					callback.notifyFail(activity, FacebookRewardedVideo.this, "2004", placementId);
				}
				ErrorLogger.debugTagged("FacebookVideoEvent.load", e.getMessage());
			}
		}
	});
  }

  @Override
  public boolean isValid(String pid) {
    // For Facebook RewardedVideoAd return isLoaded value
    return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
  }

  @Override
  public void show(final Activity activity) {
    // Run on UI thread
    AdtAds.runOnUiThread(new Runnable() {

		@Override
		public void run() {
			// Without a loaded ad, show is never called and the manager gets a "2001" failure
			// instead.
			if (!isValid(placementId)) {
				if (callback != null) {
					callback.notifyFail(activity, FacebookRewardedVideo.this, "2001", placementId);
				}
			} else {
				rewardedVideoAd.show();
			}
		}
	});
  }

  @Override
  public void destroy(Context context) {
    if (rewardedVideoAd != null) {
      rewardedVideoAd.destroy();
    }
  }
}
