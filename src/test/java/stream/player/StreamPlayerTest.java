package stream.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import com.google.android.exoplayer2.PlaybackException;

import java.net.InetAddress;
import java.time.Duration;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.player.PlayerState;
import audio.focus.FocusRequest;
import focus.FocusManager;
import media.StationItem;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** StreamPlayer on real ExoPlayer, fed by a local server: states, errors, retries, setTrack. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    private final MockWebServer server = new MockWebServer();
    private final List<PlayerState> states = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private StreamPlayer player;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.contains("missing")) return new MockResponse().setResponseCode(404);
                if (path.endsWith(".m3u8")) return new MockResponse().setBody("not a playlist");
                if (path.contains("short")) return new MockResponse().setBody(new Buffer().write(silentWav(1)));
                return new MockResponse().setBody(new Buffer().write(silentWav(5)));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        if (player != null) player.releasePlayer();
        server.shutdown();
    }

    /** 16-bit mono PCM at 8 kHz. */
    private static byte[] silentWav(int seconds) {
        int dataLength = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLength);
        return b.array();
    }

    private StreamPlayer newPlayer(int savePosition) {
        player = new StreamPlayer(RuntimeEnvironment.getApplication(), savePosition);
        player.setStateListener((p, state) -> states.add(state));
        player.setErrorListener((p, what, extra) -> errors.add(what));
        return player;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    public void clipPlaysAsPreviewPausesAndResumes() throws Exception {
        newPlayer(-1).setUrl(url("/clips/a.wav"));
        waitFor(() -> player.getState() == PlayerState.PlayerPlayingPreview);
        assertEquals(PlayerState.PlayerStartingPreview, states.get(0));
        assertTrue(states.contains(PlayerState.PlayerBufferingPreview));
        assertTrue(player.isPlaying());

        player.pause();
        assertEquals(PlayerState.PlayerPausedPreview, player.getState());
        assertFalse(player.isPlaying());
        player.play();
        assertEquals(PlayerState.PlayerPlayingPreview, player.getState());
        assertTrue(player.isPlaying());
    }

    @Test
    public void playlistStartsOnceAtTheSavedPosition() throws Exception {
        newPlayer(2000).setPlaylist(Collections.singletonList(url("/episodes/a.wav")));
        assertEquals(PlayerState.PlayerStartingFile, states.get(0));
        waitFor(() -> player.getState() == PlayerState.PlayerPlayingFile && player.resumePositionMs == -1);
        assertTrue(player.player.getCurrentPosition() >= 2000);
    }

    @Test
    public void missingFileIsReportedWithoutRetrying() throws Exception {
        newPlayer(-1).setUrl(url("/missing.mp3"));
        waitFor(() -> !errors.isEmpty());
        assertEquals(Collections.singletonList(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS), errors);
        assertEquals(1, player.errorRetryCount);
    }

    @Test
    public void failingStreamIsRestartedTenTimesThenStopped() throws Exception {
        newPlayer(-1).setUrl(url("/live/playlist.m3u8"));
        waitFor(() -> !errors.isEmpty());
        assertEquals(Collections.singletonList(PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED), errors);
        assertEquals(11, server.getRequestCount());
        assertEquals(10, player.errorRetryCount);
        assertEquals(0, player.player.getMediaItemCount());
    }

    @Test
    public void setTrackPlaysTheUrlElseTheStationId() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        newPlayer(-1).setTrack(new StationItem(15, url("/a.wav")));
        assertEquals(-1, player.stationId);
        assertEquals(url("/a.wav"), player.currentUrl);
        assertEquals(PlayerState.PlayerStartingFile, states.get(0));

        player.setTrack(new StationItem(15, ""));
        assertEquals(15, player.stationId);
        assertNull(player.currentUrl);
        assertEquals(PlayerState.PlayerStartingStream, states.get(states.size() - 1));
    }

    @Test
    public void fileThatPlaysToItsEndLetsGoOfTheLocks() throws Exception {
        newPlayer(-1).setPlaylist(Collections.singletonList(url("/episodes/short.wav")));
        assertTrue(player.wakeLock.isHeld() && player.wifiLock.isHeld());
        waitFor(() -> player.getState() == PlayerState.NoPlayer);
        assertFalse(player.wakeLock.isHeld());
        assertFalse(player.wifiLock.isHeld());
    }

    @Test
    public void lateHostLookupOfAnEarlierStationIsDropped() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        newPlayer(-1).setTrack(new StationItem(15, ""));
        StreamPlayer.PlaylistResolver lookup = player.playlistResolver;
        player.setUrl(url("/a.wav"));
        lookup.onPostExecute("127.0.0.1");
        assertEquals(url("/a.wav"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());

        player.setTrack(new StationItem(15, ""));
        lookup = player.playlistResolver;
        player.stop(true);
        lookup.onPostExecute("127.0.0.1");
        assertEquals(0, player.player.getMediaItemCount());
    }

    @Test
    public void focusRequestWithTheBuildersDefaultsIsGranted() {
        FocusManager focus = new FocusManager(RuntimeEnvironment.getApplication());
        assertTrue(focus.requestFocus(new FocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build()));
    }
}
