package com.braranor.games.util;

/**
 * Server addresses and ad ids. baseUrl points at the game catalog; on this machine it is the
 * stand-in server of stubs/server (see README). The ad ids must match the ad server's config.
 */
public class ServerConfig {
    public static String baseUrl = "http://127.0.0.1:18080/";
    /** The ad SDK app key. */
    public static String apiSecret = "braranor-games";
    /** Interstitial placement id. */
    public static String configId = "101";
    /** Banner placement id. */
    public static String loginId = "102";
    /** Native placement id. */
    public static String statsId = "103";
}
