/*
 * Drives Repository end to end under Robolectric. setUp starts the stub backend and a relay in
 * front of it, points the app's backend property at the relay, opens the database and initializes
 * Repository; tearDown undoes these steps so that no singleton, database or Retrofit client
 * carries over into the next test. Each test starts Repository work, then pumps the main looper
 * through waitFor until a database count, a LiveData value or a count of relayed paths shows the
 * effect. Where a test asserts that no further request went out, it calls settle first. Request
 * counts come from paths, which the relay's dispatcher threads fill while the test thread reads
 * it.
 */
package app.data;

import static android.content.Context.MODE_PRIVATE;
import static com.evravio.StubApp.onDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evravio.R;
import com.evravio.StubApp;
import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;
import com.evravio.database.DbRadio;

import app.player.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import stub.StubBackend;

/**
 * Repository as the app starts it (initialize with the application) against the stand-in backend.
 * The app is pointed at a relay on 127.0.0.1 that records each request's path and passes it on to
 * the stub, so the tests can tell what was fetched; it answers the server time itself when a test
 * sets serverTime.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    /**
     * Answers every relayed request, except server-time requests while serverTime is set.
     */
    private StubBackend stub;
    private MockWebServer relay;
    /**
     * MockWebServer dispatches on its own threads while count streams over the list on the test
     * thread, so a copy-on-write list keeps the two from clashing.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the relay's dispatcher thread, hence volatile; while
     * it is null, server-time requests go on to the stub like any other.
     */
    private volatile String serverTime;
    private Application app;
    private ContentDao dao;
    private Repository repo;

    @Before
    public void setUp() throws Exception {
        stub = StubBackend.start(0);
        // One client, shared by every dispatch call for the whole test.
        OkHttpClient client = new OkHttpClient();
        relay = new MockWebServer();
        relay.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before either branch, so overridden server-time answers and failed
                // forwards are counted too.
                paths.add(request.getPath());
                // Matches the path anywhere, query string included.
                if (serverTime != null && request.getPath().contains("GetServerTime")) {
                    return new MockResponse().setHeader("Content-Type", "text/plain").setBody(serverTime);
                }
                // Forwards the same path and query to the stub as a GET and copies back its
                // status, headers and body bytes; try-with-resources closes the stub's response
                // once the body has been read.
                try (Response r = client.newCall(new Request.Builder().url(stub.url() + request.getPath()).build()).execute()) {
                    return new MockResponse().setResponseCode(r.code()).setHeaders(r.headers())
                            .setBody(new Buffer().write(r.body().bytes()));
                } catch (IOException e) {
                    // If the stub cannot be reached, the app gets an HTTP error instead of the
                    // dispatcher throwing.
                    return new MockResponse().setResponseCode(502);
                }
            }
        });
        // Port 0 lets the system pick a free port, which getPort reads back on the next line.
        relay.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before Repository.initialize, so that the first requests Repository sends go to this
        // relay.
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, "http://127.0.0.1:" + relay.getPort());
        app = RuntimeEnvironment.getApplication();
        dao = AppDatabase.getDatabase(app).getAlbumDao();
        onDb(dao::countRadios); // opened now, so that closing it in tearDown never meets an opening
        // The tests call nothing further to start the first sync and poll: they only wait for
        // their effects.
        repo = Repository.initialize(app);
    }

    @After
    public void tearDown() throws Exception {
        // Order matters: the repository goes first so it queues no new work, and awaitDatabase
        // lets queued database jobs finish before the database closes.
        Repository.destroyInstance();
        StubApp.awaitDatabase();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        // Clearing the cached Retrofit instance and the database instance makes the next setUp
        // build fresh ones against its own relay port.
        RetrofitClientInstance.retrofit = null;
        relay.shutdown();
        stub.stop();
    }

    /**
     * Unlike BooleanSupplier, this may throw checked exceptions, so conditions can call onDb
     * directly.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main looper (Retrofit callbacks, the poll) until the condition holds, for up to 30 s. */
    private static void waitFor(Check check) throws Exception {
        // 1500 rounds of 20 ms; each round runs the tasks posted to the main looper. The final
        // assertTrue turns a timeout into a test failure.
        for (int i = 0; i < 1500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(check.ok());
    }

    /** Lets requests that would follow already started work reach the relay. */
    private static void settle() throws Exception {
        // 25 rounds of about 20 ms give already started work roughly half a second of looper time.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An empty database call and another looper pass run after those rounds, then 300 ms more
        // lets requests in flight reach the relay.
        onDb(() -> null);
        waitFor(() -> true);
        Thread.sleep(300);
    }

    /**
     * Case-insensitive substring match over whole paths with their queries, so callers can count
     * by a query fragment as well as by an endpoint name.
     */
    private long count(String part) {
        return paths.stream().filter(p -> p.toLowerCase().contains(part.toLowerCase())).count();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), MODE_PRIVATE);
    }

    /**
     * Only Repository is rebuilt; SharedPreferences and the database stay, so the new instance has
     * to restore its state from them.
     */
    private void restart() {
        Repository.destroyInstance();
        repo = Repository.initialize(app);
    }

    /**
     * All four tables must be non-empty, each counted on the database thread through onDb.
     */
    private void waitForContent() throws Exception {
        waitFor(() -> onDb(() -> dao.countRadios() > 0 && dao.countPodcasts() > 0
                && dao.countEpisodes() > 0 && dao.countArticles() > 0));
    }

    @Test
    public void firstCheckFillsTheDatabaseAndStoresTheContentVersion() throws Exception {
        waitForContent();
        // Read from the working directory. The stored value is this version, a dash and a suffix,
        // so only that prefix is checked.
        String version = Files.readString(Path.of("stubs/backend/data/version.txt")).trim();
        waitFor(() -> prefs().getString("AppContentVersion", "").startsWith(version + "-"));
    }

    @Test
    public void sameVersionWithinTheHourRefetchesNothingEmptyTablesRefetch() throws Exception {
        waitForContent();
        // settle before taking the baseline, so that late requests from the first sync are already
        // counted.
        settle();
        long radios = count("AppRadiosList"), podcasts = count("GetPodcasts"), videos = count("GetVideos");

        repo.checkAppInfoVersion();
        // Two AppContentVersion requests in total: the one made at start and this one.
        waitFor(() -> count("AppContentVersion") == 2);
        settle();
        assertEquals(radios, count("AppRadiosList"));
        assertEquals(podcasts, count("GetPodcasts"));
        assertEquals(videos, count("GetVideos"));

        // After this DAO call the radios count must come back above zero through a single extra
        // AppRadiosList request, while GetPodcasts stays at its baseline.
        onDb(() -> {
            dao.saveRadios();
            return null;
        });
        repo.checkAppInfoVersion();
        waitFor(() -> onDb(dao::countRadios) > 0);
        assertEquals(radios + 1, count("AppRadiosList"));
        assertEquals(podcasts, count("GetPodcasts"));
    }

    @Test
    public void pollShowsTheCurrentRadioUntilThePlayerPushesItsOwn() throws Exception {
        // Before any radio is set, the first poll reports the default radio, FM.
        waitFor(() -> repo.getNowPlaying().getValue() != null);
        assertEquals("FM", repo.getNowPlaying().getValue().getRadioName());
        assertEquals("https://station.example/player/fm", repo.getNowPlaying().getValue().getShareLink());

        waitFor(() -> onDb(dao::countRadios) > 0);
        repo.setCurrentRadio(onDb(() -> dao.getRadio("rc-rock")));
        // Fifteen seconds of looper time let the poll's next round run for the newly set radio;
        // that radio's own now-playing file is then fetched exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        waitFor(() -> "RC Rock".equals(repo.getNowPlaying().getValue().getRadioName()));
        assertEquals(1, count("/nowplaying_rc_rock.xml"));

        // A pushed update from the player. Its object is kept so that assertSame can tell whether
        // the poll replaced it.
        repo.updateNowPlaying("PT1", "3:00", "Artista", "", "Álbum", "12:00");
        Object pushed = repo.getNowPlaying().getValue();
        long polls = count("/nowplaying");
        // 45 s of looper time span several poll rounds; both the same object and an unchanged
        // /nowplaying count are needed to show the poll has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(45, TimeUnit.SECONDS);
        settle();
        assertSame(pushed, repo.getNowPlaying().getValue());
        assertEquals(polls, count("/nowplaying"));
    }

    @Test
    public void lastIntentRoundTrip() throws Exception {
        // With no intent saved, the default is a radio intent with the slug fm.
        assertEquals("fm", repo.getLastIntent().getStringExtra("RADIO_SLUG"));

        DbRadio rock = new DbRadio(55, 3, "RC Rock", "rcrock", "", "rcrock", "nowplaying_rc_rock.xml", "", "", "rc-rock");
        // The radio is saved as a Parcelable extra, yet the restored intent is read through its
        // RADIO_SLUG extra.
        repo.saveLastIntent(new Intent("PLAY_RADIO_ACTION").putExtra("HLS_STREAM_RADIO", rock));
        restart();
        assertEquals("rc-rock", repo.getLastIntent().getStringExtra("RADIO_SLUG"));

        // a stored episode, as restoring a podcast intent shows that episode
        waitFor(() -> onDb(() -> dao.getEpisodeEntry(9001) != null));
        // The episode must already be stored (see the wait above). The start position goes both as
        // a string and as a long, and both must come back.
        repo.saveLastIntent(new Intent("PLAY_PODCAST_ACTION").putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", 9001)
                .putExtra("MP3_PLAYLIST_PODCAST_START_POS", "90").putExtra("MP3_START_POSITION", 90000L)
                .putExtra("EU_CONSENT", "sim").putExtra("ADS_ID", "ad"));
        restart();
        Intent podcast = repo.getLastIntent();
        assertEquals("PLAY_PODCAST_ACTION", podcast.getAction());
        assertEquals(9001, podcast.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
        assertEquals("90", podcast.getStringExtra("MP3_PLAYLIST_PODCAST_START_POS"));
        assertEquals(90000L, podcast.getLongExtra("MP3_START_POSITION", 0));
        // Consent and ad-id extras are dropped on restore.
        assertFalse(podcast.hasExtra("EU_CONSENT"));
        assertFalse(podcast.hasExtra("ADS_ID"));

        // Empty, unparseable, and valid JSON without a radio: each falls back to the fm radio
        // intent, and the stored string is the assertion message that names the failing case.
        // commit() writes synchronously, so restart reads the new value.
        for (String stored : new String[]{"", "{not json", "{\"action\":\"PLAY_RADIO_ACTION\"}"}) {
            prefs().edit().putString("LastPlayerServiceIntent", stored).commit();
            restart();
            assertEquals(stored, "PLAY_RADIO_ACTION", repo.getLastIntent().getAction());
            assertEquals(stored, "fm", repo.getLastIntent().getStringExtra("RADIO_SLUG"));
        }
    }

    @Test
    public void restoringAnEpisodeNoLongerStoredFallsBackToTheDefaultRadio() throws Exception {
        // Episode 424242 is never stored.
        repo.saveLastIntent(new Intent("PLAY_PODCAST_ACTION").putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", 424242));
        restart();
        // Waits instead of asserting at once, so the fallback can arrive after the restart rather
        // than with the first getLastIntent call.
        waitFor(() -> "PLAY_RADIO_ACTION".equals(repo.getLastIntent().getAction()));
        assertEquals("fm", repo.getLastIntent().getStringExtra("RADIO_SLUG"));
    }

    @Test
    public void playerErrorAfterAClipShowsTheLastEpisodeAgain() throws Exception {
        waitFor(() -> repo.getNowPlaying().getValue() != null && onDb(() -> dao.getEpisodeEntry(9001) != null));
        repo.saveLastIntent(new Intent("PLAY_PODCAST_ACTION").putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", 9001));
        // A clip from the log replaces now playing. The PlayerError that follows must bring back
        // the saved episode, whose id shows as PODCAST_EPISODE_ID/9001.
        repo.updateNowPlayingFromLog("Onda Norte", "Luz da Manhã", "Os Faróis", "3:00", 101, 501, new Date());
        repo.setPlayerStatus(PlayerState.PlayerError);
        waitFor(() -> "PODCAST_EPISODE_ID/9001".equals(repo.getNowPlaying().getValue().getZenon().getId()));
    }

    @Test
    public void playerStatesPersistedButPreviewsNoPlayerAndErrorAndRestoredPaused() throws Exception {
        // Only this state is expected in the preference: none of the five states that follow it
        // may overwrite it.
        repo.setPlayerStatus(PlayerState.PlayerPlayingStream);
        for (PlayerState state : new PlayerState[]{PlayerState.PlayerStartingPreview, PlayerState.PlayerPlayingPreview,
                PlayerState.PlayerPausedPreview, PlayerState.NoPlayer, PlayerState.PlayerError}) {
            repo.setPlayerStatus(state);
        }
        assertEquals("PlayerPlayingStream", prefs().getString("PlayerStatus", ""));
        restart();
        // A stored playing or buffering state comes back as its paused form: stream to
        // PlayerPausedStream, file to PlayerPausedFile.
        assertEquals(PlayerState.PlayerPausedStream, repo.getPlayerStatus().getValue());

        repo.setPlayerStatus(PlayerState.PlayerBufferingFile);
        restart();
        assertEquals(PlayerState.PlayerPausedFile, repo.getPlayerStatus().getValue());
    }

    @Test
    public void serverTimeMoreThan30SecondsOffReportsFalseAndKeepsTheOffset() throws Exception {
        // Two minutes ahead, formatted in UTC to the second with a trailing " Z"; the relay
        // answers server-time requests with this text.
        serverTime = ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(2)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " Z";
        // Null until the callback runs; AtomicReference makes a value set on another thread
        // visible to the test thread.
        AtomicReference<Boolean> correct = new AtomicReference<>();
        repo.checkServerTime(correct::set);
        waitFor(() -> correct.get() != null);
        assertFalse(correct.get());
        // 120000 ms expected, within 5000 ms to cover the time the round trip takes.
        assertEquals(120_000, repo.serverTimeOffset, 5_000);
    }

    @Test
    public void passouLogIsNotRequestedAgainWithin15Seconds() throws Exception {
        // The file names use dates in the Europe/Lisbon zone: yesterday and the day before.
        LocalDate today = LocalDate.now(ZoneId.of("Europe/Lisbon"));
        String yesterday = "rc-fm_" + today.minusDays(1) + ".xml", before = "rc-fm_" + today.minusDays(2) + ".xml";
        repo.fetchPassouLog(yesterday);
        waitFor(() -> repo.getPassouLog().getValue() != null);
        Object first = repo.getPassouLog().getValue();
        // Repeats the request just made, within 15 s, so it is not sent; the other date is sent
        // and changes the value.
        repo.fetchPassouLog(yesterday);
        repo.fetchPassouLog(before);
        waitFor(() -> repo.getPassouLog().getValue() != first);
        // Same file again, but after a request for another file: this one is sent, giving two
        // requests for yesterday and one for the day before.
        repo.fetchPassouLog(yesterday);
        waitFor(() -> count(yesterday) == 2);
        settle();
        assertEquals(2, count(yesterday));
        assertEquals(1, count(before));
    }

    @Test
    public void nextEpisodesAreFetchedInWindowsOf40() throws Exception {
        repo.fetchNextPodcastEpisodes(999, 0);
        repo.fetchNextPodcastEpisodes(999, 40);
        waitFor(() -> count("category=999&") == 2);
        assertEquals(1, count("category=999&start_line=1&end_line=40&"));
        assertEquals(1, count("category=999&start_line=41&end_line=80&"));
    }
}
