/*
 * Shows a list of play-log records, one row each, with album cover, time played, song title and
 * artist. setItems sorts the given list in place by the records' natural order before display. For
 * each field, bind prefers the Mcr part of a record and falls back to the Zenon part. The play
 * icon and row click are enabled only when the Mcr part has a non-empty song filename; such a
 * click then goes to the listener.
 */
package app.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.evravio.api.ApiPassouLog;
import com.squareup.picasso.Picasso;

import app.logging.Logger;
import logging.AppLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class RecentlyPlayedAdapter extends RecyclerView.Adapter {
    /**
     * Holds ApiPassouLogRecord elements; it is null until setItems, which gives zero rows.
     */
    public List items;

    public static interface OnItemClickListener {
        public void onItemClick(ApiPassouLog.ApiPassouLogRecord item, int position);
    }

    public OnItemClickListener listener;

    public class RecentlyPlayedViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumImage;
        public TextView hourView;
        public TextView songTitle;
        public TextView artistName;
        public ImageView playImage;

        public RecentlyPlayedViewHolder(View view) {
            super(view);

            albumImage = view.findViewById(R.id.ouvir_passou_capa);
            hourView = view.findViewById(R.id.ouvir_passou_hour);
            songTitle = view.findViewById(R.id.ouvir_passou_song);
            artistName = view.findViewById(R.id.ouvir_passou_artist);
            playImage = view.findViewById(R.id.ouvir_passou_play_image);
        }

        /**
         * Album art, song name and artist are each read through a chain of null checks that falls
         * back to an empty string, so a record with missing parts still binds.
         */
        public void bind(final ApiPassouLog.ApiPassouLogRecord record) {
            String albumImageFilename = "";

            if (record.getMcr() != null && record.getMcr().getAlbum() != null && record.getMcr().getAlbum().getAlbumImageFilename() != null) {
                albumImageFilename = record.getMcr().getAlbum().getAlbumImageFilename();
            }

            try {
                // A filename equal to the text "null" is treated as absent, like an empty one;
                // both show the bundled no-cover picture.
                if (albumImageFilename.equals("") || albumImageFilename.equals("null")) {
                    Picasso.get()
                            .load(R.drawable.no_album_cover)
                            .into(albumImage);
                } else {
                    // Loads the remote cover scaled to 100 by 100 pixels, with a placeholder shown
                    // until it arrives.
                    Picasso.get()
                            .load("https://station.example/upload/album/" + albumImageFilename)
                            .placeholder(R.drawable.placeholder_evravio)
                            .resize(100, 100)
                            .into(albumImage);
                }
            } catch (Exception e) {
                // On failure the error is logged and reported, then the remote image is retried
                // without the placeholder. A missing filename leaves the image untouched.
                AppLog.log(e);
                Logger.getInstance().recordException(e);

                if (!(albumImageFilename.equals("") || albumImageFilename.equals("null"))) {
                    Picasso.get()
                            .load("https://station.example/upload/album/" + albumImageFilename)
                            .resize(100, 100)
                            .into(albumImage);
                }
            }

            // Hours and minutes on a 24-hour clock in the device's default locale, e.g. 14:05.
            DateFormat dfHours = new SimpleDateFormat("HH:mm");
            hourView.setText(dfHours.format(record.getDate()));

            String songName = "";

            // Mcr's song name wins when present; Zenon's is used only if Mcr is absent or has no
            // name.
            if (record.getMcr() != null && record.getMcr().getSongName() != null) {
                songName = record.getMcr().getSongName();
            } else if (record.getZenon() != null && record.getZenon().getSongName() != null) {
                songName = record.getZenon().getSongName();
            }

            songTitle.setText(songName);

            String artistNameStr = "";

            if (record.getMcr() != null && record.getMcr().getLeadArtist() != null && record.getMcr().getLeadArtist().getArtistName() != null) {
                artistNameStr = record.getMcr().getLeadArtist().getArtistName();
            } else if (record.getZenon() != null && record.getZenon().getArtistName() != null) {
                artistNameStr = record.getZenon().getArtistName();
            }

            artistName.setText(artistNameStr);

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the track is
            // playable.
            if (record.getMcr() != null && record.getMcr().getSongFilename() != null && !record.getMcr().getSongFilename().equals("")) {
                playImage.setVisibility(View.VISIBLE);
            } else {
                playImage.setVisibility(View.INVISIBLE);
            }

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rechecks the playable condition at click time, so rows without an Mcr song
                    // filename ignore clicks. A null listener also ignores them.
                    if (record.getMcr() != null && record.getMcr().getSongFilename() != null && !record.getMcr().getSongFilename().equals("") && listener != null) {
                        listener.onItemClick(record, getBindingAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Sorts the caller's list itself, so the list must be modifiable and its elements mutually
     * comparable. All rows are then redrawn.
     */
    public void setItems(List items) {
        Collections.sort(items);
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentlyPlayedViewHolder viewHolder = (RecentlyPlayedViewHolder) holder;

            // With no items set, the holder is left as it was.
            if (items != null) {
                viewHolder.bind((ApiPassouLog.ApiPassouLogRecord) items.get(position));
            }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            view = inflater.inflate(R.layout.ouvir_passou_list_item, parent, false);

        return new RecentlyPlayedViewHolder(view);
    }
}
