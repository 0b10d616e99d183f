package com.dalvavex.sdk.live.widget.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the voice prompts, one at a time.
 */
public final class MediaPlayerUtils {
    private static MediaPlayer player;

    private MediaPlayerUtils() {
    }

    /**
     * Plays the raw sound resId and calls the listener when it has finished; stops a prompt that
     * is still playing. A sound that can't be played (resId 0, no audio) completes at once.
     */
    public static synchronized void play(Context context, int resId, final CompletionListener listener) {
        if (player != null) {
            player.release();
            player = null;
        }
        MediaPlayer mp = resId == 0 ? null : MediaPlayer.create(context, resId);
        if (mp == null) {
            listener.onCompletion();
            return;
        }
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                synchronized (MediaPlayerUtils.class) {
                    done.release();
                    if (player == done) {
                        player = null;
                    }
                }
                listener.onCompletion();
            }
        });
        mp.start();
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
