/*
 * Runs a priority load in rounds: startLoad fetches items, takes the first type "0" item out as
 * the top item and loads it at once, while the remaining fallback items are tried one at a time on
 * LoadExecutor, each with a scheduled slot that ends in loadNextItem. The loadItem callers,
 * onItemSuccess, onItemFail and onTimeout all share loadedItem: once it is set the round is
 * decided and later results are only reported. finishLoad ends a round by clearing loading and
 * handing the winner to prepareItem on the UI thread. Subclasses supply fetching, loading,
 * preparing and status reporting.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.LoadExecutor;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Loads one top item (the first of type "0") alongside a fallback list that is tried one item at a
 * time, each item getting AdLoader3.itemTimeoutSeconds. A lower getIndex() ranks higher, and only
 * one item per round becomes loadedItem.
 */
public abstract class AdLoader2<T extends AdUnitBase> {
    protected AdConfig config;
    protected List<T> adItems;
    protected T topItem;
    protected T loadedItem;
    protected AdRequestParams tracker = new AdRequestParams();
    protected Context context;
    /**
     * Pending slot for the current fallback item; onItemFail cancels it to move on early.
     */
    private ScheduledFuture<?> timeoutTask;
    /**
     * True from startLoad until a winner is finished or a failure ends the round; while true,
     * startLoad refuses with "2006".
     */
    private boolean loading = false;
    private T currentItem;
    /**
     * Position in adItems of the next fallback to try; item 0 is started by startLoad, so this
     * begins at 1.
     */
    private int nextIndex;
    private int adType;

