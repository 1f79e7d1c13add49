/*
 * Plays audio through ExoPlayer from three kinds of source: numbered stations, single URLs and
 * lists of URLs. Every start path asks focusManager for audio focus, takes the Wi-Fi and wake
 * locks, sets the streaming and preview flags and a starting PlayerState. A station id first needs
 * a background HTTP lookup in PlaylistResolver, which returns a host; that host fills the
 * station's HLS URL template before the source is prepared. PlayerEventListener then turns
 * ExoPlayer's playback-state changes into PlayerState values, retries failed playback and forwards
 * ID3 titles. The stationId and currentUrl fields are shared by the start methods, resume and
 * error retry, and progress reaches the listener through a self-rescheduling handler loop in
 * updateProgress.
 */
package stream.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.media.AudioAttributesCompat;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import app.player.AudioPlayer;
import app.player.PlayerState;
import app.player2.MetadataListener;
import app.player2.PlaybackControls;
import app.player2.ProgressListener;
import app.player2.StateListener;
import app.player2.SourceListener;
import app.player2.ErrorListener;

import media.PlaybackItem;
import media.StationItem;

import focus.FocusManager;
import audio.focus.FocusRequest;

/**
 * The player exposes its state through setState and the listener setters. The inner classes read
 * and write its fields directly, so the fields act as shared state between the control methods and
 * the ExoPlayer callbacks.
 */
public class StreamPlayer extends AudioPlayer implements PlaybackControls
{
    /**
     * Holds its owner only through a WeakReference, so a queued message does not keep the player
     * alive. Received messages are only logged.
     */
    public static class WeakHandler extends Handler
    {
        public WeakReference<StreamPlayer> ownerRef;

        public WeakHandler(StreamPlayer owner) {
            super();
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            StreamPlayer owner = ownerRef.get();
            // Once the owner has been garbage collected, the message is dropped without logging.
            if (owner == null) return;

            Log.d(TAG, "msg: " + msg.toString());
        }
    }

    /**
     * An inner, non-static class, so its callbacks read and change the outer player's fields.
     * createPlayer registers it on the ExoPlayer and releasePlayer removes it. Most callbacks only
     * log. Playback state, errors, automatic item transitions and metadata change the player's
     * state or notify listeners.
     */
    public class PlayerEventListener implements AnalyticsListener
    {
        @Override
        public void onPositionDiscontinuity(@NonNull AnalyticsListener.EventTime eventTime, int reason)
        {
            Log.d(TAG, "onPositionDiscontinuity " + reason);
        }

        @Override
        public void onDroppedVideoFrames(@NonNull AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs)
        {
            Log.d(TAG, "onDroppedVideoFrames " + droppedFrames + " " + elapsedMs);
        }

        @Override
        public void onTimelineChanged(@NonNull AnalyticsListener.EventTime eventTime, int reason)
        {
            Log.d(TAG, "onTimelineChanged " + reason);
        }

        @Override
        public void onPlaybackStateChanged(@NonNull AnalyticsListener.EventTime eventTime, int state)
        {
            String stateString;
            // The flag checks run in the same order in every branch: streaming first, then
            // preview, then file. The start methods never set both flags to true, so exactly one
            // branch applies.
            switch (state)
            {
                case Player.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    if (streaming)
                    {
                        setState(PlayerState.PlayerBufferingStream);
                    }
                    else if (preview)
                    {
                        setState(PlayerState.PlayerBufferingPreview);
                    }
                    else
                    {
                        setState(PlayerState.PlayerBufferingFile);
                    }
                    break;
                case Player.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
                    // READY with playWhenReady false (a paused player that has finished buffering)
                    // leaves the reported state unchanged.
                    if (player.getPlayWhenReady())
                    {
                        // Playing again after the end (a seek back) takes the locks again.
                        acquireLocks();
                        // Clearing the counter on each successful start means the retry limit in
                        // onPlayerError counts only errors with no successful playback between
                        // them.
                        errorRetryCount = 0;
                        if (streaming)
                        {
                            setState(PlayerState.PlayerPlayingStream);
                        }
                        else if (preview)
                        {
                            setState(PlayerState.PlayerPlayingPreview);
                            updateProgress();
                        }
                        else
                        {
                            // The position passed to the first constructor is used once, at the
                            // first READY of a file (not a stream or preview), and is then set to
                            // -1 so later READY events do not jump back. For example, a player
                            // built with 30000 seeks to 30 s when its first file becomes ready.
                            // The seek passes resume false, so it does not call resume again.
                            if (resumePositionMs > -1)
                            {
                                seekTo(resumePositionMs, false);
                                resumePositionMs = -1;
                            }
                            setState(PlayerState.PlayerPlayingFile);
                            updateProgress();
                        }
                    }
                    break;
                // The end of playback releases the locks, clears the state and reports a null
                // source to the listener.
                case Player.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    releaseLocks();
                    updateProgress();
                    setState(PlayerState.NoPlayer);
                    if (mediaInfoListener != null)
                    {
                        mediaInfoListener.onSourceChanged(StreamPlayer.this, null);
                    }
                    break;
                default:
                    // Any other state value is only logged, and the player state is not changed.
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }
            Log.d(TAG, "changed state to " + stateString);
        }

