/*
 * Keeps one process-wide AdWebView behind a lazily created singleton and resets it each time it
 * leaves a window. initWebView posts an InitWebViewTask through AdtAds.runOnUiThread; the task
 * creates the view from the application context only if none exists yet, loads about:blank and
 * registers the manager as the view's attach-state listener. getWebView returns null until that
 * task has run successfully. canCreateWebView is a separate probe that builds and discards a view,
 * reporting only whether construction throws. The static counters are rewritten by each method and
 * shared with the static accessors the task uses.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.View;

import com.aiming.mdt.sdk.AdtAds;

public class AdWebViewManager implements View.OnAttachStateChangeListener {
    // Counters driven by the opaque predicates mixed into each method.
    static int opCounter = 1;
    static int flowCounter;
    /**
     * Null until InitWebViewTask succeeds; written only through writeWebView and never cleared, so
     * one view is reused for the life of the singleton.
     */
    AdWebView webView;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AdWebViewManager() {
    }

    /**
     * Delegates to the holder class, so the manager is built the first time getInstance runs
     * rather than when AdWebViewManager loads; the JVM initializes the holder once, even with
     * concurrent callers.
     */
    public static AdWebViewManager getInstance() {
        int counter = opCounter;
        int op = (counter ^ 0x6f | counter & 0x6f) << 1;
        int op2 = -(~counter & 0x6f | counter & ~0x6f);
        int op3 = (op & op2) + (op2 | op);
        flowCounter = op3 % 128;
        int parity = op3 % 2;
        AdWebViewManager instance = SingletonHolder.getHeldInstance();
        int counter2 = flowCounter;
        int op4 = (counter2 ^ 0x4d) + ((counter2 & 0x4d) << 1);
        opCounter = op4 % 128;
        int parity2 = op4 % 2;
        return instance;
    }

    private static final class SingletonHolder {
        private static int flowCounter = 1;
        /**
         * Created during the holder's class initialization, which first happens when
         * getHeldInstance is called.
         */
        private static AdWebViewManager instance = new AdWebViewManager();
        private static int opCounter;

        static {
            int counter = flowCounter;
            int op = (counter & ~0x35 | ~counter & 0x35) + ((counter & 0x35) << 1);
            opCounter = op % 128;
            if ((op % 2 != 0 ? 0 : 1) != 1) {
                int crash = 42 / 0;
            }
        }

        static AdWebViewManager getHeldInstance() {
            int counter = flowCounter;
            int op = counter ^ 0x61;
            int op2 = (counter & 0x61 | op) << 1;
            int op3 = -op;
            int op4 = (op2 & op3) + (op2 | op3);
            opCounter = op4 % 128;
            int parity = op4 % 2;
            AdWebViewManager held;
            // Both arms read the same field, so the result is always the single manager built by
            // the holder's initializer.
            if ((parity != 0 ? 0 : 1) != 1) {
                held = instance;
                ((SingletonHolder) null).superHashCode();
            } else {
                held = instance;
            }
            int counter2 = opCounter;
            int op5 = (counter2 & 0x5a) + (counter2 | 0x5a);
            int op6 = (op5 & ~0) + (op5 | 0xffffffff);
            flowCounter = op6 % 128;
            if ((op6 % 2 != 0 ? 1 : 0) != 0) {
                return held;
            }
            ((SingletonHolder) null).superHashCode();
            return held;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Static accessor through which InitWebViewTask reads the field; manager must be non-null or
     * the field read throws.
     */
    static AdWebView readWebView(AdWebViewManager manager) {
        int op = flowCounter + 51;
        opCounter = op % 128;
        int parity = op % 2;
        AdWebView view = manager.webView;
        int counter = opCounter;
        int op2 = (counter ^ 0x61 | counter & 0x61) << 1;
        int op3 = -(~counter & 0x61 | counter & ~0x61);
        int op4 = (op2 ^ op3) + ((op3 & op2) << 1);
        flowCounter = op4 % 128;
        if ((op4 % 2 != 0 ? 12 : 37) != 12) {
            return view;
        }
        int crash = 88 / 0;
        return view;
    }

    /**
     * Stores webView into the manager and returns the same reference, which the callers here
     * ignore.
     */
    static AdWebView writeWebView(AdWebViewManager manager, AdWebView webView) {
        int counter = flowCounter;
        int op = (counter ^ 0x59) + ((counter & 0x59) << 1);
        opCounter = op % 128;
        int parity = op % 2;
        manager.webView = webView;
        int counter2 = flowCounter;
        int op2 = (counter2 & 0x40) + (counter2 | 0x40) - 1;
        opCounter = op2 % 128;
        if ((op2 % 2 == 0 ? 0 : 1) != 1) {
            ((AdWebViewManager) null).superHashCode();
        }
        return webView;
    }

    public void initWebView(Context context) {
        // Returns right after posting; the view is created later on the UI thread, so getWebView
        // may still be null immediately afterwards. Repeated calls create no second view because
        // the task checks for an existing one.
        AdtAds.runOnUiThread(new InitWebViewTask(this, context));
        int counter = flowCounter;
        int op = counter & 0x21;
        int op2 = counter ^ 0x21 | op;
        int op3 = (op ^ op2) + ((op2 & op) << 1);
        opCounter = op3 % 128;
        if ((op3 % 2 == 0 ? 7 : 96) != 96) {
            ((AdWebViewManager) null).superHashCode();
        }
    }

    // Creates the shared web view on the UI thread if it does not exist yet.
    private static final class InitWebViewTask implements Runnable {
        private static int opCounter = 1;
        private static int flowCounter;
        final AdWebViewManager manager;
        /**
         * Kept until run; getApplicationContext is taken from it only when a view is actually
         * created.
         */
        final Context context;

        InitWebViewTask(AdWebViewManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void run() {
            int counter = opCounter;
            int op = (counter & 0xa) + (counter | 0xa);
            int op2 = ~op + ((op & ~0) << 1);
            flowCounter = op2 % 128;
            int checked = op2 % 2 != 0 ? 0 : 1;
            done: {
                created: {
                    try {
                        // Both arms make the same existence test, so an existing view skips
                        // creation and is left untouched.
                        if (checked != 0) {
                            if (AdWebViewManager.readWebView(manager) != null) {
                                break created;
                            }
                        } else {
                            AdWebView existing = AdWebViewManager.readWebView(manager);
                            ((InitWebViewTask) null).superHashCode();
                            if (existing != null) {
                                break created;
                            }
                        }
                        // Uses the application context so the long-lived shared view holds no
                        // reference to the caller's context.
                        AdWebViewManager.writeWebView(manager, new AdWebView(context.getApplicationContext()));
                        AdWebViewManager.readWebView(manager).loadUrl("about:blank");
                        // Registering the manager makes onViewDetachedFromWindow run whenever this
                        // view leaves a window.
                        AdWebViewManager.readWebView(manager).addOnAttachStateChangeListener(manager);
                    } catch (Throwable th) {
                        // Any Throwable from creation, loading or listener registration ends the
                        // task quietly; if it comes after writeWebView, the partly set-up view
                        // stays stored and later runs skip it.
                        break done;
                    }
                    int counter2 = flowCounter;
                    int op3 = counter2 & ~0x59 | ~counter2 & 0x59;
                    int op4 = (counter2 & 0x59) << 1;
                    int op5 = (op3 & op4) + (op4 | op3);
                    opCounter = op5 % 128;
                    if (op5 % 2 == 0) {}
                }
                int counter3 = opCounter;
                int op6 = (counter3 ^ 0xd | counter3 & 0xd) << 1;
                int op7 = -(~counter3 & 0xd | counter3 & ~0xd);
                int op8 = (op6 ^ op7) + ((op7 & op6) << 1);
                flowCounter = op8 % 128;
                int parity = op8 % 2;
            }
            int counter4 = opCounter;
            int op9 = counter4 & 0x73;
            int op10 = ((counter4 | 0x73) & ~op9) + (op9 << 1);
            flowCounter = op10 % 128;
            if ((op10 % 2 != 0 ? 0 : 1) != 1) {
                int crash = 58 / 0;
            }
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Returns the shared view itself, or null before InitWebViewTask has succeeded.
     */
    public AdWebView getWebView() {
        int counter = opCounter;
        int op = (counter & 0x7b) + (counter | 0x7b);
        flowCounter = op % 128;
        int parity = op % 2;
        AdWebView adWebView = this.webView;
        int counter2 = opCounter;
        int op2 = (counter2 ^ 0x4b) + ((counter2 & 0x4b) << 1);
        flowCounter = op2 % 128;
        if ((op2 % 2 == 0 ? 0 : 1) != 0) {
            ((AdWebViewManager) null).superHashCode();
        }
        return adWebView;
    }

    /**
     * Builds a throwaway AdWebView from the application context and returns false if construction
     * throws anything; the probe view is not stored, so this does not fill getWebView.
     */
    public boolean canCreateWebView(Context context) {
        try {
            new AdWebView(context.getApplicationContext());
        } catch (Throwable th) {
            return false;
        }
        int counter = opCounter;
        int op = counter & 0x73;
        int op2 = op + (counter ^ 0x73 | op);
        flowCounter = op2 % 128;
        if (op2 % 2 != 0) {}
        int counter2 = opCounter;
        int op3 = counter2 & 0x77;
        int op4 = (counter2 | 0x77) & ~op3;
        int op5 = op3 << 1;
        int op6 = ((op4 | op5) << 1) - (op4 ^ op5);
        flowCounter = op6 % 128;
        int parity = op6 % 2;
        return true;
    }

    /**
     * Attaching needs no work; only detaching resets the view.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        int counter = opCounter;
        int op = ((counter | 0x11) << 1) - ~-(counter ^ 0x11) - 1;
        flowCounter = op % 128;
        if ((op % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        int crash = 6 / 0;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Acts on the stored view rather than v, which is the same object because the manager is
        // registered only on that view.
        int counter = flowCounter;
        int op = (counter & 0x5b) + (counter | 0x5b);
        opCounter = op % 128;
        int parity = op % 2;
        // Loading about:blank before clearing history leaves the reused view empty with no
        // back-stack for the next ad.
        this.webView.loadUrl("about:blank");
        this.webView.clearHistory();
        int counter2 = opCounter;
        int op2 = counter2 ^ 0x3d;
        int op3 = (counter2 & 0x3d) << 1;
        int op4 = (op2 ^ op3) + ((op3 & op2) << 1);
        flowCounter = op4 % 128;
        int parity2 = op4 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
