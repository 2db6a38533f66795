/*
 * A single process-wide instance turns network callbacks into tracking reports: handleAdAction
 * filters clicks by the placement's switch, handleAdEvent always passes, and both end in onEvent
 * with the network id, placement id and report code packed as positional args.
 */
package com.pelderix.ads;

import android.content.Context;

/**
 * Receives the mediated networks' ad events (an ad became ready) and ad actions (a user clicked
 * an ad) and hands each to the strategy's onEvent, which logs it and reports it through
 * ClickUtils.uploadClickInfo with code 7 (action) or 8 (event).
 */
public class AdManager implements StrategyCallback {

    /**
     * The JVM initialises Holder on the first getInstance call, so the instance is created once,
     * lazily, without locking.
     */
    private static final class Holder {
        private static final AdManager INSTANCE = new AdManager();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * extra[0] is the placement's ClickUtils.checkFlag switch for this kind of ad; what follows is
     * the network's own click data (a count, the network's ad object). A click is reported only
     * while the switch is on.
     */
    public void handleAdAction(Context context, String netId, String pid, Object... extra) {
        // extra[0] must be Boolean.TRUE itself: false, null, another type or no extra at all drops
        // the click, e.g. handleAdAction(ctx, "2", pid) only logs.
        if (extra.length > 0 && Boolean.TRUE.equals(extra[0])) {
            onEvent(context, "click", netId, pid, 7);
        } else {
            ErrorLogger.debug("ad action " + netId + " placement : " + pid + " not reported");
        }
    }

    public void handleAdEvent(Context context, String netId, String pid) {
        // Ready events have no switch and are always reported.
        onEvent(context, "ready", netId, pid, 8);
    }

    /**
     * args: the network id, the placement id and the report code.
     */
    @Override
    public void onEvent(Context context, String event, Object... args) {
        ErrorLogger.debug(String.format("strategy %s net : %s placement : %s", event, args[0], args[1]));
        // args are cast back by position (0 network id, 1 placement id, 2 code), so a wrong type
        // throws ClassCastException; format -1, duration 0, index -1 and a null unit id are fixed
        // for these reports.
        ClickUtils.uploadClickInfo(context, (String) args[0], event, (Integer) args[2], (String) args[1], -1, 0, -1, null);
    }
}
