/*
 * Runs the app's Room database, as AppDatabase.getDatabase builds it on the Robolectric
 * application, through its ContentDao. The tests cover podcast sync, episode integrity checks,
 * replacing radios and articles, cascading deletes, LiveData queries, and recovery from a damaged
 * file. Every DAO call goes through StubApp.onDb, which submits the work to AppDatabase.executor
 * and waits up to ten seconds for it. tearDown closes and clears the shared instance, so each test
 * opens the database again.
 */
package com.evravio.database;

import static com.evravio.StubApp.onDb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.data.Article;
import app.data.ContentDao;
import app.data.Episode;
import app.data.EpisodeEntry;
import app.data.EpisodeImageJoin;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.Podcast;
import app.data.PodcastImageJoin;
import app.data.Season;
import app.data.SeasonImageJoin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The database as AppDatabase.getDatabase builds it. Room refuses queries on the main thread,
 * which is the test's thread, so the DAO is called on the app's database executor.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private Application context;
    private ContentDao dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // getDatabase keeps one shared instance in AppDatabase.instance; tearDown and
        // aCorruptDatabaseFileIsRecreatedEmpty close and clear it.
        dao = AppDatabase.getDatabase(context).getAlbumDao();
    }

    @After
    public void tearDown() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
    }

    /**
     * The id is always 1, so repeated calls describe the same podcast row with only the title
     * changed.
     */
    private static Podcast podcast(String title) {
        return new Podcast(1, "Autor", new Date(1000), "Sobre", 0, "pod-um", "tags", "texto", title);
    }

    // Constructor order = column order: seasonNumber, description, seoTitle, title, fkPodcastId.
    private static final Season SEASON = new Season(10, 1, "Primeira", "t1", "Temporada 1", 1, new Date(2000));

    private static Episode episode(int id, int seasonId, String title) {
        // The id and the season id vary per episode; checkIntegrity tests the season id against
        // the seasons already stored.
        return new Episode(id, seasonId, "ep.mp3", "Autor", new Date(3000), 600, "Sobre", null, 0, "ep-" + id, "tags", "texto", title);
    }

    private void sync(String podcastTitle, String imageVersion) throws Exception {
        // Each join list holds the same pair twice, so one sync must accept a duplicate within its
        // own call as well as rows an earlier sync stored.
        List<PodcastImageJoin> podcastImages = Arrays.asList(new PodcastImageJoin(1, 5), new PodcastImageJoin(1, 5));
        List<SeasonImageJoin> seasonImages = Arrays.asList(new SeasonImageJoin(10, 6), new SeasonImageJoin(10, 6));
        onDb(() -> {
            dao.syncAll(Collections.singletonList(podcast(podcastTitle)), Collections.singletonList(SEASON),
                    Arrays.asList(new ImageInfo(5, "p.jpg", imageVersion), new ImageInfo(6, "s.jpg", "medium")),
                    podcastImages, seasonImages);
            return null;
        });
    }

    @Test
    public void syncAllUpsertsInOrderAndSkipsExistingJoins() throws Exception {
        // The second sync changes the title and the type of image 5; the assertions expect the new
        // values and still exactly one podcast.
        sync("Pod Um", "square");
        sync("Pod Um novo", "medium");

        assertEquals("Pod Um novo", onDb(() -> dao.getPodcastById(1)).getTitle());
        // getPosition returns the season number 1 and getImageUrl returns the title, going by the
        // constructor order noted above SEASON.
        assertEquals(1, (int) onDb(() -> dao.getSeason(10)).getPosition());
        assertEquals("Temporada 1", onDb(() -> dao.getSeason(10)).getImageUrl());
        assertEquals("medium", onDb(() -> dao.getImage(5)).getType());
        assertNotNull(onDb(() -> dao.getPodcastImage(1, 5)));
        assertNotNull(onDb(() -> dao.getSeasonImage(10, 6)));
        assertEquals(1, (int) onDb(() -> dao.countPodcasts()));
    }

    @Test
    public void checkIntegrityStoresWhatItCanAndReportsOrphans() throws Exception {
        sync("Pod Um", "square");
        // Episode 101 names season 99, which no sync stored, and join (100, 8) names image 8,
        // which is absent from the image list.
        String result = onDb(() -> dao.checkIntegrity(
                Arrays.asList(episode(100, 10, "Episódio 1"), episode(101, 99, "Sem temporada")),
                Collections.singletonList(new ImageInfo(7, "e.jpg", "medium")),
                Arrays.asList(new EpisodeImageJoin(100, 7), new EpisodeImageJoin(101, 7), new EpisodeImageJoin(100, 8))));

        // Each orphan adds one entry ending in "; ": episodes without a season first, then joins
        // whose episode is missing, then joins whose image is missing.
        assertEquals("episode with no season id:101 season:99; "
                + "episode image with no episode in db id:101 image:7; "
                + "episode image with no image in db id:8 episode:100; ", result);
        // The orphans are skipped while the rest of the batch is stored.
        assertNull(onDb(() -> dao.getEpisodeById(101)));
        assertNotNull(onDb(() -> dao.getEpisodeImage(100, 7)));
        EpisodeEntry entry = onDb(() -> dao.getEpisodeEntry(100));
        assertEquals("Episódio 1", entry.getTitle());
        assertEquals("Pod Um", entry.season.podcast.podcast.getTitle());
        // The first tag is p.jpg, the podcast image from sync, not the episode's own e.jpg.
        assertEquals("p.jpg", entry.getTags().get(0).getUrl());

        // An episode already stored is updated, and the latest one stands for its podcast.
        assertEquals("", onDb(() -> dao.checkIntegrity(Collections.singletonList(episode(100, 10, "Novo")),
                Collections.emptyList(), Collections.emptyList())));
        // getEpisode is looked up by podcast id 1 here, and getImageUrl returns the updated
        // episode title.
        assertEquals("Novo", onDb(() -> dao.getEpisode(1)).getImageUrl());
    }

    @Test
    public void saveRadiosAndReplaceArticlesReplaceWhatWasStored() throws Exception {
        // Both saveRadios and replaceArticles drop earlier rows instead of merging: after two
        // saves only radio 3 remains, and after two replaces only article 3.
        onDb(() -> {
            dao.saveRadios(new DbRadio(1, 1, "Um", "um.png", null, null, null, null, null, "um"),
                    new DbRadio(2, 2, "Dois", "dois.png", null, null, null, null, null, "dois"));
            dao.saveRadios(new DbRadio(3, 1, "Tres", "tres.png", null, null, null, null, null, "tres"));
            dao.replaceArticles(Arrays.asList(new Article(new Date(1), "a.jpg", 1, "a", "A", "a"),
                    new Article(new Date(2), "b.jpg", 2, "b", "B", "b")));
            dao.replaceArticles(Collections.singletonList(new Article(new Date(3), "c.jpg", 3, "c", "C", "c")));
            return null;
        });
        assertEquals(1, (int) onDb(() -> dao.countRadios()));
        assertNull(onDb(() -> dao.getRadio("um")));
        assertEquals("Tres", onDb(() -> dao.getRadio("tres")).getRadioName());
        // The caller checks the article count for stored videos.
        assertEquals(1, (int) onDb(() -> dao.countArticles()));
    }

    @Test
    public void deletingAPodcastCascadesToSeasonsEpisodesAndImageLinks() throws Exception {
        sync("Pod Um", "square");
        // Join (100, 6) reuses image 6, which sync stored as the season image.
        onDb(() -> dao.checkIntegrity(Collections.singletonList(episode(100, 10, "Episódio 1")),
                Collections.emptyList(), Collections.singletonList(new EpisodeImageJoin(100, 6))));

        onDb(() -> {
            dao.removePodcasts(podcast("Pod Um"));
            return null;
        });

        assertNull(onDb(() -> dao.getSeason(10)));
        assertEquals(0, (int) onDb(() -> dao.countEpisodes()));
        assertNull(onDb(() -> dao.getPodcastImage(1, 5)));
        assertNull(onDb(() -> dao.getSeasonImage(10, 6)));
        assertNull(onDb(() -> dao.getEpisodeImage(100, 6)));
        // The image row itself survives; only the link rows are deleted.
        assertNotNull(onDb(() -> dao.getImage(6)));
    }

    @Test
    public void podcastGroupsLiveDataUpdatesAfterAnInsert() throws Exception {
        // observeForever keeps the LiveData active without a lifecycle owner, so Room runs its
        // query; the no-op observer is removed at the end.
        LiveData<List<Playlist>> live = dao.getPodcastsLive();
        Observer<List<Playlist>> observer = value -> { };
        live.observeForever(observer);
        // The empty tables first yield an empty list.
        awaitValue(live, 0);

        sync("Pod Um", "square");
        onDb(() -> dao.checkIntegrity(Collections.singletonList(episode(100, 10, "Episódio 1")),
                Collections.emptyList(), Collections.singletonList(new EpisodeImageJoin(100, 6))));
        // Waiting for size 1 alone could stop at a value delivered after sync but before the
        // episode was inserted, so awaitValue also requires an episode in the first season.
        awaitValue(live, 1);

        Playlist playlist = live.getValue().get(0);
        assertEquals("Pod Um", playlist.podcast.podcast.getTitle());
        assertEquals("p.jpg", playlist.podcast.images.get(0).getUrl());
        assertEquals("s.jpg", playlist.seasons.get(0).images.get(0).getUrl());
        assertEquals(100, playlist.seasons.get(0).episodes.get(0).episode.getId());
        // getSize on the episode's item gives "medium", the type of image 6.
        assertEquals("medium", playlist.seasons.get(0).episodes.get(0).items.get(0).getSize());
        live.removeObserver(observer);
    }

    @Test
    public void radiosLiveDataHoldsTheRadios() throws Exception {
        onDb(() -> {
            dao.saveRadios(new DbRadio(1, 1, "Um", "um.png", null, null, null, null, null, "um"));
            return null;
        });
        LiveData<List<DbRadio>> live = dao.getRadiosLive();
        Observer<List<DbRadio>> observer = value -> { };
        live.observeForever(observer);
        // Up to 400 rounds 25 ms apart, about 10 s, each running the main looper so a posted value
        // can be delivered.
        for (int i = 0; i < 400 && live.getValue() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("Um", live.getValue().get(0).getRadioName());
        live.removeObserver(observer);
    }

    /**
     * Polls up to 400 times, 25 ms apart, running queued main-looper tasks each time and returning
     * once the value has the wanted size. For a size above 0, the first playlist must also have a
     * first season holding an episode; an empty season list would make get(0) throw.
     */
    private static void awaitValue(LiveData<List<Playlist>> live, int size) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            List<Playlist> value = live.getValue();
            if (value != null && value.size() == size && (size == 0 || !value.get(0).seasons.get(0).episodes.isEmpty())) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("LiveData never held " + size + " podcast(s): " + live.getValue());
    }

    @Test
    public void aCorruptDatabaseFileIsRecreatedEmpty() throws Exception {
        sync("Pod Um", "square");
        // Closing through tearDown leaves no open connection on the file before its bytes are
        // overwritten.
        tearDown();
        // The header and schema page stay readable; the table pages after them are overwritten.
        File file = context.getDatabasePath("Albuns.db");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The fill length is the file length minus 8192, so the file must be longer than 8192
            // bytes or the array size goes negative.
            byte[] garbage = new byte[(int) out.length() - 8192];
            Arrays.fill(garbage, (byte) 0x5a);
            out.seek(8192);
            out.write(garbage);
        }

        // Opening again must notice the damage and start from a new, empty file rather than fail.
        dao = AppDatabase.getDatabase(context).getAlbumDao();

        assertEquals(0, (int) onDb(() -> dao.countPodcasts()));
        sync("Pod Um", "square");
        assertEquals(1, (int) onDb(() -> dao.countPodcasts()));
        // After new rows are written, isDatabaseIntact reports the recreated file as intact.
        assertTrue(AppDatabase.isDatabaseIntact(context));
    }
}
