package com.evravio.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evravio.R;
import com.evravio.api.Nowplaying;
import com.evravio.database.AppDatabase;
import com.evravio.database.DbRadio;
import com.evravio.utils.KillMyselfWorker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.ContentDao;
import app.data.Episode;
import app.data.EpisodeEntry;
import app.data.Repository;
import app.logging.Logger;
import app.player.PlayerState;
import logging.AppLog;
import media.StationItem;
import stream.player.StreamPlayer;
import util.DefaultRadio;
import util.IntentDescriber;

/**
 * The media service that plays what the app asks for: a radio's live stream (PLAY_RADIO_ACTION
 * with HLS_STREAM_RADIO or RADIO_SLUG), a podcast episode (PLAY_PODCAST_ACTION with the
 * MP3_PLAYLIST_* extras, from MP3_START_POSITION) and a song's clip preview (PLAY_AUDIO_ACTION with
 * the MP3_FILE* extras), and PAUSE_ACTION, UNPAUSE_ACTION, START_ACTION and DELETE_ACTION. It is
 * started with those intents or, once running, reached with them through LocalBroadcastManager.
 * It owns the StreamPlayer and reports to the Repository the player's state, its position, the
 * now playing it knows, the last intent and its media session's token; the session serves the
 * car's transport controls and media ids ("radio_<slug>", "podcastepisode_...").
 */
