/*
 * Callback that receives a named event with its Context and arguments.
 */
package com.pelderix.ads;

import android.content.Context;

public interface StrategyCallback {

  void onEvent(final Context context, String event, Object... args);
}