        @Override
        public void onDrmKeysRemoved(@NonNull AnalyticsListener.EventTime eventTime)
        {
            Log.d(TAG, "onDrmKeysRemoved ");
        }

        @Override
        public void onAudioUnderrun(@NonNull AnalyticsListener.EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs)
        {
            Log.d(TAG, "onAudioUnderrun " + bufferSize + " " + bufferSizeMs + " " + elapsedSinceLastFeedMs);
        }

        @Override
        public void onVideoSizeChanged(@NonNull AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
        {
            Log.d(TAG, "onVideoSizeChanged " + width + " " + height + " " + unappliedRotationDegrees + " " + pixelWidthHeightRatio);
        }

        @Override
        public void onBandwidthEstimate(@NonNull AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate)
        {
            Log.d(TAG, "onBandwidthEstimate " + totalLoadTimeMs + " " + totalBytesLoaded + " " + bitrateEstimate);
        }

        @Override
        public void onSeekStarted(@NonNull AnalyticsListener.EventTime eventTime)
        {
            Log.d(TAG, "onSeekStarted");
        }

        @Override
        public void onTracksChanged(@NonNull AnalyticsListener.EventTime eventTime, Tracks trackGroups)
        {
            Log.d(TAG, "onTracksChanged " + trackGroups);
        }

        /**
         * Recovery has three tiers. Falling behind a live window re-prepares at the live edge and
         * does not count as a retry. Up to ten counted retries restart or re-prepare the source.
         * After that, playback stops and the error listener is told.
         */
        @Override
        public void onPlayerError(@NonNull AnalyticsListener.EventTime eventTime, PlaybackException error)
        {
            Log.d(TAG, "ERROR: ");
            error.printStackTrace();
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW)
            {
                // seekToDefaultPosition moves a live source to its default (live) position, and
                // prepare reloads it from there.
                player.seekToDefaultPosition();
                player.prepare();
                return;
            }

            // With the counter starting at 0, errors 1 through 10 are retried. The eleventh error
            // in a row finds the counter at 10 and falls through to the final stop.
            if (errorRetryCount < 10)
            {
                errorRetryCount++;
                lastRetryTime = new Date();

                if (streaming)
                {
                    // stop() with no argument keeps the current PlayerState. The restart passes
                    // isRetried true, so playStation and playUrl do not reset the counter that has
                    // just been raised.
                    stop();
                    // Station ids are positive. playUrl and playItems set stationId to -1, so a
                    // URL stream restarts through playUrl with its saved currentUrl. When neither
                    // case applies, playback stays stopped.
                    if (stationId > 0)
                    {
                        playStation(stationId, true);
                    }
                    else if (currentUrl != null)
                    {
                        playUrl(currentUrl, true);
                    }
                    return;
                }
                else
                {
                    // For files and previews, a cause whose text contains a 404 response is
                    // reported at once and not re-prepared. The counter has already been
                    // incremented. The error code is passed as both arguments.
                    if (String.valueOf(error.getCause()).contains("Response code: 404"))
                    {
                        errorListener.onError(StreamPlayer.this, error.errorCode, error.errorCode);
                        return;
                    }

                    // prepare reloads the items already set on the player without calling the
                    // start methods again.
                    player.prepare();
                }
                return;
            }

            // Reached when the counter is already 10. The player is stopped with its state
            // unchanged, and the error is reported.
            stop();
            errorListener.onError(StreamPlayer.this, error.errorCode, error.errorCode);
        }

        @Override
        public void onDrmSessionAcquired(@NonNull AnalyticsListener.EventTime eventTime)
        {
            Log.d(TAG, "onDrmSessionAcquired ");
        }

        @Override
        public void onSurfaceSizeChanged(@NonNull AnalyticsListener.EventTime eventTime, int width, int height)
        {
            Log.d(TAG, "onSurfaceSizeChanged " + width + " " + height);
        }

        /**
         * Only automatic transitions, where a playlist moves on by itself, are forwarded, along
         * with the new item's mediaId. Seeks and explicit changes are not reported here.
         */
        @Override
        public void onMediaItemTransition(@NonNull AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason)
        {
            // 1: automatic transition to the next item
            if (mediaInfoListener != null && reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO)
            {
                mediaInfoListener.onSourceChanged(StreamPlayer.this, mediaItem.mediaId);
            }
        }

        @Override
        public void onRenderedFirstFrame(@NonNull AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs)
        {
            Log.d(TAG, "onRenderedFirstFrame " + output);
        }

        @Override
        public void onLoadingChanged(@NonNull AnalyticsListener.EventTime eventTime, boolean isLoading)
        {
            Log.d(TAG, "onLoadingChanged " + isLoading);
        }

        @Override
        public void onDrmSessionReleased(@NonNull AnalyticsListener.EventTime eventTime)
        {
            Log.d(TAG, "onDrmSessionReleased ");
        }

