// Stand-in for the Vungle SDK (an ad service, not rebuilt): only the members that VungleHelper
// calls. An ad is playable unless setNoFill(true), the stand-in's own switch for tests, takes the
// fill away; playing one shows no video and reports at once a completed view.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static VunglePub sVunglePub;
    private static boolean sNoFill;
    private EventListener mListener;

    public static VunglePub getInstance() {
        if (sVunglePub == null) {
            sVunglePub = new VunglePub();
        }
        return sVunglePub;
    }

    public static void setNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener listener) {
        mListener = listener;
    }

    public boolean isAdPlayable() {
        return !sNoFill;
    }

    public void playAd() {
        mListener.onVideoView(true, 15000, 15000);
    }
}
