/*
 * Checks the podcasts list and the podcast detail in the launched app against the stub backend's
 * three podcasts. The shared DAO is used to seed and read episodes. setUp waits until the first
 * sync has stored 6 + 7 + 40 episodes and StubApp reports itself settled, so every test starts
 * from the same data. Helpers find the screen the nav host shows and scroll rows or nested items
 * into view before returning their holders. A tap's effect is read from the next started-service
 * intent, which must be PLAY_PODCAST_ACTION and carries the podcast, episode, start position and
 * image handed to the player.
 */
package com.evravio.ui.podcast;

import static android.os.Looper.getMainLooper;
import static com.evravio.StubApp.onDb;
import static com.evravio.StubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.StubApp;
import com.evravio.database.AppDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.data.ContentDao;
import app.data.Episode;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.Repository;
import app.podcast.PodcastsAdapter;
import viewmodel.PodcastDetailFragmentArgs;

/**
 * The podcasts list and the podcast detail in the started app, on the stand-in backend's podcasts:
 * Conversas de Café (7001, 6 episodes), Histórias da Rádio (7002: season 2 with 3 episodes, season
 * 1 with 4) and O Resumo (7003, 44 or more, of which the first sync stores 40).
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {
    @Rule
    public final StubApp stubApp = new StubApp();
    private MainActivity activity;
    private ContentDao dao;

    @Before
    public void setUp() throws Exception {
        activity = stubApp.launch();
        // The DAO reaches the same database the screens observe, so rows changed through it show
        // up in the app.
        dao = AppDatabase.getDatabase(activity.getApplication()).getAlbumDao();
        // 53 in total: all of 7001 and 7002, and 7003's first 40.
        waitFor(() -> onDb(dao::countEpisodes) == 6 + 7 + 40 && StubApp.settled());
    }

    /**
     * The fragment the nav host is currently showing.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The list's row of that podcast, scrolled into view. */
    private PodcastsAdapter.PodcastViewHolder row(int podcastId) throws Exception {
        // Walks the current list until a row's podcast id matches. An id that is not listed runs
        // past the end and throws.
        PodcastFragment list = (PodcastFragment) screen();
        int index = 0;
        while (list.adapter.getCurrentList().get(index).podcast.podcast.getId() != podcastId) {
            index++;
        }
        // Rows are bound only once they are on screen, so the helper scrolls first and then waits
        // for the holder.
        list.binding.podcastRecyclerView.scrollToPosition(index);
        final int position = index;
        waitFor(() -> list.binding.podcastRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return (PodcastsAdapter.PodcastViewHolder) list.binding.podcastRecyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * The same scroll-then-wait step, for any list, including the nested episode lists inside
     * podcast rows.
     */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private void openList() throws Exception {
        activity.getNavController().navigate(R.id.navigationPodcasts);
        // Waits for three rows, one per stub podcast.
        waitFor(() -> screen() instanceof PodcastFragment && ((PodcastFragment) screen()).adapter.getItemCount() == 3);
    }

    private PodcastDetailFragment openDetail(int podcastId, int episodes) throws Exception {
        Bundle args = new Bundle();
        args.putInt("podcastId", podcastId);
        activity.getNavController().navigate(R.id.podcastDetailFragment, args);
        // episodes is the count the detail adapter reaches once loaded, for example 40 for 7003
        // after the first sync.
        waitFor(() -> screen() instanceof PodcastDetailFragment && ((PodcastDetailFragment) screen()).adapter.getItemCount() == episodes);
        return (PodcastDetailFragment) screen();
    }

    /**
     * Takes one intent off the started-services queue, which must be the podcast play action.
     */
    private Intent nextPlayIntent() {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals("PLAY_PODCAST_ACTION", intent.getAction());
        return intent;
    }

    @Test
    public void listShowsEachPodcastWithItsEpisodesNewestSeasonFirst() throws Exception {
        openList();
        assertEquals("CONVERSAS DE CAFÉ", row(7001).titleView.getText().toString());
        assertEquals(6, row(7001).episodesAdapter.getItemCount());
        assertEquals(40, row(7003).episodesAdapter.getItemCount());
        PodcastsAdapter.PodcastViewHolder historias = row(7002);
        assertEquals(7, historias.episodesAdapter.getItemCount());
        // season 2 (FM, newest first), then season 1
        assertEquals("FM, parte 3", ((TextView) item(historias.episodesRecycler, 0).itemView.findViewById(R.id.podcast_playlist_item_title)).getText().toString());
        // Position 3 is the first row of season 1, right after season 2's three episodes.
        assertEquals("Capítulo 4", ((TextView) item(historias.episodesRecycler, 3).itemView.findViewById(R.id.podcast_playlist_item_title)).getText().toString());
        // a row scrolled to its end fetches the podcast's next episodes
        item(row(7003).episodesRecycler, 39);
        // Each call to row() finds the holder again, so the poll reads the current adapter.
        waitFor(() -> row(7003).episodesAdapter.getItemCount() > 40);
    }

    @Test
    public void tappingAnEpisodePlaysItAndOpensTheDetailWithItSelected() throws Exception {
        openList();
        // Position 3 of Histórias da Rádio is Capítulo 4, episode 9007.
        item(row(7002).episodesRecycler, 3).itemView.performClick();
        shadowOf(getMainLooper()).idle();

        Intent play = nextPlayIntent();
        assertEquals(7002, play.getIntExtra("MP3_PLAYLIST_PODCAST_ID", -1));
        assertEquals(9007, play.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
        // The start-pos extra is the list index, 3. MP3_START_POSITION is 0 because the episode
        // has no play count yet.
        assertEquals(3, play.getIntExtra("MP3_PLAYLIST_PODCAST_START_POS", -1));
        assertEquals("https://station.example/podcasts/historias-da-radio", play.getStringExtra("MP3_PLAYLIST_PODCAST_SLUG"));
        assertEquals("os-primeiros-anos/capitulo-4", play.getStringExtra("MP3_PLAYLIST_PODCAST_EPISODE_SLUG"));
        assertEquals("Histórias da Rádio", play.getStringExtra("MP3_FILE_ARTIST"));
        assertEquals("/upload/episodes/medium/capitulo-4.jpg", play.getStringExtra("MP3_ALBUM_IMAGE"));
        assertEquals(0L, play.getLongExtra("MP3_START_POSITION", -1));

        // The same tap navigates to the detail with the episode id and the list position as
        // arguments.
        assertEquals(R.id.podcastDetailFragment, activity.getNavController().getCurrentDestination().getId());
        PodcastDetailFragmentArgs args = PodcastDetailFragmentArgs.fromBundle(activity.getNavController().getCurrentBackStackEntry().getArguments());
        assertEquals(9007, args.getPodcastEpisodeId());
        assertEquals(3, args.getPodcastPosition());
        waitFor(() -> screen() instanceof PodcastDetailFragment && ((PodcastDetailFragment) screen()).adapter.getItemCount() == 7);
        PodcastDetailFragment detail = (PodcastDetailFragment) screen();
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapsing_toolbar);
        waitFor(() -> "Histórias da Rádio".equals(String.valueOf(header.getTitle())));

        // the player reports the episode it started; the detail selects it
        Repository repository = Repository.getInstance();
        // Builds the repository's inner PlayEpisodeTask with the stored entry for 9007 and the
        // intent just sent, and runs it directly on the test thread.
        repository.new PlayEpisodeTask(repository, onDb(() -> dao.getEpisodeEntry(9007)), play).run();
        // The selection lands on index 3, the position the intent carried.
        waitFor(() -> detail.adapter.selectedPosition == 3);
        assertEquals("Capítulo 4", ((TextView) item(detail.binding.podcastEpisodesRecyclerView, 3).itemView
                .findViewById(R.id.podcast_episode_title_textView)).getText().toString());
    }

    @Test
    public void detailLoadsTheNextWindowAtTheEndOfTheList() throws Exception {
        PodcastDetailFragment detail = openDetail(7003, 40);
        // Scrolling to index 39, the last row stored by the first sync, makes the detail load its
        // next window.
        item(detail.binding.podcastEpisodesRecyclerView, 39);
        // the window arrives in more than one database update: the list's rows end in its last
        // (oldest) episode, Resumo 1 (9058), once they are all in
        waitFor(() -> detail.adapter.getItemCount() > 40
                && detail.adapter.getCurrentList().get(detail.adapter.getItemCount() - 1).episode.episode.getId() == 9058);
        assertEquals("Resumo 1", ((TextView) item(detail.binding.podcastEpisodesRecyclerView, detail.adapter.getItemCount() - 1)
                .itemView.findViewById(R.id.podcast_episode_title_textView)).getText().toString());
    }

    @Test
    public void partlyPlayedEpisodeResumesNearlyFinishedOneStartsOver() throws Exception {
        // Seeds play counts directly: 600 for 9001, and one less than its duration for 9002.
        onDb(() -> {
            Episode partly = dao.getEpisodeById(9001);
            partly.playCount = 600;
            Episode nearlyDone = dao.getEpisodeById(9002);
            nearlyDone.playCount = nearlyDone.getDuration() - 1;
            dao.updateEpisodes(partly, nearlyDone);
            return null;
        });
        PodcastDetailFragment detail = openDetail(7001, 6);
        item(detail.binding.podcastEpisodesRecyclerView, 0).itemView.performClick();
        Intent first = nextPlayIntent();
        assertEquals(9001, first.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
        // The stored 600 reaches the intent as 600_000, the start position in milliseconds.
        assertEquals(600_000L, first.getLongExtra("MP3_START_POSITION", -1));

        // the tap also opened the detail again, on the same podcast
        waitFor(() -> screen() != detail && ((PodcastDetailFragment) screen()).adapter.getItemCount() == 6);
        // Clearing the queue drops anything left from the first tap, so nextPlayIntent reads the
        // second tap's intent.
        shadowOf(activity).clearStartedServices();
        item(((PodcastDetailFragment) screen()).binding.podcastEpisodesRecyclerView, 1).itemView.performClick();
        Intent second = nextPlayIntent();
        assertEquals(9002, second.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
        // With one unit left before the end, the episode starts over, and no start-position extra
        // is sent at all.
        assertFalse(second.hasExtra("MP3_START_POSITION"));
    }

    @Test
    public void tapInTheDetailSendsThePlayIntentOnce() throws Exception {
        PodcastDetailFragment detail = openDetail(7001, 6);
        // One tap, and after that intent is consumed the queue must be empty.
        item(detail.binding.podcastEpisodesRecyclerView, 0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(9001, nextPlayIntent().getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void tapInTheDetailPlaysAnEpisodeWithoutSquareImages() throws Exception {
        onDb(() -> {
            // the square images of episode 9001 and of its podcast 7001 (the stub's image ids)
            for (int id : new int[] {3090013, 1070013}) {
                ImageInfo image = dao.getImage(id);
                // Changing the version from square leaves episode 9001 and podcast 7001 with no
                // square image.
                image.version = "tall";
                dao.updateImages(image);
            }
            return null;
        });
        // the podcasts the screens follow are reloaded without them
        waitFor(() -> ((List<Playlist>) Repository.getInstance().getPodcasts().getValue()).stream()
                .allMatch(p -> p.podcast.images.stream().noneMatch(i -> i.id == 1070013 && i.version.equals("square"))));
        PodcastDetailFragment detail = openDetail(7001, 6);
        item(detail.binding.podcastEpisodesRecyclerView, 0).itemView.performClick();
        Intent play = nextPlayIntent();
        assertEquals(9001, play.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
        // With no square image for the episode or its podcast, the intent carries no album image.
        assertNull(play.getStringExtra("MP3_ALBUM_IMAGE"));
    }

    @Test
    public void actionsWithArgumentsUnsetCompareHashAndPrint() {
        // Generated directions with every argument at its default, podcastId -1, podcastEpisodeId
        // -1 and podcastPosition 0. Equal instances must hash equally and print those values.
        PodcastDetailFragmentDirections.ActionPodcastDetailFragmentSelf self = PodcastDetailFragmentDirections.actionPodcastDetailFragmentSelf();
        assertEquals(PodcastDetailFragmentDirections.actionPodcastDetailFragmentSelf(), self);
        assertEquals(PodcastDetailFragmentDirections.actionPodcastDetailFragmentSelf().hashCode(), self.hashCode());
        assertTrue(self.toString().endsWith("{podcastId=-1, podcastEpisodeId=-1, podcastPosition=0}"));
        assertEquals(PodcastFragmentDirections.actionNavigationPodcastToPodcastDetailFragment(), PodcastFragmentDirections.actionNavigationPodcastToPodcastDetailFragment());
    }
}
