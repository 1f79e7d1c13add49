/*
 * Runs PlayerService through Robolectric's ServiceController against the stub backend, with a
 * pass-through MP3 decoder registered so ExoPlayer can load the stub's audio. Each test waits
 * until the database synced from the stub holds the radio or episode it needs. It then starts the
 * service with an intent like the app's and drives it through start commands, local broadcasts or
 * the media session callback. Results are read from Repository: every player state is appended to
 * states by an observer, and now-playing, progress and the last intent are checked along with the
 * intent JSON stored in shared preferences. Teardown destroys the service, Repository and the
 * database singleton, then clears the backend property.
 */
package com.evravio.services;

import static android.content.Context.MODE_PRIVATE;
import static com.evravio.StubApp.onDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.evravio.R;
import com.evravio.StubApp;
import com.evravio.api.Nowplaying;
import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.Repository;
import app.player.PlayerState;
import stub.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * PlayerService started as the app starts it, playing the stub backend's radios, episodes and
 * clips on real ExoPlayer. The stub's audio is MP3: a pass-through decoder stands in for the
 * device's (nothing is heard; ExoPlayer loads, buffers and plays).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private StubBackend stub;
    private Application app;
    private Repository repo;
    private ServiceController<PlayerService> controller;
    /**
     * Filled in order by the observer from setUp; assertStartedWith takes the first entry as the
     * state from before the service started.
     */
    private final List<PlayerState> states = new ArrayList<>();

    /** Initialises WorkManager as the app's start-up would, on a fresh in-memory database. */
    static void initWorkManager(Application app) {
        // Both executors run tasks on the calling thread, so work is enqueued synchronously and
        // its WorkInfo can be read right after the service starts.
        Configuration config = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // As the delegate, this instance is what WorkManager.getInstance returns for the rest of
        // the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @Before
    public void setUp() throws Exception {
        // The codec list advertises an audio/mpeg decoder, and the shadow decoder with that name
        // copies each input buffer to output with 100_000-byte buffers.
        MediaFormat mp3 = new MediaFormat();
        mp3.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("exotest.audio.mpeg")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(mp3).setIsEncoder(false).build()).build());
        ShadowMediaCodec.addDecoder("exotest.audio.mpeg",
                new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
        // ExoPlayer caches decoder lookups; clearing the cache makes it query the list again and
        // find the codec added above.
        MediaCodecUtil.clearDecoderInfoCache();

        stub = StubBackend.start(0);
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, stub.url());
        app = RuntimeEnvironment.getApplication();
        initWorkManager(app);
        // Repository is initialised and observed before any service starts, so states holds every
        // state the service reports.
        repo = Repository.initialize(app);
        repo.getPlayerStatus().observeForever(states::add);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        Repository.destroyInstance();
        StubApp.awaitDatabase();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        stub.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 30 s real-time deadline; each round advances the main looper 10 ms and sleeps 10 ms so
        // the player's and network threads can run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private PlayerService start(Intent intent) {
        // create then a first start command with flags 0 and startId 1; later commands go through
        // withIntent with startId 2.
        controller = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        return controller.get();
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        // Idling the main looper has the receiver handle the broadcast before the test reads the
        // status.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayerState status() {
        return repo.getPlayerStatus().getValue();
    }

    private String lastIntentJson() {
        // Empty string when no intent has been stored.
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), MODE_PRIVATE)
                .getString("LastPlayerServiceIntent", "");
    }

    /** The states reported since the service's player started, in order. */
    private void assertStartedWith(PlayerState... expected) {
        List<PlayerState> seen = new ArrayList<>();
        // Runs of one state collapse, so Starting, Starting, Buffering, Playing compares as three;
        // only the first expected.length states are compared, so later states do not matter.
        for (PlayerState state : states.subList(1, states.size())) {
            if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
                seen.add(state);
            }
        }
        assertEquals(List.of(expected), seen.subList(0, expected.length));
    }

    @Test
    public void radioFromTheStubsListPlaysPausesAndResumes() throws Exception {
        // The slug can be resolved only once the stub's radio list is in the database.
        waitFor(() -> onDb(() -> AppDatabase.getDatabase(app).getAlbumDao().getRadio("rc-dance")) != null);
        PlayerService service = start(new Intent("PLAY_RADIO_ACTION").putExtra("RADIO_SLUG", "rc-dance"));
        waitFor(() -> status() == PlayerState.PlayerPlayingStream);
        assertStartedWith(PlayerState.PlayerStartingStream, PlayerState.PlayerBufferingStream, PlayerState.PlayerPlayingStream);
        // The rc-dance slug resolves to the stub's /live/rc-dance/playlist.m3u8.
        assertEquals(stub.url() + "/live/rc-dance/playlist.m3u8", service.player.currentUrl);
        assertTrue(lastIntentJson().contains("\"radio_slug\":\"rc-dance\""));
        // the ad extras were attached (no advertising id here) and are not stored
        assertTrue(service.currentIntent.hasExtra("EU_CONSENT"));
        assertEquals("", service.currentIntent.getStringExtra("ADS_ID"));
        assertFalse(lastIntentJson().contains("ADS_ID"));

        broadcast("PAUSE_ACTION");
        // The broadcast was handled in broadcast's idle, so the paused state is already set.
        assertEquals(PlayerState.PlayerPausedStream, status());
        // UNPAUSE also works as a new start command, the other route to the player besides
        // broadcasts.
        controller.withIntent(new Intent("UNPAUSE_ACTION")).startCommand(0, 2);
        assertEquals(PlayerState.PlayerPlayingStream, status());
    }

    @Test
    public void liveStreamPushesItsNowPlayingAndThePollStops() throws Exception {
        waitFor(() -> onDb(() -> AppDatabase.getDatabase(app).getAlbumDao().getRadio("rc-dance")) != null);
        PlayerService service = start(new Intent("PLAY_RADIO_ACTION").putExtra("RADIO_SLUG", "rc-dance"));
        // the stream's ID3 tag carries the radio's now-playing XML, which the Repository applies
        waitFor(() -> service.player != null && service.player.streamTitle != null && repo.getNowPlaying().getValue() != null
                && service.player.streamTitle.contains("<DB_SONG_NAME>" + repo.getNowPlaying().getValue().getMcrSong().getName() + "<"));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500); // a poll sent before the push has reached the stub
        // Counted after the push, then 20 s of virtual time run; an unchanged count shows the
        // polling timer stopped.
        int polls = Collections.frequency(stub.requests, "/nowplaying_rc_dance.xml");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(polls, Collections.frequency(stub.requests, "/nowplaying_rc_dance.xml"));
        // A direct read confirms the song Repository holds matches what the stub serves now.
        String current = new String(new URL(stub.url() + "/nowplaying_rc_dance.xml").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(current.contains("<DB_SONG_NAME>" + repo.getNowPlaying().getValue().getMcrSong().getName() + "<"));
    }

    /** Episode 9001's page: podcast, season and episode slugs. */
    private static final String EPISODE_PAGE = "https://station.example/podcasts/conversas-de-cafe/temporada-1/conversa-6";

    @Test
    public void podcastEpisodeStartsAtItsStartPosition() throws Exception {
        waitFor(() -> onDb(() -> AppDatabase.getDatabase(app).getAlbumDao().getEpisodeEntry(9001)) != null);
        PlayerService service = start(new Intent("PLAY_PODCAST_ACTION")
                .putExtra("MP3_PLAYLIST_PODCAST_ID", 7001)
                .putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", 9001)
                .putExtra("MP3_PLAYLIST_PODCAST_START_POS", 0)
                .putExtra("MP3_START_POSITION", 60000L));
        // Playing alone is not enough; the position check below runs only once resumePositionMs
        // reads -1.
        waitFor(() -> status() == PlayerState.PlayerPlayingFile && service.player.resumePositionMs == -1);
        assertStartedWith(PlayerState.PlayerStartingFile, PlayerState.PlayerBufferingFile, PlayerState.PlayerPlayingFile);
        assertEquals(stub.url() + "/podcasts/audio/9001.mp3",
                service.player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(service.player.player.getCurrentPosition() >= 60000);
        // Built from podcast 7001, episode 9001 and the start position extra 0.
        assertEquals("PODCAST_EPISODE_ID_7001_9001_0", repo.getNowPlaying().getValue().getZenon().getId());
        assertEquals(EPISODE_PAGE, repo.getNowPlaying().getValue().getShareLink());
        // the last intent keeps the episode and where it is
        waitFor(() -> repo.getLastIntent().getLongExtra("MP3_START_POSITION", 0) > 60000);
        assertTrue(lastIntentJson().contains("\"MP3_PLAYLIST_PODCAST_EPISODE_ID\":9001"));
    }

    @Test
    public void sessionSeekMovesTheEpisodeAndItsProgress() throws Exception {
        waitFor(() -> onDb(() -> AppDatabase.getDatabase(app).getAlbumDao().getEpisodeEntry(9001)) != null);
        PlayerService service = start(new Intent("PLAY_PODCAST_ACTION").putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", 9001));
        waitFor(() -> status() == PlayerState.PlayerPlayingFile);
        // Seeking is advertised in the session's playback state, so controllers can offer it.
        assertTrue((service.mediaSession.getController().getPlaybackState().getActions() & PlaybackStateCompat.ACTION_SEEK_TO) != 0);
        // Robolectric's MediaController does not deliver transport controls to a MediaSession: called as the framework would
        service.sessionCallback.onSeekTo(600000);
        // 600000 ms is ten minutes in; both the player and the first element of Repository's
        // progress pair must reach it.
        waitFor(() -> service.player.player.getCurrentPosition() >= 600000 && repo.getProgress().getValue().first >= 600000);
        assertEquals(PlayerState.PlayerPlayingFile, status());
    }

    @Test
    public void carMediaIdsPlayTheEpisodeAndTheRadio() throws Exception {
        waitFor(() -> onDb(() -> AppDatabase.getDatabase(app).getAlbumDao().getEpisodeEntry(9001)) != null);
        PlayerService service = start(new Intent("START_ACTION"));
        // the id the car service gives an episode: podcast slug, season id and the episode's audio URL
        service.sessionCallback.onPlayFromMediaId("podcastepisode_conversas-de-cafe_8101 " + stub.url() + "/podcasts/audio/9001.mp3", null);
        // The wait also covers currentIntent, which the media id is turned into.
        waitFor(() -> status() == PlayerState.PlayerPlayingFile && service.currentIntent != null);
        assertEquals("PODCAST_EPISODE_ID_7001_9001_0", repo.getNowPlaying().getValue().getZenon().getId());
        assertEquals(EPISODE_PAGE, repo.getNowPlaying().getValue().getShareLink());
        // The media id was resolved to a podcast intent carrying episode 9001.
        assertEquals(9001, repo.getLastIntent().getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));

        // A radio id is radio_ followed by the slug, as the car service lists it.
        service.sessionCallback.onPlayFromMediaId("radio_rc-rock", null);
        waitFor(() -> status() == PlayerState.PlayerPlayingStream);
        assertEquals(stub.url() + "/live/rc-rock/playlist.m3u8", service.player.currentUrl);
    }

    @Test
    public void clipPlaysAsPreviewWithTheSongItCameWith() throws Exception {
        // the start-up restore (radio lookup, then the now-playing poll) is over first
        waitFor(StubApp::settled);
        start(new Intent("PLAY_AUDIO_ACTION")
                .putExtra("MP3_FILE", stub.url() + "/clips/101.mp3")
                .putExtra("MP3_FILE_TITLE", "Luz da Manhã")
                .putExtra("MP3_FILE_ARTIST", "Os Faróis")
                .putExtra("MP3_FILE_SHOW_NAME", "Onda Norte")
                .putExtra("MP3_SONG_ID", 101)
                .putExtra("MP3_LYRIC_ID", 501)
                .putExtra("MP3_DATE", System.currentTimeMillis()));
        waitFor(() -> status() == PlayerState.PlayerPlayingPreview);
        assertStartedWith(PlayerState.PlayerStartingPreview, PlayerState.PlayerBufferingPreview, PlayerState.PlayerPlayingPreview);
        Nowplaying.McrSong song = repo.getNowPlaying().getValue().getMcrSong();
        assertEquals("Luz da Manhã", song.getName());
        assertEquals("Os Faróis", song.getLeadArtist().getName());
        assertEquals(501, song.getLyricId());
    }

    @Test
    public void missingFileReportsTheErrorState() throws Exception {
        // The stub has no file at this URL.
        start(new Intent("PLAY_AUDIO_ACTION").putExtra("MP3_FILE", stub.url() + "/podcasts/audio/1.mp3"));
        // the Repository then moves on from the error (syncPlayerService)
        waitFor(() -> states.contains(PlayerState.PlayerError));
        // Only the prefix is compared, so states Repository moves to after the error do not
        // matter.
        assertStartedWith(PlayerState.PlayerStartingFile, PlayerState.PlayerBufferingFile, PlayerState.PlayerError);
    }

    @Test
    public void startPublishesTheSessionUnpauseLoadsTheLastItemAndDeleteStops() throws Exception {
        waitFor(() -> onDb(() -> AppDatabase.getDatabase(app).getAlbumDao().getRadio("rc-dance")) != null);
        // The stored intent is what UNPAUSE resumes below, since START_ACTION loads nothing.
        repo.saveLastIntent(new Intent("PLAY_RADIO_ACTION").putExtra("RADIO_SLUG", "rc-dance"));
        PlayerService service = start(new Intent("START_ACTION"));
        assertTrue(repo.playerServiceActive);
        assertNotNull(repo.getMediaSessionToken());
        assertNull(service.player);
        // The synchronous executors make the work enqueued at start visible at once.
        assertEquals(WorkInfo.State.ENQUEUED,
                WorkManager.getInstance(app).getWorkInfosByTag("killMyself").get().get(0).getState());

        // nothing loaded (as after a restart): play resumes the last item
        broadcast("UNPAUSE_ACTION");
        waitFor(() -> status() == PlayerState.PlayerPlayingStream);
        assertEquals(stub.url() + "/live/rc-dance/playlist.m3u8", service.player.currentUrl);

        broadcast("DELETE_ACTION");
        assertEquals(PlayerState.NoPlayer, status());
        // DELETE has the service stop itself; destroying it then clears the active flag and the
        // token, and the null controller keeps tearDown from destroying it twice.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        controller = null;
        assertFalse(repo.playerServiceActive);
        assertNull(repo.getMediaSessionToken());
    }
}