        /**
         * Each TextInformationFrame entry is compared with the last title seen. Only a different
         * value is stored and posted, so a repeated title causes no notification. If one Metadata
         * holds several differing frames, each one posts, and the last one is left in streamTitle.
         */
        @Override
        public void onMetadata(@NonNull AnalyticsListener.EventTime eventTime, final com.google.android.exoplayer2.metadata.Metadata metadata)
        {
            for (int x = 0; x < metadata.length(); x++)
            {
                com.google.android.exoplayer2.metadata.Metadata.Entry e = metadata.get(x);
                if (e instanceof TextInformationFrame)
                {
                    TextInformationFrame tx = (TextInformationFrame) e;
                    if (streamTitle == null || !streamTitle.equals(tx.value))
                    {
                        streamTitle = tx.value;
                        postTitleUpdate();
                    }
                }
            }
        }

        @Override
        public void onDrmSessionManagerError(@NonNull AnalyticsListener.EventTime eventTime, Exception error)
        {
            Log.d(TAG, "onDrmSessionManagerError " + error);
        }

        @Override
        public void onDrmKeysLoaded(@NonNull AnalyticsListener.EventTime eventTime)
        {
            Log.d(TAG, "onDrmKeysLoaded ");
        }

        @Override
        public void onDrmKeysRestored(@NonNull AnalyticsListener.EventTime eventTime)
        {
            Log.d(TAG, "onDrmKeysRestored ");
        }

        @Override
        public void onVolumeChanged(@NonNull AnalyticsListener.EventTime eventTime, float volume)
        {
            Log.d(TAG, "onVolumeChanged " + volume);
        }

        @Override
        public void onPlaybackParametersChanged(@NonNull AnalyticsListener.EventTime eventTime, PlaybackParameters playbackParameters)
        {
            Log.d(TAG, "onPlaybackParametersChanged " + playbackParameters);
        }
    }

    /**
     * Log tag used by this class and its inner classes.
     */
    private static final String TAG = "Exo";

    /**
     * Set to null by releasePlayer. play, pause(boolean), updateProgress and the resolver's result
     * handler check for null before using it.
     */
    public ExoPlayer player;
    /**
     * The resolver whose result may still start playback. startHlsPlayback compares itself with
     * this field by identity, so replacing or clearing the field drops an older lookup's result.
     */
    public PlaylistResolver playlistResolver;
    public FocusRequest focusRequest;
    public PlayerEventListener eventListener;
    public PlayerState playerState = PlayerState.NoPlayer;
    public int pendingCount = 0;
    public WeakHandler uiHandler;
    /**
     * Together with preview, this selects which family of Buffering, Playing and Paused states is
     * reported. It is set by playStation, playUrl and playItems.
     */
    public boolean streaming;
    public boolean preview;
    /**
     * Both locks are created on first use in acquireLocks and are not reference-counted. A single
     * release frees each lock, however many times it was acquired.
     */
    public WifiManager.WifiLock wifiLock = null;
    public PowerManager.WakeLock wakeLock;

    /**
     * The last values sent to progressListener. Starting at -1 means the first updateProgress call
     * always reports.
     */
    public long lastDuration = -1;
    public long lastPosition = -1;

    public ErrorListener errorListener;
    public ProgressListener progressListener;
    public SourceListener mediaInfoListener;
    public MetadataListener titleListener;
    public FocusManager focusManager;

    /**
     * Counts errors since the last fresh start or the last READY-while-playing. onPlayerError
     * allows at most ten retries.
     */
    public int errorRetryCount = 0;
    public java.util.Date lastRetryTime = new java.util.Date(0);

    /**
     * A positive station id while a station plays. It is -1 for URLs and playlists and 0 before
     * anything has played. resume and onPlayerError branch on it.
     */
    public int stationId;
    public String currentUrl;

    /**
     * A file position in milliseconds to seek to on the first READY, or -1 for none.
     */
    public int resumePositionMs = -1;

    public StateListener stateListener;

    /**
     * The last ID3 text value seen, kept so that unchanged titles are not re-sent. It is also
     * re-sent by notifyTitleListener.
     */
    public String streamTitle = null;

    /**
     * savePosition becomes the one-shot resume position. eventListener must exist before
     * createPlayer, which registers it. The focus request asks for full gain with media/music
     * attributes, and focus changes are delivered to the listener built by focusManager.
     */
    public StreamPlayer(@NonNull Context context, int savePosition)
    {
        super(context);

        resumePositionMs = savePosition;
        eventListener = new PlayerEventListener();
        uiHandler = new WeakHandler(this);
        streaming = false;
        preview = false;


        focusManager = new FocusManager(context);
        final AudioAttributesCompat attrs = new AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build();

        focusRequest = new FocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setFocusChangeListenerOnMain(focusManager.createFocusListener(this))
                .setAudioAttributes(attrs)
                .build();

        createPlayer();
    }

    /**
     * Same setup as the other constructor, except that resumePositionMs keeps its default of -1,
     * so no position is restored.
     */
    public StreamPlayer(@NonNull Context context)
    {
        super(context);

        eventListener = new PlayerEventListener();
        uiHandler = new WeakHandler(this);
        streaming = false;
        preview = false;

        focusManager = new FocusManager(context);

        final AudioAttributesCompat attrs = new AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build();

        focusRequest = new FocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setFocusChangeListenerOnMain(focusManager.createFocusListener(this))
                .setAudioAttributes(attrs)
                .build();

        createPlayer();
    }

