/*
 * Shows one podcast's description, cover header and episode list, and sends a play request to the
 * main activity when an episode is tapped. onCreateView wires everything together. The podcast
 * observer fills podcastDetail, podcastName, podcastSlug and squareImage, which the click handler
 * and the cover callbacks read later. The now-playing observer stores the latest state in
 * nowPlaying, then highlights and scrolls to the playing episode. The two observers can fire in
 * either order, so each parses the now-playing id and scrolls once the data it needs is there.
 * More episodes are requested through the endless scroll listener.
 */
package com.evravio.ui.podcast;

import scroll.EndlessScrollListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.Nowplaying;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.podcast.EpisodesAdapter;
import app.data.EpisodeGroup;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.Season;
import app.ui.binding.PodcastDetailBinding;

import viewmodel.PodcastDetailFragmentArgs;
import viewmodel.PodcastDetailViewModel;

public class PodcastDetailFragment extends Fragment {

    public PodcastDetailViewModel podcastViewModel;
    public EndlessScrollListener scrollListener;
    public PodcastDetailBinding binding;
    public Playlist podcastDetail;
    public EpisodesAdapter adapter;
    public int podcastId;
    public String podcastSlug = "", podcastName = "", squareImage;
    /**
     * Set to false at the end of every onResume, so only later resumes can report a screen view.
     */
    public boolean firstResume = true;
    public int lastEpisodeIndex = -1;
    public Nowplaying nowPlaying = null;
    /**
     * Episode index parsed from the latest now-playing id.
     */
    public int playingEpisodeIndex = -1;
    /**
     * Kept in a field because Picasso holds targets only weakly. Every callback shows the header
     * with the podcast title, passing the bitmap only on success. Nothing happens before
     * podcastDetail is set.
     */
    public Target coverTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // The load can finish after the fragment has left its activity, when getActivity
            // returns null.
            final FragmentActivity activity = getActivity();
            if (activity != null && podcastDetail != null) {
                ((MainActivity)activity).showHeader(null, podcastDetail.podcast.podcast.getTitle());
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            final FragmentActivity activity = getActivity();
            if (activity != null && podcastDetail != null) {
                ((MainActivity)activity).showHeader(null, podcastDetail.podcast.podcast.getTitle());
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            final FragmentActivity activity = getActivity();
            if (activity != null && podcastDetail != null) {
                ((MainActivity)activity).showHeader(bitmap, podcastDetail.podcast.podcast.getTitle());
            }
        }
    };

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is valid only from here until onDestroyView, which nulls it.
        binding = PodcastDetailBinding.inflate(inflater, container, false);
        // Scoped to this fragment, so the view model survives configuration changes while the
        // fragment lives.
        podcastViewModel = new ViewModelProvider(this).get(PodcastDetailViewModel.class);
        final NavController navController = NavHostFragment.findNavController(this);
        // podcastId comes from the navigation arguments and drives every fetch, filter and play
        // request below.
        podcastId = PodcastDetailFragmentArgs.fromBundle(getArguments()).getPodcastId();
        PodcastDetailFragmentArgs.fromBundle(getArguments()).getPodcastSlug();

