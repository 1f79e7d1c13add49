/*
 * Central app-wide store that fetches radios, podcasts, episodes, articles and now-playing data
 * over Retrofit, writes them through ContentDao, and exposes the results as LiveData. initialize
 * creates a single instance and destroyInstance tears it down. The destroyed flag makes late
 * callbacks return early, and a shared CallTracker lets teardown cancel requests still in flight.
 * Player state, the last play intent and consent are kept in shared preferences so
 * restorePlayerState can rebuild them at start. Now-playing data comes either from a polling timer
 * or from values pushed by the player, and a pushed value stops the polling.
 */
package app.data;

import static android.content.Context.MODE_PRIVATE;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evravio.R;
import com.evravio.api.ApiLyric;
import com.evravio.api.ApiPassouLog;
import com.evravio.api.ApiRadios;
import com.evravio.api.ApiService;
import com.evravio.api.ApiTemDeVerBody;
import com.evravio.api.ApiTemDeVerFromWebService;
import com.evravio.api.ImageVersion;
import com.evravio.api.EpisodesResponse;
import com.evravio.api.ImageSize;
import com.evravio.api.Nowplaying;
import com.evravio.api.PodcastsResponse;
import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;
import com.evravio.database.DbRadio;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.logging.Logger;

import app.player.PlayerState;

import logging.AppLog;

import androidx.core.util.Pair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

import network.NetworkState;

import util.ConnectivityMonitor;
import util.DefaultRadio;
import util.IntentDescriber;
import util.RefreshTimer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import app.logging.Logger;
import util.DefaultRadio;
import com.evravio.database.DbRadio;
import java.util.Date;

public class Repository {
    /**
     * Process-wide guard, so Picasso's singleton is configured only once even if the repository is
     * recreated.
     */
    private static boolean picassoInitialized = false;
    private static volatile Repository INSTANCE;
    /**
     * Static so that destroyInstance can cancel requests without an instance; the constructor
     * replaces it with a fresh tracker.
     */
    private static CallTracker calls = new CallTracker();
    /**
     * Picasso's memory cache, kept so clearImageCache can empty it; only the first initPicasso
     * call sets it.
     */
    private static LruCache imageCache;
    /**
     * Set only by applyNowPlaying, and only when the new value differs from the last one.
     */
    private final MutableLiveData<Nowplaying> nowPlayingLive = new MutableLiveData<>();
    /**
     * Set by coverCallback after each cover load, with the placeholder bitmap when a download
     * fails.
     */
    private final MutableLiveData<Bitmap> coverImage = new MutableLiveData<>();
    private final MutableLiveData<PlayerState> playerStatus = new MutableLiveData<>();
    private final MutableLiveData<String> appVersion = new MutableLiveData<>("");
    private final MutableLiveData<ApiLyric> lyric = new MutableLiveData<>();
    private final MutableLiveData<ApiTemDeVerBody> videoBody = new MutableLiveData<>();
    private final MutableLiveData<ApiPassouLog> passouLog = new MutableLiveData<>();
    /**
     * The first element is the playback position and the second the duration, as passed to
     * setPosition.
     */
    private final MutableLiveData<Pair<Integer, Integer>> position = new MutableLiveData<>();
    /**
     * Index into the radio list: the current radio's position minus one in restorePlayerState, or
     * any value given to setSelectedRadioIndex.
     */
    private final MutableLiveData<Integer> selectedRadioIndex = new MutableLiveData<>();
    /**
     * Name and time of the last successful log fetch. fetchPassouLog uses it to drop repeat
     * requests for the same name within 15 seconds. It starts with an empty name at construction
     * time.
     */
    private Pair<String, Date> lastPassouRequest = new Pair<>("", new Date());
    /**
     * Time the content-version check last started. Null means no check yet or the last one failed;
     * either way the next now-playing poll calls checkAppInfo.
     */
    private final AtomicReference<Date> lastAppInfoCheck = new AtomicReference<>();
    private final MutableLiveData<String> appMessage = new MutableLiveData<>("");
    private final MutableLiveData<String> infoMessage = new MutableLiveData<>("");
    /**
     * When true, logRequestError logs the failure but shows no toast.
     */
    private Boolean suppressToast = Boolean.FALSE;
    public Boolean suppressToastAlt = Boolean.FALSE;
    /**
     * Assigned in restorePlayerState, which the constructor calls, so these sources exist once
     * construction finishes.
     */
    private LiveData radiosLive;
    private LiveData videosLive;
    private LiveData podcastsLive;
    /**
     * Last value applied. applyNowPlaying compares new values against it, and syncPlayerService
     * reads it to find the episode already shown.
     */
    private Nowplaying nowPlaying;
    /**
     * Starts as the default radio in restorePlayerState. A slug lookup on the database executor
     * may replace it later, so other threads can see either value.
     */
    private DbRadio currentRadio;
    private ContentDao dao;
    private MediaSessionCompat.Token mediaSessionToken;
    private RefreshTimer nowPlayingTimer;

    private Application application;

    /**
     * Millisecond timestamp in the Lisbon zone for log lines. Callers add serverTimeOffset, so
     * logs follow the server clock when the device clock is more than 30 seconds off.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss_SSS");


    /**
     * Only initialize should call this; constructing while an instance exists throws. The DAO and
     * the Retrofit service are created before restorePlayerState, which reads preferences, builds
     * the LiveData sources and may query the DAO.
     */
    public Repository(final Application application) {
        if (INSTANCE != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
        // serverTimeOffset still has its initial 0 here, so the first log line uses the device
        // clock.
        timeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        Logger.getInstance().log("Repository initialized " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
        this.application = application;
        this.dao = AppDatabase.getDatabase(application).getAlbumDao();
        initPicasso(application.getApplicationContext());
        destroyed = false;

        api = (ApiService) RetrofitClientInstance.getRetrofit().create(ApiService.class);

        // Replaces the static tracker, so calls tracked before this construction are no longer
        // reached by cancelAll.
        calls = new CallTracker();
        ConnectivityMonitor connectivityMonitor;
        // If getInstance throws, the monitor is initialised here from the application instead.
        try {
            connectivityMonitor = ConnectivityMonitor.getInstance();
        } catch (Exception e) {
            connectivityMonitor = ConnectivityMonitor.init(application);
        }

        // Copies the monitor's connection value into connectionOverride, which hasInternet prefers
        // over the system check. observeForever keeps the observer registered until
        // destroyInstance removes it.
        connectionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                connectionOverride = data;
            }
        };
        connectivityMonitor.getConnectionLive().observeForever(connectionObserver);

        // Polling task for the current radio's now-playing file; other methods start and stop this
        // timer to switch polling on and off.
        nowPlayingTimer = new RefreshTimer(new Runnable() {
            @Override
            public void run() {
                refreshNowPlayingInternal();
            }
        }, 15000L, false, true);

        restorePlayerState();
    }

    /**
     * Marks the instance destroyed first, so callbacks that arrive later drop their responses. It
     * then cancels tracked calls, stops polling and detaches the connection observer. Any failure
     * during teardown is swallowed, and INSTANCE is cleared in finally so initialize can build a
     * new repository. When no instance exists, getInstance throws and the log time falls back to
     * the device clock.
     */
    public static synchronized void destroyInstance() {
        DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss_SSS");
        timeFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        Date dateNow;
        try {
            Repository repository = Repository.getInstance();
            repository.destroyed = true;
            dateNow = new Date(new Date().getTime() + repository.serverTimeOffset);
        } catch (Exception e) {
            dateNow = new Date();
        }
        Logger.getInstance().log("Repository destroyInstance " + timeFormat.format(dateNow));
        AppLog.debug("Repository destroyInstance %s", timeFormat.format(new Date()));
        calls.cancelAll();
        try {
            if (INSTANCE != null) {
                INSTANCE.nowPlayingTimer.stop();
                ConnectivityMonitor connectivityMonitor = ConnectivityMonitor.getInstance();
                if (connectivityMonitor != null) {
                    connectivityMonitor.getConnectionLive().removeObserver(INSTANCE.connectionObserver);
                }
            }
        } catch (Exception e) {
        } finally {
            INSTANCE = null;
        }
    }

    /**
     * Throws NullPointerException until initialize has run, and again after destroyInstance.
     */
    public static Repository getInstance() {
        if (INSTANCE == null) {
            throw new NullPointerException("Please call initialize() before getting the instance.");
        }
        return INSTANCE;
    }

    /**
     * Synchronized together with destroyInstance. Repeat calls return the existing instance and
     * ignore the new application.
     */
    public static synchronized Repository initialize(Application application) {
        if (application == null) {
            throw new NullPointerException("Provided application is null");
        }
        if (INSTANCE == null) {
            INSTANCE = new Repository(application);
        }
        return INSTANCE;
    }

    private final Observer<Boolean> connectionObserver;

    public boolean serverTimeChecked = false;

    // Difference between server clock and device clock, in milliseconds
    public long serverTimeOffset = 0L;

    /**
     * Null until the connectivity monitor first reports; from then on its last value decides
     * hasInternet.
     */
    private Boolean connectionOverride = null;

    public boolean busy = false;

    public boolean finished = false;

    /**
     * Set by the player service while it runs, so other parts know it is there.
     */
    public boolean playerServiceActive = false;

    private boolean destroyed = false;

    private String euConsentCache = "";

    /**
     * Set while a now-playing poll is in flight, so refreshNowPlayingInternal skips overlapping
     * polls; that call's finish clears it.
     */
    private AtomicBoolean nowPlayingInProgress = new AtomicBoolean(false);