    /**
     * Builds a source for non-HLS URLs. DefaultMediaSourceFactory picks the source type from the
     * URI, over an HTTP data source with default settings.
     */
    public final MediaSource createMediaSource(Uri uri)
    {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
        MediaSource mediaSource = new com.google.android.exoplayer2.source.DefaultMediaSourceFactory(factory).createMediaSource(MediaItem.fromUri(uri));
        return mediaSource;
    }

    public final MediaSource createHlsSource(Uri uri)
    {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();

        // Forcing the HLS MIME type lets URLs that do not end in .m3u8, such as the
        // radiostream.aspx form accepted by playUrl, still be parsed as HLS. Chunkless preparation
        // is turned off, so preparing loads media chunks rather than trusting playlist attributes
        // alone.
        HlsMediaSource playlistMediaSource = new HlsMediaSource.Factory(factory).setAllowChunklessPreparation(false).createMediaSource(MediaItem.fromUri(uri).buildUpon().setMimeType("application/x-mpegURL").build());
        return playlistMediaSource;
    }

    /**
     * Blocking network call, run from PlaylistResolver.doInBackground. It GETs serverUrl, follows
     * 301/302/303 redirects, joins the body lines with no separator and strips "redirect=" to
     * leave a host name. An empty body makes it try the next rewritten lookup URL, with attempt
     * going from 1 up to 4. If attempt 4 is also empty, a fixed host is returned. For example, a
     * body of "redirect=hostA" returns "hostA".
     */
    public final String resolveRedirectHost(String serverUrl, int attempt)
    {
        HttpURLConnection hsClient = null;

        StringBuilder sb = new StringBuilder();

        try
        {
            URL url = new URL(serverUrl);
            hsClient = (HttpURLConnection) url.openConnection();
            hsClient.setRequestProperty("User-agent", "Apache-HttpClient/Unavailable (Java 1.4)");

            hsClient.setRequestMethod("GET");
            hsClient.setRequestProperty("Accept-Charset", "UTF-8");
            // The read timeout is 1 s and the connect timeout 10 s. A slow body therefore gives an
            // empty or partial result rather than a long wait.
            hsClient.setReadTimeout(1000);
            hsClient.setConnectTimeout(10000);

            // redirects are followed by hand
            while (hsClient.getResponseCode() == 302 || hsClient.getResponseCode() == 301 || hsClient.getResponseCode() == 303)
            {
                serverUrl = hsClient.getHeaderField("Location");
                hsClient.disconnect();
                url = new URL(serverUrl);
                hsClient = (HttpURLConnection) url.openConnection();
                hsClient.setRequestProperty("User-agent", "Apache-HttpClient/Unavailable (Java 1.4)");

                hsClient.setRequestMethod("GET");
                hsClient.setRequestProperty("Accept-Charset", "UTF-8");
                hsClient.setReadTimeout(1000);
                hsClient.setConnectTimeout(10000);

                hsClient.connect();
            }

            try
            {
                // A read error here is only printed. Whatever was appended before the error stays
                // in sb and is returned as the result.
                InputStream in = new BufferedInputStream(hsClient.getInputStream());


                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = br.readLine()) != null)
                {
                    sb.append(line);
                }

            }
            catch (IOException ioex)
            {
                ioex.printStackTrace();
            }
            finally
            {
                hsClient.disconnect();
            }
        }
        catch (IOException e)
        {
            Log.e("Exo", "serverUrl - " + serverUrl);
            e.printStackTrace();
        }
        finally
        {
            // Disconnect runs again here, so the connection is also closed when the request itself
            // failed before the inner block.
            if (hsClient != null)
                hsClient.disconnect();
        }

        // Any exception above leaves sb empty. That empty result is what triggers the fallback
        // chain below.
        String str = sb.toString();

        // no answer: try the next load balancer, at last fall back to a fixed host
        if (str.equals("") && attempt == 1)
        {
            // The rewrite is applied to serverUrl as it stands after any redirects, not to the
            // first lookup URL. Each step passes attempt + 1, so the recursion ends at attempt 4.
            str = resolveRedirectHost(serverUrl.replace("wowza3", "wowza4").replace("wowza7", "wowza8"), 2);
        }
        else if (str.equals("") && attempt == 2)
        {
            str = resolveRedirectHost(serverUrl.replace("wowza4", "wowza5").replace("wowza8", "wowza7"), 3);
        }
        else if (str.equals("") && attempt == 3)
        {
            str = resolveRedirectHost(serverUrl.replace("wowza5", "wowza6").replace("wowza7", "wowza8"), 4);
        }
        else if (str.equals(""))
        {
            // The last fallback picks one of two fixed hosts according to a marker in the URL. It
            // keeps the "redirect=" form so that the strip below still applies.
            if (serverUrl.contains("wowza8"))
            {
                str = "redirect=wowza7.streaming.example";
            }
            else
            {
                str = "redirect=wowza3.streaming.example";
            }

        }

        // Removes the prefix wherever it appears. The result is used as-is in place of %s.
        str = str.replace("redirect=", "");
        return str;
    }

    /**
     * Parameters are [lookup URL, URL template]. doInBackground runs the host lookup off the main
     * thread, and onPostExecute fills the template on the main thread and starts HLS playback.
     */
    public class PlaylistResolver extends AsyncTask
    {
        public String url = "";

        public String fetchInBackground(String... params)
        {
            url = params[1];

            String resolvedHost = resolveRedirectHost(params[0], 1);

            return resolvedHost;
        }

        public void startHlsPlayback(String result)
        {
            url = url.format(url, result);


            Uri playlistUri = Uri.parse(url);

            // If the player was released, stopped or given another source while the lookup ran,
            // the result is dropped and playback does not start.
            if (player != null && playlistResolver == this && stationId > 0)
            {
                // The HLS factory is used directly, so the URL is treated as HLS whatever its
                // extension. Chunkless preparation stays at the factory default here.
                // playWhenReady was already set by playStation, so prepare starts playback.
                DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();
                HlsMediaSource playlistMediaSource = new HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(playlistUri));
                player.setMediaSource(playlistMediaSource);
                player.prepare();
            }

        }

        @Override
        public void onPostExecute(Object o)
        {
            // AsyncTask delivers doInBackground's String as an Object, so it is cast back here.
            startHlsPlayback((String) o);
        }

        @Override
        public Object doInBackground(Object[] objects)
        {
            return fetchInBackground((String[]) objects);
        }

        @Override
        public void onCancelled()
        {
            super.onCancelled();

            releasePlayer();
        }


    }

    /**
     * Must run with a valid context. The Wi-Fi lock uses high-performance mode and the wake lock
     * is partial (CPU only). The isHeld checks and setReferenceCounted(false) make repeated calls
     * harmless: after the first call, later calls change nothing.
     */
    public final void acquireLocks()
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiLock == null)
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Exo");

        wifiLock.setReferenceCounted(false);

        if (!wifiLock.isHeld())
            wifiLock.acquire();

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Exo::MyWakelockTag");

        wakeLock.setReferenceCounted(false);

        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    /**
     * playWhenReady true makes every later prepare start playback on its own. The analytics
     * listener is what feeds PlayerState from ExoPlayer events.
     */
    public final void createPlayer()
    {
        player = new ExoPlayer.Builder(context).build();
        player.setPlayWhenReady(true);
        player.addAnalyticsListener(eventListener);
    }

    /**
     * Runs on the handler thread through postTitleUpdate. It does nothing until both a listener
     * and a title exist.
     */
    public void notifyTitleListener()
    {
        if (titleListener != null && streamTitle != null)
        {
            titleListener.onMetadataChanged(streamTitle);
        }
    }

    /**
     * maintain picks the MaintainNotification variant of the paused state for the current source
     * kind. The locks stay held while paused.
     */
    public final void setPausedState(boolean maintain)
    {
        player.setPlayWhenReady(false);
        if (streaming)
        {
            setState(maintain ? PlayerState.PlayerPausedStreamMaintainNotification : PlayerState.PlayerPausedStream);
        }
        else if (preview)
        {
            setState(maintain ? PlayerState.PlayerPausedPreviewMaintainNotification : PlayerState.PlayerPausedPreview);
        }
        else
        {
            setState(maintain ? PlayerState.PlayerPausedFileMaintainNotification : PlayerState.PlayerPausedFile);
        }
    }

    /**
     * If focus is refused, nothing changes. On success, the retry counter and time are reset, the
     * items replace whatever was set before, and playback starts. Error retries for these items
     * re-prepare the player rather than calling this method again.
     */
    public void playItems(List<MediaItem> items, boolean isRetried)
    {
        if (focusManager == null)
        {
            return;
        }

        if (focusManager.requestFocus(focusRequest))
        {
            player.setPlayWhenReady(true);
            // stationId -1 and a null currentUrl mark a playlist. resume and error retry rely on
            // these markers.
            stationId = -1;
            currentUrl = null;
            acquireLocks();
            streaming = false;
            preview = false;
            // Playlists share the file states, so the buffering, playing and paused states
            // reported later are also the file variants.
            setState(PlayerState.PlayerStartingFile);
            errorRetryCount = 0;
            lastRetryTime = new Date(0);
            player.setMediaItems(items);
            player.prepare();
            player.play();
        }
    }

    public void playStation(int id, boolean isRetried)
    {
        if (focusManager == null)
        {
            return;
        }

        if (focusManager.requestFocus(focusRequest))
        {
            // Playback starts later, from PlaylistResolver.startHlsPlayback, once the host lookup
            // returns. Until then the state stays PlayerStartingStream.
            player.setPlayWhenReady(true);
            acquireLocks();
            streaming = true;
            preview = false;
            setState(PlayerState.PlayerStartingStream);
            stationId = id;
            // A null currentUrl with a positive stationId sends onPlayerError's retry back here.
            // resume uses the same fields to treat the source as live.
            currentUrl = null;

            // the host part is filled in with the load balancer's answer
            String url = "https://%s/comercial/smil:comercial.smil/playlist.m3u8";

            // Ids not listed here keep the default template set above.
            switch (id)
            {
                case 15:
                    url = "https://%s/cidade/smil:cidade.smil/playlist.m3u8";
                    break;
                case 30:
                    url = "https://%s/m80/smil:m80.smil/playlist.m3u8";
                    break;
                case 31:
                    url = "https://%s/vodafone/smil:vodafone.smil/playlist.m3u8";
                    break;
                case 32:
                    url = "https://%s/smooth/smil:smooth.smil/playlist.m3u8";
                    break;
                case 33:
                    url = "https://%s/m8060/m8060.stream/playlist.m3u8";
                    break;
                case 34:
                    url = "https://%s/m8070/m8070.stream/playlist.m3u8";
                    break;
                case 35:
                    url = "https://%s/m8080/m8080.stream/playlist.m3u8";
                    break;
                case 36:
                    url = "https://%s/m8090/m8090.stream/playlist.m3u8";
                    break;
                case 37:
                    url = "https://%s/smoblues/smoblues.stream/playlist.m3u8";
                    break;
                case 38:
                    url = "https://%s/smobossa/smobossa.stream/playlist.m3u8";
                    break;
                case 39:
                    url = "https://%s/m80indie/m80indie.stream/playlist.m3u8";
                    break;
                case 40:
                    url = "https://%s/m80dance/m80dance.stream/playlist.m3u8";
                    break;
                case 41:
                    url = "https://%s/m80pop/m80pop.stream/playlist.m3u8";
                    break;
                case 42:
                    url = "https://%s/m80nacional/m80nacional.stream/playlist.m3u8";
                    break;
                case 43:
                    url = "https://%s/m80rock/m80rock.stream/playlist.m3u8";
                    break;
                case 44:
                    url = "https://%s/m80soul/m80soul.stream/playlist.m3u8";
                    break;
                case 47:
                    url = "https://%s/m80ballads/m80ballads.stream/playlist.m3u8";
                    break;
                case 75:
                    url = "https://%s/m80disco/m80disco.stream/playlist.m3u8";
                    break;
                case 76:
                    url = "https://%s/rckids/rckids.stream/playlist.m3u8";
                    break;
                case 78:
                    url = "https://%s/cidlatina/cidlatina.stream/playlist.m3u8";
                    break;
                case 53:
                    url = "https://%s/rcdance/rcdance.stream/playlist.m3u8";
                    break;
                case 54:
                    url = "https://%s/rclatina/rclatina.stream/playlist.m3u8";
                    break;
                case 55:
                    url = "https://%s/rcrock/rcrock.stream/playlist.m3u8";
                    break;
                case 56:
                    url = "https://%s/smoothsoul/smoothsoul.stream/playlist.m3u8";
                    break;
                case 57:
                    url = "https://%s/rchit/rchit.stream/playlist.m3u8";
                    break;
                case 58:
                    url = "https://%s/rcfunk/rcfunk.stream/playlist.m3u8";
                    break;
                case 59:
                    url = "https://%s/cidhiphop/cidhiphop.stream/playlist.m3u8";
                    break;
                case 63:
                    url = "https://%s/smovocaljazz/smovocaljazz.stream/playlist.m3u8";
                    break;
                case 64:
                    url = "https://%s/rctuga/rctuga.stream/playlist.m3u8";
                    break;
                case 65:
                    url = "https://%s/rcsoft/rcsoft.stream/playlist.m3u8";
                    break;
                case 67:
                    url = "https://%s/smojazz/smojazz.stream/playlist.m3u8";
                    break;
                case 68:
                    url = "https://%s/rcbest2000/rcbest2000.stream/playlist.m3u8";
                    break;
                case 69:
                    url = "https://%s/rcbest90/rcbest90.stream/playlist.m3u8";
                    break;
                case 70:
                    url = "https://%s/rcxmas/rcxmas.stream/playlist.m3u8";
                    break;
                case 71:
                    url = "https://%s/smocjazz/smocjazz.stream/playlist.m3u8";
                    break;
                case 72:
                    url = "https://%s/smocool/smocool.stream/playlist.m3u8";
                    break;
                case 73:
                    url = "https://%s/rcbrasil/rcbrasil.stream/playlist.m3u8";
                    break;
            }

            // Retries from onPlayerError pass true, so the counter keeps rising across restarts. A
            // user start passes false and clears it.
            if (!isRetried)
            {
                errorRetryCount = 0;
                lastRetryTime = new Date(0);
            }

            // Replacing the field leaves any earlier lookup still running, but its result no
            // longer matches playlistResolver and is dropped.
            playlistResolver = new PlaylistResolver();
            // The lookup host is chosen by id range: ids above 32 use one load balancer and the
            // rest use the other. For example, id 15 goes to the first and id 40 to the second.
            if (id > 32)
            {
                playlistResolver.execute(new String[]{"http://wowza7.streaming.example/loadbalancer", url});
            }
            else
            {
                playlistResolver.execute(new String[]{"http://wowza3.streaming.example/loadbalancer", url});
            }
        }
    }

    /**
     * Classifies the URL by lower-cased text. If it ends with /playlist.m3u8 or contains
     * /radiostream.aspx, it is a stream with an HLS source. If it contains /clips/, it is a
     * preview. Anything else is a file, and previews and files use the default source factory. For
     * example, ".../clips/a.mp3" becomes a preview, and ".../live/playlist.m3u8" becomes a stream.
     */
    public void playUrl(String url, boolean isRetried)
    {
        if (focusManager == null)
        {
            return;
        }

        if (focusManager.requestFocus(focusRequest))
        {
            player.setPlayWhenReady(true);
            // stationId -1 together with the saved URL sends retries and resume through the URL
            // path.
            stationId = -1;
            currentUrl = url;
            acquireLocks();

            PlayerState state;
            MediaSource mediaSource;

            if (url.toLowerCase().endsWith("/playlist.m3u8") || url.toLowerCase().contains("/radiostream.aspx"))
            {
                streaming = true;
                preview = false;
                setState(PlayerState.PlayerStartingStream);
                mediaSource = createHlsSource(Uri.parse(url));
            }
            else
            {
                streaming = false;
                if (url.toLowerCase().contains("/clips/"))
                {
                    preview = true;
                    state = PlayerState.PlayerStartingPreview;
                }
                else
                {
                    preview = false;
                    state = PlayerState.PlayerStartingFile;
                }

                setState(state);

                mediaSource = createMediaSource(Uri.parse(url));
            }

            if (!isRetried)
            {
                errorRetryCount = 0;
                lastRetryTime = new Date(0);
            }
            // The new source replaces the old one, and playWhenReady is already true, so prepare
            // starts playback.
            player.setMediaSource(mediaSource);
            player.prepare();
        }
    }

    /**
     * Called on stop, at the end of playback and on release. It logs a warning if a lock was never
     * created, for example when stop is called before anything played, and releases only locks
     * that are held.
     */
    public final void releaseLocks()
    {
        if (wifiLock == null)
        {
            Log.w("Exo", "#releaseLock mWifiLock was not created previously");
        }

        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();

        if (wakeLock == null)
        {
            Log.w("Exo", "#releaseLock wakeLock was not created previously");
        }

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * The listener is removed before release, so no callbacks arrive during teardown. Audio focus
     * is given up last.
     */
    public final void releasePlayer()
    {
        releaseLocks();
        if (player != null)
        {
            player.removeAnalyticsListener(eventListener);
            player.release();
            player = null;
        }

        focusManager.abandonFocus(focusRequest);
    }

    /**
     * Every state change is stored first and then reported synchronously, on the caller's thread,
     * to the state listener if one is set.
     */
    public final void setState(PlayerState state)
    {
        playerState = state;
        if (stateListener != null)
        {
            stateListener.onStateChanged(this, state);
        }
    }

    /**
     * Created with the looper of the thread that builds the player. Title updates and progress
     * ticks run on that thread.
     */
    public Handler handler = new Handler();

    /**
     * onMetadata posts through the handler so that the title listener runs on the handler's
     * thread, not on the callback's thread.
     */
    public void postTitleUpdate()
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                notifyTitleListener();
            }
        });
    }

    /**
     * A single shared instance, so removeCallbacks in updateProgress can cancel a tick that is
     * already queued.
     */
    public final Runnable progressTicker = new Runnable()
    {
        @Override
        public void run()
        {
            updateProgress();
        }
    };

    /**
     * Removing the pending tick first keeps at most one tick queued, however often this is called.
     * The listener hears only when the clamped position or the duration has changed. The loop
     * stops in the idle and ended states and otherwise reschedules itself.
     */
    public final void updateProgress()
    {
        handler.removeCallbacks(progressTicker);

        final long duration = player == null ? 0 : player.getDuration();
        final long position = player == null ? 0 : player.getCurrentPosition();
        final long bufferedPosition = player == null ? 0 : player.getBufferedPosition();
        // playback states: 1 idle, 3 ready, 4 ended
        final int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();

        // The position is clamped to the duration, so the listener never sees a position past the
        // end.
        final long min = Math.min(position, duration);

        if (lastDuration != duration || lastPosition != min)
        {
            lastPosition = min;
            lastDuration = duration;
            if (progressListener != null)
                progressListener.onProgressChanged((int) min, (int) duration);
        }

        // Schedule an update if necessary.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED)
        {
            // While playing, the next tick is aligned to the next 450 ms step of the position. If
            // that is under 200 ms away, the tick moves one step further. For example, at position
            // 1000 the mod is 100 and the delay is 350. At 1300 the mod is 400, giving 50, which
            // becomes 900 - 400 = 500. When buffering or paused, the delay is a flat 450.
            long delayMs = 450;
            if (playbackState == Player.STATE_READY && player.getPlayWhenReady())
            {
                long mod = min % delayMs;
                delayMs = delayMs - mod;
                if (delayMs < 200)
                    delayMs = 900 - mod;
            }
            handler.postDelayed(progressTicker, delayMs);
        }
    }

    @Override
    public void play()
    {
        // Does nothing once the player has been released.
        if (player != null) resume();
    }

    @Override
    public boolean isPlaying()
    {
        if (player == null || getState() == PlayerState.NoPlayer)
        {
            return false;
        }
        // playWhenReady reflects the intent to play, so this also returns true while buffering.
        return player.getPlayWhenReady();
    }

    @Override
    public void pause(boolean maintainNotification)
    {
        if (player != null)
        {
            // Does nothing once the player has been released.
            setPausedState(maintainNotification);
        }
    }

    @Override
    @NonNull
    public PlayerState getState()
    {
        return playerState;
    }

    @Override
    public void setVolume(float volume)
    {
        // Forwards the volume to ExoPlayer without changing any PlayerState.
        player.setVolume(volume);
    }

    @Override
    public void pause()
    {
        // Picks the same states as setPausedState with maintain false, and leaves the locks held.
        player.setPlayWhenReady(false);
        if (streaming)
        {
            setState(PlayerState.PlayerPausedStream);
        }
        else if (preview)
        {
            setState(PlayerState.PlayerPausedPreview);
        }
        else
        {
            setState(PlayerState.PlayerPausedFile);
        }
    }

    @Override
    public void finalize()
    {
        // Releases the player, its locks and audio focus when the object is garbage collected.
        releasePlayer();
    }

    @Override
    public void setUrl(String url)
    {
        // A new URL from outside is a fresh start, so the retry counter is reset.
        playUrl(url, false);
    }

    @Override
    public void setPlaylist(List urls)
    {
        // The raw list is read as Strings, so any non-String element throws ClassCastException.
        // Each URL becomes a MediaItem, and the list replaces what is playing.
        List<MediaItem> mediaItems = new ArrayList<>();
        for (String url : (List<String>) urls)
        {
            mediaItems.add(MediaItem.fromUri(Uri.parse(url)));
        }
        playItems(mediaItems, false);
    }

    @Override
    public void setTrack(PlaybackItem media)
    {
        // Only StationItem is handled, and any other PlaybackItem is ignored. A positive station
        // id with an empty or null URL plays the station. Any non-empty URL plays that URL, even
        // if a station id is also set. For example, id 30 with URL "" calls playStation(30). An
        // item with neither does nothing.
        if (media instanceof StationItem)
        {
            StationItem item = (StationItem) media;
            if (item.getStationId() > 0 && (item.getUrl() == null || item.getUrl().equals("")))
            {
                playStation(item.getStationId(), false);
            }
            else if (item.getUrl() != null && !Objects.equals(item.getUrl(), ""))
            {
                playUrl(item.getUrl(), false);
            }
        }
    }

    @Override
    public void seekTo(long ms, boolean resume)
    {
        // With resume false, only the position changes and the state is left as it is.
        player.seekTo(ms);
        // Seeking with resume set resumes playback, but only from paused file or preview states or
        // while a file is buffering.
        if (resume && (playerState == PlayerState.PlayerPausedFile || playerState == PlayerState.PlayerPausedPreview || playerState == PlayerState.PlayerBufferingFile))
        {
            resume();
        }
    }

    @Override
    public void setSourceListener(SourceListener callback)
    {
        // Receives source changes: a null source at the end of playback and the new mediaId on
        // automatic transitions.
        mediaInfoListener = callback;
    }

    @Override
    public void setErrorListener(ErrorListener callback)
    {
        errorListener = callback;
    }

    @Override
    public void setMetadataListener(MetadataListener callback)
    {
        titleListener = callback;
    }

    @Override
    public void setProgressListener(ProgressListener callback)
    {
        progressListener = callback;
    }

    @Override
    public void setStateListener(StateListener callback)
    {
        stateListener = callback;
    }

    @Override
    public void stop(boolean... args)
    {
        // Clearing the resolver first makes any lookup still running drop its result rather than
        // start playback. With no argument, the PlayerState is kept, which onPlayerError relies
        // on. A true first argument sets NoPlayer. Focus is given up, so the next start method
        // requests it again.
        playlistResolver = null;
        releaseLocks();
        player.stop();
        player.clearMediaItems();

        boolean resetState = args.length >= 1 ? args[0] : false;
        if (resetState)
        {
            setState(PlayerState.NoPlayer);
        }

        focusManager.abandonFocus(focusRequest);
    }

    @Override
    public void resume()
    {
        // If focus is refused, the player stays paused and keeps its state.
        if (focusManager == null)
        {
            return;
        }

        if (focusManager.requestFocus(focusRequest))
        {
            // Live sources get player.seekToDefaultPosition() before resuming: any station, or a URL that playUrl
            // classified as a stream. Files and previews resume where they are.
            if (stationId == -1)
            {
                if (currentUrl != null && (currentUrl.toLowerCase().endsWith("/playlist.m3u8") || currentUrl.toLowerCase().contains("/radiostream.aspx")))
                {
                    player.seekToDefaultPosition();
                }
            }
            else
            {
                player.seekToDefaultPosition();
            }
            // The state is set straight to Playing without waiting for READY. A later BUFFERING
            // event can then switch it to the buffering variant.
            player.setPlayWhenReady(true);
            if (streaming)
            {
                setState(PlayerState.PlayerPlayingStream);
            }
            else if (preview)
            {
                setState(PlayerState.PlayerPlayingPreview);
            }
            else
            {
                setState(PlayerState.PlayerPlayingFile);
            }
        }
    }
}