public class PlayerService extends Service {
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    public Repository repository;
    public StreamPlayer player;
    public MediaSessionCompat mediaSession;
    public final MediaSessionCompat.Callback sessionCallback = new SessionCallback();
    /**
     * The play intent now loaded; podcast intents get the listening position as MP3_START_POSITION.
     */
    public Intent currentIntent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentDao dao;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };

    private final Observer<Nowplaying> nowPlayingObserver = nowPlaying -> updateSession();
    private final Observer<Bitmap> coverObserver = cover -> updateSession();

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure of getInstance is taken to mean nothing has set the Repository up yet, and
        // the service initialises it itself.
        try {
            repository = Repository.getInstance();
        } catch (Exception e) {
            repository = Repository.initialize(getApplication());
        }
        repository.playerServiceActive = true;
        dao = AppDatabase.getDatabase(getApplication()).getAlbumDao();

        mediaSession = new MediaSessionCompat(this, "PlayerService");
        mediaSession.setCallback(sessionCallback);
        mediaSession.setActive(true);
        // Other components reach the session through this token. onDestroy clears it, so a
        // released session's token is never left published.
        repository.setMediaSessionToken(mediaSession.getSessionToken());

        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName("Leitor").build());
        // Goes foreground before any intent is handled. With no player and no now playing yet, the
        // notification shows the app's name.
        startForeground(NOTIFICATION_ID, buildNotification());

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"START_ACTION", "PLAY_RADIO_ACTION", "PLAY_PODCAST_ACTION",
                "PLAY_AUDIO_ACTION", "PAUSE_ACTION", "UNPAUSE_ACTION", "DELETE_ACTION"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // These observers have no lifecycle owner. onDestroy must remove them, or the LiveData
        // keeps holding this service after it is gone.
        repository.getNowPlaying().observeForever(nowPlayingObserver);
        repository.getCoverImage().observeForever(coverObserver);
        scheduleKillCheck();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        // Once killed, the service is not recreated by the system. Playback comes back only
        // through a new intent, and UNPAUSE_ACTION then reloads the last intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused. Clients use intents, broadcasts or the session token.
        return null;
    }

    @Override
    public void onDestroy() {
        // The player is stopped first: its final NoPlayer state runs updateSession, which still
        // needs the session and the observers.
        stopPlayer();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        repository.getNowPlaying().removeObserver(nowPlayingObserver);
        repository.getCoverImage().removeObserver(coverObserver);
        mediaSession.release();
        repository.setMediaSessionToken(null);
        repository.playerServiceActive = false;
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        // updateSession may have detached the notification from the service, so removing it from
        // the foreground alone would leave it showing.
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Logger.getInstance().log("player service: " + IntentDescriber.describe(intent));
        switch (action) {
            case "PLAY_RADIO_ACTION":
                // The radio is looked up and the ads attached off the main thread; playback
                // starts back on it (IntentPostTask, then DispatchIntentTask).
                AppDatabase.executor.execute(() -> new IntentPostTask(this, intent, handler, findRadio(intent)).run());
                break;
            case "PLAY_PODCAST_ACTION":
                // -1 when the extra is missing. Whatever the lookup returns, a null entry is
                // handled in playEpisode by falling back to the last intent.
                int episodeId = intent.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1);
                AppDatabase.executor.execute(() -> {
                    EpisodeEntry entry = findEpisode(episodeId);
                    // Playback starts on the main thread, where the player, the session and the
                    // notification are used.
                    handler.post(() -> playEpisode(entry, intent));
                });
                break;
            case "PLAY_AUDIO_ACTION":
                playClip(intent);
                break;
            case "PAUSE_ACTION":
                if (player != null) {
                    player.pause();
                }
                break;
            case "UNPAUSE_ACTION":
                // A paused item resumes; with nothing loaded (e.g. after a restart) the last one
                // is loaded and played.
                if (player != null && isPaused(player.getState())) {
                    player.play();
                } else if (player == null || player.getState() == PlayerState.NoPlayer
                        || player.getState() == PlayerState.PlayerError) {
                    handleIntent(repository.getLastIntent());
                }
                break;
            case "DELETE_ACTION":
                // stopSelf leads to onDestroy, whose own stopPlayer then finds no player and does
                // nothing.
                stopPlayer();
                stopSelf();
                break;
            default:
                // START_ACTION: the session and its token are up, nothing is played.
                break;
        }
    }

    /**
     * The radio an intent names: its HLS_STREAM_RADIO, else the stored radio with its RADIO_SLUG,
     * else the default radio. Reads the database: call it off the main thread.
     */
    @SuppressWarnings("deprecation")
    private DbRadio findRadio(Intent intent) {
        DbRadio radio = intent.getParcelableExtra("HLS_STREAM_RADIO");
        // A whole radio passed in the intent wins over a slug. When the slug lookup fails, the
        // failure is recorded and the default radio is used.
        if (radio == null && intent.hasExtra("RADIO_SLUG")) {
            try {
                radio = dao.getRadio(intent.getStringExtra("RADIO_SLUG"));
            } catch (Exception e) {
                Logger.getInstance().recordException(e);
            }
        }
        return radio != null ? radio : DefaultRadio.RADIO;
    }

    private EpisodeEntry findEpisode(int episodeId) {
        // Any failure becomes null, which playEpisode turns into the fallback.
        try {
            return dao.getEpisodeEntry(episodeId);
        } catch (Exception e) {
            Logger.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Adds the ad extras that the stream's ad server reads (and that saveLastIntent never stores):
     * the user's EU consent and the advertising id. Asking for the id may block: call it off the
     * main thread.
     */
    public static Intent attachAdsToIntent(PlayerService service, Intent intent) {
        // Works on a copy, so the caller's intent keeps no ad extras.
        Intent updatedIntent = new Intent(intent);
        updatedIntent.putExtra("EU_CONSENT", service.repository.getEuConsent());
        String adsId = null;
        try {
            adsId = AdvertisingIdClient.getAdvertisingIdInfo(service).getId();
        } catch (Exception e) {
            AppLog.error(e);
        }
        // The ad server always gets ADS_ID, as "" when the id could not be had or was null.
        updatedIntent.putExtra("ADS_ID", adsId != null ? adsId : "");
        return updatedIntent;
    }

    public static void loadRadioFromReceiver(PlayerService service, DbRadio radio, Intent intent) {
        service.playRadio(radio, intent);
    }

    private void playRadio(DbRadio radio, Intent intent) {
        // The radio is set first: the poll that the player's stop restarts reads it.
        repository.setCurrentRadio(radio);
        repository.saveLastIntent(intent);
        currentIntent = intent;
        stopPlayer();
        // -1 gives a live stream no start position.
        newPlayer(-1).setTrack(new StationItem(radio.getRadioId(), radio.getStreamUrl()));
    }

    private void playEpisode(EpisodeEntry entry, Intent intent) {
        // The old player is released before now playing changes, so its callbacks cannot touch the
        // new item.
        stopPlayer();
        // Pushes the episode as now playing; without an entry it makes the default radio the
        // last intent, which is then played.
        repository.new PlayEpisodeTask(repository, entry, intent).run();
        if (entry == null) {
            handleIntent(repository.getLastIntent());
            return;
        }
        // Saved only once the entry is found, so a failed lookup never becomes the last intent.
        repository.saveLastIntent(intent);
        currentIntent = intent;
        // The episode's audio URL is kept in Episode.title (the order the feed fills it in).
        newPlayer(startPosition(intent)).setPlaylist(Collections.singletonList(entry.episode.getTitle()));
    }

    /**
     * MP3_START_POSITION in ms: a long, from the app's screens as from the restored last intent;
     * -1 (no resume) when absent.
     */
    @SuppressWarnings("deprecation")
    private static int startPosition(Intent intent) {
        // The raw extra is read because the progress listener stores a long, and getIntExtra would
        // return its default for one. Example: 93000L gives 93000. Past Integer.MAX_VALUE ms
        // (about 24.8 days) intValue wraps.
        Object position = intent.getExtras() != null ? intent.getExtras().get("MP3_START_POSITION") : null;
        return position instanceof Number ? ((Number) position).intValue() : -1;
    }

    private void playClip(Intent intent) {
        stopPlayer();
        // The song comes with the intent (from the play log): it is pushed as now playing.
        repository.updateNowPlayingFromLog(intent.getStringExtra("MP3_FILE_SHOW_NAME"),
                intent.getStringExtra("MP3_FILE_TITLE"), intent.getStringExtra("MP3_FILE_ARTIST"),
                intent.getStringExtra("MP3_ALBUM_IMAGE"), intent.getIntExtra("MP3_SONG_ID", 0),
                intent.getIntExtra("MP3_LYRIC_ID", 0), new Date(intent.getLongExtra("MP3_DATE", new Date().getTime())));
        currentIntent = intent;
        newPlayer(-1).setUrl(intent.getStringExtra("MP3_FILE"));
    }

    /**
     * A car's choice "podcastepisode_<podcast slug>_<season id> <audio URL>" plays from the start;
     * the episode is then looked up in its season for now playing and the last intent.
     */
    private void playEpisodeFromMediaId(String mediaId) {
        // Example: "podcastepisode_news_12 u" gives key "news_12", season 12 and url "u".
        // lastIndexOf lets the slug hold underscores. Without a space, substring throws
        // StringIndexOutOfBoundsException; a non-numeric season id throws NumberFormatException.
        String rest = mediaId.substring("podcastepisode_".length());
        String key = rest.substring(0, rest.indexOf(' '));
        String url = rest.substring(rest.indexOf(' ') + 1);
        int seasonId = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
        stopPlayer();
        // Cleared until the episode is found, so progress is not written into the previous
        // podcast's intent.
        currentIntent = null;
        newPlayer(0).setPlaylist(Collections.singletonList(url));

        LiveData<List<Episode>> episodes = dao.getEpisodesLive(seasonId);
        episodes.observeForever(new Observer<List<Episode>>() {
            @Override
            public void onChanged(List<Episode> list) {
                // A one-shot lookup: the observer removes itself on the first value, so later
                // changes to the season do not replay this.
                episodes.removeObserver(this);
                int episodeId = -1;
                for (Episode episode : list) {
                    // Matched on the title because the audio URL is kept there. With duplicates,
                    // the last match wins.
                    if (url.equals(episode.getTitle())) {
                        episodeId = episode.getId();
                    }
                }
                int found = episodeId;
                AppDatabase.executor.execute(() -> {
                    EpisodeEntry entry = found == -1 ? null : findEpisode(found);
                    handler.post(() -> {
                        // Runs with a null entry too, when no episode of the season has this URL.
                        repository.new PodcastFallbackTask(repository, entry).run();
                        if (entry != null) {
                            // Carries no MP3_START_POSITION yet; the progress listener adds it as
                            // playback advances.
                            Intent intent = new Intent("PLAY_PODCAST_ACTION");
                            intent.putExtra("MP3_PLAYLIST_PODCAST_ID", entry.season.podcast.podcast.getId());
                            intent.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", entry.episode.getId());
                            repository.saveLastIntent(intent);
                            currentIntent = intent;
                        }
                    });
                });
            }
        });
    }

    private StreamPlayer newPlayer(int startMs) {
        StreamPlayer newPlayer = new StreamPlayer(this, startMs);
        // Assigned before any listener is attached, so the p == player checks already see the new
        // player.
        player = newPlayer;
        // A released player's late callbacks are dropped.
        newPlayer.setStateListener((p, state) -> {
            if (p == player) {
                repository.setPlayerStatus(state);
                updateSession();
            }
        });
        // StreamPlayer reports errors here and leaves the state to its owner.
        newPlayer.setErrorListener((p, what, extra) -> {
            if (p == player) {
                Logger.getInstance().log("player error " + what + " " + IntentDescriber.describe(currentIntent));
                // Setting PlayerError goes through the state listener, so the session shows
                // STATE_ERROR and UNPAUSE_ACTION reloads the last intent.
                player.setState(PlayerState.PlayerError);
            }
            return true;
        });
        newPlayer.setProgressListener((position, duration) -> {
            // Compares the captured player, because this listener gets no player argument.
            if (newPlayer != player) {
                return;
            }
            repository.setPosition(position, duration);
            if (currentIntent != null && "PLAY_PODCAST_ACTION".equals(currentIntent.getAction())) {
                // Saved as a long on every tick of a podcast, so the last intent resumes about
                // where listening stopped.
                currentIntent.putExtra("MP3_START_POSITION", (long) position);
                repository.saveLastIntent(currentIntent);
            }
        });
        // A stream's ID3 text is the now-playing XML of the song on air.
        newPlayer.setMetadataListener(metadata -> repository.fetchNowPlayingFromPlayer(metadata));
        return newPlayer;
    }

    /**
     * Stops and releases the player; its last state, NoPlayer, reaches the Repository.
     */
    private void stopPlayer() {
        if (player != null) {
            // Stopped before released, and only cleared afterwards, so the final state still
            // passes the p == player check.
            player.stop(true);
            player.releasePlayer();
            player = null;
        }
    }

    private static boolean isPaused(PlayerState state) {
        switch (state) {
            case PlayerPausedStream:
            case PlayerPausedFile:
            case PlayerPausedPreview:
            case PlayerPausedStreamMaintainNotification:
            case PlayerPausedFileMaintainNotification:
            case PlayerPausedPreviewMaintainNotification:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every paused state, including the MaintainNotification ones, and any state not listed here
     * maps to STATE_PAUSED.
     */
    private static int sessionState(PlayerState state) {
        switch (state) {
            case PlayerPlayingStream:
            case PlayerPlayingFile:
            case PlayerPlayingPreview:
                return PlaybackStateCompat.STATE_PLAYING;
            case PlayerStartingStream:
            case PlayerStartingFile:
            case PlayerStartingPreview:
            case PlayerBufferingStream:
            case PlayerBufferingFile:
            case PlayerBufferingPreview:
                return PlaybackStateCompat.STATE_BUFFERING;
            case PlayerError:
                return PlaybackStateCompat.STATE_ERROR;
            case NoPlayer:
                return PlaybackStateCompat.STATE_STOPPED;
            default:
                return PlaybackStateCompat.STATE_PAUSED;
        }
    }

    /**
     * Brings the session and the notification up to date. While the player plays, or is held by a
     * short loss of audio focus (the MaintainNotification pauses), the service stays in the
     * foreground; otherwise its notification may be swiped away, which sends DELETE_ACTION.
     */
    private void updateSession() {
        PlayerState state = player != null ? player.getState() : PlayerState.NoPlayer;
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(sessionState(state), PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_SEEK_TO)
                .build());
        String[] text = nowPlayingText();
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, text[0])
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, text[1])
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, repository.getCoverImage().getValue())
                .build());

        Notification notification = buildNotification();
        int sessionState = sessionState(state);
        if (sessionState == PlaybackStateCompat.STATE_PLAYING || sessionState == PlaybackStateCompat.STATE_BUFFERING
                || state == PlayerState.PlayerPausedStreamMaintainNotification
                || state == PlayerState.PlayerPausedFileMaintainNotification
                || state == PlayerState.PlayerPausedPreviewMaintainNotification) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Detached, the notification stays up to date but no longer keeps the service in the
            // foreground, and the user can dismiss it.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Song and artist of what plays now, or the radio's name (the app's before any now playing).
     */
    private String[] nowPlayingText() {
        Nowplaying nowPlaying = repository.getNowPlaying().getValue();
        String title = null;
        String artist = null;
        if (nowPlaying != null && nowPlaying.getMcrSong() != null) {
            title = nowPlaying.getMcrSong().getName();
            artist = nowPlaying.getMcrSong().getLeadArtist().getName();
        }
        if ((title == null || title.isEmpty()) && nowPlaying != null && nowPlaying.getZenon() != null) {
            title = nowPlaying.getZenon().getSong();
            artist = nowPlaying.getZenon().getArtist();
        }
        if ((title == null || title.isEmpty()) && nowPlaying != null) {
            title = nowPlaying.getRadioName();
        }
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }
        // The artist is "" rather than null when nothing gives one.
        return new String[]{title, artist != null ? artist : ""};
    }

    private Notification buildNotification() {
        // A playing player gets a pause action; any other state, including no player, gets play,
        // which sends UNPAUSE_ACTION.
        boolean playing = player != null && player.isPlaying();
        String[] text = nowPlayingText();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_icon_radio)
                .setContentTitle(text[0])
                .setContentText(text[1])
                .setLargeIcon(repository.getCoverImage().getValue())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(serviceIntent("DELETE_ACTION"))
                .addAction(playing
                        ? new NotificationCompat.Action(R.drawable.ic_btn_pause, "Pausa", serviceIntent("PAUSE_ACTION"))
                        : new NotificationCompat.Action(R.drawable.ic_btn_play, "Ouvir", serviceIntent("UNPAUSE_ACTION")))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0));
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, immutable()));
        }
        return builder.build();
    }

    private PendingIntent serviceIntent(String action) {
        // Each action gets its own request code, its hashCode.
        return PendingIntent.getService(this, action.hashCode(),
                new Intent(this, PlayerService.class).setAction(action), immutable());
    }

    private static int immutable() {
        // FLAG_IMMUTABLE exists only from API 23; older versions get no mutability flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Starts KillMyselfWorker's checks, which stop this service once it is no longer needed: one
     * in 10 minutes, rescheduling itself from there. WorkManager is initialised here when the app
     * has not done so (its start-up provider is not in this app's manifest).
     */
    private void scheduleKillCheck() {
        WorkManager workManager;
        try {
            workManager = WorkManager.getInstance(getApplicationContext());
        } catch (IllegalStateException e) {
            WorkManager.initialize(getApplicationContext(), new Configuration.Builder().build());
            workManager = WorkManager.getInstance(getApplicationContext());
        }
        // Cancelling by tag first leaves a single chain of checks when the service is created
        // again.
        workManager.cancelAllWorkByTag("killMyself");
        workManager.enqueue(new OneTimeWorkRequest.Builder(KillMyselfWorker.class)
                .setInitialDelay(10, TimeUnit.MINUTES)
                .addTag("killMyself")
                .build());
    }

    /**
     * The transport controls of the notification, the lock screen and the car, and the car's
     * media ids.
     */
    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            handleIntent(new Intent("UNPAUSE_ACTION"));
        }

        @Override
        public void onPause() {
            handleIntent(new Intent("PAUSE_ACTION"));
        }

        @Override
        public void onSeekTo(long pos) {
            // A seek with no player is ignored.
            if (player != null) {
                player.seekTo(pos, false);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Media ids with any other prefix are ignored.
            if (mediaId.startsWith("radio_")) {
                handleIntent(new Intent("PLAY_RADIO_ACTION").putExtra("RADIO_SLUG", mediaId.substring("radio_".length())));
            } else if (mediaId.startsWith("podcastepisode_")) {
                playEpisodeFromMediaId(mediaId);
            }
        }
    }
}
