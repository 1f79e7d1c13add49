/*
 * Holds the settings of an audio focus request in a platform-independent form and turns them into
 * a platform AudioFocusRequest on demand. A Builder collects the gain, listener, handler,
 * attributes and two flags, and build snapshots them into an immutable FocusRequest.
 * buildFocusRequest runs Api26Check.verifyVersion first, then fills the platform builder, skipping
 * any attributes or listener that were not set.
 */
package audio.focus;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.media.AudioAttributesCompat;

import audio.compat.Api26Builders;
import audio.compat.Api26Check;

public class FocusRequest {

    public final AudioManager.OnAudioFocusChangeListener focusChangeListener;

    /**
     * Thread on which the listener is called. When null, buildFocusRequest falls back to the main
     * looper.
     */
    public final Handler handler;

    public final AudioAttributesCompat audioAttributes;

    public final boolean willPauseWhenDucked;

    public final boolean acceptsDelayedFocusGain;

    public final int focusGain;

    public int getFocusGain() {
        return this.focusGain;
    }

    public AudioManager.OnAudioFocusChangeListener getFocusChangeListener() {
        return this.focusChangeListener;
    }

    public boolean isWillPauseWhenDucked() {
        return this.willPauseWhenDucked;
    }

    public boolean isAcceptsDelayedFocusGain() {
        return this.acceptsDelayedFocusGain;
    }

    /**
     * Returns the framework AudioAttributes wrapped by the compat object, or null when none were
     * set.
     */
    public AudioAttributes getAudioAttributes() {
        AudioAttributesCompat audioAttributesCompat;
        if (this.audioAttributes == null) {
            audioAttributesCompat = null;
        } else {
            audioAttributesCompat = this.audioAttributes;
        }

        return audioAttributesCompat != null ? (AudioAttributes) this.audioAttributes.unwrap() :  null;
    }

    public AudioAttributesCompat getAudioAttributesCompat() {
        return this.audioAttributes;
    }

    /**
     * Builds a new platform request on each call. With a listener but no handler, a fresh
     * main-looper Handler is made each time. The two flags are always passed, and are false when
     * never set on the Builder.
     */
    public AudioFocusRequest buildFocusRequest() {
        Api26Check.verifyVersion();
            AudioFocusRequest.Builder builder = Api26Builders.newBuilder(this.focusGain);
            // The platform builder takes no nulls: what is unset keeps the platform's default.
            if (this.audioAttributes != null) builder
                    .setAudioAttributes(getAudioAttributes());
            builder
                    .setAcceptsDelayedFocusGain(this.acceptsDelayedFocusGain)
                    .setWillPauseWhenDucked(this.willPauseWhenDucked);
            if (this.focusChangeListener != null) builder
                    .setOnAudioFocusChangeListener(this.focusChangeListener, this.handler != null ? this.handler : new Handler(Looper.getMainLooper()));
            return builder
                    .build();
    }

    public FocusRequest(int focusGain, AudioManager.OnAudioFocusChangeListener focusChangeListener, Handler handler, AudioAttributesCompat audioAttributes, boolean willPauseWhenDucked, boolean acceptsDelayedFocusGain) {
        this.focusGain = focusGain;
        this.focusChangeListener = focusChangeListener;
        this.handler = handler;
        this.audioAttributes = audioAttributes;
        this.willPauseWhenDucked = willPauseWhenDucked;
        this.acceptsDelayedFocusGain = acceptsDelayedFocusGain;
    }

    /**
     * Fields default to false and null, which means no listener. build may be called repeatedly;
     * each result copies the builder's current values.
     */
    public static final class Builder {

        public int focusGain;
        public  AudioManager.OnAudioFocusChangeListener focusChangeListener;
        public Handler handler;
        public AudioAttributesCompat audioAttributes;
        public boolean willPauseWhenDucked;
        public boolean acceptsDelayedFocusGain;

        public Builder(int focusGain) {
            this.focusGain = focusGain;
        }

        public FocusRequest build() {
            return new FocusRequest(focusGain, focusChangeListener, handler, audioAttributes, willPauseWhenDucked, acceptsDelayedFocusGain);
        }

        public Builder setAudioAttributes(AudioAttributesCompat audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        /**
         * Shorthand that delivers focus changes on the main thread.
         */
        public Builder setFocusChangeListenerOnMain(AudioManager.OnAudioFocusChangeListener listener) {
            return setFocusChangeListener(listener, new Handler(Looper.getMainLooper()));
        }

        /**
         * Replaces the listener and handler together. A null handler here means the main looper is
         * used at build time.
         */
        public Builder setFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
            focusChangeListener = listener;
            this.handler = handler;
            return this;
        }
    }
}
