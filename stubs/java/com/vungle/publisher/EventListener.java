// Stand-in for the Vungle SDK's event listener (an ad service, not rebuilt).
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
