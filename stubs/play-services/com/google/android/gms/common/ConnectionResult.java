// Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult: the result code the app checks.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
