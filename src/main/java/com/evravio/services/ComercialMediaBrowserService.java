/*
 * Serves a browsable tree of radio stations and podcasts to media clients, mainly the Android Auto
 * package, and hands them the player's media session token. onGetRoot filters callers. On the
 * first Android Auto request it gets the shared Repository, registers observers that fill the
 * radios and podcasts lists, and starts PlayerService. scheduleTokenRetry then polls until both
 * lists and a session token exist. onLoadChildren builds items from those lists by media id; each
 * radio image that arrives later reloads the "radios" node. onDestroy removes the registrations
 * and may tear down the Repository.
 */
package com.evravio.services;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.media.MediaBrowserServiceCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evravio.R;
import com.evravio.database.DbRadio;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import app.data.EpisodeGroup;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.Repository;
import app.data.SeasonGroup;
import logging.AppLog;
import support.CallerValidator;
import util.ConnectivityMonitor;
import util.IntentDescriber;
import app.logging.Logger;

public class ComercialMediaBrowserService extends MediaBrowserServiceCompat {
    /**
     * Timestamp format for log messages; onCreate sets it to the Europe/Lisbon zone.
     */
    public SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss_SSS");
    /**
     * Set by the first Android Auto root request, so the repository lookup and observer
     * registration run once per service instance.
     */
    public boolean android_auto_done = false;
    /**
     * Null until the first Android Auto root request; checkServiceRunning and scheduleTokenRetry
     * read it, so they must run only after that setup.
     */
    public Repository repository;
    public CallerValidator packageValidator;
    /**
     * Replaced as a whole by radiosObserver and null until the repository first delivers radios.
     * While this or podcasts is null, onGetRoot returns a root without content style extras and
     * the token polling keeps waiting.
     */
    public List<DbRadioWithImage> radios;
    public List<Playlist> podcasts;
    public ConnectivityMonitor connectivityMonitor;
    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate, registered with observeForever in onGetRoot and removed in onDestroy.
     */
    public Observer<List<DbRadio>> radiosObserver;
    public Observer<List<Playlist>> podcastsObserver;
    public Observer<Boolean> noInternetObserver;

    public static boolean isAndroidAutoPackage(String pkg) {
        // Exact package-name match; any other caller skips the car setup in onGetRoot, even when
        // trusted.
        return "com.google.android.projection.gearhead".equals(pkg);
    }

