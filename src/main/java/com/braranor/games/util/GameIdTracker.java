/*
 * Keeps a growing set of opened game keys in its own preferences file; each call reads the stored
 * set, adds one key and writes the whole set back.
 */
package com.braranor.games.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the keys of the games that were opened.
 */
public class GameIdTracker {
    private static final String NAME = "game_ids";
    private static final String KEY = "played";

    public static void putGameId(Context context, String gameId) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The returned set must not be modified, so it is copied first; adding a key already
        // present changes nothing, so each game is kept once.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
        ids.add(gameId);
        prefs.edit().putStringSet(KEY, ids).apply();
    }
}
