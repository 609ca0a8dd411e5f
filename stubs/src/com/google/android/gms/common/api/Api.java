// Stand-in for Google Play services' Api, written from the app's callers.
package com.google.android.gms.common.api;

public final class Api {
}