    /**
     * The four builders differ only in the flag and the icon. BROWSABLE items open as folders and
     * PLAYABLE items start playback. The icon is sent either as a bitmap or as a URI that the
     * client loads itself.
     */
    public final MediaItem createBrowsableBitmapItem(String mediaId, String title, Bitmap bitmapIcon) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(mediaId);
        builder.setTitle(title);
        builder.setIconBitmap(bitmapIcon);
        return new MediaItem(builder.build(), MediaItem.FLAG_BROWSABLE);
    }

    public final MediaItem createBrowsableUriItem(String mediaId, String title, Uri uriIcon) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(mediaId);
        builder.setTitle(title);
        builder.setIconUri(uriIcon);
        return new MediaItem(builder.build(), MediaItem.FLAG_BROWSABLE);
    }

    public final MediaItem createPlayableBitmapItem(String mediaId, String title, Bitmap bitmapIcon) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(mediaId);
        builder.setTitle(title);
        builder.setIconBitmap(bitmapIcon);
        return new MediaItem(builder.build(), MediaItem.FLAG_PLAYABLE);
    }

    public final MediaItem createPlayableUriItem(String mediaId, String title, Uri uriIcon) {
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(mediaId);
        builder.setTitle(title);
        builder.setIconUri(uriIcon);
        return new MediaItem(builder.build(), MediaItem.FLAG_PLAYABLE);
    }

    public final boolean isDeadSystemException(Exception ex) {
        // DeadSystemException exists only from API 24, so older devices get false and the class is
        // looked up by name instead of referenced directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false;
        try {
            Class<?> cls = Class.forName("android.os.DeadSystemException");
            return cls.isInstance(ex);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Context ctx, int resId) {
        // Returns null when the resource cannot be loaded, which leaves the item without an icon;
        // otherwise it draws the drawable at its intrinsic size.
        Drawable drawable = ContextCompat.getDrawable(ctx, resId);
        if (drawable == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public final boolean checkServiceRunning(Class<?> serviceClass) {
        // The repository flag answers first, without asking the system; otherwise the list from
        // getRunningServices is scanned for a matching class name.
        if (repository.playerServiceActive)
            return true;
        String serviceName = serviceClass.getName();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public final void routeIntentToPlayer(Intent intent) {
        // A running player gets the intent as a broadcast, so it needs a receiver for that action;
        // otherwise the player service is started with a copy of the action and extras.
        if (checkServiceRunning(PlayerService.class)) {
            sendBroadcast(intent);
        } else {
            Intent launchIntent = new Intent(getApplicationContext(), PlayerService.class);
            launchIntent.setAction(intent.getAction());
            launchIntent.putExtras(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // From API 26 a background start needs startForegroundService; if the call
                    // throws, the intent is described and logged, and the request is not retried.
                    startForegroundService(launchIntent);
                } catch (Exception exc) {
                    String details = IntentDescriber.describe(launchIntent);
                    AppLog.error(details);
                    Logger.getInstance().logEvent("IntentToLaunchCarButFailed", details + " " + dd.format(new Date()));
                    Logger.getInstance().recordException(exc);
                }
            } else {
                startService(launchIntent);
            }
        }
    }

    // Polls every 200 ms until the player's session token is available; restarts the player every tenth try.
    public final void scheduleTokenRetry(int attempt) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends this chain if the token is already set, for example by a later onGetRoot
                // call or by another chain that call started.
                if (getSessionToken() != null)
                    return;
                MediaSessionCompat.Token token = repository.getMediaSessionToken();
                // The token is adopted only after both lists have loaded, so clients connect once
                // the tree has content.
                if (token != null && radios != null && podcasts != null) {
                    setSessionToken(token);
                    Logger.getInstance().debug("car service session token was set " + dd.format(new Date()));
                    AppLog.info("car service session token was set");
                    return;
                }
                // This matches attempts 0, 10, 20 up to 100, eleven times in all, so a player that
                // stopped or failed to start is launched again.
                if (attempt % 10 == 0 && !isServiceRunning(ComercialMediaBrowserService.this, PlayerService.class)) {
                    Logger.getInstance().debug("car service launching service - try:" + attempt + " " + dd.format(new Date()));
                    AppLog.info("car service launching service - try:" + attempt);
                    Intent launchIntent = new Intent(getApplicationContext(), PlayerService.class);
                    launchIntent.setAction("START_ACTION");
                    forwardIntent(ComercialMediaBrowserService.this, launchIntent);
                }
                // Attempts 0 to 100 reschedule, so the chain runs 102 times, about 20.4 seconds at
                // 200 ms each, before the service gives up and stops itself.
                if (attempt <= 100) {
                    retryTokenSet(ComercialMediaBrowserService.this, attempt + 1);
                } else {
                    Logger.getInstance().recordException(new Exception("car service session token was not set " + dd.format(new Date())));
                    AppLog.info("car service session token was not set");
                    stopSelf();
                }
            }
        }, 200);
    }

    /**
     * Static helpers that forward to instance methods and are called from the anonymous Runnable
     * above.
     */
    public static boolean isServiceRunning(ComercialMediaBrowserService service, Class<?> cls) {
        return service.checkServiceRunning(cls);
    }

    public static void forwardIntent(ComercialMediaBrowserService service, Intent intent) {
        service.routeIntentToPlayer(intent);
    }

    public static void retryTokenSet(ComercialMediaBrowserService service, int attempt) {
        service.scheduleTokenRetry(attempt);
    }

    @Override
    public void onCreate() {
        try {
            // If the base service cannot be created, the failure is recorded and the service stops
            // before any field below is set up.
            super.onCreate();
        } catch (Exception exc) {
            if (isDeadSystemException(exc)) {
                Logger.getInstance().recordException(exc);
                stopSelf();
                return;
            }
            Logger.getInstance().recordException(exc);
            stopSelf();
            return;
        }
        Logger.getInstance().setCollectionEnabled(true);
        dd.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        Logger.getInstance().debug("car service onCreate " + dd.format(new Date()));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        packageValidator = new CallerValidator(this);
        // Wraps each delivered radio in a DbRadioWithImage, whose constructor starts its image
        // download at once, then tells clients the "radios" node changed.
        radiosObserver = new Observer<List<DbRadio>>() {
            @Override
            public void onChanged(List<DbRadio> rawRadios) {
                // index is the position in the incoming list; image loads notify the
                // "radios" node.
                List<DbRadioWithImage> converted = new ArrayList<>();
                int index = 0;
                for (DbRadio r : rawRadios) {
                    converted.add(new DbRadioWithImage(index, r.getRadioId(), r.getPosition(), r.getRadioName(), r.getRadioImage(), r.getStreamUrl(), r.getInnerName(), r.getNowPlayingFile(), r.getNowPlayingLogFile(), r.getRadioDescription(), r.getSlug()));
                    index++;
                }
                setRadios(ComercialMediaBrowserService.this, converted);
                ComercialMediaBrowserService.this.notifyChildrenChanged("radios");
            }
        };
        // Keeps the delivered list as it is and signals a change to the "podcasts" node.
        podcastsObserver = new Observer<List<Playlist>>() {
            @Override
            public void onChanged(List<Playlist> playlists) {
                setPodcasts(ComercialMediaBrowserService.this, playlists);
                ComercialMediaBrowserService.this.notifyChildrenChanged("podcasts");
            }
        };
        noInternetObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasInternet) {
                SharedPreferences prefs = ComercialMediaBrowserService.this.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                boolean playerErrorBecauseNoInternet = prefs.getBoolean("PlayerErrorBecauseNoInternet", false);
            }
        };
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_RUNNING_CRITICAL is 15 and the UI-hidden and background levels are higher,
        // so the repository's image cache is cleared in all those cases.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            Logger.getInstance().debug("car service onTrimMemory " + dd.format(new Date()));
            try {
                Repository.getInstance().clearImageCache();
                Logger.getInstance().debug("car service cleaned memory " + dd.format(new Date()));
            } catch (Exception exc) {
                // A lookup failure, such as no repository existing yet, is only logged.
                AppLog.logException(exc);
                Logger.getInstance().debug("car service onTrimMemory could not trim memory no repository " + dd.format(new Date()));
            }
        }
    }

    @Override
    public BrowserRoot onGetRoot(String packageName, int uid, Bundle hints) {
        // System UI asks for a separate root holding playback suggestions.
        if ("com.android.systemui".equals(packageName) && hints.containsKey("android.service.media.extra.SUGGESTED")) {
            // This branch comes before the trust check, so system UI gets the suggestions root
            // whatever the validator says; its item comes from the "suggestions" branch of
            // onLoadChildren.
            Bundle extras = new Bundle();
            extras.putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true);
            extras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 1);
            extras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1);
            return new BrowserRoot("suggestions", extras);
        }
        if (!packageValidator.isTrusted(this, packageName, uid)) {
            // Returning null refuses the connection, so the caller cannot browse.
            AppLog.warn("OnGetRoot: IGNORING request from untrusted package %s", packageName);
            Logger.getInstance().debug("car service onGetRoot Request not allowed " + packageName + " " + dd.format(new Date()));
            return null;
        }
        if (isAndroidAutoPackage(packageName)) {
            Logger.getInstance().debug("car service onGetRoot valid request " + dd.format(new Date()));
            AppLog.info("car service onGetRoot valid request");
            if (!android_auto_done) {
                android_auto_done = true;
                // getInstance throws when no repository exists yet, in which case one is created
                // for this application.
                try {
                    repository = Repository.getInstance();
                } catch (Exception e) {
                    repository = Repository.initialize(getApplication());
                }
                // Marks the repository as in use by the car; onDestroy clears this flag.
                repository.busy = true;
                Date now = new Date();
                // Logs the device time shifted by the repository's server offset.
                Logger.getInstance().debug("isCarConnected: true " + dd.format(new Date(now.getTime() + repository.serverTimeOffset)));
                Logger.getInstance().setFlag("isCarConnected", true);
                // observeForever is not tied to a lifecycle, so these registrations last until
                // onDestroy removes them. LiveData also delivers its current value at once if it
                // already has one.
                repository.getRadios().observeForever(radiosObserver);
                repository.getPodcasts().observeForever(podcastsObserver);
                try {
                    connectivityMonitor = ConnectivityMonitor.getInstance();
                } catch (Exception e) {
                    connectivityMonitor = ConnectivityMonitor.init(getApplicationContext());
                }
                connectivityMonitor.getStatus().observeForever(noInternetObserver);
            }
            // Runs on every Android Auto root request, not only the first, so a player that
            // stopped is started again.
            if (!checkServiceRunning(PlayerService.class)) {
                Logger.getInstance().debug("car service launching service " + dd.format(new Date()));
                Intent launchIntent = new Intent(getApplicationContext(), PlayerService.class);
                launchIntent.setAction("START_ACTION");
                routeIntentToPlayer(launchIntent);
            }
            MediaSessionCompat.Token token = repository.getMediaSessionToken();
            // The else branch runs when no token is available yet and also when a session token is
            // already set; in the second case the first poll returns at once.
            if (getSessionToken() == null && token != null) {
                Logger.getInstance().debug("car service setting token " + dd.format(new Date()));
                AppLog.info("car service setting token");
                setSessionToken(token);
            } else {
                Logger.getInstance().debug("car service try again setting token " + dd.format(new Date()));
                AppLog.info("car service try again setting token");
                scheduleTokenRetry(0);
            }
        }
        // Content style hints are added only once both lists have loaded; before that the root id
        // is the same but carries no extras.
        if (radios == null || podcasts == null) {
            return new BrowserRoot("mcrCarRoot", null);
        }
        Bundle rootExtras = new Bundle();
        rootExtras.putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true);
        rootExtras.putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 1);
        rootExtras.putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1);
        return new BrowserRoot("mcrCarRoot", rootExtras);
    }

    /**
     * Maps media ids to children. "mcrCarRoot" gives the two folders and "suggestions" the first
     * radio. "radios" gives every radio, "podcasts" one "podcast_<id>" folder per podcast, and
     * "podcast_<id>" that podcast's episodes. Any other id, or a list that is still null, yields
     * an empty result.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaItem>> result) {
        List<MediaItem> items = new ArrayList<>();
        if ("mcrCarRoot".equals(parentId)) {
            MediaItem browsable = createBrowsableBitmapItem("radios", "Rádios", drawableToBitmap(getApplicationContext(), R.drawable.ic_icon_radio));
            items.add(browsable);
            browsable = createBrowsableBitmapItem("podcasts", "Podcasts", drawableToBitmap(getApplicationContext(), R.drawable.ic_icon_podcast));
            items.add(browsable);
        } else {
            // Only the first radio is offered as a suggestion.
            if ("suggestions".equals(parentId) && radios != null) {
                Iterator<DbRadioWithImage> it = new ArrayList<>(radios).iterator();
                if (it.hasNext()) {
                    DbRadioWithImage radio = it.next();
                    // A name equal to "fm" in any case shows as "MAIN STATION"; otherwise every
                    // "RC " is removed, so "RC Jazz" shows as "Jazz". fetchImage may return null
                    // while the image loads, and its arrival reloads "radios", not "suggestions".
                    MediaItem item = createPlayableBitmapItem("radio_" + radio.getSlug(), radio.getRadioName().equalsIgnoreCase("fm") ? "MAIN STATION" : radio.getRadioName().replace("RC ", ""), radio.fetchImage());
                    items.add(item);
                }
            }
            if ("radios".equals(parentId) && radios != null) {
                for (DbRadioWithImage radio : radios) {
                    // Media ids are "radio_" plus the slug; for example, slug "jazz" gives
                    // "radio_jazz".
                    MediaItem item = createPlayableBitmapItem("radio_" + radio.getSlug(), radio.getRadioName().equalsIgnoreCase("fm") ? "MAIN STATION" : radio.getRadioName().replace("RC ", ""), radio.fetchImage());
                    items.add(item);
                }
            }
            if ("podcasts".equals(parentId) && podcasts != null) {
                for (Playlist podcast : podcasts) {
                    Uri artworkUri = null;
                    if (!podcast.podcast.images.isEmpty()) {
                        for (ImageInfo img : podcast.podcast.images) {
                            if (img.getType().equalsIgnoreCase("square")) {
                                artworkUri = Uri.parse("https://broadcaster.example" + img.getUrl().toLowerCase());
                                break;
                            }
                        }
                    }
                    // The folder id carries the podcast id, which the "podcast_" branch below
                    // parses back.
                    MediaItem item = createBrowsableUriItem("podcast_" + podcast.podcast.podcast.getId(), podcast.podcast.podcast.getTitle(), artworkUri);
                    items.add(item);
                }
            }
            // "podcasts" and "podcastepisode_" ids do not start with "podcast_", so they never
            // reach this branch.
            if (parentId.startsWith("podcast_") && podcasts != null) {
                // The id is the text after "podcast_", so "podcast_42" gives 42; a non-numeric
                // suffix makes parseInt throw.
                int targetPodcastId = Integer.parseInt(parentId.split("podcast_")[1]);
                Playlist found = null;
                for (Playlist p : podcasts) {
                    if (p.podcast.podcast.getId() == targetPodcastId) {
                        found = p;
                        break;
                    }
                }
                // A podcast id that is not in the list answers with an empty list.
                if (found == null) {
                    Logger.getInstance().debug("car service load children podcast:" + targetPodcastId + " returned no items " + dd.format(new Date()));
                    result.sendResult(items);
                    return;
                }
                // Seasons, and episodes below, are sorted on copies by their natural ordering, so
                // the playlist's own lists keep their order.
                List<SeasonGroup> seasons = new ArrayList<>(found.seasons);
                if (!seasons.isEmpty()) {
                    Collections.sort(seasons);
                }
                // At most 100 episodes are listed across all seasons.
                int count = 0;
                for (SeasonGroup season : seasons) {
                    List<EpisodeGroup> episodes = new ArrayList<>(season.episodes);
                    if (!episodes.isEmpty()) {
                        Collections.sort(episodes);
                    }
                    for (EpisodeGroup ep : episodes) {
                        Uri epArt = null;
                        if (!ep.items.isEmpty()) {
                            for (ImageInfo img : ep.items) {
                                if (img.getType().equalsIgnoreCase("square")) {
                                    epArt = Uri.parse("https://broadcaster.example" + img.getUrl().toLowerCase());
                                    break;
                                }
                            }
                        }
                        // Episode ids join slug, season id and title; slug "news", season 3 and
                        // title "Ep 1" give "podcastepisode_news_3 Ep 1". The item's shown title
                        // is the episode description.
                        MediaItem item = createPlayableUriItem("podcastepisode_" + found.podcast.podcast.getSlug() + "_" + season.season.getId() + " " + ep.episode.getTitle(), ep.episode.getDescription(), epArt);
                        items.add(item);
                        // The inner break ends the current season and the check below ends the
                        // outer loop, so two seasons of 60 episodes each list 60 and then 40.
                        if (++count == 100) break;
                    }
                    if (count == 100) break;
                }
            }
        }
        result.sendResult(items);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getInstance().debug("car service ondestroy " + dd.format(new Date()));
        try {
            // The shared repository is looked up again here. Any exception in this block,
            // including none existing, is swallowed, and only the connectivity observer below is
            // removed.
            Repository repo = Repository.getInstance();
            if (repo != null) {
                // Clears the car flag set in onGetRoot.
                if (repository.busy) {
                    repository.busy = false;
                    Date now = new Date();
                    Logger.getInstance().debug("isCarConnected: false " + dd.format(new Date(now.getTime() + repository.serverTimeOffset)));
                    Logger.getInstance().setFlag("isCarConnected", false);
                }
                repo.getRadios().removeObserver(radiosObserver);
                repo.getPodcasts().removeObserver(podcastsObserver);
                // The repository is destroyed only when no player service is running and
                // suppressToastAlt is false, so a running player keeps its data.
                if (!checkServiceRunning(PlayerService.class) && !repo.suppressToastAlt) {
                    Repository.destroyInstance();
                }
            }
        } catch (Exception e) {
        }
        // Sits outside the try, so the connectivity observer is removed even when the repository
        // step failed.
        if (connectivityMonitor != null) {
            connectivityMonitor.getStatus().removeObserver(noInternetObserver);
        }
    }

    /**
     * Static accessors for the service's fields.
     */
    public static Repository getRepository(ComercialMediaBrowserService s) {
        return s.repository;
    }

    public static SimpleDateFormat getDateFormat(ComercialMediaBrowserService s) {
        return s.dd;
    }

    public static List<DbRadioWithImage> setRadios(ComercialMediaBrowserService s, List<DbRadioWithImage> list) {
        s.radios = list;
        return list;
    }

    public static List<Playlist> setPodcasts(ComercialMediaBrowserService s, List<Playlist> list) {
        s.podcasts = list;
        return list;
    }

    public static List<DbRadioWithImage> getRadios(ComercialMediaBrowserService s) {
        return s.radios;
    }

    public static List<Playlist> getPodcasts(ComercialMediaBrowserService s) {
        return s.podcasts;
    }

    /**
     * An inner, non-static class, so its image callbacks can call notifyChildrenChanged on the
     * enclosing service; it keeps the downloaded station bitmap next to the record.
     */
    public class DbRadioWithImage extends DbRadio {
        public Bitmap image;
        // Picasso holds a target only weakly: the radio keeps its latest one until the image comes.
        public Target imageTarget;
        /**
         * Position in the list the repository delivered, assigned in radiosObserver.
         */
        public final int index;

        public DbRadioWithImage(int index, int radioId, int position, String radioName, String radioImage,
                         String streamUrl, String innerName, String nowPlayingFile, String nowPlayingLogFile,
                         String radioDescription, String slug) {
            super(radioId, position, radioName, radioImage, streamUrl, innerName, nowPlayingFile, nowPlayingLogFile, radioDescription, slug);
            this.index = index;
            // The image URL is the station's image name plus "_on.png", so "jazz" gives
            // ".../drawable-hdpi/jazz_on.png". An empty name skips the download, and the radio has
            // no image.
            if (!radioImage.isEmpty()) {
                String imageUrl = "https://assets.example/app/station/android/drawable-hdpi/" + radioImage + "_on.png";
                Picasso.get().load(imageUrl).into(imageTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable d) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        image = bitmap;
                        // Tells connected clients to reload the "radios" node, now with this
                        // image.
                        ComercialMediaBrowserService.this.notifyChildrenChanged("radios");
                    }

                    // A failed load leaves image null, so the next fetchImage call starts another
                    // attempt.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable d) {
                    }
                });
            }
        }

        /**
         * Returns the loaded bitmap, or null while none has arrived. In the null case each call
         * starts a fresh load and replaces imageTarget; the bitmap reaches clients through the
         * "radios" reload.
         */
        public Bitmap fetchImage() {
            if (image == null && !getRadioImage().isEmpty()) {
                String imageUrl = "https://assets.example/app/station/android/drawable-hdpi/" + getRadioImage() + "_on.png";
                Picasso.get().load(imageUrl).into(imageTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable d) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        image = bitmap;
                        ComercialMediaBrowserService.this.notifyChildrenChanged("radios");
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable d) {
                    }
                });
            }
            return image;
        }
    }
}
