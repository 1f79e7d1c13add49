/*
 * Feeds a RecyclerView with podcast rows in one of two modes chosen by showFullList: one row per
 * Playlist in items, or one row per episode of the first Playlist only. getItemCount sizes the
 * list for the current mode. onBindViewHolder shows a loading state for playlists with no
 * episodes; otherwise it hands the playlist and row position to the holder's bind. bind sorts
 * seasons and their episodes and walks them in that order to pick the episode to show. A row click
 * shows that row's spinner and reports the playlist to the listener.
 */
package app.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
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

public class PodcastAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to Playlist. setItems stores the list by reference, and it
     * stays null until then, which makes the row count zero.
     */
    public List items;
    /**
     * True gives one row per playlist; false lists every episode of the first playlist in items,
     * one per row.
     */
    public boolean showFullList = true;

    public static interface OnPodcastClickListener {
        public void onItemClick(Playlist item, int position);
    }

    /**
     * May be null, in which case row clicks do nothing and no spinner appears.
     */
    public OnPodcastClickListener listener;

    public PodcastAdapter(OnPodcastClickListener listener) {
        this.listener = listener;
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView durationView;
        public TextView titleView;
        public ImageView playCalloutView;
        public MaterialCardView cardView;

        public ProgressBar loadingBar;

        public PodcastViewHolder(final View view) {
            super(view);

            imageView = view.findViewById(R.id.ouvir_podcasts_podcast_list_view_item_podcast_image);
            durationView = view.findViewById(R.id.ouvir_podcasts_podcast_list_view_item_podcast_duration);
            titleView = view.findViewById(R.id.ouvir_podcasts_podcast_list_view_item_podcast_title);
            playCalloutView = view.findViewById(R.id.ouvir_podcasts_podcast_list_view_item_podcast_play_callout);
            cardView = view.findViewById(R.id.ouvir_podcasts_podcast_list_view_item_podcast_cardview);
            loadingBar = view.findViewById(R.id.ouvir_podcasts_podcast_list_view_item_loading);

            // Copies the card's current shape and sets every corner to a zero radius, so the card
            // is drawn with square corners.
            cardView.setShapeAppearanceModel(
                    cardView.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, 0f)
                            .build()
            );
        }

        /**
         * Walks seasons and episodes in sorted order, counting a flat episode index i, and binds
         * at most one episode. In full-list mode that is the first one met, so each playlist row
         * shows its first sorted episode; otherwise it is the episode whose flat index equals
         * position. Example: with seasons of 2 and 3 episodes, position 3 binds the second episode
         * of the second season. If no episode matches, no view is changed.
         */
        public void bind(final Playlist playlist, int position) {
            int i = 0;
            String thumbURL = null;

            // Sorts a copy by SeasonGroup's natural order, leaving playlist.seasons in its
            // original order.
            List<SeasonGroup> seasonGroupList = new ArrayList<>(playlist.seasons);
            if (!seasonGroupList.isEmpty()) {
                Collections.sort(seasonGroupList);
            }

            boolean finish = false;

            for (SeasonGroup seasonGroup : seasonGroupList) {
                List<EpisodeGroup> episodeGroupList = new ArrayList<>(seasonGroup.episodes);

                if (!episodeGroupList.isEmpty()) {
                    Collections.sort(episodeGroupList);
                }

                for (EpisodeGroup episodeGroup :episodeGroupList) {
                    if (showFullList || i == position) {
                        // Takes the first image whose size is "medium", ignoring case. If there is
                        // none, no image load starts and the view is left empty.
                        for (ImageInfo imageInfo : episodeGroup.items) {
                            if (imageInfo.getSize().equalsIgnoreCase("medium")) {
                                thumbURL = imageInfo.getUrl();
                                break;
                            }
                        }

                        // Cancels any load still pending for this recycled view and clears its old
                        // picture, so an earlier row's image cannot land on this row.
                        Picasso.get().cancelRequest(imageView);
                        imageView.setImageDrawable(null);
                        if (thumbURL != null) {
                            Picasso.get()
                                    .load("https://station.example" + thumbURL.toLowerCase())
                                    .into(imageView);
                        }

                        // Day plus abbreviated month name, formatted in the pt-PT locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "dd MMM", new Locale("pt", "PT"));

                        String date = dateFormat.format(episodeGroup.episode.getDate());
                        String duration = "";

                        // A zero or negative duration leaves the text empty, giving "date | ".
                        // Positive durations are raised to at least 60 seconds, so 45 shows as
                        // 01:00.
                        if (episodeGroup.episode.getDuration() > 0) {
                            int durationInSeconds = Math.max(60, episodeGroup.episode.getDuration());

                            // Example: 3725 seconds gives 1 h, 2 min and 5 s, shown as 01:02:05;
                            // 90 seconds has no hours and shows as 01:30.
                            int hours = durationInSeconds / 3600;
                            int minutes = (durationInSeconds % 3600) / 60;
                            int seconds = durationInSeconds % 60;

                            if (hours > 0) {
                                duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                            } else {
                                duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                            }
                        }

                        // Uppercases the character at index 3, the first letter of the month after
                        // "dd ", so "07 mar" becomes "07 Mar". The date text must be at least four
                        // characters long.
                        durationView.setText(String.format("%s | %s", date.substring(0, 3) + date.substring(3, 4).toUpperCase() + date.substring(4), duration));

                        titleView.setText(episodeGroup.episode.getImageUrl());

                        // Set afresh on every bind so a recycled view reports the playlist it now
                        // shows. The position is read at click time rather than captured at bind
                        // time.
                        this.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    loadingBar.setVisibility(View.VISIBLE);
                                    listener.onItemClick(playlist, getBindingAdapterPosition());
                                }
                            }
                        });

                        // Stops both loops once an episode is bound.
                        finish = true;
                        break;
                    }

                    i += 1;
                }

                if (finish) {
                    break;
                }
            }
        }
    }

    /**
     * Redraws every row. The list itself is kept, so later changes to it show only after another
     * notify.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnPodcastClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the RecyclerView; the new mode takes effect at the next setItems or data
     * refresh.
     */
    public void setShowFullList(boolean showFullList) {
        this.showFullList = showFullList;
    }

    @Override
    public int getItemCount() {
        // Full mode counts playlists. Otherwise it counts episodes across all seasons of the first
        // playlist, e.g. seasons of 2 and 3 episodes give 5 rows. Null or empty items give 0.
        if (items != null) {
            if (showFullList) {
                return items.size();
            } else {
                int numberOfEpisodes = 0;

                if (items.size() > 0) {
                    Playlist playlist = (Playlist) items.get(0);
                    List<SeasonGroup> seasonGroupList = new ArrayList<>(playlist.seasons);
                    for (SeasonGroup seasonGroup : seasonGroupList) {
                        numberOfEpisodes += seasonGroup.episodes.size();
                    }
                }

                return numberOfEpisodes;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PodcastViewHolder viewHolder = (PodcastViewHolder) holder;
        // Hides the spinner that a previous click may have left visible on this recycled view.
        viewHolder.loadingBar.setVisibility(View.GONE);

        if (items != null) {
            if (showFullList) {
                Playlist item = (Playlist) items.get(position);
                int episodes = 0;
                List<SeasonGroup> seasonGroupList = new ArrayList<>(item.seasons);
                for (SeasonGroup seasonGroup : seasonGroupList) {
                    episodes += seasonGroup.episodes.size();
                }

                // A playlist with no episodes yet is shown as a placeholder: loading text, no
                // image, no duration, and a hidden play callout that still keeps its space.
                if (episodes == 0) {
                    viewHolder.titleView.setText(R.string.loading);
                    viewHolder.imageView.setImageDrawable(null);
                    viewHolder.durationView.setText("");

                    // The callout may be absent from the layout, hence the null check.
                    if (viewHolder.playCalloutView != null) {
                        viewHolder.playCalloutView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (viewHolder.playCalloutView != null) {
                        viewHolder.playCalloutView.setVisibility(View.VISIBLE);
                    }

                    viewHolder.bind(item, position);
                }
            } else {
                // Every row binds the same first playlist; the row position picks the episode
                // within it.
                Playlist item = (Playlist) items.get(0);
                int episodes = 0;
                List<SeasonGroup> seasonGroupList = new ArrayList<>(item.seasons);
                for (SeasonGroup seasonGroup : seasonGroupList) {
                    episodes += seasonGroup.episodes.size();
                }

                if (episodes == 0) {
                    viewHolder.titleView.setText(R.string.loading);
                    viewHolder.imageView.setImageDrawable(null);
                    viewHolder.durationView.setText("");

                    if (viewHolder.playCalloutView != null) {
                        viewHolder.playCalloutView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (viewHolder.playCalloutView != null) {
                        viewHolder.playCalloutView.setVisibility(View.VISIBLE);
                    }

                    viewHolder.bind(item, position);
                }
            }
        } else {
            // With no items at all, only the title, image and callout are reset.
            viewHolder.titleView.setText(R.string.loading);
            viewHolder.imageView.setImageDrawable(null);

            if (viewHolder.playCalloutView != null) {
                viewHolder.playCalloutView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            view = inflater.inflate(R.layout.ouvir_podcasts_list_item, parent, false);

        return new PodcastViewHolder(view);
    }
}
