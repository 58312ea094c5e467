// Stand-in for Play Services: a failed connection. The stand-in client never fails, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
