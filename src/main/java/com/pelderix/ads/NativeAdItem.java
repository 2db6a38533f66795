/*
 * Base class for one native ad source owned by a NativeAdController. Subclasses load, build the
 * view and destroy themselves, and they fill adInfo, which the controller reads for its callbacks.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.nativead.INativeViewEvent;
import com.aiming.mdt.sdk.bean.AdInfo;

public abstract class NativeAdItem extends AdUnitBase {
   protected NativeAdController owner;
   protected AdInfo adInfo;
   protected INativeViewEvent viewEvent;

   public NativeAdItem(NativeAdController nativeAdController) {
      this.owner = nativeAdController;
   }

   public abstract void destroy();

   public abstract INativeViewEvent getNativeView(Context context);

   public abstract void load();

   public AdInfo getAdInfo() {
      return this.adInfo;
   }
}
