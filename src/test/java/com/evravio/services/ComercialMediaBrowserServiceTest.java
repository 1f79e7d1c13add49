/*
 * Drives the car media browser service through Robolectric, with the stub backend's URL handed to
 * the Retrofit client through a system property. The tests check which callers get a root, and
 * that a car connection starts the player service and holds off until a session token appears in
 * Repository. They also walk the browse tree of radios, podcasts and episodes, and check that a
 * running player's token is taken at once. Browse results arrive through subscriptions into a
 * shared map, which waitFor polls while it advances the main looper's clock. Teardown releases the
 * session and, when a repository exists, destroys it and closes the database singleton so the next
 * test opens a new one.
 */
package com.evravio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.evravio.StubApp;
import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import app.data.Episode;
import app.data.Playlist;
import app.data.Repository;
import app.data.SeasonGroup;
import stub.StubBackend;

/**
 * The car browser service as Android Auto reaches it: a MediaBrowserCompat client under the car's
 * package, against the stand-in backend. The test stands for the player service by publishing a
 * media session token through the Repository.
 */
@RunWith(RobolectricTestRunner.class)
public class ComercialMediaBrowserServiceTest {
    /**
     * connectAsCar reports this package both as the client context's package name and as the
     * package owning CAR_UID in the package manager shadow.
     */
    private static final String CAR = "com.google.android.projection.gearhead";
    private static final int CAR_UID = 10123;

