/*
 * Turns the single Playlist submitted to the list into a flat list of episode cards.
 * onCurrentListChanged copies and sorts its seasons and their episodes into the episodes field,
 * which getItemCount, getItemViewType and onBindViewHolder all index by position. The loading flag
 * adds a trailing progress card, and a click reports the submitted playlist with the card's
 * position in that flat list.
 */
package playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.data.EpisodeGroup;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.SeasonGroup;

/**
 * The episodes of one playlist, one card each, for a podcast's horizontal row. The list holds the
 * playlist as its single item; the cards follow the order the podcasts screen counts positions
 * in: seasons as SeasonGroup sorts them (newest first), then each season's episodes newest first.
 * While loading, one more card shows progress after the episodes.
 */
public class PlaylistAdapter extends ListAdapter<Playlist, RecyclerView.ViewHolder> {

    /**
     * Positions below episodes.size() are episode cards; the one position at episodes.size(),
     * present only while loading, is the progress card.
     */
    public static final int TYPE_EPISODE = 0;
    public static final int TYPE_LOADING = 1;

    public interface EpisodeListener {
        void onEpisodeClick(Playlist playlist, int episodeInitialPosition);
    }

    /**
     * The listener as the podcasts screen writes it.
     */
    public interface EpisodeClickListener extends EpisodeListener {
    }

    /**
     * May be null, in which case clicks on cards do nothing.
     */
    public EpisodeListener listener;
    public boolean loading = false;
    public List<EpisodeGroup> episodes = new ArrayList<>();

    public PlaylistAdapter(EpisodeListener listener) {
        super(Playlist.DIFF_CALLBACK);
        this.listener = listener;
    }

    public void setListener(EpisodeListener listener) {
        this.listener = listener;
    }

    /**
     * Only a real change triggers a full rebind, so repeated calls with the same value cost
     * nothing.
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCurrentListChanged(@NonNull List<Playlist> previousList, @NonNull List<Playlist> currentList) {
        // A new list is built on every change, so an empty submitted list leaves no episode cards.
        episodes = new ArrayList<>();
        if (!currentList.isEmpty()) {
            // The seasons and episodes are copied before sorting, so the playlist's own lists keep
            // their order.
            final List<SeasonGroup> seasons = new ArrayList<>(currentList.get(0).seasons);
            Collections.sort(seasons);
            for (SeasonGroup season : seasons) {
                final List<EpisodeGroup> seasonEpisodes = new ArrayList<>(season.episodes);
                Collections.sort(seasonEpisodes);
                episodes.addAll(seasonEpisodes);
            }
        }
        // A full refresh is needed because the cards come from the flattened episodes, not from
        // the single-item list the diff callback compares.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 5 episodes and loading set this gives 6 items, position 5 being the progress card;
        // with loading cleared it gives 5.
        return episodes.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < episodes.size() ? TYPE_EPISODE : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // The progress card is a bare ProgressBar made in code, with an anonymous holder
            // because nothing is bound to it.
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcasts_playlist_item, parent, false);
        return new EpisodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The progress holder is skipped, since it has no episode to show.
        if (holder instanceof EpisodeViewHolder) {
            ((EpisodeViewHolder) holder).bind(episodes.get(position));
        }
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView;
        public TextView durationView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.podcast_playlist_item_image);
            titleView = itemView.findViewById(R.id.podcast_playlist_item_title);
            durationView = itemView.findViewById(R.id.podcast_playlist_item_duration);
        }

        public void bind(EpisodeGroup episodeGroup) {
            // The episode's title is stored in Episode.imageUrl (see PodcastDao).
            titleView.setText(episodeGroup.episode.getImageUrl());
            final String date = new SimpleDateFormat("dd MMM", new Locale("pt", "PT")).format(episodeGroup.episode.getDate());
            final int seconds = episodeGroup.episode.getDuration();
            // 125 seconds gives "date | 02:05"; minutes do not wrap at 60, so 3725 seconds gives
            // 62:05, and zero or negative seconds show the date alone.
            durationView.setText(seconds > 0
                    ? String.format(Locale.getDefault(), "%s | %02d:%02d", date, seconds / 60, seconds % 60)
                    : date);

            // The default cover is set first so a recycled card never keeps the previous episode's
            // image when no medium image exists.
            imageView.setImageResource(R.drawable.default_cover);
            for (ImageInfo image : episodeGroup.items) {
                // Only the first medium image is loaded; its path is lowercased and appended to
                // the host.
                if (image.getSize().equalsIgnoreCase("medium")) {
                    Picasso.get().load("https://station.example" + image.getUrl().toLowerCase())
                            .placeholder(R.drawable.default_cover).into(imageView);
                    break;
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked because a card being removed or not yet bound
                    // reports NO_POSITION; the position sent is the index in the flattened
                    // episodes.
                    if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onEpisodeClick(getItem(0), getBindingAdapterPosition());
                    }
                }
            });
        }
    }
}