    /**
     * Decides whether a failed request was a connectivity problem before reporting it. Without a
     * connection it logs and shows a toast. With one it pings checkConnectivity: if the ping also
     * fails or returns a non-success code, the original error is treated as no internet. Only when
     * the ping succeeds is the original throwable recorded with its link, because the server was
     * then reachable.
     */
    private void logRequestError(String link, Throwable t, String sentence) {
        if (destroyed) {
            return;
        }
        if (!hasInternet()) {
            Logger.getInstance().log(sentence + " no internet " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            if (!suppressToast) {
                Toast.makeText(application, R.string.no_internet_message, Toast.LENGTH_LONG).show();
            }
        } else {
            Call call = api.checkConnectivity();
            calls.track(call);
            call.enqueue(new Callback() {
                private void finish(){
                    calls.untrack(call);
                }
                @Override
                public void onFailure(Call call, Throwable throwable) {
                    // A ping cancelled through cancelAll arrives as an IOException with the
                    // message Canceled. It is only untracked, with no log or toast.
                    if(throwable instanceof IOException && "Canceled".equals(throwable.getMessage())) {
                        finish();
                        return;
                    }
                    Logger.getInstance().log(sentence + " no internet " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    if(!suppressToast) {
                        Toast.makeText(application, R.string.no_internet_message, Toast.LENGTH_LONG).show();
                    }
                    finish();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        Logger.getInstance().log(sentence + " no internet " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        if(!suppressToast) {
                            Toast.makeText(application, R.string.no_internet_message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Logger.getInstance().log(sentence + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        Logger.getInstance().setCustomKey("link", link);
                        Logger.getInstance().recordException(t);
                        AppLog.error(t);
                    }
                    finish();
                }
            });
        }
    }

    public boolean hasInternet() {
        if(connectionOverride!=null) return connectionOverride;
        return NetworkState.isConnected(application);
    }

    /**
     * Thread-safe list of enqueued calls. Each request method tracks its call before enqueueing
     * and untracks it in its callback's finish, so cancelAll reaches only calls still pending.
     */
    private static class CallTracker {
        private final List<Call<?>> pending;

        CallTracker() {
            pending = new ArrayList<>();
        }

        public synchronized void track(Call<?> call) {
            pending.add(call);
        }

        /**
         * Logs and cancels each call not yet cancelled, then empties the list. List.remove returns
         * false for an absent item, so the later untrack calls from cancelled callbacks change
         * nothing.
         */
        public synchronized void cancelAll() {
            for(Call<?> call : pending) {
                if(!call.isCanceled()) {
                    Logger.getInstance().log("canceling call " + call.request().url());
                    call.cancel();
                }
            }
            pending.clear();
        }

        public synchronized void untrack(Call<?> call) {
            pending.remove(call);
        }
    }

    private ApiService api;

    /**
     * Runs once per process. The flag is set even when building fails, so a failed setup is not
     * retried. Picasso.setSingletonInstance throws if a singleton already exists, and the catch
     * logs that.
     */
    private void initPicasso(Context context) {
        if (picassoInitialized) return;
        imageCache = new LruCache(context);

        try {
            Picasso.Builder b = new Picasso.Builder(context);
            b.memoryCache(imageCache);
            // With the backend setting, images come through the app's client (and so from there).
            if (System.getProperty(RetrofitClientInstance.BACKEND_PROPERTY) != null) {
                b.downloader(new com.squareup.picasso.OkHttp3Downloader(RetrofitClientInstance.getClient()));
            }
            Picasso.setSingletonInstance(b.build());
        } catch (Exception e) {
            AppLog.error(e);
        }
        picassoInitialized = true;
    }

    /**
     * Empties the memory cache that initPicasso gave to Picasso.
     */
    public void clearImageCache() {
        imageCache.clear();
    }

    /**
     * Falls back to the default radio, and records an exception, when no radio is set or its
     * position is 0. Position 0 would otherwise become index -1 in restorePlayerState's
     * position-minus-one.
     */
    public DbRadio getLastRadio() {
        if (currentRadio == null || currentRadio.getPosition() == 0) {
            Logger.getInstance().recordException(new Exception("DbRadio is null or invalid on getLastRadioPlaying ..."));
            currentRadio = DefaultRadio.RADIO;
        }

        return currentRadio;
    }

    /**
     * Returns the cached intent when there is one; otherwise rebuilds one from the JSON that
     * saveLastIntent stored. An empty value, a stored radio with id 0 and position 0, a "null"
     * slug, or an object with neither data nor radio_slug each yield a PLAY_RADIO_ACTION intent
     * for the default radio's slug. Podcast intents come back with their extras restored from data
     * through parseBundle. The result goes through saveLastIntent, which caches it and rewrites
     * the preference only if its JSON changed.
     */
    public Intent getLastIntent() {
        if(lastIntent != null) {
            return lastIntent;
        }
        String storedIntentJson = application.getSharedPreferences(
                application.getString(R.string.preference_file_key), MODE_PRIVATE).getString("LastPlayerServiceIntent", "");
        Intent storedIntent = new Intent();
        Logger.getInstance().log("storedIntentJson: " + storedIntentJson + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
        if (storedIntentJson.isEmpty()) {
            Logger.getInstance().log("storedIntentJson was empty " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            storedIntent.setAction("PLAY_RADIO_ACTION");
            storedIntent.putExtra("RADIO_SLUG", DefaultRadio.RADIO.getSlug());
        } else if(storedIntentJson.contains("HLS_STREAM_RADIO\":\"DbRadio{radioId=0, position=0")) {
            // Matches a serialised radio whose id and position are both 0, the same invalid case
            // that getLastRadio guards against.
            Logger.getInstance().log("storedIntentJson was invalid " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            storedIntent.setAction("PLAY_RADIO_ACTION");
            storedIntent.putExtra("RADIO_SLUG", DefaultRadio.RADIO.getSlug());
        } else {
            try {
                JSONObject jsonObject = new JSONObject(storedIntentJson);
                storedIntent.setAction(jsonObject.getString("action"));
                if(jsonObject.has("data")) {
                    Bundle extras = parseBundle(jsonObject.getString("data"));
                    if (extras != null) {
                        storedIntent.putExtras(extras);
                    }
                } else if(jsonObject.has("radio_slug")) {
                    if(jsonObject.getString("radio_slug").equals("null")) {
                        Logger.getInstance().log("storedIntentJson radio_slug was null " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        storedIntent.setAction("PLAY_RADIO_ACTION");
                        storedIntent.putExtra("RADIO_SLUG", DefaultRadio.RADIO.getSlug());
                    } else {
                        // The action read above is kept, so a stored PLAY_RADIO_ACTION comes back
                        // with only its RADIO_SLUG extra.
                        storedIntent.putExtra("RADIO_SLUG", jsonObject.getString("radio_slug"));
                    }
                } else {
                    Logger.getInstance().log("storedIntentJson without radio_slug " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    storedIntent.setAction("PLAY_RADIO_ACTION");
                    storedIntent.putExtra("RADIO_SLUG", DefaultRadio.RADIO.getSlug());
                }
            } catch (JSONException e) {
                // On malformed JSON the slug comes from getLastRadio, which itself falls back to
                // the default radio when no valid radio is set.
                AppLog.error(e);
                Logger.getInstance().log("storedIntentJson conversion with error " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                Logger.getInstance().recordException(e);
                storedIntent.setAction("PLAY_RADIO_ACTION");
                storedIntent.putExtra("RADIO_SLUG", getLastRadio().getSlug());
            }
        }

        saveLastIntent(storedIntent);
        return storedIntent;
    }

    /**
     * In-memory copy of the last remembered play intent; only saveLastIntent sets it.
     */
    private Intent lastIntent;

    public void setCurrentRadio(DbRadio currentRadio) {
        this.currentRadio = currentRadio;
    }

    public LiveData getRadios() {
        return radiosLive;
    }

    public LiveData<Nowplaying> getNowPlaying() {
        return nowPlayingLive;
    }

    public LiveData<Bitmap> getCoverImage() {
        return coverImage;
    }

    public LiveData<PlayerState> getPlayerStatus() {
        return playerStatus;
    }

    public LiveData<Integer> getSelectedRadioIndex() {
        return selectedRadioIndex;
    }

    /**
     * Brings polling and now-playing in line with the player state. A NoPlayer value is replaced
     * by the persisted state. Polling starts for NoPlayer and the paused-stream states. For
     * PlayerError with a connection, the persisted state is loaded, and any starting, buffering or
     * playing state becomes the paused state of the same kind. The last intent then decides how
     * now-playing is refreshed.
     */
    public void syncPlayerService() {
        if (playerStatus == null) {
            return;
        }
        PlayerState lastPlayerState = playerStatus.getValue();
        if (lastPlayerState == PlayerState.NoPlayer) {
            lastPlayerState = PlayerState.valueOf(
                    application.getSharedPreferences(
                            application.getString(R.string.preference_file_key), MODE_PRIVATE
                    ).getString("PlayerStatus", PlayerState.NoPlayer.name()));
        }
        if (lastPlayerState == PlayerState.NoPlayer
                || lastPlayerState == PlayerState.PlayerPausedStream
                || lastPlayerState == PlayerState.PlayerPausedStreamMaintainNotification) {
            nowPlayingTimer.start();
        }
        if (lastPlayerState == PlayerState.PlayerError) {
            if (hasInternet()) {
                SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
                lastPlayerState = PlayerState.valueOf(
                        prefs.getString("PlayerStatus", PlayerState.NoPlayer.name()));
                if (lastPlayerState == PlayerState.PlayerStartingFile
                        || lastPlayerState == PlayerState.PlayerBufferingFile
                        || lastPlayerState == PlayerState.PlayerPlayingFile) {
                    lastPlayerState = PlayerState.PlayerPausedFile;
                } else if (lastPlayerState == PlayerState.PlayerStartingPreview
                        || lastPlayerState == PlayerState.PlayerBufferingPreview
                        || lastPlayerState == PlayerState.PlayerPlayingPreview) {
                    lastPlayerState = PlayerState.PlayerPausedPreview;
                } else if (lastPlayerState == PlayerState.PlayerStartingStream
                        || lastPlayerState == PlayerState.PlayerBufferingStream
                        || lastPlayerState == PlayerState.PlayerPlayingStream) {
                    lastPlayerState = PlayerState.PlayerPausedStream;
                }

                // Example: a persisted PlayerPlayingFile is published as PlayerPausedFile instead
                // of PlayerError.
                playerStatus.setValue(lastPlayerState);
                Intent lastIntent = getLastIntent();
                if (lastIntent != null) {
                    if (lastIntent.getAction() != null && lastIntent.getAction().equals("PLAY_RADIO_ACTION")) {
                        // A radio intent restarts polling only when it carries the radio object.
                        // An intent rebuilt by getLastIntent has only RADIO_SLUG, so it does not
                        // restart polling.
                        if (lastIntent.hasExtra("HLS_STREAM_RADIO")) {
                            nowPlayingTimer.start();
                        }
                    } else if (lastIntent.getAction() != null && lastIntent.getAction().equals("PLAY_PODCAST_ACTION")) {
                        if (lastIntent.hasExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID")) {
                            // The episode row is read on the database executor, and the Nowplaying
                            // is applied on the main thread, because applyNowPlaying sets LiveData
                            // values with setValue.
                            AppDatabase.executor.execute(() -> {
                                EpisodeEntry episode;
                                try {
                                    // A missing episode makes requireNonNull throw. The exception
                                    // is logged and the task ends without touching now-playing.
                                    episode = Objects.requireNonNull(dao.getEpisodeEntry(lastIntent.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1)));
                                } catch (Exception e) {
                                    Logger.getInstance().log("could not get podcast info to update nowplaying " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                    Logger.getInstance().recordException(e);
                                    return;
                                }

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Nowplaying currentNowPlaying = nowPlaying;
                                        int currentEpisodeId = -1;
                                        if (currentNowPlaying != null && currentNowPlaying.getZenon() != null && currentNowPlaying.getZenon().getId() != null) {
                                            // Podcast now-playing ids have the form
                                            // "PODCAST_EPISODE_ID/<n>". For example,
                                            // "PODCAST_EPISODE_ID/42" gives 42. Any other id
                                            // leaves the episode id at -1.
                                            String episodeId = currentNowPlaying.getZenon().getId();
                                            if (episodeId.startsWith("PODCAST_EPISODE_ID")) {
                                                Pattern idPattern = Pattern.compile("PODCAST_EPISODE_ID/(\\d+)");
                                                Matcher idMatcher = idPattern.matcher(episodeId);
                                                if (!idMatcher.find() || idMatcher.group(1) == null || idMatcher.group(1).isEmpty()) {
                                                    currentEpisodeId = -1;
                                                } else {
                                                    currentEpisodeId = Integer.parseInt(idMatcher.group(1));
                                                }
                                            }
                                        }

                                        // Skips the update when the shown item is already this
                                        // episode, so the current now-playing is not rebuilt from
                                        // the database row.
                                        if (currentEpisodeId == episode.getId()) {
                                            return;
                                        }
                                        applyNowPlaying(new Nowplaying(null, episode, new Nowplaying.DefaultImageLoader(application)));
                                    }
                                });
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a Nowplaying from song data pushed by the player. Polling stops first;
     * refreshNowPlayingInternal and any poll response still in flight both check that the timer
     * runs, so they cannot overwrite this value.
     */
    public void updateNowPlayingFromLog(String showName, String title, String artist, String albumImage,
            int songId, int lyricId, Date dateTime) {
        Nowplaying info = new Nowplaying(dateTime, showName, new Nowplaying.Info(albumImage, artist, songId, lyricId, title));
        stopNowPlayingTimer();
        applyNowPlaying(info);
    }

    /**
     * Same push path as updateNowPlayingFromLog, for metadata given as an ISRC, a length, the
     * artists, an album and a start time.
     */
    public void updateNowPlaying(String isrc, String length, String artist, String albumArtist,
                                 String albumName, String startTime) {
        Nowplaying info = new Nowplaying(new Nowplaying.Info(isrc, albumArtist, "", artist, length), albumName, startTime);
        stopNowPlayingTimer();
        applyNowPlaying(info);
    }

    /**
     * Now playing for a podcast episode, pushed by the play tasks: the episode title with the
     * podcast as artist, the podcast's square image as cover, and the episode's page as share
     * link. Polling is stopped as for other pushed values.
     */
    public void applyNowPlayingInfo(String id, String title, String album, String cover,
                                    String podcastTitle, String sharePath) {
        Nowplaying info = new Nowplaying(new Nowplaying.Info(id, cover, album, podcastTitle, title), null,
                "https://station.example/podcasts/" + sharePath);
        stopNowPlayingTimer();
        applyNowPlaying(info);
    }

    public void fetchNowPlayingFromPlayer(String link) {
        stopNowPlayingTimer();
        if (destroyed) {
            return;
        }
        // Replaces the HTML entity text "&amp;amp;" with "&amp;" in the link. Polling is stopped
        // before the destroyed check, so it stays off even if no request is made.
        Call<Nowplaying> call = api.getNowPlaying(link.replace("&amp;amp;", "&amp;"));
        calls.track(call);
        call.enqueue(new Callback<Nowplaying>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<Nowplaying> call2, Throwable t) {
                Logger.getInstance().log("error processing getNowplayingFromPlayer " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                Logger.getInstance().setCustomKey("link", call2.request().url().toString());
                Logger.getInstance().recordException(t);
                finish();
            }

            @Override
            public void onResponse(Call<Nowplaying> call2, Response<Nowplaying> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    applyNowPlaying(response.body());
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call2.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getNowplayingFromPlayer"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
    }

    /**
     * Public so the player can end polling; syncPlayerService and restorePlayerState start it
     * again.
     */
    public void stopNowPlayingTimer() {
        nowPlayingTimer.stop();
    }

    /**
     * Remembers only radio and podcast play intents; a null intent, a null action or any other
     * action leaves both the cache and the preference unchanged. Podcast intents keep all extras
     * under data. Radio intents keep just a slug, taken from RADIO_SLUG, else from the radio
     * object, else the literal fallback slug when the radio is missing or its slug is empty or
     * "null". bundleToJson leaves out the consent and advertising-id extras.
     */
    public void saveLastIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (!intent.getAction().equals("PLAY_RADIO_ACTION") && !intent.getAction().equals("PLAY_PODCAST_ACTION")) {
                return;
            }

            lastIntent = intent;

            // The extras are serialised once and reused both as the podcast data and in the log
            // lines for bad radio extras.
            String extras = bundleToJson(intent.getExtras());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", intent.getAction());

                if(intent.getAction().equals("PLAY_PODCAST_ACTION")) {
                    // Reparsing the string stores data as a nested JSON object rather than as
                    // quoted text, which getLastIntent reads back with getString and parseBundle.
                    JSONObject data = new JSONObject(extras);
                    jsonObject.put("data", data);
                } else if(intent.getAction().equals("PLAY_RADIO_ACTION")) {
                    if(intent.hasExtra("RADIO_SLUG")) {
                        jsonObject.put("radio_slug", intent.getStringExtra("RADIO_SLUG"));
                    } else if(intent.hasExtra("HLS_STREAM_RADIO")) {
                        DbRadio radio;
                        // getParcelableExtra with a class argument exists from API 33 (TIRAMISU);
                        // earlier versions use the untyped form.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            radio = intent.getParcelableExtra("HLS_STREAM_RADIO", DbRadio.class);
                        } else {
                            radio = intent.getParcelableExtra("HLS_STREAM_RADIO");
                        }
                        if(radio != null && radio.getSlug() != null && !radio.getSlug().isEmpty() && !radio.getSlug().equals("null")) {
                            jsonObject.put("radio_slug", radio.getSlug());
                        } else {
                            Logger.getInstance().log("radio had bad info: " + extras + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            jsonObject.put("radio_slug", "emissaofm");
                        }
                    } else {
                        Logger.getInstance().log("radio was null: " + extras + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        jsonObject.put("radio_slug", "emissaofm");
                    }
                }

                String storedIntentJson = jsonObject.toString();
                SharedPreferences prefs = application.getSharedPreferences(
                        application.getString(R.string.preference_file_key), MODE_PRIVATE);
                // The write and its log line are skipped when the JSON equals what is stored. JSON
                // that contains MP3_START_POS is written without a log line.
                if (!storedIntentJson.equals(prefs.getString("LastPlayerServiceIntent", ""))) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (!storedIntentJson.contains("MP3_START_POS")) {
                        Logger.getInstance().log("storedIntentJson: " + storedIntentJson + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    }
                    editor.putString("LastPlayerServiceIntent", storedIntentJson);
                    editor.apply();
                }
            } catch (JSONException e) {
                AppLog.error(e);
                Logger.getInstance().recordException(e);
            }
        }
    }

    /**
     * Publishes the state with setValue, so it must run on the main thread. It then persists the
     * state unless it is NoPlayer, PlayerError or any preview state, and finally calls
     * syncPlayerService. Because those states are never stored, restorePlayerState and
     * syncPlayerService later read the last state stored before them.
     */
    public void setPlayerStatus(PlayerState status) {
        playerStatus.setValue(status);
        if (status != PlayerState.NoPlayer
                && status != PlayerState.PlayerError
                && status != PlayerState.PlayerStartingPreview
                && status != PlayerState.PlayerBufferingPreview
                && status != PlayerState.PlayerPlayingPreview
                && status != PlayerState.PlayerPausedPreview
                && status != PlayerState.PlayerPausedPreviewMaintainNotification) {
            SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PlayerStatus", status.name());
            editor.apply();
        }
        syncPlayerService();
    }

    public LiveData getPodcasts() {
        return podcastsLive;
    }

    /**
     * The stored articles (List&lt;Article&gt;), newest first.
     */
    public LiveData<List<Article>> getArticles() {
        return videosLive;
    }

    public LiveData<Article> getArticleLive(int itemId) {
        LiveData<Article> liveItem = dao.getArticleLive(itemId);
        return liveItem;
    }

    /**
     * Expects a key of three slash-separated slugs, podcast/season/episode. For example,
     * "show/season-2/ep-7" queries with "show", "season-2" and "ep-7". Fewer than three parts
     * throws ArrayIndexOutOfBoundsException, and parts beyond the third are ignored.
     */
    public LiveData<Season> getSeasonLiveByKey(String seasonKey) {
        String[] parts = seasonKey.split("/");
        LiveData<Season> liveItem = dao.getSeasonLiveBySlugs(parts[0], parts[1], parts[2]);
        return liveItem;
    }

    public LiveData<Season> getSeasonLive(int itemId) {
        LiveData<Season> liveItem = dao.getSeasonLive(itemId);
        return liveItem;
    }

    public LiveData getPodcastLiveBySlug(String slug) {
        return dao.getPodcastLiveBySlug(slug);
    }

    public LiveData<List<Season>> getAllSeasonsLive() {
        LiveData<List<Season>> liveItem = dao.getAllSeasonsLive();
        return liveItem;
    }

    /**
     * First stage of the podcast refresh chain: download the list, parse it on a new thread, sync
     * it to the database on the executor, then pass the podcasts changed since the previous update
     * to fetchEpisodesFor on the main thread. The call is untracked as soon as parsing is handed
     * off, so cancelAll does not stop the later stages; fetchEpisodesFor checks destroyed before
     * each request instead.
     */
    public void fetchPodcastList() {
        if (destroyed) {
            return;
        }
        Logger.getInstance().log("start getting new podcast list " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));

        Call<PodcastsResponse> call = api.getPodcasts();
        calls.track(call);
        call.enqueue(new Callback<PodcastsResponse>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<PodcastsResponse> call, Throwable t) {
                logRequestError(call.request().url().toString(), t, "error processing startAppPodcastList");
                finish();
            }

            @Override
            public void onResponse(Call<PodcastsResponse> call, Response<PodcastsResponse> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    // Retrofit delivers this callback on the Android main thread, so parsing moves
                    // to a new thread.
                    Thread thread = new Thread(() -> parsePodcasts(response));
                    thread.start();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getApiPodcast"));
                    AppLog.info(response.raw().toString());
                }
                finish();
            }

            private void parsePodcasts(Response<PodcastsResponse> response) {
                List<Podcast> newItems = new ArrayList<>();
                List<Season> newSeasons = new ArrayList<>();
                List<ImageInfo> newLinks = new ArrayList<>();
                List<PodcastImageJoin> newPodcastItemLinks = new ArrayList<>();
                List<SeasonImageJoin> newSeasonImageLinks = new ArrayList<>();
                for (PodcastsResponse.Podcast item : response.body().getPodcasts()) {
                    // Podcasts that report zero episodes are left out together with their images
                    // and seasons, so they are neither synced nor asked for episodes.
                    if (item.getEpisodesCount() == 0) {
                        Logger.getInstance().log("skipping podcast with no episodes " + item.getTitle() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        continue;
                    }
                    // lastUpdatedDate is wrapped as a java.sql.Date with the same millisecond
                    // value, and position starts at 0.
                    Podcast podcast = new Podcast(item.getId(), item.getAuthor(),
                            new java.sql.Date(item.getLastUpdatedDate().getTime()),
                            item.getDescription(), 0,
                            item.getSlug(),
                            item.getAppTags(),
                            item.getText(),
                            item.getTitle());
                    newItems.add(podcast);

                    for (ImageVersion image : item.getImages()) {
                        ImageInfo link = new ImageInfo(image.getId(), image.getImageFilename(), image.getVersion());
                        newLinks.add(link);
                        PodcastImageJoin newPodcastItemLink = new PodcastImageJoin(item.getId(), image.getId());
                        newPodcastItemLinks.add(newPodcastItemLink);
                    }

                    for (PodcastsResponse.Season seasonItem : item.getSeasons()) {
                        // The podcast id goes into the position slot. saveToDatabase compares that
                        // slot against each podcast's id to collect its seasons.
                        Season season = new Season(seasonItem.getId(),
                                seasonItem.getSeasonNumber(),
                                seasonItem.getDescription(),
                                seasonItem.getSlug(),
                                seasonItem.getTitle(),
                                item.getId(),
                                seasonItem.getDateSeasonStart());
                        newSeasons.add(season);

                        for (ImageVersion image : seasonItem.getImages()) {
                            ImageInfo link = new ImageInfo(image.getId(), image.getImageFilename(), image.getVersion());
                            newLinks.add(link);
                            SeasonImageJoin newSeasonImageLink = new SeasonImageJoin(seasonItem.getId(), image.getId());
                            newSeasonImageLinks.add(newSeasonImageLink);
                        }
                    }
                }

                // Created here so the executor task can post back to the main thread when it
                // finishes.
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                AppDatabase.executor.execute(() -> saveToDatabase(newItems, newSeasons, newLinks, newPodcastItemLinks, newSeasonImageLinks, mainThreadHandler));
            }

            // Runs on the database executor. lastDate is read before syncAll writes the new
            // podcasts, so getPodcastsSince compares against the date stored before this sync. If
            // a podcast's first season has no stored episodes, lastDate becomes the 1900 marker
            // and the loop stops; fetchEpisodesFor reads that year as a request to fetch without a
            // date. Any exception is logged and nothing is posted, which ends the chain for this
            // refresh.
            private void saveToDatabase(List<Podcast> newItems, List<Season> newSeasons, List<ImageInfo> newLinks, List<PodcastImageJoin> newPodcastItemLinks, List<SeasonImageJoin> newSeasonImageLinks, Handler mainThreadHandler) {
                Logger.getInstance().log("start db update new podcast list " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                try {
                    Date lastDate = dao.getLastUpdate();
                    boolean needToFetchFromTerminalDate = false;
                    dao.syncAll(newItems, newSeasons, newLinks, newPodcastItemLinks, newSeasonImageLinks);
                    for(Podcast item : newItems) {
                        List<Season> podcastSeasons = new ArrayList<>();
                        for(Season season : newSeasons) {
                            // Seasons built in parsePodcasts carry their podcast's id in position,
                            // so this collects the current podcast's seasons.
                            if(season.getPosition() == item.getId()) {
                                podcastSeasons.add(season);
                            }
                        }
                        // Collections.sort uses Season.compareTo, and the first element after
                        // sorting is the one checked below.
                        Collections.sort(podcastSeasons);
                        if(!podcastSeasons.isEmpty()) {
                            // Only the first season is checked; if it has no episodes, everything is fetched without a date
                            Season firstSeason = podcastSeasons.iterator().next();
                            int count = dao.countEpisodesIn(firstSeason.getId());
                            if(count == 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
                                lastDate = calendar.getTime();
                                needToFetchFromTerminalDate = true;
                                AppLog.info("There are empty seasons, so we get all without date");
                            }
                        }
                        // Once one podcast needs a full fetch, the shared lastDate already carries
                        // the marker, so the remaining podcasts are not checked.
                        if(needToFetchFromTerminalDate) {
                            break;
                        }
                    }
                    List<Podcast> podcastsWithNewInfo = dao.getPodcastsSince(lastDate);
                    Date finalLastDate = lastDate;
                    // fetchEpisodesFor starts on the main thread, and its per-podcast requests are
                    // enqueued from there.
                    mainThreadHandler.post(() -> notifyPodcasts(podcastsWithNewInfo, finalLastDate));
                } catch (Exception e) {
                    Logger.getInstance().log("error on db processing startAppPodcastList " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    Logger.getInstance().recordException(e);
                }
                Logger.getInstance().log("done db update new podcast list " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            }

            private void notifyPodcasts(List<Podcast> podcastsWithNewInfo, Date lastDate) {
                AppLog.info("podcasts done");
                fetchEpisodesFor(podcastsWithNewInfo, lastDate);
            }
        });
    }

    /**
     * Second stage: one episodes request per podcast, newest-updated first in Podcast's order; the
     * caller's list is sorted in place. Each failure, bad response, empty result or teardown winds
     * that podcast's lastUpdateDate back to its newest stored episode. A non-empty page is saved
     * through saveEpisodes. An empty list only sets a custom log key and returns.
     */
    private void fetchEpisodesFor(List<Podcast> podcastsWithNewInfo, Date lastUpdate) {
        if (podcastsWithNewInfo.isEmpty()) {
            Logger.getInstance().setCustomKey("podcastsWithNewInfo is empty getPodcastChanges. We have no new podcast changes", timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            return;
        }

        Logger.getInstance().log("start getting new podcast episodes " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));

        DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        apiDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));

        EnumSet<ImageSize> imageSizes = EnumSet.of(ImageSize.SQUARE, ImageSize.MEDIUM);

        Collections.sort(podcastsWithNewInfo);
        Calendar lastUpdateCalendar = Calendar.getInstance();
        lastUpdateCalendar.setTime(lastUpdate);
        // Only the exact year 1900 means no date. The year is read with the device's default
        // calendar, the same one saveToDatabase used to set the marker.
        boolean withDate = lastUpdateCalendar.get(Calendar.YEAR) != 1900;

        for (Podcast item : podcastsWithNewInfo) {
            if (destroyed) {
                return;
            }
            // With withDate false the arguments are the podcast id, 1, 40, "" and the
            // square-plus-medium bitmask. With withDate true they are the id, 0, 0 and lastUpdate
            // formatted as yyyy-MM-dd HH:mm:ss in Lisbon time.
            Call<EpisodesResponse> call = api.getPodcastEpisodes(item.getId(),
                    withDate ? 0 : 1,
                    withDate ? 0 : 40,
                    withDate ? apiDateFormat.format(lastUpdate) : "",
                    ImageSize.toBitmask(imageSizes));

            AppLog.info(call.request().url().toString());
            calls.track(call);
            call.enqueue(new Callback<EpisodesResponse>() {
                private void finish(){
                    calls.untrack(call);
                }

                @Override
                public void onFailure(Call<EpisodesResponse> call2, Throwable t) {
                    logRequestError(call2.request().url().toString(), t, "error processing getApiPodcastEpisodes");
                    finish();
                    Logger.getInstance().log("failure on link call need to reset podcast date " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    AppDatabase.executor.execute(() -> resetDateOnError(item));
                }
                @Override
                public void onResponse(Call<EpisodesResponse> call2, Response<EpisodesResponse> response) {
                    // After teardown the response is dropped, but the podcast's date is still
                    // wound back on the executor.
                    if (destroyed) {
                        finish();
                        Logger.getInstance().log("app is finishing need to reset podcast date " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        AppDatabase.executor.execute(() -> resetDateOnFinish(item));
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        ConcurrentLinkedQueue<EpisodesResponse> queue = new ConcurrentLinkedQueue<>();
                        queue.add(response.body());
                        if (!queue.isEmpty()) {
                            //also reset date if there are no episodes found
                            EpisodesResponse body = queue.peek();
                            if (body != null && body.getEpisodes() != null && !body.getEpisodes().isEmpty()) {
                                // Saving runs on a new thread because this callback is on the main
                                // thread; saveEpisodes itself hands the writes to the database
                                // executor.
                                Thread thread = new Thread(() -> {
                                    if (saveEpisodes(queue)) {
                                        Logger.getInstance().log("Error inserting podcast episodes " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                        Logger.getInstance().recordException(new Exception("Error inserting podcast episodes"));
                                    }
                                    AppLog.info("episodes done: %s", item.getText());
                                });
                                thread.start();
                            } else {
                                Logger.getInstance().log("no episodes found need to reset podcast date " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                AppDatabase.executor.execute(() -> resetDateNoEpisodesFound(item));
                            }
                        } else {
                            Logger.getInstance().log("no episodes found need to reset podcast date " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            AppDatabase.executor.execute(() -> resetDateEmptyQueue(item));
                        }
                        finish();
                    } else {
                        Logger.getInstance().setCustomKey("error code", response.code());
                        Logger.getInstance().setCustomKey("link", call2.request().url().toString());

                        Logger.getInstance().recordException(new Exception("Error getting getApiPodcastEpisodes"));
                        AppLog.info(response.raw().toString());
                        finish();
                        Logger.getInstance().log("bad response need to reset podcast date " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        AppDatabase.executor.execute(() -> resetDateOnBadResponse(item));
                    }
                }

                // The five reset helpers share one body. Each loads the podcast's episode through
                // dao.getEpisode, copies that episode's date into lastUpdateDate and stores the
                // podcast. Nothing changes when no episode is stored. The helpers differ only in
                // which outcome triggers them.
                private void resetDateEmptyQueue(Podcast item) {
                    try {
                        Episode latestItem = dao.getEpisode(item.getId());
                        if(latestItem != null) {
                            item.setLastUpdateDate(latestItem.getDate());
                            dao.updatePodcastItems(item);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().log("error on reset podcast date " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        Logger.getInstance().recordException(e);
                    }
                }

                private void resetDateNoEpisodesFound(Podcast item) {
                    try {
                        Episode latestItem = dao.getEpisode(item.getId());
                        if(latestItem != null) {
                            item.setLastUpdateDate(latestItem.getDate());
                            dao.updatePodcastItems(item);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().log("error on reset podcast date " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        Logger.getInstance().recordException(e);
                    }
                }

                private void resetDateOnError(Podcast item) {
                    try {
                        Episode latestItem = dao.getEpisode(item.getId());
                        if(latestItem != null) {
                            item.setLastUpdateDate(latestItem.getDate());
                            dao.updatePodcastItems(item);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().log("error on reset podcast date " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        Logger.getInstance().recordException(e);
                    }
                }

                private void resetDateOnFinish(Podcast item) {
                    try {
                        Episode latestItem = dao.getEpisode(item.getId());
                        if(latestItem != null) {
                            item.setLastUpdateDate(latestItem.getDate());
                            dao.updatePodcastItems(item);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().log("error on reset podcast date " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        Logger.getInstance().recordException(e);
                    }
                }

                private void resetDateOnBadResponse(Podcast item) {
                    try {
                        Episode latestItem = dao.getEpisode(item.getId());
                        if(latestItem != null) {
                            item.setLastUpdateDate(latestItem.getDate());
                            dao.updatePodcastItems(item);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().log("error on reset podcast date " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        Logger.getInstance().recordException(e);
                    }
                }
            });
        }
        Logger.getInstance().log("done getting new podcast episodes (all requests started) " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
    }

    /**
     * Downloads the radio list and replaces the stored radios with it on the database executor. A
     * radio with an inner name gets its id from IntentDescriber.radioIdFromName; one without gets
     * id 0 and a null inner name. A response without a radio list stores nothing, and the old
     * radios stay.
     */
    public void fetchRadioList() {
        if (destroyed) {
            return;
        }

        Logger.getInstance().log("start getting new radios list " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));

        Call<ApiRadios> call = api.getRadios();
        calls.track(call);
        call.enqueue(new Callback<ApiRadios>() {
            private void finish(){
                calls.untrack(call);
            }
            @Override
            public void onFailure(Call<ApiRadios> call2, Throwable t) {
                logRequestError(call2.request().url().toString(), t, "error processing getApiRadios");
                finish();
            }

            @Override
            public void onResponse(Call<ApiRadios> call2, Response<ApiRadios> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    ApiRadios apiRadios = response.body();
                    if(apiRadios.getApiRadioList() != null) {
                        List<DbRadio> newItems = new ArrayList<>();
                        for (ApiRadios.ApiRadio apiRadio : apiRadios.getApiRadioList()) {
                            final DbRadio dbRadio;
                            // An empty inner name is handled the same way as a missing one.
                            if(apiRadio.getInnerName() != null && !apiRadio.getInnerName().equals("")) {
                                dbRadio = new DbRadio(IntentDescriber.radioIdFromName(apiRadio.getInnerName()),
                                        apiRadio.getPosition(),
                                        apiRadio.getRadioName(),
                                        apiRadio.getImage(),
                                        apiRadio.getStreamUrl(),
                                        apiRadio.getInnerName(),
                                        apiRadio.getNowPlayingFile(),
                                        apiRadio.getNowPlayingLogFile(),
                                        apiRadio.getRadioDescription(),
                                        apiRadio.getRadioSlug());
                            } else {
                                dbRadio = new DbRadio(0, apiRadio.getPosition(),
                                        apiRadio.getRadioName(), apiRadio.getImage(),
                                        apiRadio.getStreamUrl(), null, apiRadio.getNowPlayingFile(),
                                        apiRadio.getNowPlayingLogFile(), apiRadio.getRadioDescription(),
                                        apiRadio.getRadioSlug());
                            }
                            newItems.add(dbRadio);
                        }

                        AppDatabase.executor.execute(() -> saveRadiosToDb(newItems));

                        AppLog.debug("new radios list: %s", apiRadios.toString());
                        Logger.getInstance().log("done new radios list " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    }
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call2.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getApiRadios"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }

            // Runs on the database executor; exceptions from saveRadios are recorded, not
            // rethrown.
            private void saveRadiosToDb(List<DbRadio> newItems) {
                Logger.getInstance().log("start db update new radios list " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                try {
                    DbRadio[] dbRadios = new DbRadio[newItems.size()];
                    dao.saveRadios(newItems.toArray(dbRadios));
                } catch (Exception e) {
                    Logger.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Fetches one page of articles. Page 1 with 20 items uses the plain list endpoint; any other
     * request asks for a 1-based item range. For example, page 3 with 20 items requests items 41
     * to 60. Page 1 replaces the stored articles, and later pages are added to them.
     */
    public void fetchVideos(final int page, final int itemCount) {
        if (destroyed) {
            return;
        }
        Call<ApiTemDeVerFromWebService> call;
        if(page == 1 && itemCount == 20) {
            call = api.getVideos();
        } else {
            call = api.searchVideos((page - 1) * itemCount + 1, page * itemCount);
        }
        calls.track(call);
        call.enqueue(new Callback<ApiTemDeVerFromWebService>() {
            @Override
            public void onFailure(Call<ApiTemDeVerFromWebService> call2, Throwable t) {
                logRequestError(call2.request().url().toString(), t, "error processing getApiTemDeVer");
                finish();
            }

            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onResponse(Call<ApiTemDeVerFromWebService> call2, Response<ApiTemDeVerFromWebService> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    ApiTemDeVerFromWebService apiTemDeVerFromWebService = response.body();
                    if (apiTemDeVerFromWebService.getApiTemDeVerVideoList() != null) {
                        List<Article> newItems = new ArrayList<>();
                        // newItems is filled inside the executor task, which converts and writes
                        // the articles off the main thread.
                        AppDatabase.executor.execute(() -> saveVideos(response, newItems, page));

                    }
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call2.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getApiTemDeVer"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }

            private void saveVideos(Response<ApiTemDeVerFromWebService> response, List<Article> newItems, int page) {
                try {
                    for (ApiTemDeVerFromWebService.ApiTemDeVerVideo item : response.body().getApiTemDeVerVideoList()) {
                        Article dbVideo = toVideo(item);
                        newItems.add(dbVideo);
                    }

                    if(page == 1) {
                        dao.replaceArticles(newItems);
                    } else {
                        Article[] videoItems = new Article[newItems.size()];
                        dao.insertArticles(newItems.toArray(videoItems));
                    }
                } catch (Exception e) {
                    Logger.getInstance().log("error on getApiTemDeVer db part " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    Logger.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Wraps the date as a java.sql.Date with the same millisecond value. A null date throws
     * NullPointerException, which saveVideos catches and logs, abandoning the whole page.
     */
    private Article toVideo(ApiTemDeVerFromWebService.ApiTemDeVerVideo video) {
        return new Article(new java.sql.Date(video.getDate().getTime()), video.getImageUrl(), video.getId(),
                video.getSmallText(), video.getTitle(), video.getSeoTitle());
    }

    /**
     * Startup restore, called from the constructor. The persisted state is loaded, and any
     * starting, buffering or playing state becomes the paused state of the same kind. Then the
     * LiveData sources are created, the default radio is selected, and the last intent decides the
     * rest. An unknown stored name makes PlayerState.valueOf throw IllegalArgumentException.
     */
    public void restorePlayerState() {
        SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
        String status = prefs.getString("PlayerStatus", PlayerState.NoPlayer.name());
        PlayerState playerState = PlayerState.valueOf(status);
        // Example: PlayerBufferingStream becomes PlayerPausedStream, while paused, error and
        // NoPlayer values are kept as they are.
        if (playerState == PlayerState.PlayerStartingFile
                || playerState == PlayerState.PlayerBufferingFile
                || playerState == PlayerState.PlayerPlayingFile) {
            playerState = PlayerState.PlayerPausedFile;
        } else if (playerState == PlayerState.PlayerStartingPreview
                || playerState == PlayerState.PlayerBufferingPreview
                || playerState == PlayerState.PlayerPlayingPreview) {
            playerState = PlayerState.PlayerPausedPreview;
        } else if (playerState == PlayerState.PlayerStartingStream
                || playerState == PlayerState.PlayerBufferingStream
                || playerState == PlayerState.PlayerPlayingStream) {
            playerState = PlayerState.PlayerPausedStream;
        }

        playerStatus.setValue(playerState);

        // The LiveData assignments follow the names: radiosLive gets getRadiosLive(), podcastsLive
        // gets getPodcastsLive(), and videosLive gets getArticlesLive(). Callers of getRadios()
        // and getPodcasts() receive these sources.
        radiosLive = dao.getRadiosLive();
        podcastsLive = dao.getPodcastsLive();
        videosLive = dao.getArticlesLive();

        // Set before the lookups below, so getLastRadio and applyNowPlaying have a radio until the
        // database answers.
        currentRadio = DefaultRadio.RADIO;

        Intent intent = getLastIntent();
        if (intent != null) {
            Logger.getInstance().log("lastIntent: " + IntentDescriber.describe(intent) + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            if (intent.getAction() != null && intent.getAction().equals("PLAY_RADIO_ACTION")) {
                if (intent.hasExtra("RADIO_SLUG")) {
                    // The radio is looked up on the database executor, and unknown slugs or
                    // exceptions fall back to the default radio. The index is position minus one,
                    // so position 3 selects index 2. postValue is used because this runs off the
                    // main thread.
                    AppDatabase.executor.execute(() -> {
                        try {
                            DbRadio radio = dao.getRadio(intent.getStringExtra("RADIO_SLUG"));
                            if (radio != null) {
                                Logger.getInstance().log("repository get radio from slug success " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                currentRadio = radio;
                            } else {
                                Logger.getInstance().log("repository get radio from slug fail: " + intent.getStringExtra("RADIO_SLUG") + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                Logger.getInstance().recordException(new Exception("repository get radio from slug fail"));

                                currentRadio = DefaultRadio.RADIO;
                            }
                        } catch (Exception e) {
                            Logger.getInstance().log("repository get radio from slug exception " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            Logger.getInstance().recordException(e);
                            currentRadio = DefaultRadio.RADIO;
                        }

                        selectedRadioIndex.postValue(currentRadio.getPosition() - 1);
                        syncPlayerService();
                    });
                }
            } else if (intent.getAction() != null && intent.getAction().equals("PLAY_PODCAST_ACTION")) {
                if (intent.hasExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID")) {
                    selectedRadioIndex.postValue(currentRadio.getPosition() - 1);
                    AppDatabase.executor.execute(() -> {
                        try {
                            // A missing entry makes requireNonNull throw, which leads to the
                            // fallback below.
                            EpisodeEntry episode = Objects.requireNonNull(dao.getEpisodeEntry(intent.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1)));

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // A season title that contains the digit 0, or equals
                                    // Episódios ignoring case, is not used as the album; the
                                    // episode title is repeated instead.
                                    if (!episode.getSeason().getTitle().contains("0") && !episode.getSeason().getTitle().equalsIgnoreCase("Episódios")) {
                                        applyNowPlaying(new Nowplaying(null, episode.getText(), episode.getTitle(), episode.getSeason().getTitle(),
                                                "", episode.getIsoDate(), episode.getTags().isEmpty() ? null : episode.getTags().get(0).getUrl(),
                                                0, intent.getLongExtra("MP3_START_POSITION", 0), new Nowplaying.DefaultImageLoader(application)));
                                    } else {
                                        applyNowPlaying(new Nowplaying(null, episode.getText(), episode.getTitle(), episode.getTitle(),
                                                "", episode.getIsoDate(), episode.getTags().isEmpty() ? null : episode.getTags().get(0).getUrl(),
                                                0, intent.getLongExtra("MP3_START_POSITION", 0), new Nowplaying.DefaultImageLoader(application)));
                                    }
                                    nowPlayingTimer.start();
                                }
                            });
                        } catch (Exception e) {
                            Logger.getInstance().log("repository get episode from id exception " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            Logger.getInstance().recordException(e);

                            // When the episode cannot be read, the stored intent is replaced by a
                            // default-radio intent and polling starts, so the next start restores
                            // radio instead.
                            Intent fallbackIntent = new Intent();
                            fallbackIntent.setAction("PLAY_RADIO_ACTION");
                            DbRadio radio = DefaultRadio.RADIO;
                            fallbackIntent.putExtra("HLS_STREAM_RADIO", radio);
                            fallbackIntent.putExtra("RADIO_SLUG", radio.getSlug());
                            saveLastIntent(fallbackIntent);
                            nowPlayingTimer.start();
                        }

                    });
                }
            }
        }
    }

    /**
     * Timer task. It skips while a poll is in flight, when polling has been stopped and after
     * teardown. A poll with no version check on record calls checkAppInfo, and so does every poll
     * after a failed check has reset lastAppInfoCheck to null. The radio's own now-playing file is
     * used when set; otherwise the file is chosen from the radio id.
     */
    private void refreshNowPlayingInternal() {
        if (nowPlayingInProgress.get()) {
            AppLog.info("NowPlaying call already in progress. Skipping this call.");
            return;
        }
        if (!nowPlayingTimer.isRunning()) {
            return;
        }
        if (destroyed) {
            return;
        }
        if (lastAppInfoCheck.get() == null) {
            checkAppInfo();
        }
        String nowPlayingFile;
        if (currentRadio.getNowPlayingFile() != null && !currentRadio.getNowPlayingFile().equalsIgnoreCase("")) {
            nowPlayingFile = currentRadio.getNowPlayingFile();
        } else {
            // No file configured for the radio: pick it from the radio id
            switch (currentRadio.getRadioId()) {
                case 53:
                    nowPlayingFile = "nowplaying_rc_dance.xml";
                    break;
                case 55:
                    nowPlayingFile = "nowplaying_rc_rock.xml";
                    break;
                case 57:
                    nowPlayingFile = "nowplaying_rc_hit.xml";
                    break;
                case 73:
                    nowPlayingFile = "nowplaying_rc_brasil.xml";
                    break;
                case 76:
                    nowPlayingFile = "nowplaying_rc_kids.xml";
                    break;
                case 64:
                    nowPlayingFile = "nowplaying_rc_portuguesa.xml";
                    break;
                case 65:
                    nowPlayingFile = "nowplaying_rc_soft.xml";
                    break;
                case 68:
                    nowPlayingFile = "nowplaying_rc_best_2000.xml";
                    break;
                case 69:
                    nowPlayingFile = "nowplaying_rc_best_90.xml";
                    break;
                case 70:
                    nowPlayingFile = "nowplaying_rc_natal.xml";
                    break;
                // Ids without a case use nowplaying.xml, including id 0, which fetchRadioList
                // gives radios without an inner name.
                default:
                    nowPlayingFile = "nowplaying.xml";
                    break;
            }
        }
        Call<Nowplaying> call = api.getRadioNowPlaying(nowPlayingFile);
        calls.track(call);
        // Marked in progress only after the call is tracked; finish clears the mark on every
        // callback path.
        nowPlayingInProgress.set(true);
        call.enqueue(new Callback<Nowplaying>() {
            private void finish(){
                nowPlayingInProgress.set(false);
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<Nowplaying> call2, Throwable t) {
                logRequestError(call2.request().url().toString(), t, "error processing nowplaying");
                finish();
            }

            @Override
            public void onResponse(Call<Nowplaying> call2, Response<Nowplaying> response) {
                // A response that arrives after polling stopped is dropped, so a value pushed by
                // the player in the meantime stays.
                if (!nowPlayingTimer.isRunning()) {
                    finish();
                    return;
                }
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    applyNowPlaying(response.body());
                    finish();
                } else {
                    // HTTP 500 responses are only logged locally and are not recorded as
                    // exceptions.
                    if (response.code() != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        Logger.getInstance().setCustomKey("error code", response.code());
                        Logger.getInstance().setCustomKey("link", call2.request().url().toString());
                        Logger.getInstance().recordException(new Exception("Error getting nowplaying"));
                    }
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
    }

    /**
     * Single entry point for now-playing values from polling, pushes and the database. It stamps
     * the current radio's name and sets the radio player link as the share link, except for
     * podcast ids, which keep the link they were built with. When the value equals the last one,
     * it does nothing more. Otherwise it publishes with setValue, so it must run on the main
     * thread, and loads a cover. The cover is the alternate cover path, else upload/album/ plus
     * the song's album image, else the bundled placeholder.
     */
    private void applyNowPlaying(Nowplaying nowPlaying) {
        if(nowPlaying == null) return;
        nowPlaying.setRadioName(currentRadio.getRadioName());
        if(nowPlaying.getZenon() == null || nowPlaying.getZenon().getId() == null) {
            nowPlaying.setShareLink("https://station.example/player/" + currentRadio.getSlug());
        } else if(!nowPlaying.getZenon().getId().startsWith("PODCAST_EPISODE_ID")) {
            nowPlaying.setShareLink("https://station.example/player/" + currentRadio.getSlug());
        }
        if(!nowPlaying.equals(this.nowPlaying)) {
            this.nowPlaying = nowPlaying;
            nowPlayingLive.setValue(this.nowPlaying);
            final String suggestedAltCover;
            if(nowPlaying.getAltCover() == null || nowPlaying.getAltCover().equals("")) {
                if(nowPlaying.getMcrSong() == null || nowPlaying.getMcrSong().getAlbum() == null
                        || nowPlaying.getMcrSong().getAlbum().getImageUrl() == null
                        || nowPlaying.getMcrSong().getAlbum().getImageUrl().equals("")) {
                    suggestedAltCover = "";
                } else {
                    suggestedAltCover = "upload/album/" + nowPlaying.getMcrSong().getAlbum().getImageUrl();
                }
            } else {
                suggestedAltCover = nowPlaying.getAltCover();
            }

            if(suggestedAltCover == null || suggestedAltCover.equals("")) {
                try {
                    Picasso.get().load(R.drawable.placeholder_evravio).into(coverCallback);
                } catch (Exception e) {
                    AppLog.error(e);
                    Logger.getInstance().recordException(e);
                }
            } else {
                Picasso.get().load("https://station.example/" + suggestedAltCover).into(coverCallback);
            }
        }
    }

    /**
     * Kept as a field because Picasso holds targets only weakly, so a target created inline could
     * be collected before the image arrives.
     */
    private Target coverCallback = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            AppLog.debug("image received");
            coverImage.setValue(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            try {
                // Decodes the bundled placeholder, so observers still receive a bitmap when the
                // download fails.
                Bitmap bitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.placeholder_evravio);
                coverImage.setValue(bitmap);
            } catch (Exception ex) {
                AppLog.error(ex);
                Logger.getInstance().recordException(ex);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * postValue lets the player report progress from any thread. Values posted in quick succession
     * may be merged, so only the last one reaches observers.
     */
    public void setPosition(int position, int duration) {
        this.position.postValue(new Pair<>(position, duration));
    }

    public MutableLiveData<Pair<Integer, Integer>> getProgress() {
        return position;
    }

    /**
     * The content version from the last version check, joined with the app's versionName.
     */
    public LiveData<String> getAppVersion() {
        return appVersion;
    }

    /**
     * Updates the cache and the stored value; apply writes the preference asynchronously.
     */
    public void setEuConsent(String euConsent) {
        this.euConsentCache = euConsent;
        SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EU_CONSENT", euConsent);
        editor.apply();
    }

    /**
     * Reads the preference only while the cache is empty, so an empty stored consent is read again
     * on every call.
     */
    public String getEuConsent() {
        if(euConsentCache.isEmpty()) {
            SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
            euConsentCache = prefs.getString("EU_CONSENT", "");
        }
        return euConsentCache;
    }

    public void setSelectedRadioIndex(Integer index) {
        selectedRadioIndex.setValue(index);
    }

    /**
     * Receives true when the clock looks right or could not be checked, and false only when the
     * gap exceeded 30 seconds.
     */
    public interface ServerTimeCallback {
        void onResult(boolean isCorrect);
    }

    /**
     * Measures the gap between the server clock and the device clock. Every failure path reports
     * true, so only a successfully parsed gap above 30 seconds reports false. In that case
     * serverTimeOffset keeps server minus device milliseconds; it is reset to 0 for a gap of 30 s
     * or less, and failures leave it unchanged. Example: a server 45 s ahead gives an offset of
     * 45000 and false, while one 20 s ahead gives 0 and true. After teardown the callback is never
     * called.
     */
    public void checkServerTime(ServerTimeCallback callback) {
        if (destroyed) {
            return;
        }
        Call<ResponseBody> call = api.getServerTime();
        calls.track(call);
        call.enqueue(new Callback<ResponseBody>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Logger.getInstance().setCustomKey("time is correct", "unknown");
                logRequestError(call.request().url().toString(), throwable, "error processing getServerTime");
                callback.onResult(true);
                AppLog.error(throwable);
                finish();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    String dateString;
                    try {
                        dateString = response.body().string();
                    } catch (IOException e) {
                        AppLog.error(e);
                        callback.onResult(true);
                        finish();
                        return;
                    }
                    try {
                        final SimpleDateFormat dateParser;
                        // Pattern letter X is used from API 24 (N). Older versions parse with
                        // ZZZZ, for which every Z in the text is rewritten as GMT.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss X");
                        } else {
                            dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ");
                            //legacy android
                            dateString = dateString.replace("Z", "GMT");
                        }

                        Date dateFromServer = dateParser.parse(dateString);
                        Date dateNow = new Date();

                        long differenceInTime = Math.abs(dateNow.getTime() - dateFromServer.getTime());
                        // toSeconds truncates, so a gap of 30.9 s counts as 30 and is accepted.
                        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(differenceInTime);
                        // Signed offset, positive when the server is ahead; every log timestamp
                        // adds it to the device time.
                        serverTimeOffset = dateFromServer.getTime() - dateNow.getTime();
                        if (diffSeconds > 30) {
                            Logger.getInstance().setCustomKey("time is correct", false);
                            Logger.getInstance().setCustomKey("dateFromServer", dateString);
                            Logger.getInstance().setCustomKey("dateNow", dateParser.format(dateNow));
                            Logger.getInstance().setCustomKey("timeDifferenceToServer", serverTimeOffset);
                            Logger.getInstance().log("time difference is bigger then 30 seconds: " + serverTimeOffset + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            callback.onResult(false);
                        } else {
                            Logger.getInstance().setCustomKey("time is correct", true);
                            Logger.getInstance().setCustomKey("dateFromServer", dateString);
                            Logger.getInstance().setCustomKey("dateNow", dateParser.format(dateNow));
                            Logger.getInstance().setCustomKey("timeDifferenceToServer", serverTimeOffset);
                            serverTimeOffset = 0;
                            callback.onResult(true);
                        }
                    } catch (Exception e) {
                        Logger.getInstance().setCustomKey("time is correct", "unknown");
                        callback.onResult(true);
                        AppLog.error(e);
                    }
                    finish();
                } else {
                    AppLog.info(response.raw().toString());
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call.request().url().toString());
                    Logger.getInstance().setCustomKey("time is correct", "unknown");
                    Logger.getInstance().recordException(new Exception("Error getting getServerTime"));
                    callback.onResult(true);
                    finish();
                }
            }
        });
    }

    /**
     * Looks the podcast up by slug on the database executor and requests its first 40 episodes; an
     * unknown slug does nothing.
     */
    public void fetchEpisodesBySlug(String podcastSlug) {
        AppDatabase.executor.execute(() -> fetchEpisodesFromWeb(podcastSlug));
    }


    public LiveData<ApiPassouLog> getPassouLog() {
        return passouLog;
    }

    /**
     * Throttled per name: a repeat request for the name that last succeeded is dropped until 15
     * whole seconds have passed. For example, 14.9 s truncates to 14 and the request is dropped.
     * The throttle time is set only when a response with a record list arrives, so failed fetches
     * do not delay the next one.
     */
    public void fetchPassouLog(String logName) {
        if (destroyed) {
            return;
        }
        if(lastPassouRequest.first.equals(logName)) {
            long timeSinceLastCall = new Date().getTime() - lastPassouRequest.second.getTime();
            double seconds = (double)timeSinceLastCall / 1000.0;
            long fullSeconds = (long)(seconds);
            if(fullSeconds < 15) {
                return;
            }
        }
        Call<ApiPassouLog> call = api.getNowPlayingLog(logName);
        calls.track(call);
        call.enqueue(new Callback<ApiPassouLog>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<ApiPassouLog> call, Throwable t) {
                logRequestError(call.request().url().toString(), t, "error processing getPassouLog");
                finish();
            }

            @Override
            public void onResponse(Call<ApiPassouLog> call, Response<ApiPassouLog> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    ApiPassouLog log = response.body();
                    if(log.getApiPassouLogRecordList() != null) {
                        for(ApiPassouLog.ApiPassouLogRecord record : log.getApiPassouLogRecordList()) {
                            record.getDate();
                        }
                        log.setDate();

                        lastPassouRequest = new Pair<>(logName, new Date());
                        passouLog.setValue(log);
                    }
                    finish();
                } else {
                    if (response.code() != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        Logger.getInstance().setCustomKey("error code", response.code());
                        Logger.getInstance().setCustomKey("link", call.request().url().toString());

                        Logger.getInstance().recordException(new Exception("Error getting getPassouLog"));
                    }
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
    }

    public LiveData<ApiLyric> getLyric() {
        return lyric;
    }

    /**
     * Publishes the lyric with setValue in the callback; a failure leaves the previous lyric in
     * place.
     */
    public void fetchLyric(int lyricId) {
        if (destroyed) {
            return;
        }
        Call<ApiLyric> call = api.getSongLyric(lyricId);
        calls.track(call);
        call.enqueue(new Callback<ApiLyric>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<ApiLyric> call, Throwable t) {
                logRequestError(call.request().url().toString(), t, "error processing getSongLyric");
                finish();
            }

            @Override
            public void onResponse(Call<ApiLyric> call, Response<ApiLyric> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    lyric.setValue(response.body());
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getSongLyric"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
    }

    public LiveData<ApiTemDeVerBody> getVideoBody() {
        return videoBody;
    }

    /**
     * Publishes the article body with setValue in the callback; a failure leaves the previous body
     * in place.
     */
    public void fetchVideoBody(int videoId) {
        if (destroyed) {
            return;
        }
        Call<ApiTemDeVerBody> call = api.getArticleInfo(videoId);
        calls.track(call);
        call.enqueue(new Callback<ApiTemDeVerBody>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<ApiTemDeVerBody> call, Throwable t) {
                logRequestError(call.request().url().toString(), t, "error processing getTemDeVerBody");
                finish();
            }

            @Override
            public void onResponse(Call<ApiTemDeVerBody> call, Response<ApiTemDeVerBody> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    videoBody.setValue(response.body());
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getTemDeVerBody"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
    }

    /**
     * Thin wrapper, so parseBundle handles JSON parse errors on a single path.
     */
    public static JSONObject parseJson(String data) throws JSONException {
        return new JSONObject(data);
    }

    /**
     * Flattens extras into a JSON string, leaving out EU_CONSENT and ADS_ID. Strings, ints,
     * booleans and doubles stay typed, and ArrayList and HashMap values become arrays and objects.
     * Anything else is stored as its toString text, such as a radio parcelable. A null value makes
     * toString throw; the exception is recorded and the JSON built up to that key is returned. A
     * null bundle gives "{}".
     */
    public static String bundleToJson(Bundle mBundle) {
        JSONObject json = new JSONObject();
        if (mBundle != null) {
            try {
                Set<String> keys = mBundle.keySet();
                for (String k : keys) {
                    if(k.equals("EU_CONSENT") || k.equals("ADS_ID")){
                        continue;
                    }
                    Object obj = mBundle.get(k);
                    if(obj instanceof String) {
                        json.put(k, obj);
                    } else if(obj instanceof Integer) {
                        json.put(k, obj);
                    } else if(obj instanceof Boolean) {
                        json.put(k, obj);
                    } else if(obj instanceof Double) {
                        json.put(k, obj);
                    } else if(obj instanceof ArrayList) {
                        JSONArray array = new JSONArray();
                        for (Object o : (ArrayList) obj) {
                            array.put(o);
                        }
                        json.put(k, array);
                    } else if (obj instanceof HashMap) {
                        JSONObject map = new JSONObject();
                        HashMap<String, Object> hashMap = (HashMap)obj;
                        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                        json.put(k, map);
                    } else {
                        json.put(k, obj.toString());
                    }
                }
            } catch (Exception e) {
                AppLog.error(e);
                Logger.getInstance().recordException(e);
            }
        }
        return json.toString();
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object, and getLastIntent then
     * adds no extras.
     */
    public static Bundle parseBundle(String data) {
        try {
            return jsonToBundle(parseJson(data));
        } catch (JSONException e) {
            AppLog.error(e);
        }
        return null;
    }

    /**
     * Rebuilds the extras that bundleToJson() wrote. HLS_STREAM_RADIO text has "DbRadio" removed
     * so that Gson can read the rest. The listed MP3_* ids come back as ints, MP3_START_POSITION as
     * a long and everything else as strings.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle parentBundle = new Bundle();

        Iterator<String> iter = jsonObject.keys();
        while(iter.hasNext()){
            String key = iter.next();
            if(key.equals("HLS_STREAM_RADIO")) {
                String encoded = jsonObject.getString(key).replace("DbRadio", "");
                DbRadio radio = new Gson().fromJson(encoded, DbRadio.class);
                parentBundle.putParcelable(key, radio);
            } else if (key.equals("MP3_PLAYLIST_PODCAST_ID")
                    || key.equals("MP3_PLAYLIST_PODCAST_EPISODE_ID")
                    || key.equals("MP3_SONG_ID")
                    || key.equals("MP3_LYRIC_ID")) {
                parentBundle.putInt(key, jsonObject.getInt(key));
            } else if (key.equals("MP3_START_POSITION")) {
                parentBundle.putLong(key, jsonObject.getLong(key));
            } else {
                parentBundle.putString(key, jsonObject.getString(key));
            }
        }

        return parentBundle;
    }

    /**
     * Quick gate before the real check. The first call records the time, and later calls within
     * the same clock minute as the recorded time return at once. Otherwise it passes the time of
     * the previous check, which is null on the first call, to checkAppInfoIfNeeded on the database
     * executor.
     */
    public void checkAppInfo() {
        Date lastCheck = lastAppInfoCheck.get();
        if(lastAppInfoCheck.get() == null) {
            lastAppInfoCheck.set(new Date());
        } else {
            // Example: checks at 10:15:59 and 10:16:00 fall in different minutes, so both pass.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String nowText = dateFormat.format(new Date());
            String lastText = dateFormat.format(lastCheck);
            // Skip when the last check happened within the same minute
            if(nowText.equals(lastText)) {
                return;
            }
        }

        Logger.getInstance().log("Checking if need to check app info " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
        AppDatabase.executor.execute(() -> checkAppInfoIfNeeded(lastCheck));
    }

    /**
     * When any of the four tables is empty, it checks at most once per clock minute. It also
     * stores needsUpdate in place of the content version, which the version check then compares
     * against. With data present, it checks at most once per clock hour. Both paths check the
     * server time first and then the version, whatever the time result.
     */
    private void checkAppInfoIfNeeded(Date lastCheck) {
        try {
            if(dao.countRadios() == 0 || dao.countPodcasts() == 0 || dao.countEpisodes() == 0  || dao.countArticles() == 0) {
                Logger.getInstance().log("Checking if need to check app info database has empty info " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                Date dateNow = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String nowHour = dateFormat.format(dateNow);
                if(lastCheck == null || !nowHour.equals(dateFormat.format(lastCheck))) {
                    // Stamped before the version check starts, so checks arriving meanwhile are
                    // skipped by the minute comparison.
                    lastAppInfoCheck.set(new Date());
                    SharedPreferences prefs = application.getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("AppContentVersion", "needsUpdate");
                    editor.apply();

                    checkServerTime(this::onServerTimeCheckedEmpty);
                } else {
                    Logger.getInstance().log("Checking if need to check app info database has empty info skipping because already checking " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                }
            } else {
                Date dateNow = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH");
                String nowHour = dateFormat.format(dateNow);
                // Example: a previous check at 10:05 and now 10:55 share the hour and skip; 10:55
                // and 11:02 do not.
                if(lastCheck != null && nowHour.equals(dateFormat.format(lastCheck))) {
                    Logger.getInstance().log("Checking if need to check app info skipping because not yet time to check " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    return;
                }
                lastAppInfoCheck.set(new Date());
                checkServerTime(this::onServerTimeChecked);
            }
        } catch (Exception e) {
            Logger.getInstance().log("Could not check if need to check app info database has empty info " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            Logger.getInstance().recordException(e);
        }
    }

    /**
     * Both handlers ignore the time result, so the version check runs whether or not the clock is
     * correct.
     */
    private void onServerTimeCheckedEmpty(boolean isValid) {
        checkAppInfoVersion();
    }
    private void onServerTimeChecked(boolean isValid) {
        checkAppInfoVersion();
    }

    /**
     * Compares the server's content version, suffixed with the app's versionName, with the stored
     * one. A change triggers radios, podcasts and the first article page, and stores the new
     * version and time. An unchanged version refreshes podcasts and articles once per clock hour,
     * counted from the stored time. Within that hour, the executor task refetches only empty
     * tables. Failures clear lastAppInfoCheck, so the next poll checks again.
     */
    public void checkAppInfoVersion() {
        if (destroyed) {
            return;
        }
        Logger.getInstance().log("Checking app info " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
        Call<String> call = api.getContentVersion();
        calls.track(call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                logRequestError(call.request().url().toString(), t, "error processing getAppContentVersion");
                lastAppInfoCheck.set(null);
                finish();
            }
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    String appVersion = response.body();
                    try {
                        PackageInfo pInfo = application
                                .getPackageManager()
                                .getPackageInfo(application.getPackageName(), 0);
                        // Example: a body X with versionName Y becomes X-Y, so installing a new
                        // app build changes the value even when the content version is unchanged.
                        appVersion += "-" + pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        AppLog.error(e);
                    }
                    Repository.this.appVersion.setValue(appVersion);
                    SharedPreferences prefs = application
                            .getSharedPreferences(application.getString(R.string.preference_file_key), MODE_PRIVATE);
                    if (!appVersion.equals(prefs.getString("AppContentVersion", ""))) {
                        Logger.getInstance().log("Starting get new app info (new app or app updated) " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        fetchRadioList();
                        fetchPodcastList();
                        fetchVideos(1, 20);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("AppContentVersion", appVersion);
                        editor.putLong("AppContentLastUpdate", new Date().getTime());
                        editor.apply();
                    } else {
                        AppLog.debug("we have same version of app content. current app version: %s", appVersion);
                        // A missing time reads as 0, the epoch, which always falls in a different
                        // hour from now and so triggers a refresh.
                        long lastLong = prefs.getLong("AppContentLastUpdate", 0);
                        Date lastUpdate = new Date(lastLong);
                        Date dateNow = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH");
                        String lastHour = dateFormat.format(lastUpdate);
                        String nowHour = dateFormat.format(dateNow);
                        if (!nowHour.equals(lastHour)) {
                            Logger.getInstance().log("Starting get new app info same app version over one hour has passed " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            AppLog.debug("Time to update app contents from API");
                            fetchPodcastList();
                            fetchVideos(1, 20);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("AppContentLastUpdate", dateNow.getTime());
                            editor.apply();
                        } else {
                            Logger.getInstance().log("Checking app info skipping because not yet time to check " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            AppDatabase.executor.execute(() -> {
                                try {
                                    if(dao.countRadios() == 0) {
                                        Logger.getInstance().log("Get new radios info DB had no radios " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                        fetchRadioList();
                                    }
                                    if(dao.countPodcasts() == 0 || !dao.getAllPodcasts().isEmpty()) {
                                        Logger.getInstance().log("Get new podcasts DB had no podcasts " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                        fetchPodcastList();
                                    }
                                    if(dao.countArticles() == 0) {
                                        Logger.getInstance().log("Get new videos DB had no videos " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                        fetchVideos(1, 20);
                                    }
                                } catch (Exception e) {
                                    Logger.getInstance().log("issue when hecking app info skipping because not yet time to check " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                                    Logger.getInstance().recordException(e);
                                }
                            });
                        }
                    }
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getAppContentVersion"));
                    AppLog.info(response.raw().toString());
                    lastAppInfoCheck.set(null);
                    Logger.getInstance().log("Checking app info error getting getAppContentVersion " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                    finish();
                }
            }
        });
    }

    public void setAppMessage(String message) {
        appMessage.setValue(message);
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return mediaSessionToken;
    }

    public void setMediaSessionToken(MediaSessionCompat.Token mediaSessionToken) {
        this.mediaSessionToken = mediaSessionToken;
    }

    private void fetchEpisodesFromWeb(String podcastSlug) {
        try {
            Podcast item = dao.getPodcastBySlug(podcastSlug);
            if(item != null) {
                fetchNextPodcastEpisodes(item.getId(), 0);
            }
        } catch (Exception e) {
            Logger.getInstance().log("error on getAllEpisodesFromPodcastFromWeb " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
            Logger.getInstance().recordException(e);
        }
    }

    /**
     * Requests the next 40 episodes after those already loaded, without a date. For example,
     * loadedEpisodes 0 asks for 1 to 40, and 40 asks for 41 to 80.
     */
    public void fetchNextPodcastEpisodes(int podcastId, int loadedEpisodes) {
        if (destroyed) {
            return;
        }
        EnumSet<ImageSize> imageSizes = EnumSet.of(ImageSize.SQUARE, ImageSize.MEDIUM);
        Call<EpisodesResponse> call = api.getPodcastEpisodesWithoutDate(podcastId,
                loadedEpisodes == 0 ? 1 : loadedEpisodes + 1,
                loadedEpisodes == 0 ? 40 : (40 + loadedEpisodes),
                ImageSize.toBitmask(imageSizes));

        calls.track(call);
        call.enqueue(new Callback<EpisodesResponse>() {
            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onFailure(Call<EpisodesResponse> call2, Throwable t) {
                logRequestError(call2.request().url().toString(), t, "error processing getApiNextPodcastEpisodes");
                finish();
            }

            @Override
            public void onResponse(Call<EpisodesResponse> call2, Response<EpisodesResponse> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    ConcurrentLinkedQueue<EpisodesResponse> queue = new ConcurrentLinkedQueue<>();
                    queue.add(response.body());
                    if (!queue.isEmpty()) {
                        Logger.getInstance().log("inserting next episodes " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                        // Called directly on the callback thread; saveEpisodes only builds lists
                        // and queues the write, so no database work happens here.
                        if (saveEpisodes(queue)) {
                            Logger.getInstance().log("Error inserting podcast next episodes " + call2.request().url() + " " + timeFormat.format(new Date(new Date().getTime() + serverTimeOffset)));
                            Logger.getInstance().recordException(new Exception("Error inserting podcast next episodes"));
                        }
                    }
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call2.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getApiNextPodcastEpisodes"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
    }

    /**
     * Converts every episode in the queued responses into Episode rows, image rows and
     * episode-image links, with a null pubDate and a playCount of 0. It then queues one write on
     * the database executor. The error flag is shared with saveToDb, which sets it when
     * checkIntegrity reports a problem or throws.
     */
    private boolean saveEpisodes(ConcurrentLinkedQueue<EpisodesResponse> queue) {
        AtomicBoolean error = new AtomicBoolean(false);
        List<Episode> newEpisodes = new ArrayList<>();
        List<ImageInfo> allEpisodeImages = new ArrayList<>();
        List<EpisodeImageJoin> episodeImageJoins = new ArrayList<>();
        for (EpisodesResponse episodesResponse : queue) {
            for (EpisodesResponse.Episode episodeObject : episodesResponse.getEpisodes()) {
                Episode episode = new Episode(episodeObject.getId(),
                        episodeObject.getSeason().getId(),
                        episodeObject.getAudioUrl(),
                        episodeObject.getAuthor(),
                        episodeObject.getDateIn(),
                        episodeObject.getDuration(),
                        episodeObject.getDescription(),
                        null,
                        0,
                        episodeObject.getSlug(),
                        episodeObject.getAppTags(),
                        episodeObject.getText(),
                        episodeObject.getTitle()
                );
                newEpisodes.add(episode);

                for (ImageVersion image : episodeObject.getImages()) {
                    ImageInfo link = new ImageInfo(image.getId(), image.getImageFilename(), image.getVersion());
                    allEpisodeImages.add(link);

                    EpisodeImageJoin episodeImage = new EpisodeImageJoin(episodeObject.getId(), image.getId());
                    episodeImageJoins.add(episodeImage);
                }
            }
        }

        // The write runs later on the executor, after this method has read the flag.
        AppDatabase.executor.execute(() -> saveToDb(newEpisodes, allEpisodeImages, episodeImageJoins, error));
        return error.get();
    }

    private void saveToDb(List<Episode> newEpisodes, List<ImageInfo> allEpisodeImages, List<EpisodeImageJoin> episodeImageJoins, AtomicBoolean error) {
        try {
            String result = dao.checkIntegrity(newEpisodes, allEpisodeImages, episodeImageJoins);
            if(!result.isEmpty()) {
                Logger.getInstance().log(result);
                error.set(true);
            }
        } catch (Exception e) {
            error.set(true);
            Logger.getInstance().recordException(e);
        }
    }

    /**
     * Returns a LiveData at once and posts the page body later, so it can be called from any
     * thread. After teardown it posts an empty string; on a failure, a bad response or a read
     * error nothing is posted.
     */
    public LiveData<String> fetchWebPageContent(String link) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        if (destroyed) {
            result.postValue("");
            return result;
        }
        Call<ResponseBody> call = api.fetchWebPage(link);
        calls.track(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logRequestError(call.request().url().toString(), t, "error processing getWebPageContent");
                finish();
            }

            private void finish(){
                calls.untrack(call);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (destroyed) {
                    finish();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Reads the whole body into memory; postValue hands it to observers on the
                        // main thread.
                        result.postValue(response.body().string());
                    } catch (IOException e) {
                        AppLog.error(e);
                        finish();
                        return;
                    }
                    finish();
                } else {
                    Logger.getInstance().setCustomKey("error code", response.code());
                    Logger.getInstance().setCustomKey("link", call.request().url().toString());

                    Logger.getInstance().recordException(new Exception("Error getting getWebPageContent"));
                    AppLog.info(response.raw().toString());
                    finish();
                }
            }
        });
        return result;
    }


    /**
     * Runnable that publishes now-playing for a podcast episode, or falls back to the default
     * radio when no entry was found. It is an inner class, but it updates the repository passed to
     * its constructor rather than the enclosing one.
     */
    public class PlayEpisodeTask implements Runnable {
        private final Repository repository;
        private final EpisodeEntry entry;
        private final Intent playIntent;

        public PlayEpisodeTask(Repository repository, EpisodeEntry entry, Intent playIntent) {
            this.repository = repository;
            this.entry = entry;
            this.playIntent = playIntent;
        }

        @Override
        public void run() {
            if (entry != null) {
                // Takes the first image whose type is square, or null when there is none; an image
                // with a null type throws NullPointerException.
                String squareImage = null;
                for (ImageInfo image : entry.season.podcast.images) {
                    if (image.getType().equals("square")) {
                        squareImage = image.getUrl();
                        break;
                    }
                }

                // The start position may arrive as a string or an int extra. For example, an int
                // extra 120 gives "120", and no extra at all gives "-1".
                String playbackPosition = playIntent.getStringExtra("MP3_PLAYLIST_PODCAST_START_POS");
                if (playbackPosition == null || playbackPosition.isEmpty()) {
                    playbackPosition = String.valueOf(playIntent.getIntExtra("MP3_PLAYLIST_PODCAST_START_POS", -1));
                }

                // Example: podcast 7, episode 42 and position 120 give the id
                // PODCAST_EPISODE_ID_7_42_120. Because the id starts with PODCAST_EPISODE_ID,
                // applyNowPlaying keeps the podcast/season/episode share link instead of the radio
                // link.
                repository.applyNowPlayingInfo(
                    "PODCAST_EPISODE_ID_"
                        + entry.season.podcast.podcast.getId()
                        + "_"
                        + entry.episode.getId()
                        + "_"
                        + playbackPosition,
                    entry.episode.getImageUrl(),
                    null,
                    squareImage,
                    entry.season.podcast.podcast.getTitle(),
                    entry.season.podcast.podcast.getSlug()
                        + "/"
                        + entry.season.season.getSlug()
                        + "/"
                        + entry.episode.getSlug()
                );

                return;
            }

            // No episode found: fall back to the default radio stream.
            Intent radioIntent = new Intent();
            radioIntent.setAction("PLAY_RADIO_ACTION");
            DbRadio radio = DefaultRadio.radio;
            radioIntent.putExtra("HLS_STREAM_RADIO", radio);
            radioIntent.putExtra("RADIO_SLUG", radio.getSlug());

            // Stored as the last intent, so getLastIntent restores the default radio on a later
            // start.
            repository.saveLastIntent(radioIntent);
            repository.nowPlayingTimer.refresh();
        }
    }

    /**
     * Publishes the same now-playing as PlayEpisodeTask with the position fixed at 0. When no
     * entry is given, it only logs and leaves the stored intent and polling untouched.
     */
    public class PodcastFallbackTask implements Runnable {
        private final Repository repository;
        private final EpisodeEntry entry;

        public PodcastFallbackTask(Repository repository, EpisodeEntry entry) {
            this.repository = repository;
            this.entry = entry;
        }

        @Override
        public void run() {
            if (entry != null) {
                String squareImage = null;
                for (ImageInfo image : entry.season.podcast.images) {
                    if (image.getType().equals("square")) {
                        squareImage = image.getUrl();
                        break;
                    }
                }

                repository.applyNowPlayingInfo(
                    "PODCAST_EPISODE_ID_"
                        + entry.season.podcast.podcast.getId()
                        + "_"
                        + entry.episode.getId()
                        + "_0",
                    entry.episode.getImageUrl(),
                    null,
                    squareImage,
                    entry.season.podcast.podcast.getTitle(),
                    entry.season.podcast.podcast.getSlug()
                        + "/"
                        + entry.season.season.getSlug()
                        + "/"
                        + entry.episode.getSlug()
                );

                return;
            }

            Logger.getInstance().log(
                "could not find the podcast playing "
                + repository.timeFormat.format(new Date((new Date()).getTime() + repository.serverTimeOffset))
            );
        }
    }
}
