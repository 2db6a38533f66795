/*
 * Loads native ads for one placement through hooks overridden from AdLoader2 and reports the
 * results to a NativeAdListener. The load method records a start and calls startLoad. The
 * fetchItems hook builds items through the AdLoader3 singleton, loadItem loads one of them, and
 * prepareItem forwards a ready item's AdInfo to the listener. Clicks come in through reportItem,
 * and failures are passed on as status codes through onADFail. The loadedItem, topItem and adItems
 * come from the base class state.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeEvent;
import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;

import java.util.Iterator;
import java.util.List;

public class NativeAdController extends AdLoader2<NativeAdItem> implements INativeEvent {
   private NativeAdListener adListener;

   public NativeAdController(Context context, AdConfig cfg, NativeAdListener listener) {
      this.adListener = listener;
      this.init(context, cfg, 1);
   }

   /**
    * Records the ready report first, then passes the item's AdInfo to the listener. An item
    * without AdInfo becomes a failure, and with no listener only the report is made.
    */
   protected void notifyReady(NativeAdItem item) {
      PlacementHelper.reportLoadResult(this.context, this.tracker, "0", "4");
      if (this.adListener != null) {
         if (item.getAdInfo() != null) {
            this.adListener.onADReady(item.getAdInfo());
         } else {
            this.adListener.onADFail("2013");
         }
      }
   }

   @Override
   protected void loadItem(NativeAdItem ad) {
      this.showAd(ad);
   }

   /**
    * A null item is skipped without any report.
    */
   protected void showAd(NativeAdItem ad) {
      if (ad != null) {
         // Only items other than the current top item are reported here.
         if (ad != this.topItem) {
            PlacementHelper.reportLoadResult(this.context, this.tracker, ad.getAdType(), "1");
         }

         ad.load();
      }
   }

   @Override
   protected List<NativeAdItem> fetchItems(Context context, AdConfig cfg) {
      return AdLoader3.getInstance().buildAds(context, cfg, this);
   }

   @Override
   protected void prepareItem(NativeAdItem item) {
      this.notifyReady(item);
   }

   @Override
   public void destroy() {
      if (this.topItem != null) {
         this.topItem.destroy();
      }

      // If the list was never built there is nothing more to release.
      if (this.adItems == null) {
         return;
      }

      Iterator<NativeAdItem> iterator = this.adItems.iterator();
      while (iterator.hasNext()) {
         NativeAdItem item = iterator.next();
         if (item != null) {
            item.destroy();
         }
      }
   }

   /**
    * Mirrors notifyReady: a missing AdInfo turns the click into a failure code.
    */
   public void handleClick(NativeAdItem item) {
      if (this.adListener != null) {
         if (item.getAdInfo() != null) {
            this.adListener.onADClick(item.getAdInfo());
         } else {
            this.adListener.onADFail("2013");
         }
      }
   }

   @Override
   public void reportItem(NativeAdItem item) {
      this.handleClick(item);
   }

   @Override
   protected void reportStatus(String status) {
      if (this.adListener != null) {
         this.adListener.onADFail(status);
      }
   }

   @Override
   public INativeViewEvent getNativeViewEvent(Context context) {
      if (context == null) {
         if (this.adListener != null) {
            this.adListener.onADFail("2008");
         }
         return null;
      }

      if (this.loadedItem == null) {
         if (this.adListener != null) {
            this.adListener.onADFail("2007");
         }
         return null;
      }

      this.loadedItem.reportEvent(context, "getNativeAdview", 5, AdConfig2.getAppId(), 1);
      return this.loadedItem.getNativeView(context);
   }

   @Override
   public void load() {
      PlacementHelper.reportLoadResult(this.context, this.tracker, "0", "3");
      this.startLoad();
   }
}
