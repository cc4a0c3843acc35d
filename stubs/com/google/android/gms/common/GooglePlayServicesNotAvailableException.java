// Stand-in for Play services (see AdvertisingIdClient).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
