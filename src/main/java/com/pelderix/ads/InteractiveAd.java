/*
 * Wraps an interactive ad unit behind the AdLoader2 lifecycle and passes its results on to an
 * InteractiveAdListener. fetchItems builds the units through the AdLoader3 singleton, passing this
 * object as their IInteractiveEvent handler. loadItem passes each unit to notifyLoaded, which
 * calls its load. prepareItem raises onADReady through notifyReady, and reportStatus forwards
 * failure text to onADFail. isReady, show and destroy act on the inherited loadedItem, topItem and
 * adItems. Every method also advances the two static counters, which all instances share.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interactivead.IInteractiveEvent;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.Iterator;
import java.util.List;

public class InteractiveAd extends AdLoader2<BannerAdBase> implements IInteractiveEvent {

    // Counters that every method updates before choosing its branch
    private static int stepCount = 1;
    /**
     * Starts at 0 by default. It and stepCount stay within 0 to 127, because each update adds a
     * positive amount to a value below 128 and then takes % 128.
     */
    private static int stepState;
    /**
     * Set only by the constructor and may be null, so notifyReady and reportStatus test it before
     * every callback.
     */
    private InteractiveAdListener listener;

    /**
     * Stores the listener before init runs with the config and the value 3.
     */
    public InteractiveAd(Context context, AdConfig adConfig, InteractiveAdListener listener) {
        this.listener = listener;
        init(context, adConfig, 3);
    }

    protected void clearAd(BannerAdBase bannerAdBase) {
        int step = stepCount + 97;
        stepState = step % 128;
        if ((step % 2 != 0 ? 68 : 11) != 68) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    public InteractiveAdListener getListener() {
        int state = stepState;
        // Xor plus the doubled and gives stepState + 0x45. For example, stepState 0 gives 69, so
        // stepCount becomes 69.
        int step = (state ^ 0x45) + ((state & 0x45) << 1);
        stepCount = step % 128;
        InteractiveAdListener result;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            result = this.listener;
            int length = ((Object[]) null).length;
        } else {
            result = this.listener;
        }
        // These four lines reduce to stepCount + 0x65, because twice the or minus the xor equals
        // the sum.
        int count = stepCount;
        int mixed = count ^ 0x65;
        int shifted = (count & 0x65 | mixed) << 1;
        int negated = -mixed;
        step = (shifted & negated) + (shifted | negated);
        stepState = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            return result;
        }
        int zero = 29 / 0;
        return result;
    }

    /**
     * The ad unit is loaded with context only when it is non-null. A null unit skips load but
     * still updates the counters.
     */
    protected void notifyLoaded(BannerAdBase bannerAdBase) {
        // Adds 20 and then subtracts 1, so stepCount becomes stepState + 19 taken mod 128.
        int step = stepState + 20;
        int flag = 1;
        int next = step - 1;
        stepCount = next % 128;
        if ((bannerAdBase != null ? 70 : 83) == 70) {
            // Since ~x + 2x equals x - 1, inner ends as stepState + 113.
            int inner = stepState + 114;
            inner = ~inner + ((inner & ~0) << 1);
            stepCount = inner % 128;
            // Uses the inherited context field, not a parameter, so that field must be set before
            // loading reaches this point.
            bannerAdBase.load(context);
            inner = stepCount + 121 - 1;
            // Equals inner - 1, so stepState ends as stepCount + 119 taken mod 128.
            inner = ((inner | 0xffffffff) << 1) - ~inner;
            stepState = inner % 128;
        }
        int state = stepState;
        int sum = (state & ~0x79 | ~state & 0x79) + ((state & 0x79) << 1);
        stepCount = sum % 128;
        if ((sum % 2 != 0 ? 0 : flag) != 0) {
            ((InteractiveAd) null).superHashCode();
        }
    }

    @Override
    protected void loadItem(BannerAdBase adUnitBase) {
        // Both branches below call notifyLoaded. The unit's load request is made whichever parity
        // the step takes.
        int count = stepCount;
        // c + 8 followed by the ~x + 2x step gives stepCount + 7.
        int step = (count & 8) + (count | 8);
        step = ~step + ((step & ~0) << 1);
        stepState = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            notifyLoaded(adUnitBase);
        } else {
            notifyLoaded(adUnitBase);
            ((InteractiveAd) null).superHashCode();
        }
        count = stepCount;
        int mixed = count ^ 0x23;
        int carry = (count & 0x23) << 1;
        // Gives stepCount + 35. The parity of this sum picks the exit path.
        step = ((mixed | carry) << 1) - (carry ^ mixed);
        stepState = step % 128;
        if ((step % 2 != 0 ? 9 : 41) != 9) {
            return;
        }
        ((InteractiveAd) null).superHashCode();
    }

    @Override
    protected List<BannerAdBase> fetchItems(Context context, AdConfig adConfig) {
        int state = stepState;
        // Simplifies to stepState + 19.
        int step = ((state ^ 0x13 | state & 0x13) << 1) - ~-(~state & 0x13 | state & ~0x13) - 1;
        stepCount = step % 128;
        // The list comes back from the AdLoader3 singleton unchanged. This object is passed as the
        // event handler for the units it builds.
        List<BannerAdBase> buildInteractiveAds = AdLoader3.getInstance().buildInteractiveAds(context, adConfig, this);
        state = stepState;
        step = (state & 0x31) + (state | 0x31);
        stepCount = step % 128;
        return buildInteractiveAds;
    }

    @Override
    protected void prepareItem(BannerAdBase adUnitBase) {
        int count = stepCount;
        // Gives stepCount + 107 before the readiness callback.
        int step = (count & 0x6b) + (count | 0x6b);
        stepState = step % 128;
        // prepareItem adds nothing of its own. The listener decides what happens when a unit is
        // ready.
        notifyReady(adUnitBase);
        int state = stepState;
        step = (state ^ 0xb) - ~((state & 0xb) << 1) - 1;
        stepCount = step % 128;
    }

    /**
     * Calls destroy on topItem and then on each entry of adItems. A null topItem or a null
     * adItems skips only its own part.
     */
    @Override
    public void destroy() {
        // Adds 18 and then 1 is subtracted, so the step is stepCount + 17. Each parity branch does
        // its own null test on topItem.
        int step = stepCount + 18;
        int flag = 1;
        int next = step - 1;
        stepState = next % 128;
        check: {
            if ((next % 2 != 0 ? 28 : 82) != 28) {
                if ((this.topItem != null ? 0 : 1) == 1) {
                    break check;
                }
            } else {
                AdUnitBase top = this.topItem;
                ((InteractiveAd) null).superHashCode();
                if ((top != null ? 65 : 5) == 5) {
                    break check;
                }
            }
            // Gives stepCount + 0x5d. This is reached only when topItem is non-null.
            int count = stepCount;
            int mixed = count ^ 0x5d;
            int carry = -(-((count & 0x5d) << 1));
            int sum = ((mixed | carry) << 1) - (carry ^ mixed);
            stepState = sum % 128;
            // Destroys the top unit before the adItems list, so the top unit is torn down first.
            this.topItem.destroy();
            count = stepCount;
            sum = ((count | 0x1a) << 1) - (count ^ 0x1a) - 1;
            stepState = sum % 128;
        }
        // A null adItems skips the whole loop. An empty list simply runs no iterations.
        if ((adItems != null ? 70 : 19) != 19) {
            int count = stepCount;
            int sum = (count & 0x12) + (count | 0x12);
            sum = ((sum | 0xffffffff) << 1) - ~sum;
            stepState = sum % 128;
            Iterator<BannerAdBase> iterator = adItems.iterator();
            count = stepCount;
            int common = count & 0x6b;
            int shifted = (count ^ 0x6b | common) << 1;
            int negated = -((count | 0x6b) & ~common);
            sum = (shifted & negated) + (negated | shifted);
            stepState = sum % 128;
            // The hasNext test is mapped to 0 or 1 and compared with 1, so the loop runs while
            // entries remain.
            while ((iterator.hasNext() ? 0 : 1) != 1) {
                int loopCount = stepCount;
                int loopStep = ((loopCount | 0x61) << 1) - (loopCount ^ 0x61);
                stepState = loopStep % 128;
                // Each entry is destroyed in list order, and the counters are stepped around each
                // call.
                iterator.next().destroy();
                int loopState = stepState;
                int orShift = (loopState ^ 0x3f | loopState & 0x3f) << 1;
                int xorNeg = -(~loopState & 0x3f | loopState & ~0x3f);
                loopStep = (orShift & xorNeg) + (xorNeg | orShift);
                stepCount = loopStep % 128;
            }
        }
        int state = stepState;
        int common = state & 0x77;
        int either = state ^ 0x77 | common;
        // common + either equals stepState + 0x77.
        int total = (common & either) + (either | common);
        stepCount = total % 128;
        if ((total % 2 != 0 ? 0 : flag) != 0) {
            int zero = 47 / 0;
        }
    }

    protected void notifyReady(BannerAdBase bannerAdBase) {
        int state = stepState;
        // Gives stepState + 0x70 - 1, that is stepState + 111.
        int step = (state ^ 0x70) + ((state & 0x70) << 1);
        step = ((step | 0xffffffff) << 1) - ~step;
        stepCount = step % 128;
        ready: {
            if ((step % 2 == 0 ? 0 : 1) != 1) {
                InteractiveAdListener current = this.listener;
                int zero = 45 / 0;
                if ((current != null ? 58 : 20) != 58) {
                    break ready;
                }
            } else if ((this.listener != null ? 51 : 78) == 78) {
                break ready;
            }
            int inner = stepCount + 7;
            stepState = inner % 128;
            // The single point where readiness reaches the listener.
            this.listener.onADReady();
            int count = stepCount;
            int common = count & 0x59;
            // Reduces to stepCount + 0x59.
            inner = common - ~-(-(count ^ 0x59 | common)) - 1;
            stepState = inner % 128;
        }
        state = stepState;
        step = (state ^ 8) + ((state & 8) << 1);
        // Subtracts 1, so stepCount ends as stepState + 7.
        step = (step & ~0) + (step | 0xffffffff);
        stepCount = step % 128;
    }

    /**
     * The click report is only a cast and a hand-off to clearAd.
     */
    @Override
    protected void reportItem(BannerAdBase adUnitBase) {
        // Both parities pass the unit to clearAd. The counter moves by 19.
        int step = stepState + 19;
        stepCount = step % 128;
        if ((step % 2 == 0 ? 55 : 53) != 53) {
            clearAd(adUnitBase);
            ((InteractiveAd) null).superHashCode();
        } else {
            clearAd(adUnitBase);
        }
    }

    @Override
    protected void reportStatus(String str) {
        int count = stepCount;
        int common = count & 0x27;
        int step = common + (count ^ 0x27 | common);
        stepState = step % 128;
        // With no listener, the failure text is dropped and only the counters change.
        if ((listener != null ? 0 : 1) == 0) {
            int inner = stepCount;
            // stepCount + 0x48 - 1, that is stepCount + 71. Its parity picks the branch, and both
            // branches call onADFail with the same text.
            inner = (inner & 0x48) + (inner | 0x48) - 1;
            stepState = inner % 128;
            if ((inner % 2 != 0 ? 1 : 0) != 1) {
                listener.onADFail(str);
            } else {
                listener.onADFail(str);
                int length = ((Object[]) null).length;
            }
        }
        int state = stepState;
        int mixed = state ^ 0x61;
        int shifted = (state & 0x61 | mixed) << 1;
        int negated = -mixed;
        // Reduces to stepState + 0x61.
        step = ((shifted | negated) << 1) - (shifted ^ negated);
        stepCount = step % 128;
        if ((step % 2 == 0 ? 12 : 15) != 15) {
            int zero = 11 / 0;
        }
    }

    @Override
    public boolean isReady() {
        // The result is true only when loadedItem is non-null and its own isReady returns true.
        // Every other path leaves ready false.
        int count = stepCount;
        int mixed = count ^ 0x7b;
        int shifted = (count & 0x7b | mixed) << 1;
        int negated = -mixed;
        int step = (shifted ^ negated) + ((shifted & negated) << 1);
        stepState = step % 128;
        AdUnitBase loaded = this.loadedItem;
        boolean ready = false;
        check: {
            if ((loaded != null ? 0 : 1) == 0) {
                int state = stepState;
                int inner = ((state | 0x17) << 1) - (state ^ 0x17);
                stepCount = inner % 128;
                // This nested test runs only after the null check, so isReady is never called on a
                // missing unit.
                if ((this.loadedItem.isReady() ? 48 : 66) == 48) {
                    state = stepState;
                    int common = state & 0x1d;
                    inner = ((state | 0x1d) & ~common) - ~(common << 1) - 1;
                    stepCount = inner % 128;
                    int current = stepCount;
                    inner = (current & 6) + (current | 6) - 0 - 1;
                    stepState = inner % 128;
                    ready = true;
                    break check;
                }
            }
            // Reached when there is no loaded unit or it is not ready. The counter still advances
            // by 0x67.
            int current = stepCount;
            int common = current & 0x67;
            int orShift = (current ^ 0x67 | common) << 1;
            int xorNeg = -((current | 0x67) & ~common);
            int sum = (orShift & xorNeg) + (xorNeg | orShift);
            stepState = sum % 128;
        }
        // Adding 64 and then subtracting 1 gives stepCount + 63.
        int last = stepCount + 64;
        last = (last & ~0) + (last | 0xffffffff);
        stepState = last % 128;
        return ready;
    }

    @Override
    public void load(Context context) {
        int state = stepState;
        int step = (state & 0x20) + (state | 0x20) + 0 - 1;
        stepCount = step % 128;
        startLoad();
        step = stepState + 119;
        stepCount = step % 128;
    }

    /**
     * Nothing is shown unless isReady is true. The loaded unit receives show(context) and then a
     * "show" event carrying the app id.
     */
    @Override
    public void show(Context context) {
        int count = stepCount;
        // Gives stepCount + 0x4c - 1, that is stepCount + 75.
        int step = (count & 0x4c) + (count | 0x4c);
        step = ((step | 0xffffffff) << 1) - ~step;
        stepState = step % 128;
        if ((isReady() ? 64 : 18) == 64) {
            int current = stepCount;
            // Reduces to stepCount + 0x55. Both parity branches below do the same work.
            int inner = (current & 0x55) - ~-(-(current | 0x55)) - 1;
            stepState = inner % 128;
            BannerAdBase loaded;
            int first;
            String appId;
            int second;
            if ((inner % 2 != 0 ? 15 : 23) != 23) {
                // The unit is shown first, and the loaded reference, the two numbers and the app
                // id are collected afterwards for the report.
                this.loadedItem.show(context);
                loaded = this.loadedItem;
                first = 5;
                appId = AdConfig2.getAppId();
                second = 3;
            } else {
                this.loadedItem.show(context);
                loaded = this.loadedItem;
                first = 5;
                appId = AdConfig2.getAppId();
                second = 3;
            }
            // The "show" event goes to the loaded unit only after show has run.
            loaded.reportEvent(context, "show", first, appId, second);
        }
        int state = stepState;
        int either = state | 0x6b;
        int shifted = either << 1;
        int negated = -(~(state & 0x6b) & either);
        step = (shifted ^ negated) + ((negated & shifted) << 1);
        stepCount = step % 128;
    }

    /**
     * Returns the hashCode inherited from the superclass chain.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
