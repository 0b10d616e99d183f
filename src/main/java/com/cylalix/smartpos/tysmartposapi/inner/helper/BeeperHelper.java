/*
 * Plays short sounds through a SoundPool built for media playback with a single stream. Each beep
 * variant first installs a load-complete listener that holds its loop, rate and volume, then
 * starts loading the sound resource. Playback happens only in that callback, once the load
 * finishes. After each play, played() unloads the sample played before it, so played samples do
 * not pile up in the pool. release() frees the pool.
 */
package com.cylalix.smartpos.tysmartposapi.inner.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.cylalix.smartpos.tysmartposapi.R;

public class BeeperHelper {

    private final Context mContext;

    private int mVoiceId;

    /**
     * 0 is the start value and means nothing has played yet, so played() has nothing to unload.
     */
    private int mPlayedId;

    private SoundPool mSoundPool;

    public BeeperHelper(Context context) {
        this.mContext = context;
        if (mSoundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(mVoiceId, 1, 1, 1, 0, 1);
            }
        });
    }

    /**
     * 播放蜂鸣音
     */
    public void beep() {
        // The listener is replaced before load so that the callback uses this call's settings.
        // SoundPool keeps one listener, so if two beeps load at once, the later listener plays
        // both.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 1, 0, 1);
                played(soundPool, sampleId);
            }
        });
        // Loads the bundled beep resource anew on every call; the returned sample ID is also
        // stored in mVoiceId.
        mVoiceId = mSoundPool.load(mContext, R.raw.beep, 1);
    }

    /**
     *
     * @param loop 循环次数0为不循环，-1永远循环
     * @param rate 变速率（0.5—2.0）为1为正常速率
     * @param voice float (0.0—1.0)为设置响度 1为最大，0为静音
     */
    public void beep(final int loop, final float rate, final float voice) {
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, voice, voice, 1, loop, rate);
                played(soundPool, sampleId);
            }
        });
        mVoiceId = mSoundPool.load(mContext, R.raw.beep, 1);
    }

    /**
     *
     * @param res int 资源ID
     * @param loop int 循环次数0为不循环，-1永远循环
     * @param rate float 变速率（0.5—2.0）为1为正常速率
     * @param voice float (0.0—1.0)为设置响度 1为最大，0为静音
     */
    public void beep(int res, final int loop, final float rate, final float voice) {
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, voice, voice, 1, loop, rate);
                played(soundPool, sampleId);
            }
        });
        mVoiceId = mSoundPool.load(mContext, res, 1);
    }

    /**
     * Example: beeps that load samples 1 then 2 unload sample 1 when sample 2 plays, leaving
     * mPlayedId at 2.
     */
    private void played(SoundPool soundPool, int sampleId) {
        if (mPlayedId != 0) {
            soundPool.unload(mPlayedId);
        }
        mPlayedId = sampleId;
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

}
