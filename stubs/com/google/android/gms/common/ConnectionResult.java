/*
 * Stand-in for Google Play services (client library): the result code that the project checks.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
