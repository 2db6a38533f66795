/*
 * Checks how the AdMob-backed native ad attaches its view to a layout built by the caller: a
 * NativeAdView holding an icon view and a call-to-action view, with 8 px padding. After a second
 * native view has been registered into the same layout, the layout must hold exactly one
 * UnifiedNativeAdView. Inside it, one container holds both of the caller's views and has taken
 * over the layout's padding.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.nativead.AdIconView;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AdMob native ad's view in the caller's layout. */
@RunWith(RobolectricTestRunner.class)
public class AdmobNativeViewTest {
    @Test
    public void eachNewViewOfTheAdTakesTheCallersLayoutWholeAndTheOldGivesItBack() {
        Context context = RuntimeEnvironment.getApplication();
        NativeAdView layout = new NativeAdView(context);
        AdIconView icon = new AdIconView(context);
        TextView action = new TextView(context);
        layout.addView(icon);
        layout.addView(action);
        layout.setAdIconView(icon);
        layout.setCallToActionView(action);
        // The padding is set on the outer layout and expected later on the inner container, 8 px
        // on each side.
        layout.setPadding(8, 8, 8, 8);
        // Not loaded yet, so the icon slot keeps its own content.
        AdmobNativeAd ad = new AdmobNativeAd(context, null, "admob-103", null);
        ad.getNativeView(context).registerView(layout);
        // A new view destroys the previous one; the layout then holds just the new wrapper, with its views.
        ad.getNativeView(context).registerView(layout);
        // One child only: a second one would mean that the first registration's wrapper was still
        // in the layout.
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof UnifiedNativeAdView);
        // The action view's parent is the container the caller's children were moved into; the
        // icon must share that container, and the container must sit directly inside the wrapper.
        View container = (View) action.getParent();
        assertSame(layout.getChildAt(0), container.getParent());
        assertSame(container, icon.getParent());
        assertEquals(8, container.getPaddingLeft());
    }
}
