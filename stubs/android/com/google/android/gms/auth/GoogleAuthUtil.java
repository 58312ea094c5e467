// Stand-in for Play Services' token source, which google-api-client-android's
// GoogleAccountCredential asks for a token before each request: the token names the account, and
// the replacement server reads it back. Such a token never goes stale, so invalidating one is a
// no-op.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) {
        return "account:" + accountName;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
