/*
 * Plays a raw sound resource through one MediaPlayer held by a lazily created singleton. A prompt
 * starts only when no player exists. The completion listener releases the player and clears the
 * field, so the next call can create a new one.
 */
package com.velrotro.hssy.media;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {
    private static AudioPlayer instance = null;

    private MediaPlayer mMediaPlayer;

    private AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                instance = new AudioPlayer();
            }
        }

        return instance;
    }

    public void playPrompt(Context context, int resId) {
        // A call made while a prompt is still playing does nothing, so overlapping prompts are
        // dropped rather than queued.
        if (mMediaPlayer == null) {
            if (context != null) {
                mMediaPlayer = MediaPlayer.create(context, resId);
                mMediaPlayer.start();

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                    }
                });
            }
        }
    }
}
