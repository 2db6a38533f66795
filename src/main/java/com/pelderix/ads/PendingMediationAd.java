/*
 * Runs one own-network video placement through two asynchronous load steps and one show. load
 * clears the held campaign and asks VideoAdManager2 for the placement. onCampaign stores the
 * campaign and asks for its video file, and onSuccess stores the file path, so isValid turns true
 * only after both steps have answered. show needs that state, plays the file in a full-screen
 * dialog and clears the state again. The dialog's dismiss listener is the one place a finish is
 * reported. The activity that load keeps is the one passed to the load callbacks, while show uses
 * its own argument.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;

/**
 * The SDK's own video unit (type "0"). load fetches the placement's campaign through
 * VideoAdManager2 and makes sure its video is on disk; show plays that file full screen. A tap on
 * the video opens the campaign's ad url, and closing the player reports the finish, rewarded only
 * when the video played to its end. Load results reach the VideoAdManager on the UI thread.
 */
public class PendingMediationAd extends AdAdapter implements CampaignCache.CacheListener,
        VideoAdManager2.VideoLoadListener {
    private AdConfig adConfig;
    private boolean danmakuEnabled;
    private VideoAdManager callback;

    /**
     * Set by load and handed to playUnit and notifyFail; the listeners in show capture show's own
     * parameter instead.
     */
    private Activity activity;
    private AdInfo2 campaign;
    private String videoPath;
    /**
     * The dialog of the latest show; destroy dismisses it only while it is still showing.
     */
    private Dialog player;
    /**
     * Reset to false at each show and set to true only by the completion listener, so a back press
     * or a playback error reports an unrewarded finish.
     */
    private boolean rewarded;

    public PendingMediationAd(AdConfig adConfig, boolean danmakuEnabled, VideoAdManager callback) {
        this.adConfig = adConfig;
        this.danmakuEnabled = danmakuEnabled;
        this.callback = callback;
    }

    @Override
    public String getAdType() {
        return "0";
    }

    @Override
    public void load(Activity activity) {
        // Without an activity nothing is requested and no callback fires, so the caller hears
        // neither playUnit nor notifyFail.
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        this.activity = activity;
        // The previous campaign is dropped, so isValid stays false until this load has its video.
        campaign = null;
        videoPath = null;
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.setPlacementId(adConfig.getIdStr());
        // The manager answers through onCampaign and then onSuccess, or through onError at either
        // step.
        VideoAdManager2.getInstance().loadPlacement(activity, adRequestParams, this);
    }

    @Override
    public void onCampaign(AdInfo2 campaignInfo) {
        ErrorLogger.debug("adt video campaign : " + campaignInfo.getCampaignId());
        campaign = campaignInfo;
        // The campaign is held before the video check runs, so isValid still waits for the path
        // that onSuccess delivers.
        VideoAdManager2.getInstance().checkVideoCache(activity, campaignInfo.getVideoUrl(), this);
    }

    @Override
    public void onSuccess(String path) {
        // The path is set before the post, so a show started from playUnit already finds the unit
        // valid.
        videoPath = path;
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.playUnit(activity, PendingMediationAd.this, adConfig.getIdStr());
                }
            }
        });
    }

    // Both a failed campaign request and a failed video download end here.
    @Override
    public void onError(String error) {
        ErrorLogger.debug("adt video error : " + error);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Both failure steps report the same code, "2001", with the placement id of
                    // this adapter's config.
                    callback.notifyFail(activity, PendingMediationAd.this, "2001", adConfig.getIdStr());
                }
            }
        });
    }

    @Override
    public void show(final Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        final String placementId = adConfig.getIdStr();
        if (!isValid(placementId)) {
            ErrorLogger.debug("adt video show but not ready");
            return;
        }
        // Captured in a final local because the field is cleared at the end of this method, while
        // the click and completion listeners still need the campaign later.
        final AdInfo2 shown = campaign;
        rewarded = false;
        FrameLayout frame = new FrameLayout(activity);
        VideoView videoView = new VideoView(activity);
        frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The video view leaves taps to its parent.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.openWebView(activity, placementId, shown.getAdUrl(), shown.isWebview(),
                        shown.getStatusCode(), shown.getPackageName(), shown.getKey());
                if (callback != null) {
                    callback.notifyClick(activity, PendingMediationAd.this, placementId);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Set before dismiss, because dismiss runs the listener that reports this flag.
                rewarded = true;
                VideoAdManager2.getInstance().addVideoEvent(activity, "complete", shown.getVideoUrl());
                player.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ErrorLogger.debug("adt video play error : " + what);
                // Returning true marks the error as handled, so the completion listener is not
                // called and rewarded stays false.
                player.dismiss();
                return true;
            }
        });
        player = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        player.setContentView(frame);
        // Back, the end of the video and a playback error all close the player.
        player.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (danmakuEnabled) {
                    Danmaku.hide();
                }
                if (callback != null) {
                    callback.notifyFinish(activity, placementId, rewarded);
                }
            }
        });
        videoView.setVideoPath(videoPath);
        // The start event, the impression and the danmaku all fire right after start is called;
        // they do not wait for the first frame.
        player.show();
        videoView.start();
        // The play events go to /videotr with the video url's query.
        VideoAdManager2.getInstance().addVideoEvent(activity, "start", shown.getVideoUrl());
        ImpressionTracker.getInstance().display(activity, shown, placementId);
        if (danmakuEnabled) {
            Danmaku.show(activity, placementId, "0", shown.getPackageName());
        }
        // A campaign is shown once; the next show needs a new load.
        campaign = null;
        videoPath = null;
    }

    @Override
    public void destroy(Context context) {
        if (player != null && player.isShowing()) {
            player.dismiss();
        }
        // Runs even when no dialog is open, so isValid stays false until the next load completes.
        campaign = null;
        videoPath = null;
    }

    @Override
    public boolean isValid(String pId) {
        // pId is ignored; the state belongs to the single placement of adConfig.
        return campaign != null && !TextUtils.isEmpty(videoPath);
    }
}