        adapter = new EpisodesAdapter(new EpisodesAdapter.EpisodeClickListener() {
            @Override
            public void onEpisodeClick(EpisodeGroup episodeGroup, Season season, int position) {
                // The play request carries the podcast and episode ids, the tapped adapter
                // position, page paths, artist name, image and an optional start position.
                final Intent toPlayer = new Intent();
                toPlayer.setAction("PLAY_PODCAST_ACTION");
                toPlayer.putExtra("MP3_PLAYLIST_PODCAST_ID", podcastId);
                toPlayer.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", episodeGroup.episode.getId());
                toPlayer.putExtra("MP3_PLAYLIST_PODCAST_START_POS", position);
                toPlayer.putExtra("MP3_PLAYLIST_PODCAST_SLUG", "https://station.example/podcasts/" + podcastSlug);
                // The episode path is the season slug, a slash, then the episode slug, e.g.
                // "s1/ep-2".
                toPlayer.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_SLUG", season.getSlug() + "/" + episodeGroup.episode.getSlug());
                toPlayer.putExtra("MP3_FILE_ARTIST", podcastName);
                String image = null;
                // The first item of type "square" among the episode's images wins, compared
                // case-insensitively.
                for (ImageInfo info : episodeGroup.items) {
                    if (info.getType().equalsIgnoreCase("square")) {
                        image = info.getUrl();
                        break;
                    }
                }
                if (image == null) {
                    // squareImage is set only when the podcast carries a "square" image; if it
                    // doesn't, the player gets no image.
                    image = squareImage;
                }
                toPlayer.putExtra("MP3_ALBUM_IMAGE", image);
                // Resume from the saved position unless the episode is practically finished
                if (episodeGroup.episode.getPositionMillis() + 2000 < episodeGroup.episode.getDurationMillis()) {
                    // With a 60000 ms duration, a saved position of 57000 resumes because 59000 <
                    // 60000. A position of 58000 does not, because 60000 is not below 60000, so
                    // the extra is left out.
                    toPlayer.putExtra("MP3_START_POSITION", episodeGroup.episode.getPositionMillis());
                }

                final MainActivity main = (MainActivity)requireActivity();
                // The player intent is sent here, once, before navigating.
                main.launchPlayerIntent(toPlayer);

                // Navigates to this same detail destination with the episode id and position,
                // which opens a fresh detail screen for the podcast.
                final PodcastDetailFragmentDirections.ActionPodcastDetailFragmentSelf
                        action = PodcastDetailFragmentDirections.actionPodcastDetailFragmentSelf();
                action.setPodcastId(podcastId);
                action.setPodcastEpisodeId(episodeGroup.episode.getId());
                action.setPodcastPosition(position);
                // NavController.navigate throws IllegalArgumentException when the action isn't
                // reachable from the current destination. The error is dropped, and the play
                // request has already been sent.
                try {
                    navController.navigate(action);
                } catch (IllegalArgumentException ignored) {
                }
            }
        });
        binding.podcastEpisodesRecyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.podcastEpisodesRecyclerView.setLayoutManager(layoutManager);
        binding.podcastEpisodesRecyclerView.setHasFixedSize(true);
        // Observed with the view lifecycle, so updates stop after onDestroyView.
        podcastViewModel.getPodcast(podcastId).observe(getViewLifecycleOwner(), new Observer<>() {
            @Override
            public void onChanged(Playlist playlist) {
                if (playlist == null) {
                    return;
                }
                // Playlists for any podcast other than the one in the arguments are ignored.
                if (playlist.podcast.podcast.getId() != podcastId) {
                    return;
                }
                // True only for the first playlist this fragment receives. The scroll to the
                // playing episode further down happens only then, so later updates leave the
                // scroll position alone.
                boolean wasNull = podcastDetail == null;
                podcastDetail = playlist;
                podcastName = playlist.podcast.podcast.getTitle();
                podcastSlug = playlist.podcast.podcast.getSlug();
                if (playlist.podcast.podcast.getDescription() != null && !playlist.podcast.podcast.getDescription().isEmpty()) {
                    // Removes anchor elements together with their link text before rendering the
                    // rest as HTML, so "Hear <a href='x'>more</a> now" shows "Hear  now". Because
                    // . does not match line breaks, an anchor whose text spans lines is kept.
                    final String text = playlist.podcast.podcast.getDescription().replaceAll("<a[^>]*>(.*?)</a>", "");
                    binding.sinopseTextView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    // A null or empty description hides the text view.
                    binding.sinopseTextView.setVisibility(View.GONE);
                }
                // A "medium" image starts a cover load whose result reaches the header through
                // coverTarget. A "square" image is remembered as fallback art for episode taps,
                // and if several match, the last one is kept.
                for (ImageInfo image : playlist.podcast.images) {
                    if (image.getType().equalsIgnoreCase("medium")) {
                        Picasso.get().load("https://station.example/" + image.getUrl()).into(coverTarget);
                    }
                    else if (image.getType().equalsIgnoreCase("square")) {
                        squareImage = image.getUrl();
                    }
                }
                // The adapter gets the new data before the scroll below uses an episode index.
                adapter.setPodcastData(playlist);
                // Now-playing ids look like PODCAST_EPISODE_ID_<podcastId>_<...>_<episodeIndex>
                if (nowPlaying != null && nowPlaying.getZenon().getId() != null && nowPlaying.getZenon().getId().startsWith("PODCAST_EPISODE_ID_")) {
                    // Example: "PODCAST_EPISODE_ID_12_5_3" leaves "12_5_3", which splits into
                    // "12", "5" and "3", giving podcast 12 and episode index 3. Any other number
                    // of parts is reported to Crashlytics and ends the handling.
                    final String idPart = nowPlaying.getZenon().getId().split("PODCAST_EPISODE_ID_")[1];
                    final String[] parts = idPart.split("_");
                    if (parts.length != 3) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception("issue with podcast episode: " + nowPlaying.getZenon().getId()));
                        return;
                    }
                    final String pId = parts[0];
                    final String episodeIndex = parts[2];
                    // Scrolls the playing episode to the top only when it belongs to this podcast
                    // and this is the first playlist.
                    if (podcastId == Integer.parseInt(pId) && wasNull) {
                        layoutManager.scrollToPositionWithOffset(Integer.parseInt(episodeIndex), 0);
                    }
                }
            }
        });

        // When the list nears its end, asks the view model for more episodes of this podcast,
        // passing totalItemsCount from the listener.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                podcastViewModel.fetchNextEpisodes(podcastId, totalItemsCount);
            }
        };
        binding.podcastEpisodesRecyclerView.addOnScrollListener(scrollListener);

        podcastViewModel.getNowPlaying().observe(getViewLifecycleOwner(), new Observer<Nowplaying>() {
            @Override
            public void onChanged(Nowplaying nowPlaying) {
                // Stored even when the id is not a podcast episode, so the podcast observer always
                // sees the latest state.
                PodcastDetailFragment.this.nowPlaying = nowPlaying;
                if (nowPlaying.getZenon().getId() == null || !nowPlaying.getZenon().getId().startsWith("PODCAST_EPISODE_ID_")) {
                    return;
                }
                final String idPart = nowPlaying.getZenon().getId().split("PODCAST_EPISODE_ID_")[1];
                final String[] parts = idPart.split("_");
                if (parts.length != 3) {
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception("issue with podcast episode: " + nowPlaying.getZenon().getId()));
                    return;
                }
                final String pId = parts[0];
                final String episodeIndex = parts[2];
                // Recorded before the podcast check, so it can hold an index from another podcast.
                playingEpisodeIndex = Integer.parseInt(episodeIndex);
                // For this podcast, marks the episode in the adapter and scrolls it to the top on
                // every change, unlike the first-load-only scroll in the podcast observer.
                if (podcastId == Integer.parseInt(pId)) {
                    if (adapter != null) {
                        adapter.setSelectedPosition(Integer.parseInt(episodeIndex));
                    }
                    layoutManager.scrollToPositionWithOffset(Integer.parseInt(episodeIndex), 0);
                }
            }
        });

        // The toast only warns; the observers and loads are set up either way.
        if (!podcastViewModel.hasInternet()) {
            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter before dropping the binding lets the RecyclerView let go of it
        // while the fragment instance lives on.
        binding.podcastEpisodesRecyclerView.setAdapter(null);
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume never reports a screen view; later ones report only once the podcast
        // has loaded.
        if (!firstResume && podcastDetail != null) {
            ((MainActivity)requireActivity()).trackScreenView("Podcast " + podcastName + " - " + podcastDetail.podcast.podcast.getTitle(), "PodcastDetailFragment");
        }
        firstResume = false;
        ((MainActivity)requireActivity()).hideSettingsButton();
        ((MainActivity)requireActivity()).showBottomPlayer();
    }
}
