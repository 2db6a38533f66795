/*
 * Shows one game's page: background, icon, name and star rating from the Game in its arguments,
 * plus a play button that opens GameActivity with the game's url and screen and then records its
 * key through GameIdTracker. loadAds requests a native ad and a banner ad only when the stored
 * "isShowAd" flag is true and the ad SDK is initialized, and places each one into its container
 * when it reports ready. onDestroy releases whichever ads were created. Create it with
 * newInstance, since initView reads the "game" argument that method stores.
 */
package com.braranor.games.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.nativead.MediaView;
import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braranor.games.R;
import com.braranor.games.activity.GameActivity;
import com.braranor.games.bean.GameList;
import com.braranor.games.util.GameIdTracker;
import com.braranor.games.util.PrefsUtils;
import com.braranor.games.util.ServerConfig;

public class GameFragment extends BaseFragment implements View.OnClickListener {

    private GameList.Game game;
    private FrameLayout bannerContainer;
    private BannerAd bannerAd;
    private RelativeLayout nativeContainer;
    private NativeAdView nativeAdView;
    private NativeAd nativeAd;
    private View adView;
    private MediaView mediaView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void initView(View parent) {
        // Requires the "game" argument set by newInstance; without it getArguments returns null
        // and this line throws.
        game = (GameList.Game) getArguments().getSerializable("game");

        ImageView bgImg = (ImageView) parent.findViewById(R.id.bg_img);
        RoundedImageView gameImg = (RoundedImageView) parent.findViewById(R.id.game_img);
        TextView gameName = (TextView) parent.findViewById(R.id.game_name);
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) parent.findViewById(R.id.ratingBar);
        Button playButton = (Button) parent.findViewById(R.id.btn_play);
        bannerContainer = (FrameLayout) parent.findViewById(R.id.banner_container);
        nativeContainer = (RelativeLayout) parent.findViewById(R.id.native_container);

        // Glide decodes the background at 360 by 640 and the icon at 150 by 150 pixels rather than
        // at the source size.
        Glide.with(getActivity()).load(game.background)
                .apply(new RequestOptions().override(360, 640)).into(bgImg);
        Glide.with(getActivity()).load(game.icon)
                .apply(new RequestOptions().override(150, 150)).into(gameImg);
        gameName.setText(game.name);
        ratingBar.setRating(game.score);

        playButton.setOnClickListener(this);
    }

    @Override
    public void loadAds() {
        // The flag defaults to false when never stored, so no ad is requested until something
        // saves it as true.
        if (PrefsUtils.getBoolean(getActivity(), "isShowAd", false)) {
            if (AdtAds.isInitialized()) {
                loadNativeAd();
                loadBannerAd();
            }
        }
    }

    private void loadNativeAd() {
        // This view and nativeAd live for the fragment; each ready callback below rebuilds the
        // content inside the same view.
        nativeAdView = new NativeAdView(getContext());
        nativeAd = new NativeAd(getContext(), ServerConfig.nativeId);
        nativeAd.setListener(new NativeAdListener() {
            @Override
            public void onADReady(AdInfo adInfo) {
                Log.e("ADT", "nativeAd success");
                adView = View.inflate(getContext(), R.layout.native_ad_layout, null);
                mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                // nativeAdView is reused across ready callbacks, and Android throws if a view that
                // already has a parent is added again, so the container is emptied first.
                nativeContainer.removeAllViews();
                // The earlier ready's layout goes, so the new one is not stacked on it.
                nativeAdView.removeAllViews();
                nativeAdView.addView(adView);
                nativeAdView.setMediaView(mediaView);
                nativeAdView.setCallToActionView(new Button(getContext()));
                nativeAdView.setNativeAd(nativeAd);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.END_OF);
                nativeContainer.addView(nativeAdView, layoutParams);
            }

            @Override
            public void onADFail(String s) {
                Log.e("ADT", "nativeAd = "+s);
            }

            @Override
            public void onADClick(AdInfo adInfo) {

            }
        });
        nativeAd.loadAd(getContext());
    }

    private void loadBannerAd() {
        bannerAd = new BannerAd(getActivity(), ServerConfig.bannerId);
        bannerAd.setListener(new BannerAdListener() {
            @Override
            public void onADReady() {
                // Same single-parent rule as the native ad: the banner is detached from wherever
                // it sits before being added, and the container is cleared of anything else.
                if(bannerAd.getParent()!=null)
                ((ViewGroup)bannerAd.getParent()).removeView(bannerAd);
                bannerContainer.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerContainer.addView(bannerAd, layoutParams);
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onADFail(String s) {
                // Failures are only logged; the container keeps whatever it showed before.
                Log.e("ADT", "onbANNERADFail==" + s);
            }
        });
        bannerAd.loadAd(getActivity());
    }

    /**
     * Stores the game in the arguments Bundle, which the system keeps when it recreates the
     * fragment, so initView can read it back.
     */
    public static GameFragment newInstance(GameList.Game game) {
        GameFragment gameFragment = new GameFragment();
        Bundle args = new Bundle();
        args.putSerializable("game", game);
        gameFragment.setArguments(args);
        return gameFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                Intent intent = new Intent(getContext(), GameActivity.class);
                intent.putExtra("gameUrl", game.url);
                // screen is passed through as an int; GameActivity decides what it means.
                intent.putExtra("screen", game.screen);
                startActivity(intent);
                // String.valueOf turns a null key into the text "null", so a game without a key is
                // still recorded.
                GameIdTracker.putGameId(getContext(), String.valueOf(game.key));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Either ad may be null when loadAds skipped its loads, hence the separate checks.
        if (bannerAd != null) {
            bannerAd.destroy(getContext());
        }
        if (nativeAd != null) {
            nativeAd.destroy(getContext());
        }
        super.onDestroy();
    }
}
