// Stand-in for the YouTube Android Player API's player fragment (not served by a registry). It
// streams nothing: its view is a plain placeholder that names the cued video, and a tap on it
// plays or pauses. While it plays, the position runs on from where it was cued by the main
// looper's clock (SystemClock.uptimeMillis).
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener mListener;
    private Player mPlayer;
    private TextView mView;

    /**
     * The developer key is ignored and this stub never reports failure, while the YouTube API
     * checks the key and can call onInitializationFailure, for example when the YouTube service is
     * missing.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
        if (mView != null && isAdded()) {
            reportSuccess();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new TextView(getActivity());
        mView.setBackgroundColor(Color.BLACK);
        mView.setTextColor(Color.WHITE);
        mView.setGravity(Gravity.CENTER);
        mView.setMinimumHeight(200);
        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggle();
                }
            }
        });
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mListener != null) {
            reportSuccess();
        }
    }

    private void reportSuccess() {
        // Here wasRestored is true whenever a Player already exists, as after a second initialize
        // call, not only when saved state is restored as in the YouTube API.
        boolean wasRestored = mPlayer != null;
        if (!wasRestored) {
            mPlayer = new Player();
        }
        mPlayer.show();
        mListener.onInitializationSuccess(this, mPlayer, wasRestored);
    }

    private class Player implements YouTubePlayer {
        private String mVideoId = "";
        private int mCuedMillis;
        private long mPlayStartUptime = -1;
        private PlaybackEventListener mPlaybackListener;

        public void cueVideo(String videoId, int timeMillis) {
            boolean wasPlaying = mPlayStartUptime >= 0;
            mVideoId = videoId;
            mCuedMillis = timeMillis;
            mPlayStartUptime = -1;
            show();
            if (wasPlaying && mPlaybackListener != null) {
                mPlaybackListener.onStopped();
            }
        }

        public int getCurrentTimeMillis() {
            if (mPlayStartUptime < 0) {
                return mCuedMillis;
            }
            return mCuedMillis + (int) (SystemClock.uptimeMillis() - mPlayStartUptime);
        }

        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }

        void toggle() {
            if (mPlayStartUptime < 0) {
                mPlayStartUptime = SystemClock.uptimeMillis();
            } else {
                mCuedMillis = getCurrentTimeMillis();
                mPlayStartUptime = -1;
            }
            show();
            if (mPlaybackListener != null) {
                if (mPlayStartUptime >= 0) {
                    mPlaybackListener.onPlaying();
                } else {
                    mPlaybackListener.onPaused();
                }
            }
        }

        void show() {
            if (mView != null) {
                mView.setText((mPlayStartUptime >= 0 ? "Playing " : "Paused ") + mVideoId + " at "
                        + getCurrentTimeMillis() / 1000 + " s");
            }
        }
    }
}
