package com.jalnoren.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.jalnoren.app.App;

/**
 * Short sound effects from raw resources on a SoundPool. An effect plays as soon as it is loaded;
 * releaseEffect frees the pool, and the next playEffect makes a new one.
 */
public class SoundUtil {

    private static final SoundUtil INSTANCE = new SoundUtil();

    private SoundPool soundPool;
    /** Raw resource id to loaded sound id. */
    private final SparseIntArray loaded = new SparseIntArray();
    /** Sound ids whose load has finished. */
    private final SparseIntArray ready = new SparseIntArray();

    private SoundUtil() {
    }

    public static SoundUtil get() {
        return INSTANCE;
    }

    public synchronized void playEffect(int resId) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    synchronized (SoundUtil.this) {
                        if (status == 0 && pool == soundPool) {
                            ready.put(sampleId, 1);
                            pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                        }
                    }
                }
            });
        }
        int soundId = loaded.get(resId, 0);
        if (soundId == 0) {
            soundId = soundPool.load(App.get(), resId, 1);
            loaded.put(resId, soundId);
        } else if (ready.get(soundId, 0) == 1) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public synchronized void releaseEffect() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        loaded.clear();
        ready.clear();
    }
}
