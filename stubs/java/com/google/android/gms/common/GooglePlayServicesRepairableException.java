// Stand-in for Play services' GooglePlayServicesRepairableException: declared by the stand-in
// AdvertisingIdClient, never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private static final long serialVersionUID = 1L;
}