    private StubBackend stub;
    private Application app;
    private ComercialMediaBrowserService service;
    private MediaSessionCompat session;
    /**
     * Keyed by parent id, and each onChildrenLoaded replaces the entry, so a test removes an entry
     * when it needs to wait for a fresh delivery.
     */
    private final Map<String, List<MediaItem>> children = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        stub = StubBackend.start(0);
        // Cleared in tearDown so the stub's URL does not carry into other tests.
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, stub.url());
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(ComercialMediaBrowserService.class).create().get();
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.release();
        }
        // The database is closed only after Repository is destroyed, and its singleton is cleared
        // so a later test builds a new one.
        if (service.repository != null) {
            Repository.destroyInstance();
            StubApp.awaitDatabase();
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        stub.stop();
    }

    private static void waitFor(BooleanSupplier check) throws Exception {
        // At most 1000 rounds, each advancing the main looper 10 ms of virtual time and sleeping
        // 20 ms of real time, so about 20 s of real time pass before the final check fails.
        for (int i = 0; i < 1000 && !check.getAsBoolean(); i++) {
            // Also lets the clock on, for the image loader's delayed delivery
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(check.getAsBoolean());
    }

    /** Connects a browser as the car app does; it is connected once the service has a session token. */
    private MediaBrowserCompat connectAsCar() {
        // Only the package name is overridden, so the browser's connection carries CAR as the
        // client package.
        Context car = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return CAR;
            }
        };
        // The calling uid and its package mapping let the service's caller check see the car;
        // untrustedPackageGetsNoRoot shows that check rejecting other packages.
        ShadowBinder.setCallingUid(CAR_UID);
        shadowOf(app.getPackageManager()).setPackagesForUid(CAR_UID, CAR);
        ComponentName name = new ComponentName(app, ComercialMediaBrowserService.class);
        // Binding this component returns the binder from the already-created service, so the
        // browser talks to that instance and not to a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        MediaBrowserCompat browser = new MediaBrowserCompat(car, name, new MediaBrowserCompat.ConnectionCallback(), null);
        // connect only starts the handshake; callers wait on isConnected.
        browser.connect();
        return browser;
    }

    /**
     * Subscribes, then waits until the latest delivery for parentId has at least atLeast items, so
     * a shorter early list is passed over for later ones.
     */
    private List<MediaItem> browse(MediaBrowserCompat browser, String parentId, int atLeast) throws Exception {
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaItem> items) {
                children.put(id, items);
            }
        });
        waitFor(() -> children.containsKey(parentId) && children.get(parentId).size() >= atLeast);
        return children.get(parentId);
    }

    private static int episodeCount(List<Playlist> podcasts) {
        int count = 0;
        // A null list counts as zero, so waitFor can poll before the service has loaded any
        // podcasts.
        for (Playlist podcast : podcasts == null ? List.<Playlist>of() : podcasts) {
            for (SeasonGroup season : podcast.seasons) {
                count += season.episodes.size();
            }
        }
        return count;
    }

    private static List<String> ids(List<MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaItem item : items) {
            ids.add(item.getMediaId());
        }
        return ids;
    }

    @Test
    public void untrustedPackageGetsNoRoot() {
        // An unknown package with an unmapped uid gets a null root, while the app's own package
        // and uid are accepted.
        assertNull(service.onGetRoot("com.example.other", 10999, new Bundle()));
        assertNotNull(service.onGetRoot(app.getPackageName(), app.getApplicationInfo().uid, new Bundle()));
    }

    @Test
    public void carBrowsesRadiosAndPodcastEpisodesOnceThePlayerPublishesItsToken() throws Exception {
        MediaBrowserCompat browser = connectAsCar();
        // The repository syncs the content: 6 + 7 episodes and the first 40 of the daily podcast
        waitFor(() -> episodeCount(service.podcasts) == 53);

        // No player runs: it is started, and the browser waits for its session
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!PlayerService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("START_ACTION", started.getAction());
        assertNull(service.getSessionToken());
        assertFalse(browser.isConnected());

        session = new MediaSessionCompat(app, "player");
        Repository.getInstance().setMediaSessionToken(session.getSessionToken());
        // The service looks for the token every 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(browser::isConnected);
        assertEquals(session.getSessionToken(), service.getSessionToken());
        assertEquals("mcrCarRoot", browser.getRoot());

        List<MediaItem> root = browse(browser, "mcrCarRoot", 2);
        assertEquals(List.of("radios", "podcasts"), ids(root));
        assertTrue(root.get(0).isBrowsable());

        List<MediaItem> radios = browse(browser, "radios", 3);
        assertEquals(List.of("radio_fm", "radio_rc-dance", "radio_rc-rock"), ids(radios));
        assertEquals("MAIN STATION", radios.get(0).getDescription().getTitle().toString());
        assertEquals("Dance", radios.get(1).getDescription().getTitle().toString());
        assertTrue(radios.get(0).isPlayable());

        // An image that comes after the car listed the radios reaches the car's list
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // With memory trimmed and the first radio's image cleared, the fresh listing has no icon,
        // so the wait below passes only once a later delivery carries the bitmap.
        service.radios.get(0).image = null;
        browser.unsubscribe("radios");
        // Without the removal, browse would return at once with the list held from before.
        children.remove("radios");
        browse(browser, "radios", 3);
        System.gc(); // the image loader holds its target only weakly
        waitFor(() -> children.get("radios").get(0).getDescription().getIconBitmap() != null);

        List<MediaItem> podcasts = browse(browser, "podcasts", 3);
        assertTrue(ids(podcasts).contains("podcast_7002"));

        // Two seasons, newest first, each newest episode first
        List<MediaItem> episodes = browse(browser, "podcast_7002", 7);
        assertEquals(7, episodes.size());
        // The id PlayerService plays from: podcast slug, season id, then the audio URL
        assertEquals("podcastepisode_historias-da-radio_8202 " + stub.url() + "/podcasts/audio/9011.mp3",
                episodes.get(0).getMediaId());
        // Index 3 is the first episode of season 8201, so season 8202 holds three of the seven
        // episodes and 8201 holds four.
        assertTrue(episodes.get(3).getMediaId().startsWith("podcastepisode_historias-da-radio_8201 "));
        assertTrue(episodes.get(6).isPlayable());

        // At most 100 episodes are listed: the daily podcast gets 61 more
        Episode[] more = new Episode[61];
        for (int i = 0; i < more.length; i++) {
            // Ids 99000 to 99060 in season 8301, with dates one second apart.
            more[i] = new Episode(99000 + i, 8301, stub.url() + "/podcasts/audio/" + (99000 + i) + ".mp3", "",
                    new Date(i * 1000L), 60, "", null, 0, "extra-" + i, "", "", "Extra " + i);
        }
        // get() blocks until the insert has run on the database executor, so the wait below starts
        // with the rows in place.
        AppDatabase.executor.submit(() -> AppDatabase.getDatabase(app).getAlbumDao().insertEpisodes(more)).get();
        waitFor(() -> episodeCount(service.podcasts) == 114);
        // browse accepts 100 or more, so an exact 100 shows the list is cut at the cap.
        assertEquals(100, browse(browser, "podcast_7003", 100).size());
        browser.disconnect();
    }

    @Test
    public void runningPlayersTokenIsTakenAtOnce() {
        Repository repository = Repository.initialize(app);
        // With the player marked active and its token published, onGetRoot takes the token
        // directly instead of starting the player.
        repository.playerServiceActive = true;
        session = new MediaSessionCompat(app, "player");
        repository.setMediaSessionToken(session.getSessionToken());

        assertEquals("mcrCarRoot", service.onGetRoot(CAR, CAR_UID, new Bundle()).getRootId());
        assertEquals(session.getSessionToken(), service.getSessionToken());
        // Nothing was started, as the player already runs.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
