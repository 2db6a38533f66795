/*
 * Wraps a set of interstitial ad tasks behind the AdLoader2 base class and relays their events to
 * one InterstitialAdListener. The constructor stores the listener and hands context and config to
 * init. The overridden hooks delegate: fetchItems builds the task list through the AdLoader3
 * singleton, loadItem reports and loads a task, prepareItem announces readiness, reportItem
 * announces a click and reportStatus announces a failure. The public load, show, isReady and
 * destroy methods work on the inherited topItem, loadedItem and adItems fields. Every method also
 * reads one of two static counters and writes the other, so that state is shared by all instances.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;

/**
 * Implementing IInterstitialEvent lets this object be passed as the event target when fetchItems
 * asks AdLoader3 to build the task list.
 */
public class InterstitialAd2 extends AdLoader2<AbstractTask> implements IInterstitialEvent {
    // Rolling counters that drive the parity checks below; some parities deliberately throw.
    private static int sStateA = 1;

    /**
     * Both counters are static, so every instance and every thread updates the same pair. Each
     * step stores a value reduced with % 128. Because Java keeps the sign of the dividend, a
     * stored value can fall anywhere from -127 to 127.
     */
    private static int sStateB = 0;

    /**
     * Set once in the constructor and never reassigned here. It may be null; each listener call
     * below is behind a null check, so with no listener the events are dropped without error.
     */
    private InterstitialAdListener adListener;

    /**
     * The listener is assigned before init runs, so it is already in place if init leads to any
     * callback.
     */
    public InterstitialAd2(Context context, AdConfig config, InterstitialAdListener listener) {
        this.adListener = listener;
        init(context, config, 4);
    }

    /**
     * The readiness report to PlacementHelper uses the codes "0" and "4". It is sent before, and
     * independent of, the listener check, so it still goes out when no listener is set. The item
     * argument is not read.
     */
    protected void dispatchReady(AbstractTask item) {
        int index = sStateB;
        int next = (index & 0x54) + (index | 0x54) - 0 - 1;
        sStateA = next % 128;
        PlacementHelper.reportLoadResult(context, tracker, "0", "4");
        if (adListener != null) {
            int state = sStateA;
            next = ((state | 0x39) << 1) - (state ^ 0x39);
            sStateB = next % 128;
            if (next % 2 == 0) {
                adListener.onADReady();
            } else {
                adListener.onADReady();
                int length = ((Object[]) null).length;
            }
            index = sStateB;
            next = (index ^ 0x17) - ~-(-((index & 0x17) << 1)) - 1;
            sStateA = next % 128;
        }
        index = sStateB;
        int low = index & 0x7d;
        int mixed = index ^ 0x7d | low;
        next = (low ^ mixed) + ((mixed & low) << 1);
        sStateA = next % 128;
        if (next % 2 == 0) {
            int crash = 64 / 0;
        }
    }

    /**
     * A null item is skipped entirely: nothing is reported and nothing is loaded, and only the
     * counters change.
     */
    protected void startItem(AbstractTask item) {
        int state = sStateA;
        int next = (state ^ 0x65) - ~((state & 0x65) << 1) - 1;
        sStateB = next % 128;
        boolean present;
        if (next % 2 == 0) {
            present = item != null;
        } else {
            int length = ((Object[]) null).length;
            present = item != null;
        }
        if (present) {
            int index = sStateB;
            int sum = (index & 0x4e) + (index | 0x4e);
            next = ((sum | 0xffffffff) << 1) - ~sum;
            sStateA = next % 128;
            boolean isTop;
            if (next % 2 != 0) {
                isTop = item == this.topItem;
            } else {
                AdUnitBase top = this.topItem;
                int crash = 44 / 0;
                isTop = item == top;
            }
            // Only items other than topItem get a load report, tagged with the item's own ad type
            // and the code "1". The top item is compared by reference and is loaded without this
            // report.
            if (!isTop) {
                PlacementHelper.reportLoadResult(context, tracker, item.getAdType(), "1");
                int step = sStateB + 3 - 1;
                next = ~step + ((step & ~0) << 1);
                sStateA = next % 128;
            }
            // Both top and non-top items reach this load call with the stored context, so loading
            // does not depend on the report above.
            item.load(context);
            index = sStateB;
            int diff = index ^ 0xb;
            int doubled = (index & 0xb | diff) << 1;
            int negated = -diff;
            next = ((doubled | negated) << 1) - (doubled ^ negated);
            sStateA = next % 128;
        }
        state = sStateA;
        int total = (state & 0x10) + (state | 0x10);
        next = ~total + ((total & ~0) << 1);
        sStateB = next % 128;
    }

