/*
 * Sends ApiService feeds through the app's Retrofit client to one StubBackend, which is started on
 * a free port for the whole class. Each test checks that a body parses into its model with the
 * counts and values of the backend's data files. Some expectations also depend on the clock,
 * because episode filters and play logs are dated relative to now in Europe/Lisbon. stopBackend
 * clears the backend property and stops the server once all tests have run.
 */
package com.evravio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;
import stub.StubBackend;

/**
 * Each feed of ApiService, fetched through the app's client from the stub backend on 127.0.0.1
 * and parsed into its model.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiFeedsTest {

    /**
     * Relative dates built here are taken in this zone rather than the machine's default zone.
     */
    private static final ZoneId LISBON = ZoneId.of("Europe/Lisbon");
    private static StubBackend backend;
    private static ApiService api;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the backend choose a free port; url() then gives the address that both the
        // client and the assertions use.
        backend = StubBackend.start(0);
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, backend.url());
        api = RetrofitClientInstance.getRetrofit().create(ApiService.class);
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        backend.stop();
    }

    @Test
    public void radiosListPointsItsStreamsAtTheBackend() throws Exception {
        List<ApiRadios.ApiRadio> radios = api.getRadios().execute().body().getApiRadioList();
        assertEquals(3, radios.size());
        assertEquals("FM", radios.get(0).getRadioName());
        // The stream URL comes back rewritten onto the backend's own address, while the log-file
        // name keeps its %year, %month and %day placeholders unfilled.
        assertEquals(backend.url() + "/live/fm/playlist.m3u8", radios.get(0).getStreamUrl());
        assertEquals("rc-fm_%year-%month-%day.xml", radios.get(0).getNowPlayingLogFile());
    }

    @Test
    public void podcastsWithOneSeasonAndWithSeveral() throws Exception {
        List<PodcastsResponse.Podcast> podcasts = api.getPodcasts().execute().body().getPodcasts();
        assertEquals(3, podcasts.size());
        PodcastsResponse.Podcast oneSeason = podcasts.get(0);
        assertEquals(7001, oneSeason.getId());
        assertEquals(1, oneSeason.getSeasons().size());
        PodcastsResponse.Season season = oneSeason.getSeasons().get(0);
        assertEquals(8101, season.getId());
        assertEquals(3, season.getImages().size());
        // With a single season, the podcast reports three images, the same number its season has.
        assertEquals(3, oneSeason.getImages().size());
        assertEquals(6, oneSeason.getEpisodesCount());
        assertEquals(2, podcasts.get(1).getSeasons().size());
        assertEquals(2, podcasts.get(1).getSeasons().get(1).getSeasonNumber());
    }

    @Test
    public void episodesPageByLinesAndFilterByDate() throws Exception {
        // 32 | 8 is 40, one bit for each image size; the first episode below comes back with two
        // images, one for each bit.
        int squareAndMedium = 32 | 8;
        // Pages are given as 1-based, inclusive line ranges, 1–40 and then 41–80, and the ids run
        // on by one across the boundary.
        List<EpisodesResponse.Episode> first = api.getPodcastEpisodesWithoutDate(7003, 1, 40, squareAndMedium).execute().body().getEpisodes();
        List<EpisodesResponse.Episode> next = api.getPodcastEpisodesWithoutDate(7003, 41, 80, squareAndMedium).execute().body().getEpisodes();
        assertEquals(40, first.size());
        assertTrue(!next.isEmpty());
        assertEquals(first.get(39).getId() + 1, next.get(0).getId());
        assertEquals(2, first.get(0).getImages().size());
        assertTrue(first.get(0).getAudioUrl().startsWith(backend.url() + "/podcasts/audio/"));

        String tenDaysAgo = LocalDateTime.now(LISBON).minusDays(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // With a changed-since date ten days back and 0, 0 for the lines, only episodes published
        // inside that window are returned.
        List<EpisodesResponse.Episode> changed = api.getPodcastEpisodes(7001, 0, 0, tenDaysAgo, squareAndMedium).execute().body().getEpisodes();
        assertEquals(2, changed.size()); // published 2 and 9 days ago
        assertEquals(8101, changed.get(0).getSeason().getId());
    }

    @Test
    public void articlesFirstPageThenSearchPagesAndBody() throws Exception {
        List<ApiTemDeVerFromWebService.ApiTemDeVerVideo> first = api.getVideos().execute().body().getApiTemDeVerVideoList();
        List<ApiTemDeVerFromWebService.ApiTemDeVerVideo> next = api.searchVideos(21, 40).execute().body().getApiTemDeVerVideoList();
        assertEquals(20, first.size());
        assertEquals(first.get(19).getId() - 1, next.get(0).getId());
        assertTrue(first.get(0).getDate().after(next.get(0).getDate()));

        ApiTemDeVerBody body = api.getArticleInfo(3025).execute().body();
        assertEquals(3025, body.getId());
        assertEquals("concerto-surpresa", body.getSeoTitle());
        assertEquals(2, body.getApiVideoItemList().size());
        // An article without videos gives a null list, not an empty one.
        assertNull(api.getArticleInfo(1).execute().body().getApiVideoItemList());
    }

    @Test
    public void lyricJoinsItsTwoParts() throws Exception {
        ApiLyric lyric = api.getSongLyric(101).execute().body();
        assertEquals(501, lyric.getLyricId());
        // The stored text is over 400 characters long, and getLyricText is expected to return all
        // of it, equal once both sides are trimmed.
        String stored = Files.readString(Path.of("stubs/backend/data/lyrics/101.txt"));
        assertTrue(stored.length() > 400);
        assertEquals(stored.trim(), lyric.getLyricText().trim());
    }

    @Test
    public void playLogOfYesterdayCarriesItsDates() throws Exception {
        String yesterday = LocalDate.now(LISBON).minusDays(1).toString();
        ApiPassouLog log = api.getNowPlayingLog("rc-fm_" + yesterday + ".xml").execute().body();
        for (ApiPassouLog.ApiPassouLogRecord record : log.getApiPassouLogRecordList()) {
            // getDate is called on each record before getDateStr is read, and log.setDate runs
            // before log.getDate; the assertions depend on that order.
            record.getDate();
            assertEquals(yesterday, record.getDateStr());
        }
        log.setDate();
        assertEquals(yesterday, log.getDate());
        assertEquals(5, log.getApiPassouLogRecordList().size());
        assertTrue(log.getApiPassouLogRecordList().get(0).getMcr().getSongFilename().startsWith(backend.url() + "/clips/"));
        // A date that has no log file gives a 404 code rather than an exception.
        assertEquals(404, api.getNowPlayingLog("rc-fm_2001-01-01.xml").execute().code());
    }

    @Test
    public void nowPlayingOfARadioFile() throws Exception {
        Nowplaying now = api.getRadioNowPlaying("nowplaying_rc_rock.xml").execute().body();
        assertTrue(now.getZenon().getId().startsWith("ZN"));
        assertTrue(now.getMcrSong().getName() != null);
        assertEquals("RC Rock", now.getRadioName());

        // The same feed again equals it before its own getters ran, and keeps its hash after
        Nowplaying again = api.getRadioNowPlaying("nowplaying_rc_rock.xml").execute().body();
        Set<Nowplaying> seen = new HashSet<>(Collections.singleton(again));
        assertEquals(now, again);
        assertTrue(seen.contains(again));
    }

    @Test
    public void contentVersionServerTimeAndConnectivity() throws Exception {
        assertEquals(Files.readString(Path.of("stubs/backend/data/version.txt")).trim(), api.getContentVersion().execute().body());

        String time = api.getServerTime().execute().body().string();
        // The server time carries a zone offset (pattern X), so it can be compared with the local
        // clock to within 30 s whatever zone each side uses.
        Date server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss X").parse(time);
        assertTrue(Math.abs(server.getTime() - System.currentTimeMillis()) < 30_000);

        Response<okhttp3.ResponseBody> check = api.checkConnectivity().execute();
        // The connectivity check is answered with 204 No Content.
        assertEquals(204, check.code());
    }
}
