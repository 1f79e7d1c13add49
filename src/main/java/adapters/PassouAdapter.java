/*
 * Lists one day's played songs with their cover, Lisbon hour, title and artist, taken first from
 * the record's Mcr data and else from its Zenon data. The adapter keeps the playing song as an id
 * and a date; isPlaying matches each record against both to colour its title, and
 * getPlayingPosition runs the same test over the list. Only records whose Mcr has a song filename
 * show the play icon and report taps, by position, to the listener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.evravio.api.ApiPassouLog.ApiPassouLogRecord;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The songs of one day of Passou, in the order given. The row of the song that plays (song id and
 * play date) shows its title in red; a tap on a row with a clip is passed on by position.
 */
public class PassouAdapter extends RecyclerView.Adapter<PassouAdapter.RecordViewHolder> {

    public interface OnRecordClickListener {
        void onRecordClick(int position);
    }

    /**
     * Starts empty so getItemCount works before setRecords is called.
     */
    private List<ApiPassouLogRecord> records = new ArrayList<>();
    private OnRecordClickListener listener;
    /**
     * The playing song is told apart by its id together with the exact play date, so the same song
     * played twice in a day marks only one row.
     */
    private int playingSongId;
    private Date playingDate;

    public PassouAdapter(int songId, Date date) {
        // The playing song is known when the adapter is built, before any records arrive.
        setPlayingSong(songId, date);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public List<ApiPassouLogRecord> getRecords() {
        // Returns the adapter's own list, the one bound to the rows.
        return records;
    }

    public void setRecords(List<ApiPassouLogRecord> records) {
        // The list given is kept, not copied, and every row is redrawn.
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Only stores the pair; rows pick up the new colour when they are next bound.
     */
    public void setPlayingSong(int songId, Date date) {
        playingSongId = songId;
        playingDate = date;
    }

    /**
     * The position of the playing song's record, or -1 when this list does not hold it.
     */
    public int getPlayingPosition() {
        // Returns the first match; e.g. with records for songs 7, 42 and 9 and song 42 playing at
        // the second record's date, it returns 1.
        for (int i = 0; i < records.size(); i++) {
            if (isPlaying(records.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean isPlaying(ApiPassouLogRecord record) {
        // Date.equals compares millisecond values, so the playing date must be the record's exact
        // time, not just the same minute.
        return record.getMcr() != null && record.getMcr().getSongId() == playingSongId && record.getDate().equals(playingDate);
    }

    private static boolean hasClip(ApiPassouLogRecord record) {
        // A clip needs a non-empty song filename in the Mcr data; Zenon-only records never have
        // one.
        return record.getMcr() != null && record.getMcr().getSongFilename() != null && !record.getMcr().getSongFilename().equals("");
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.passou_list_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.bind(records.get(position));
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumImage;
        public TextView hourView;
        public TextView songTitle;
        public TextView artistName;
        public ImageView playImage;

        public RecordViewHolder(View view) {
            super(view);
            albumImage = view.findViewById(R.id.passou_capa);
            hourView = view.findViewById(R.id.passou_hour);
            songTitle = view.findViewById(R.id.passou_song);
            artistName = view.findViewById(R.id.passou_artist);
            playImage = view.findViewById(R.id.passou_play_image);
        }

        public void bind(final ApiPassouLogRecord record) {
            String albumImageFilename = "";
            if (record.getMcr() != null && record.getMcr().getAlbum() != null && record.getMcr().getAlbum().getAlbumImageFilename() != null) {
                albumImageFilename = record.getMcr().getAlbum().getAlbumImageFilename();
            }
            // The literal text "null" is treated like a missing name and shows the default cover.
            if (albumImageFilename.equals("") || albumImageFilename.equals("null")) {
                albumImage.setImageResource(R.drawable.default_cover);
            } else {
                // Covers are scaled to 100 by 100 pixels before display.
                Picasso.get()
                        .load("https://station.example/upload/album/" + albumImageFilename)
                        .placeholder(R.drawable.default_cover)
                        .resize(100, 100)
                        .into(albumImage);
            }

            // Lisbon time, as the day page groups the records by hour.
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
            hourFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            // For example, a record at 12:30 UTC in July shows 13:30, as Lisbon is one hour ahead
            // in summer.
            hourView.setText(hourFormat.format(record.getDate()));

            String songName = "";
            // Mcr data wins over Zenon data; with neither, the title stays empty so a recycled row
            // does not keep an old title.
            if (record.getMcr() != null && record.getMcr().getSongName() != null) {
                songName = record.getMcr().getSongName();
            } else if (record.getZenon() != null && record.getZenon().getSongName() != null) {
                songName = record.getZenon().getSongName();
            }
            songTitle.setText(songName);

            String artist = "";
            // The artist follows the same order: the Mcr lead artist, then the Zenon artist name,
            // else empty.
            if (record.getMcr() != null && record.getMcr().getLeadArtist() != null && record.getMcr().getLeadArtist().getArtistName() != null) {
                artist = record.getMcr().getLeadArtist().getArtistName();
            } else if (record.getZenon() != null && record.getZenon().getArtistName() != null) {
                artist = record.getZenon().getArtistName();
            }
            artistName.setText(artist);

            // The colour is set on every bind, both ways, because recycled rows may have been red.
            songTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), isPlaying(record) ? R.color.comercialRed : R.color.comercialPassouSongText));

            // Only a record with a clip shows the play icon and takes a tap.
            playImage.setVisibility(hasClip(record) ? View.VISIBLE : View.INVISIBLE);
            // A new listener is set on each bind so it holds this row's record; the position is
            // read at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so it may be set after the rows
                    // are bound.
                    if (hasClip(record) && listener != null) {
                        listener.onRecordClick(getBindingAdapterPosition());
                    }
                }
            });
        }
    }
}
