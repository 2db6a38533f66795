// Stand-in for the Vungle SDK's VungleInitListener: only the members this project calls; nothing is fetched.
package com.vungle.publisher;

/** Receives the result of VunglePub.init. */
public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