    /**
     * Base-class hook that forwards straight to startItem. Since it adds nothing of its own, the
     * null and top-item handling all live in startItem.
     */
    @Override
    protected void loadItem(AbstractTask unit) {
        int next = sStateB + 71 - 1 + 0 - 1;
        sStateA = next % 128;
        startItem(unit);
        // Trace of the counter arithmetic: with sStateA at 100, next is 141 and sStateB becomes
        // 141 % 128 = 13.
        next = sStateA + 41;
        sStateB = next % 128;
    }

    /**
     * Forwards a click to onADClick when a listener exists. The item argument is not used, so all
     * clicks look the same to the listener.
     */
    protected void dispatchClick(AbstractTask item) {
        int index = sStateB;
        int sum = (index ^ 0x46) + ((index & 0x46) << 1);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        sStateA = next % 128;
        if (adListener != null) {
            int state = sStateA;
            int shared = state & 0x6d;
            int mixed = -(-(state ^ 0x6d | shared));
            next = (shared & mixed) + (mixed | shared);
            sStateB = next % 128;
            if (next % 2 != 0) {
                adListener.onADClick();
                int crash = 1 / 0;
            } else {
                adListener.onADClick();
            }
        }
        index = sStateB;
        int low = index & 0x1f;
        next = ((index ^ 0x1f | low) << 1) - ~-((index | 0x1f) & ~low) - 1;
        sStateA = next % 128;
    }

    /**
     * Returns the stored listener, which may be null.
     */
    public InterstitialAdListener getListener() {
        int next = sStateB + 118 + 0 - 1;
        sStateA = next % 128;
        InterstitialAdListener listener = this.adListener;
        int index = sStateB;
        next = ((index | 0x6d) << 1) - (index ^ 0x6d);
        sStateA = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return listener;
    }

    /**
     * List building is delegated to the AdLoader3 singleton with this object as the event target.
     * The list it returns is passed back as is, with no copy or null check.
     */
    @Override
    protected List<AbstractTask> fetchItems(Context context, AdConfig config) {
        int state = sStateA;
        int doubled = (state ^ 0x5f | state & 0x5f) << 1;
        int negated = -(~state & 0x5f | state & ~0x5f);
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        sStateB = next % 128;
        List<AbstractTask> items = AdLoader3.getInstance().buildAdItems(context, config, this);
        state = sStateA;
        next = (state ^ 0x63) + ((state & 0x63) << 1);
        sStateB = next % 128;
        return items;
    }

    /**
     * Base-class hook for a prepared unit. It announces readiness through dispatchReady, which
     * always reports to PlacementHelper and notifies the listener if one exists.
     */
    @Override
    protected void prepareItem(AbstractTask unit) {
        int index = sStateB;
        int next = (index & ~0x45 | ~index & 0x45) - ~-(-((index & 0x45) << 1)) - 1;
        sStateA = next % 128;
        dispatchReady(unit);
        next = sStateB + 67;
        sStateA = next % 128;
    }

