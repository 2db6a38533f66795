/*
 * Device queries: a VPN check over the network interfaces, and the display metrics of the app's
 * resources.
 */
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceStatus {

    /** True when a network interface of a VPN (tun or ppp) is up. */
    public static boolean isVpnUsed() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only interfaces that are up count, and names are matched by prefix, so tun0 or
                // ppp0 both match.
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // When the interfaces cannot be listed, no VPN is reported.
            return false;
        }
        return false;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // These come from the resources of the given context.
        return context.getResources().getDisplayMetrics();
    }
}
