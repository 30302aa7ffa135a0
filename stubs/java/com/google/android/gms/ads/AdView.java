// Stand-in for AdMob's banner view (an ad service, not rebuilt): a plain placeholder bar that
// shows once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
