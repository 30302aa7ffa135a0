package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Singleton that plays Vungle video ads and reports to one callback whether the ad was watched.
 */
public class VungleHelper implements EventListener {
    private static VungleHelper sVungleHelper;
    private VunglePub mVunglePub;

    public vunggleAdCallBack mVungleAdCallBack;

    public interface vunggleAdCallBack {
        void vungleAdFinished(Boolean watched);
    }

    private VungleHelper(Activity activity) {
        mVunglePub = VunglePub.getInstance();
        mVunglePub.init(activity, MineFlixConfigConstants.VUNGLE_APP_ID);
        mVunglePub.setEventListeners(this);
    }

    public static VungleHelper get(Activity a) {
        if (sVungleHelper == null) {
            sVungleHelper = new VungleHelper(a);
        }
        return sVungleHelper;
    }

    /**
     * When no ad is playable, the callback fires at once with false.
     */
    public void playAd() {
        if (mVunglePub.isAdPlayable()) {
            mVunglePub.playAd();
        } else {
            mVungleAdCallBack.vungleAdFinished(false);
        }
    }

    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        mVungleAdCallBack.vungleAdFinished(isCompletedView);
    }
}
