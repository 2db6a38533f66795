// Stand-in for the AdColony SDK's AdColonyZone: only the members this project calls; nothing is fetched.
package com.adcolony.sdk;

/** An ad zone, as a request that was not filled reports it. */
public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
