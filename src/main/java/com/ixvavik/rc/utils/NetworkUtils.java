/*
 * Answers connectivity questions from the ConnectivityManager's active network and the transports
 * it reports. isNetworkConnected counts Wi-Fi, cellular or Ethernet as connected.
 * checkNetworkConnected adds a toast for the user when that check fails. isMobileNetwork checks
 * for cellular alone, and reportNetworkType sorts the active network into a NetworkType. Each
 * lookup falls back to false, or to UNKNOWN, when the context, the service, the active network or
 * its capabilities are missing.
 */
package com.ixvavik.rc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

public abstract class NetworkUtils {

    /**
     * On failure it shows a toast asking the user to check the network and retry, then returns
     * false, so callers only need to test the result.
     */
    public static boolean checkNetworkConnected(Context context) {
        if (!isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络连接失败，请检查网络后重试");
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        // Only the transport type decides the answer; other capabilities, such as validated
        // internet access, are not checked. A network that reports none of these three transports
        // returns false.
        return networkCapabilities != null
                && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * The categories reportNetworkType chooses from; UNKNOWN covers both having no network and
     * having a transport other than the three named.
     */
    public enum NetworkType {
        UNKNOWN,
        WIFI,
        MOBILE,
        ETHERNET
    }

    public static void reportNetworkType(Context context) {
        NetworkType type = NetworkType.UNKNOWN;

        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities =
                            connectivityManager.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        // The checks run in this order, so a network that reports both Wi-Fi and
                        // cellular is classed as WIFI.
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            type = NetworkType.WIFI;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            type = NetworkType.MOBILE;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            type = NetworkType.ETHERNET;
                        }
                    }
                }
            }
        }

        // Only MOBILE does more work, reading the radio type from TelephonyManager inside a try
        // because getNetworkType can throw a SecurityException without phone-state permission;
        // context is non-null here because MOBILE is only set after the null check.
        switch (type) {

            case MOBILE:
                try {
                    TelephonyManager tm =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        int networkType = tm.getNetworkType();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case WIFI:
                break;
            case ETHERNET:
            case UNKNOWN:
            default:
                break;
        }
    }

    /**
     * Only the active network is examined, so a phone on Wi-Fi returns false even when mobile data
     * is also switched on.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(network);
        return capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

}
