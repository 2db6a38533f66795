/*
 * Mutable static fields hold the catalog base URL and the ad SDK's app key and placement ids, so
 * other code reads them directly and may replace them at runtime.
 */
package com.braranor.games.util;

/**
 * Server addresses and ad ids. baseUrl points at the game catalog. The ad ids must match the ad
 * server's config.
 */
public class ServerConfig {
    public static String baseUrl = "http://127.0.0.1:18080/";
    /** The ad SDK app key. */
    public static String appKey = "braranor-games";
    /** Interstitial placement id. */
    public static String interstitialId = "101";
    /** Banner placement id. */
    public static String bannerId = "102";
    /** Native placement id. */
    public static String nativeId = "103";
}
