/*
 * Flattens a playlist's seasons into one list of season/episode pairs, sorts it newest first, and
 * shows it through ListAdapter's diffing. Each row shows the episode date and formatted duration,
 * loads a medium-sized image with Picasso, and marks itself selected when its position matches
 * selectedPosition. A tap shows the row's loading bar and passes the episode, its season and the
 * current adapter position to the click listener. The next bind hides the bar again.
 */
package app.podcast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.data.EpisodeGroup;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.Season;
import app.data.SeasonGroup;

public class EpisodesAdapter extends ListAdapter<EpisodesAdapter.EpisodeItem, EpisodesAdapter.EpisodeViewHolder> {

    public EpisodeClickListener listener;

    /**
     * -1 means no row is selected; setSelectedPosition keeps this in step with the rows it
     * redraws.
     */
    public int selectedPosition = -1;

    public List<EpisodeItem> items;

    public interface EpisodeClickListener {
        void onEpisodeClick(EpisodeGroup episode, Season season, int position);
    }

    public EpisodesAdapter(EpisodeClickListener listener) {
        super(EpisodeItem.DIFF_CALLBACK);
        this.listener = listener;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcasts_detail_list_item, parent, false);
        return new EpisodeViewHolder(itemView);
    }

    /**
     * Pairs each episode with the season it came from, so one flat list covers all seasons.
     */
    public void setPodcastData(Playlist playlist) {
        items = new ArrayList<>();
        for (SeasonGroup season : playlist.seasons) {
            for (EpisodeGroup episode : season.episodes) {
                EpisodeItem item = new EpisodeItem();
                item.episode = episode;
                item.season = season.season;
                items.add(item);
            }
        }
        // With no episodes the method returns before submitList, so the adapter keeps showing its
        // previous list.
        if (items.isEmpty()) return;
        Collections.sort(items);
        submitList(items);
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        EpisodeItem episode = getItem(position);
        if (episode != null) holder.bind(episode, position);
    }

    public void setSelectedPosition(int position) {
        // Selecting the current row again does nothing; otherwise both the old row and the new one
        // are redrawn so bind can update their selected state.
        if (position == selectedPosition) return;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        notifyItemChanged(position);
    }

    public static class EpisodeItem implements Comparable {

        /**
         * Rows are matched by season id plus episode slug; a matched row is rebound only when
         * equals finds that the episode or season changed.
         */
        public static final DiffUtil.ItemCallback<EpisodeItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<EpisodeItem>() {
            @Override
            public boolean areContentsTheSame(EpisodeItem oldItem, EpisodeItem newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(EpisodeItem oldItem, EpisodeItem newItem) {
                return oldItem.season.getId() == newItem.season.getId() && Objects.equals(oldItem.episode.episode.getSlug(), newItem.episode.episode.getSlug());
            }
        };
        public Season season;
        public EpisodeGroup episode;

        /**
         * Orders newest first at both levels: a later season sorts ahead of an earlier one, and
         * within seasons sharing a date a later episode sorts ahead, e.g. an episode dated after
         * o's returns -1.
         */
        public int compareByDate(EpisodeItem o) {
            if (o.season.getDate().equals(season.getDate())) {
                if (o.episode.episode.getDate().equals(episode.episode.getDate())) return 0;
                if (o.episode.episode.getDate().before(episode.episode.getDate())) return -1;
                return 1;
            }
            return o.season.getDate().compareTo(season.getDate());
        }

        @Override
        public int compareTo(Object o) {
            return compareByDate((EpisodeItem) o);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EpisodeItem episodeItem = (EpisodeItem) o;
            return Objects.equals(episode, episodeItem.episode) && Objects.equals(season, episodeItem.season);
        }

        @Override
        public int hashCode() {
            return Objects.hash(episode, season);
        }
    }

    public class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootLayout;
        public AppCompatTextView durationView;
        public ImageView imageView;
        public ProgressBar loadingBar;
        public AppCompatTextView titleView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.podcast_episode_imageView);
            durationView = itemView.findViewById(R.id.podcast_episode_duration_textView);
            titleView = itemView.findViewById(R.id.podcast_episode_title_textView);
            rootLayout = itemView.findViewById(R.id.podcast_episode_root);
            loadingBar = itemView.findViewById(R.id.podcast_episode_loading);
        }

        public void bind(EpisodeItem episode, int position) {
            titleView.setText(episode.episode.episode.getImageUrl());
            SimpleDateFormat format = new SimpleDateFormat("dd MMM", new Locale("pt", "PT"));

            // With "dd MMM" the two-digit day and a space take indices 0 to 2, so index 3 below is
            // the first letter of the month name.
            String date = format.format(episode.episode.episode.getDate());
            // Capitalise the first letter of the month
            date = date.substring(0, 3)
                    + date.substring(3, 4).toUpperCase()
                    + date.substring(4);

            String duration = "";
            // A zero or negative duration leaves the text empty, so the row reads as the date
            // followed by " | ".
            if (episode.episode.episode.getDuration() > 0) {
                // Durations are shown as at least one minute
                int seconds = Math.max(episode.episode.episode.getDuration(), 60);
                // E.g. 3725 seconds gives 1 hour, 2 minutes, 5 seconds and "01:02:05"; 45 seconds
                // is first raised to 60 and shows "01:00".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                seconds = seconds % 60;
                duration = hours > 0
                        ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                        : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }

            durationView.setText(String.format("%s | %s", date, duration));

            // The holder may be recycled, so any pending load is cancelled and the old image
            // cleared before loading this episode's image.
            if (imageView != null) {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageDrawable(null);
                // Every image whose size matches "medium", ignoring case, is loaded into the same
                // view; with none, the view stays empty.
                for (ImageInfo image : episode.episode.items) {
                    if (image.getSize().equalsIgnoreCase("medium")) {
                        Picasso.get().load("https://station.example/" + image.getUrl()).into(imageView);
                    }
                }
            }
            // Hides the bar that a click on this recycled view may have shown.
            loadingBar.setVisibility(View.GONE);
            // A new listener on each bind captures this row's episode, replacing the one from the
            // previous bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The bar is shown on click, and bind hides it again.
                        loadingBar.setVisibility(View.VISIBLE);
                        // getBindingAdapterPosition() gives the holder's position at click time, which may differ from the
                        // position it was bound at.
                        listener.onEpisodeClick(episode.episode, episode.season, getBindingAdapterPosition());
                    }
                }
            });

            // Both branches are needed because a recycled view may still carry the selected state
            // of its earlier row.
            if (position == selectedPosition) rootLayout.setSelected(true);
            else rootLayout.setSelected(false);
        }
    }
}
