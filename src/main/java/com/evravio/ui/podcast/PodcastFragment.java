/*
 * Lists podcasts and turns a tap on an episode into a play request plus a move to that podcast's
 * detail screen. The adapter reports two kinds of event. Load-more requests go to the view model
 * with the podcast id and item count. Episode taps carry a playlist and a flat position. The tap
 * handler finds the episode at that position by walking sorted seasons and their sorted episodes.
 * It then sends the player intent to the main activity, pops back to the podcast list destination
 * and navigates to the detail screen. The adapter gets the podcast list on each change of the view
 * model's live data.
 */
package com.evravio.ui.podcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evravio.MainActivity;
import com.evravio.R;

import app.podcast.PodcastsAdapter;
import app.data.EpisodeGroup;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.SeasonGroup;
import app.ui.binding.PodcastBinding;

import playlist.PlaylistAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import viewmodel.PodcastListViewModel;

public class PodcastFragment extends Fragment {

    public PodcastListViewModel podcastListViewModel;
    public PodcastBinding binding;
    public NavController navController;
    public PodcastsAdapter adapter;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PodcastBinding.inflate(inflater, container, false);
        this.podcastListViewModel = new ViewModelProvider(this).get(PodcastListViewModel.class);
        this.navController = NavHostFragment.findNavController(this);

        adapter = new PodcastsAdapter();
        adapter.setPodcastListener(new PodcastsAdapter.PodcastListener() {
            @Override
            public void onLoadMore(int podcastId, int itemCount) {
                podcastListViewModel.fetchNextEpisodes(podcastId, itemCount);
            }
        });
        adapter.setEpisodeListener(new PlaylistAdapter.EpisodeClickListener() {
            @Override
            public void onEpisodeClick(Playlist playlist, int episodeInitialPosition) {
                boolean found = false;
                String albumImage = null;
                // The first "medium" image of the podcast, matched case-insensitively, is the
                // fallback art for episodes without one of their own.
                for (ImageInfo info : playlist.podcast.images) {
                    if (info.getType().equalsIgnoreCase("medium")) {
                        albumImage = info.getUrl();
                        break;
                    }
                }
                // Works on copies so sorting leaves the playlist's own lists untouched. The order
                // is the natural ordering of SeasonGroup and EpisodeGroup.
                final List<SeasonGroup> sortedSeasons = new ArrayList<>(playlist.seasons);
                if (!sortedSeasons.isEmpty()) {
                    Collections.sort(sortedSeasons);
                }
                // index counts episodes across seasons in sorted order until it equals
                // episodeInitialPosition. With seasons of 2 and 3 episodes, position 3 passes
                // indexes 0 and 1 in the first season and 2 in the second, then plays the second
                // season's second episode. A position past the last episode matches nothing, so no
                // intent is sent and no navigation happens.
                int index = 0;
                for (SeasonGroup group : sortedSeasons) {
                    final List<EpisodeGroup> sortedEpisodes = new ArrayList<>(group.episodes);
                    if (!sortedEpisodes.isEmpty()) {
                        Collections.sort(sortedEpisodes);
                    }
                    for (EpisodeGroup eps : sortedEpisodes) {
                        if (index != episodeInitialPosition) {
                            index++;
                            continue;
                        }
                        found = true;
                        final Intent toPlayer = new Intent();
                        toPlayer.setAction("PLAY_PODCAST_ACTION");
                        toPlayer.putExtra("MP3_PLAYLIST_PODCAST_ID", playlist.podcast.podcast.getId());
                        toPlayer.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", eps.episode.getId());
                        toPlayer.putExtra("MP3_PLAYLIST_PODCAST_START_POS", episodeInitialPosition);
                        toPlayer.putExtra("MP3_PLAYLIST_PODCAST_SLUG", "https://station.example/podcasts/" + playlist.podcast.podcast.getSlug());
                        toPlayer.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_SLUG", group.season.getSlug() + "/" + eps.episode.getSlug());
                        toPlayer.putExtra("MP3_FILE_ARTIST", playlist.podcast.podcast.getTitle());
                        // An episode's own first "medium" image takes precedence over the podcast
                        // art.
                        String image = null;
                        for (ImageInfo info : eps.items) {
                            if (info.getType().equalsIgnoreCase("medium")) {
                                image = info.getUrl();
                                break;
                            }
                        }
                        if (image == null) {
                            image = albumImage;
                        }
                        toPlayer.putExtra("MP3_ALBUM_IMAGE", image);
                        // Resume from the saved position unless the episode is practically finished
                        if (eps.episode.getPositionMillis() + 2000 < eps.episode.getDurationMillis()) {
                            // With a 30000 ms duration, a saved position of 27000 is sent, since
                            // 29000 < 30000. A position of 28000 is not sent.
                            toPlayer.putExtra("MP3_START_POSITION", eps.episode.getPositionMillis());
                        }

                        final MainActivity main = (MainActivity)requireActivity();
                        main.launchPlayerIntent(toPlayer);

                        final PodcastFragmentDirections.ActionNavigationPodcastToPodcastDetailFragment action =
                                PodcastFragmentDirections.actionNavigationPodcastToPodcastDetailFragment();
                        // Unlike the detail screen's self action, the podcast id here comes from
                        // the tapped playlist, not from arguments.
                        action.setPodcastId(playlist.podcast.podcast.getId());
                        action.setPodcastEpisodeId(eps.episode.getId());
                        action.setPodcastPosition(episodeInitialPosition);
                        try {
                            // Returns to the podcast list destination and keeps it, so the detail
                            // screen is pushed directly on top of it.
                            navController.popBackStack(R.id.navigationPodcasts, false);
                        } catch (IllegalArgumentException ignored) {
                            navController.popBackStack(R.id.navigationPodcasts, false);
                        }
                        try {
                            // An IllegalArgumentException from navigate is dropped; the play
                            // request has already gone out.
                            navController.navigate(action);
                        } catch (IllegalArgumentException ignored) {
                        }
                        // Leaves the episode loop after the match, and found then ends the season
                        // loop.
                        break;
                    }
                    if (found) {
                        break;
                    }
                }
            }
        });
        binding.podcastRecyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.podcastRecyclerView.setLayoutManager(layoutManager);
        binding.podcastRecyclerView.setHasFixedSize(true);
        // Observed with the view lifecycle, so adapter updates stop once the view is destroyed.
        podcastListViewModel.getPodcasts().observe(getViewLifecycleOwner(), new Observer<>() {
            @Override
            public void onChanged(List podcasts) {
                adapter.setPodcasts(podcasts);
            }
        });

        // The toast only warns; the list and observers are set up either way.
        if (!podcastListViewModel.hasInternet()) {
            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are anonymous classes that hold this fragment, so they are removed from
        // the adapter before the view is dropped.
        adapter.setPodcastListener(null);
        adapter.setEpisodeListener(null);
        binding.podcastRecyclerView.setAdapter(null);
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)requireActivity()).trackScreenView("Podcasts", "PodcastsFragment");
        ((MainActivity)requireActivity()).showSettingsButton();
        ((MainActivity)requireActivity()).showHeader(null, " ");
        ((MainActivity)requireActivity()).showBottomPlayer();
    }
}
