// Stand-in for the AdColony SDK (an ad service, not rebuilt): only the members that this app
// calls. Every configured zone has an ad unless setNoFill(true), the stand-in's own switch for
// tests, takes the fill away; listeners hear of each change.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;

public class AdColony {
    private static String[] sZoneIds = new String[0];
    private static ArrayList<AdColonyAdAvailabilityListener> sListeners = new ArrayList<AdColonyAdAvailabilityListener>();
    private static boolean sNoFill;

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        sZoneIds = zoneIds;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        sListeners.add(listener);
        for (String zoneId : sZoneIds) {
            listener.onAdColonyAdAvailabilityChange(!sNoFill, zoneId);
        }
    }

    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
        for (AdColonyAdAvailabilityListener listener : sListeners) {
            for (String zoneId : sZoneIds) {
                listener.onAdColonyAdAvailabilityChange(!noFill, zoneId);
            }
        }
    }

    static boolean hasFill() {
        return !sNoFill;
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
