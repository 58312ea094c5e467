// Stand-in for Play Services sign-in (play-services-auth), which needs Google Play services on the
// device. The sign-in screen is the host's account picker; the account chosen there is signed in
// and remembered in the app's own preferences, as Play services remembers it from one screen to
// the next.
package com.google.android.gms.auth.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        private static final String ACCOUNT_NAME = "accountName";
        private static final int SIGN_IN_REQUIRED = 4;
        private static final int SIGN_IN_CANCELLED = 12501;
        private SharedPreferences remembered;

        private SharedPreferences remembered(GoogleApiClient client) {
            remembered = client.getContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
            return remembered;
        }

        private static GoogleSignInResult result(String accountName, int failure) {
            return accountName == null ? new GoogleSignInResult(null, new Status(failure))
                    : new GoogleSignInResult(new GoogleSignInAccount(new Account(accountName, "com.google")), new Status(0));
        }

        /** The device's account picker, which answers with the chosen account's name. */
        public Intent getSignInIntent(GoogleApiClient client) {
            remembered(client);
            return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                remembered.edit().putString(ACCOUNT_NAME, accountName).apply();
            }
            return result(accountName, SIGN_IN_CANCELLED);
        }

        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new OptionalPendingResult<>(result(remembered(client).getString(ACCOUNT_NAME, null), SIGN_IN_REQUIRED));
        }

        public OptionalPendingResult<Status> signOut(GoogleApiClient client) {
            remembered(client).edit().remove(ACCOUNT_NAME).apply();
            return new OptionalPendingResult<>(new Status(0));
        }
    }
}
