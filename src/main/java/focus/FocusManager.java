package focus;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.player2.PlaybackControls;
import audio.focus.FocusRequest;

/**
 * Asks the system's AudioManager for audio focus with a FocusRequest and gives it back: through
 * AudioFocusRequest from API 26, through the stream-type calls before that.
 */
public class FocusManager {
    /**
     * Looked up once at construction; both focus paths below go through this one instance.
     */
    private final AudioManager audioManager;

    public FocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * True when the system granted the focus.
     */
    public boolean requestFocus(FocusRequest request) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the request object carries the listener, attributes and gain; below that
            // they are passed one by one.
            result = audioManager.requestAudioFocus(request.buildFocusRequest());
        } else {
            // Without attributes the legacy call falls back to the music stream.
            result = audioManager.requestAudioFocus(request.getFocusChangeListener(),
                    request.getAudioAttributesCompat() != null ? request.getAudioAttributesCompat().getLegacyStreamType() : AudioManager.STREAM_MUSIC, request.getFocusGain());
        }
        // Any other result counts as not granted, including a delayed grant from API 26 on.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus(FocusRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(request.buildFocusRequest());
        } else {
            audioManager.abandonAudioFocus(request.getFocusChangeListener());
        }
    }

    /**
     * Follows focus changes on the player: a short loss pauses it keeping its notification
     * (pause(true)) and the gain that ends it resumes; a loss that may duck lowers the volume
     * until the gain; a lasting loss pauses it plainly (pause(false)).
     */
    public AudioManager.OnAudioFocusChangeListener createFocusListener(final PlaybackControls player) {
        return new AudioManager.OnAudioFocusChangeListener() {
            // Each call to createFocusListener makes a listener with its own flags, so two players
            // never share them.
            private boolean resumeOnGain;
            private boolean ducked;

            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // The volume is restored before play() so playback never restarts at the
                        // ducked level.
                        if (ducked) {
                            ducked = false;
                            player.setVolume(1f);
                        }
                        if (resumeOnGain) {
                            resumeOnGain = false;
                            player.play();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Only a playing player is ducked; a paused one keeps its volume and the
                        // flag stays false.
                        if (player.isPlaying()) {
                            ducked = true;
                            // Ducking to a fifth of full volume; the gain sets it back to 1.
                            player.setVolume(0.2f);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (player.isPlaying()) {
                            resumeOnGain = true;
                            player.pause(true);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // A lasting loss drops any pending resume, so a later gain does not
                        // restart playback.
                        resumeOnGain = false;
                        if (player.isPlaying()) {
                            player.pause(false);
                        }
                        break;
                }
            }
        };
    }
}
