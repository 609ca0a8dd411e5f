// Stand-in for Google Play services' LocationRequest, written from the app's callers.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = 10 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Accepts any value, where the real class throws IllegalArgumentException for a negative
     * interval.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }
}
