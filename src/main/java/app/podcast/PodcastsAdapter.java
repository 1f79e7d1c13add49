/*
 * Shows a vertical list of playlists. Each row holds a title and a horizontal RecyclerView whose
 * PlaylistAdapter receives just that one playlist. When EndlessScrollListener detects that a row's
 * inner list has been scrolled to its end, the row reports the podcast id and current item count
 * to podcastListener.
 */
package app.podcast;

import scroll.EndlessScrollListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;

import java.util.Collections;
import java.util.List;

import app.data.Playlist;
import playlist.PlaylistAdapter;

public class PodcastsAdapter extends ListAdapter<Playlist, PodcastsAdapter.PodcastViewHolder> {

    /**
     * Read when a row binds, so it must be set before rows bind to reach their inner adapters.
     */
    public PlaylistAdapter.EpisodeListener episodeListener;
    public PodcastListener podcastListener;

    public PodcastsAdapter() {
        super(Playlist.DIFF_CALLBACK);
    }

    public interface PodcastListener {
        void onLoadMore(int podcastId, int itemCount);
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcasts_list_item, parent, false);
        return new PodcastViewHolder(itemView);
    }

    public void setPodcastListener(PodcastListener podcastListener) {
        this.podcastListener = podcastListener;
    }

    public void setPodcasts(List<Playlist> podcasts) {
        submitList(podcasts);
    }

    @Override
    public void onBindViewHolder(PodcastViewHolder holder, int position) {
        Playlist podcast = getItem(position);
        if (podcast != null) holder.bind(podcast);
    }

    @Override
    public void onViewRecycled(PodcastViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches the episode listener from the inner adapter of a row leaving the screen; bind
        // creates a fresh adapter when the holder is reused.
        holder.episodesAdapter.setListener(null);
    }

    public void setEpisodeListener(PlaylistAdapter.EpisodeListener listener) {
        this.episodeListener = listener;
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {

        public PlaylistAdapter episodesAdapter;

        public RecyclerView episodesRecycler;
        public AppCompatTextView titleView;

        public EndlessScrollListener scrollListener;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.podcast_list_item_title);
            episodesRecycler = itemView.findViewById(R.id.podcast_list_item_recyclerview);
        }

        public void bind(Playlist playlist) {
            titleView.setText(playlist.podcast.podcast.getTitle().toUpperCase());

            // A new inner adapter is created on every bind rather than reusing the one from the
            // previous bind.
            episodesAdapter = new PlaylistAdapter(episodeListener);
            episodesRecycler.setAdapter(episodesAdapter);

            final LinearLayoutManager manager = new LinearLayoutManager(
                    itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

            episodesRecycler.setLayoutManager(manager);
            episodesRecycler.setHasFixedSize(true);
            episodesAdapter.setLoading(false);
            episodesAdapter.submitList(Collections.singletonList(playlist));
            // Removes the listener added by this holder's previous bind, so recycled rows don't
            // accumulate scroll listeners that report an earlier podcast.
            episodesRecycler.removeOnScrollListener(scrollListener);
            scrollListener = new EndlessScrollListener(manager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // podcastListener is looked up when the scroll triggers, not at bind time, so
                    // it can be set after rows are shown.
                    podcastListener.onLoadMore(playlist.podcast.podcast.getId(), totalItemsCount);
                }
            };
            episodesRecycler.addOnScrollListener(scrollListener);
        }
    }
}
