package com.carrier.auth;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for a carrier one-click number-verification SDK (the kind of SDK that asks the mobile
 * network for the SIM's number and hands the app a login token), which no registry serves. It
 * talks to no carrier: it hands back, at once, a login token fixed per device (built from
 * ANDROID_ID), and the app's server maps that token to a phone number (AliGetPhoneNum), as it
 * would map a carrier's token.
 */
public final class NumberAuthHelper {

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String msg);
    }

    private NumberAuthHelper() {
    }

    public static void getLoginToken(Context context, TokenListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onTokenSuccess("carrier_token_" + (androidId != null ? androidId : "0"));
    }
}
