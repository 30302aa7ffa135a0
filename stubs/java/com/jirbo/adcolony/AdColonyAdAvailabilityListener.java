// Stand-in for the AdColony SDK's availability listener (an ad service, not rebuilt).
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