    /**
     * Runs when the current fallback's slot ends, by the timer or early from onItemFail, and
     * either advances the chain or picks a winner.
     */
    private void loadNextItem() {
        try {
            // A winner already exists, so a ready current item is only logged with event code 6.
            if (loadedItem != null) {
                ErrorLogger.debug("has loaded ignore else");
                if (currentItem.isRequested()) {
                    currentItem.reportEvent(context, "low_priority_success", 6, config.getIdStr(), adType);
                }
                return;
            }

            // A current item that is not requested yet is treated as timed out, logged with code
            // 2, and replaced by the next fallback.
            if (!currentItem.isRequested()) {
                ErrorLogger.debug(currentItem.getAdType() + " not ready try others");
                currentItem.markTimedOut();
                currentItem.reportEvent(context, "timeout", 2, config.getIdStr(), adType);
                if (nextIndex < adItems.size()) {
                    // move on to the next fallback item and give it its own time slot
                    currentItem = adItems.get(nextIndex);
                    loadItem(currentItem);
                    currentItem.setStartTime(System.currentTimeMillis());
                    nextIndex++;
                    timeoutTask = LoadExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadNextItem();
                        }
                    }, AdLoader3.itemTimeoutSeconds, TimeUnit.SECONDS);
                } else if (topItem.isRequested()) {
                    this.loadedItem = topItem;
                    ErrorLogger.debug("adt has loaded use adt");
                    finishLoad(this.loadedItem);
                } else {
                    // Nothing is ready: report "2001" and clear loading so startLoad can run
                    // again.
                    report("2001");
                    this.loading = false;
                }
                return;
            }

            // the top item wins when it is ready and ranks before the current one
            if (topItem.isRequested() && topItem.getIndex() < currentItem.getIndex()) {
                this.loadedItem = topItem;
                ErrorLogger.debug("adt has loaded use adt");
                finishLoad(this.loadedItem);
            } else {
                // Otherwise the ready current item wins; e.g. top index 2, current index 1 gives
                // the current item, while top index 0, current index 1 gives the top item.
                this.loadedItem = currentItem;
                finishLoad(this.loadedItem);
            }
        } catch (Exception err) {
            ErrorLogger.debug(err.toString());
        }
    }

    /**
     * Every caller sets loadedItem to item first, so the logged type is that item's.
     */
    private void finishLoad(final T item) {
        this.loading = false;

        String type = (loadedItem == null ? "" : loadedItem.getAdType());
        ErrorLogger.debug("finish load use " + type);
        // The success event is reported on the calling thread, before prepareItem runs on the UI
        // thread.
        item.reportEvent(context, "success", 0, config.getIdStr(), adType);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareItem(item);
            }
        });
    }

    /** The app's listener hears the status on the main thread, as it hears the networks' callbacks. */
    private void report(final String status) {
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportStatus(status);
            }
        });
    }

    /**
     * Order matters: refreshItems must set topItem before it is checked, and loadedItem must be
     * cleared before any load starts so callbacks do not treat the new round as decided.
     */
    protected void startLoad() {
        if (this.loading) {
            report("2006");
            return;
        }
        this.loading = true;
        refreshItems();

        if (this.topItem == null) {
            report("2009");
            this.loading = false;
            return;
        }

        this.loadedItem = null;
        // The top item loads on the calling thread; the first fallback loads on LoadExecutor.
        loadItem(this.topItem);
        topItem.setStartTime(System.currentTimeMillis());

        if (adItems != null && adItems.size() > 0) {
            LoadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    currentItem = adItems.get(0);
                    loadItem(currentItem);
                    currentItem.setStartTime(System.currentTimeMillis());
                }
            });
            nextIndex = 1;

            // This slot covers fallback item 0; when it fires, loadNextItem checks that item.
            timeoutTask = LoadExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    loadNextItem();
                }
            }, AdLoader3.itemTimeoutSeconds, TimeUnit.SECONDS);
        }
    }

    protected abstract void loadItem(T item);

    /**
     * A success wins at once only if the item ranks before the top item; e.g. item index 1 against
     * top index 3 finishes here, while index 4 waits for loadNextItem or onTimeout to decide.
     */
    public void onItemSuccess(T item) {
        try {
            item.resetStatus();
            PlacementHelper.reportLoadResult(context, this.tracker, item.getAdType(), "2");
            if (this.loadedItem != null) {
                // The round was already decided, so this late success is only logged with code 4.
                item.reportEvent(context, "timeout success", 4, config.getIdStr(), adType);
                return;
            }
            ErrorLogger.debug("m_index : " + item.getIndex() + " adt_index : " + topItem.getIndex());
            if (item.getIndex() < topItem.getIndex()) {
                this.loadedItem = item;
                finishLoad(this.loadedItem);
            }
        } catch (Exception err) {
            ErrorLogger.debug(err.toString());
        }
    }

    public void onItemFail(T item, String status) {
        item.markFinished();
        ErrorLogger.debug("onADFail : " + status + " name : " + item.getAdType());
        // Failures of items other than the current fallback are logged with code 3 and do not
        // touch the slot timer.
        if (this.currentItem != item) {
            item.reportEvent(context, status, 3, config.getIdStr(), adType);
        } else {
            item.reportEvent(context, status, 1, config.getIdStr(), adType);
            try {
                // only skip ahead if the pending time slot had not fired yet
                if (this.timeoutTask.cancel(false)) {
                    LoadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadNextItem();
                        }
                    });
                }
            } catch (Exception err) {
                ErrorLogger.debug(err.toString());
            }
        }

        // If the failing item was the chosen winner, the failure status goes to the listener.
        if (item == this.loadedItem) {
            report(status);
        } else if (item == this.topItem) {
            if (this.adItems == null || this.adItems.isEmpty()) {
                report(status);
                this.loading = false;
            }
        }
    }

    private void refreshItems() {
        // Items visited up to and including the top item are tagged with this round's random id.
        String uuid = UUID.randomUUID().toString();
        this.topItem = null;
        List<T> items = fetchItems(this.context, this.config);
        // An empty fetch leaves no top item, which startLoad reports as "2009".
        if (items == null || items.isEmpty()) {
            return;
        }

        // the first item of type "0" becomes the top item and leaves the fallback list
        Iterator<T> it = items.iterator();
        while (it.hasNext()) {
            T next = it.next();
            next.setUnitId(uuid);
            if (TextUtils.equals("0", next.getAdType())) {
                this.topItem = next;
                it.remove();
                break;
            }
        }

        // The fallback list keeps the fetch order without the top item; with no type "0" item,
        // topItem stays null.
        this.adItems = items;
    }

    protected abstract List<T> fetchItems(Context context, AdConfig config);

    protected abstract void prepareItem(T item);

    protected abstract void reportStatus(String status);

    protected abstract void reportItem(T item);

    public void onItemClick(T item) {
        reportItem(item);
    }

    /**
     * Handles the top item's own result: it wins unless a winner already exists or a started
     * fallback ranks before it.
     */
    public void onTimeout() {
        try {
            this.topItem.resetStatus();

            if (this.loadedItem != null) {
                this.topItem.reportEvent(this.context, "timeout success", 4, this.config.getIdStr(), this.adType);
                return;
            }

            int index;
            if (this.currentItem == null) {
                // Without a started fallback, 1000 stands in as the rank to beat; e.g. top index 2
                // is below 1000, so the top item wins.
                index = 1000;
            } else {
                index = this.currentItem.getIndex();
            }

            if (this.adItems.size() == 0 || this.topItem.getIndex() < index) {
                this.loadedItem = this.topItem;
                finishLoad(this.loadedItem);
            }
        } catch (Throwable t) {
            ErrorLogger.debug(t.toString());
        }
    }

    protected void init(Context context, AdConfig config, int adType) {
        this.context = context;
        this.config = config;
        this.adType = adType;
        this.tracker.setPlacementId(config.getIdStr());
        // Sets the tracker's size per adType; types 2 and 3 get 0 by 0, and any other value leaves
        // the size unchanged.
        switch (adType) {
            case 0:
                this.tracker.setWidth(640);
                this.tracker.setHeight(100);
                break;
            case 3:
                this.tracker.setWidth(0);
                this.tracker.setHeight(0);
                break;
            case 4:
                this.tracker.setWidth(768);
                this.tracker.setHeight(1024);
                break;
            case 2:
                this.tracker.setWidth(0);
                this.tracker.setHeight(0);
                break;
            case 1:
                this.tracker.setWidth(1200);
                this.tracker.setHeight(627);
                break;
            default:
                break;
        }
    }
}
