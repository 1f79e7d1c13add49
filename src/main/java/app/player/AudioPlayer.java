/*
 * Abstract player that concrete players extend. It takes a URL, a playlist or a single track,
 * controls playback, and reports through five listener types set by the caller.
 */
package app.player;

import android.content.Context;

import media.PlaybackItem;
import app.player2.MetadataListener;
import app.player2.ProgressListener;
import app.player2.StateListener;
import app.player2.SourceListener;
import app.player2.ErrorListener;

import java.util.List;

/**
 * Generic player interface
 */
public abstract class AudioPlayer {
    public Context context;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public abstract PlayerState getState();

    public abstract void pause();
    /**
     * finalize is redeclared abstract, so every concrete player must implement it.
     */
    @Override
    public abstract void finalize();
    public abstract void setUrl(String url);
    public abstract void setPlaylist(List urls);
    public abstract void setTrack(PlaybackItem track);
    public abstract void seekTo(long ms, boolean resume);
    public abstract void setSourceListener(SourceListener listener);
    public abstract void setErrorListener(ErrorListener listener);
    public abstract void setMetadataListener(MetadataListener listener);
    public abstract void setProgressListener(ProgressListener listener);
    public abstract void setStateListener(StateListener listener);
    /**
     * Varargs lets callers stop with or without flags; each subclass gives the flags their
     * meaning.
     */
    public abstract void stop(boolean... state);

    public abstract void resume();
}
