// Stand-in for Play Services: an OAuth scope asked for at sign-in. The stand-in's tokens serve
// every scope, so nothing reads it.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}