    /**
     * Teardown starts with topItem and then walks adItems in iteration order. Neither field is
     * cleared afterwards, so both still hold the destroyed objects.
     */
    @Override
    public void destroy() {
        int state = sStateA;
        int sum = ((state | 0x70) << 1) - (state ^ 0x70);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        sStateB = next % 128;
        boolean hasTop;
        if (next % 2 != 0) {
            AdUnitBase top = this.topItem;
            ((InterstitialAd2) null).superHashCode();
            hasTop = top != null;
        } else {
            hasTop = this.topItem != null;
        }
        if (hasTop) {
            state = sStateA;
            next = ((state ^ 0x29 | state & 0x29) << 1) - (~state & 0x29 | state & ~0x29);
            sStateB = next % 128;
            if (next % 2 == 0) {
                this.topItem.destroy();
            } else {
                this.topItem.destroy();
                ((InterstitialAd2) null).superHashCode();
            }
        }
        // With no item list there is nothing further to release, so the method returns after the
        // top item is handled.
        if (adItems == null) {
            state = sStateA;
            int low = state & 3;
            int mixed = state ^ 3 | low;
            next = (low ^ mixed) + ((mixed & low) << 1);
            sStateB = next % 128;
            if (next % 2 == 0) {
                return;
            }
            int length = ((Object[]) null).length;
            return;
        }
        Iterator<AbstractTask> iterator = adItems.iterator();
        next = sStateA + 29;
        sStateB = next % 128;
        while (iterator.hasNext()) {
            state = sStateA;
            int low = state & 0x2f;
            int high = (state | 0x2f) & ~low;
            int carry = -(-(low << 1));
            next = ((high | carry) << 1) - (high ^ carry);
            sStateB = next % 128;
            AbstractTask item;
            if (next % 2 == 0) {
                item = iterator.next();
            } else {
                item = iterator.next();
                int crash = 17 / 0;
            }
            // Null entries in the list are skipped rather than dereferenced; every non-null entry
            // has destroy called on it.
            if (item != null) {
                int index = sStateB;
                next = (index ^ 5) + ((index & 5) << 1);
                sStateA = next % 128;
                if (next % 2 != 0) {
                    item.destroy();
                } else {
                    item.destroy();
                    int crash = 27 / 0;
                }
            }
            int index = sStateB;
            int shared = index & 0x41;
            next = shared - ~(index ^ 0x41 | shared) - 1;
            sStateA = next % 128;
        }
        int index = sStateB;
        next = (index ^ 0x57) + ((index & 0x57) << 1);
        sStateA = next % 128;
        if (next % 2 != 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    /**
     * Public entry that notifies the listener the ad was closed. Unlike the other dispatch
     * methods, it takes no item.
     */
    public void dispatchClose() {
        int state = sStateA;
        int diff = state ^ 0x37;
        int carry = (state & 0x37) << 1;
        int next = (diff ^ carry) + ((carry & diff) << 1);
        sStateB = next % 128;
        if (adListener != null) {
            next = sStateB + 4 - 1;
            sStateA = next % 128;
            adListener.onADClose();
            int index = sStateB;
            next = (index & 0x60) + (index | 0x60) - 1;
            sStateA = next % 128;
        }
        state = sStateA;
        int low = state & 0x6d;
        int mixed = state ^ 0x6d | low;
        next = (low & mixed) + (mixed | low);
        sStateB = next % 128;
        if (next % 2 != 0) {
            int crash = 45 / 0;
        }
    }

    /**
     * Base-class hook for a unit event. It is routed to dispatchClick, so the listener sees it as
     * onADClick.
     */
    @Override
    protected void reportItem(AbstractTask unit) {
        int index = sStateB;
        int low = index & 0x51;
        int high = index | 0x51;
        int next = (low ^ high) + ((high & low) << 1);
        sStateA = next % 128;
        dispatchClick(unit);
        int state = sStateA;
        int mixed = state | 0x35;
        next = (mixed << 1) - ~-(~(state & 0x35) & mixed) - 1;
        sStateB = next % 128;
    }

    /**
     * The message is passed unchanged to onADFail. With a null listener the failure is not
     * reported anywhere by this method.
     */
    @Override
    protected void reportStatus(String msg) {
        int next = sStateA + 31;
        sStateB = next % 128;
        boolean hasListener;
        if (next % 2 != 0) {
            InterstitialAdListener listener = this.adListener;
            ((InterstitialAd2) null).superHashCode();
            hasListener = listener != null;
        } else {
            hasListener = this.adListener != null;
        }
        if (hasListener) {
            this.adListener.onADFail(msg);
            int index = sStateB;
            int low = index & 0x7d;
            int high = -(-(index | 0x7d));
            next = (low & high) + (high | low);
            sStateA = next % 128;
        }
        int state = sStateA;
        next = ((state | 0x48) << 1) - (state ^ 0x48) - 1;
        sStateB = next % 128;
        if (next % 2 == 0) {
            return;
        }
        int crash = 18 / 0;
    }

    /**
     * True only when a loaded item exists and reports isReady(). A null loadedItem yields false
     * instead of throwing.
     */
    @Override
    public boolean isReady() {
        int state = sStateA;
        int low = state & 0x1b;
        int next = ((state | 0x1b) & ~low) + (low << 1);
        sStateB = next % 128;
        boolean ready = false;
        boolean hasLoaded;
        if (next % 2 != 0) {
            AdUnitBase loaded = this.loadedItem;
            int crash = 20 / 0;
            hasLoaded = loaded != null;
        } else {
            hasLoaded = this.loadedItem != null;
        }
        // Readiness is delegated to the loaded item itself; a present but unready item still
        // yields false.
        if (hasLoaded) {
            int index = sStateB;
            int doubled = (index | 0x29) << 1;
            int negated = -(~index & 0x29 | index & ~0x29);
            next = (doubled & negated) + (negated | doubled);
            sStateA = next % 128;
            boolean loadedReady;
            if (next % 2 != 0) {
                loadedReady = this.loadedItem.isReady();
            } else {
                loadedReady = this.loadedItem.isReady();
                int length = ((Object[]) null).length;
            }
            if (loadedReady) {
                state = sStateA;
                int mixed = state | 0x53;
                next = (mixed << 1) - ~-(~(state & 0x53) & mixed) - 1;
                sStateB = next % 128;
                int step = sStateA + 41 - 1;
                next = ~step + ((step & ~0) << 1);
                sStateB = next % 128;
                ready = true;
            }
        }
        if (!ready) {
            state = sStateA;
            int sum = ((state | 0x12) << 1) - (state ^ 0x12);
            next = (sum & ~0) + (sum | 0xffffffff);
            sStateB = next % 128;
        }
        int index = sStateB;
        next = ((index ^ 0x21 | index & 0x21) << 1) - ~-(~index & 0x21 | index & ~0x21) - 1;
        sStateA = next % 128;
        return ready;
    }

    /**
     * The "0"/"3" load report is sent before startLoad, so it is recorded even if the load later
     * fails.
     */
    @Override
    public void load(Context context) {
        int state = sStateA;
        int next = ((state | 0x3d) << 1) - (state ^ 0x3d);
        sStateB = next % 128;
        PlacementHelper.reportLoadResult(context, tracker, "0", "3");
        startLoad();
        state = sStateA;
        next = (state & ~3 | ~state & 3) - ~-(-((state & 3) << 1)) - 1;
        sStateB = next % 128;
    }

    /**
     * When isReady is false nothing is shown and no listener callback fires. A true result means
     * loadedItem was non-null at that check.
     */
    @Override
    public void show(Context context) {
        int state = sStateA;
        int next = (state & 0x73) - ~-(-(state | 0x73)) - 1;
        sStateB = next % 128;
        if (isReady()) {
            state = sStateA;
            int sum = ((state | 0x70) << 1) - (state ^ 0x70);
            next = (sum & ~0) + (sum | 0xffffffff);
            sStateB = next % 128;
            this.loadedItem.show(context);
            // The show event is reported after the item's show call returns, tagged "show" along
            // with the application id from AdConfig2 and two numeric codes.
            this.loadedItem.reportEvent(context, "show", 5, AdConfig2.getAppId(), 4);
            state = sStateA;
            int low = state & 0x13;
            next = low - ~-(-(state ^ 0x13 | low)) - 1;
            sStateB = next % 128;
        }
        state = sStateA;
        int doubled = (state ^ 0x7b | state & 0x7b) << 1;
        int negated = -(~state & 0x7b | state & ~0x7b);
        next = (doubled ^ negated) + ((negated & doubled) << 1);
        sStateB = next % 128;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
