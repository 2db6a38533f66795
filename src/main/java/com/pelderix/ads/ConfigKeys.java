/*
 * Constants passed to AdConfigHelper.getHost to pick which configured host to read.
 */
package com.pelderix.ads;

/**
 * Names of the hosts the shell config carries: "sdk" serves placements and campaigns, "tk" takes
 * the tracking reports.
 */
public enum ConfigKeys {
    sdk, tk
}
