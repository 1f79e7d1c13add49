/*
 * Shows the radios as a selectable row list: the list comes in through ListAdapter's diffing, and
 * the screen marks one row with setSelectedPosition. That call stores a position and a loading
 * flag on the adapter, rebinds the old and new rows, and bind reads both to set the dot, the
 * selected state and the loading bar. A tap is passed on by the row's current position, so the
 * caller decides what to select.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.evravio.database.DbRadio;
import com.squareup.picasso.Picasso;

import java.util.Objects;

/**
 * The Ouvir screen's radio row: one logo and name per radio. The selected radio is marked with
 * the live dot, and shows a loading bar while its stream starts or buffers.
 */
public class RadioAdapter extends ListAdapter<DbRadio, RadioAdapter.RadioViewHolder> {

    public interface OnRadioClickListener {
        void onRadioClick(DbRadio radio, int position);
    }

    /**
     * Rows count as the same radio when their slugs match, so a reload that changes a radio's name
     * or logo updates its row in place instead of removing and inserting it.
     */
    public static final DiffUtil.ItemCallback<DbRadio> DIFF_CALLBACK = new DiffUtil.ItemCallback<DbRadio>() {
        @Override
        public boolean areItemsTheSame(@NonNull DbRadio oldItem, @NonNull DbRadio newItem) {
            return Objects.equals(oldItem.getSlug(), newItem.getSlug());
        }

        @Override
        public boolean areContentsTheSame(@NonNull DbRadio oldItem, @NonNull DbRadio newItem) {
            // Whether a row is redrawn after a diff depends on DbRadio.equals.
            return oldItem.equals(newItem);
        }
    };

    public OnRadioClickListener listener;
    /**
     * The selection is kept by list position, not by radio; NO_POSITION (-1) means no row is
     * selected.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * One flag for the whole adapter, but bind only shows it on the selected row.
     */
    public boolean loading = false;

    public RadioAdapter(OnRadioClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    /**
     * Marks the row at position as the selected radio; loading shows its loading bar.
     */
    public void setSelectedPosition(int position, boolean loading) {
        // Example: moving from row 2 to row 5 rebinds 2, which loses its dot, and then 5; calling
        // again with 5 and loading false rebinds only 5, which hides its bar.
        int previous = selectedPosition;
        selectedPosition = position;
        this.loading = loading;
        // The size check keeps an old position that no longer exists after the list shrank from
        // being rebound.
        if (previous != RecyclerView.NO_POSITION && previous != position && previous < getItemCount()) {
            notifyItemChanged(previous);
        }
        // A position of -1 clears the selection: only the previous row is rebound.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ouvir_radios_list_item, parent, false);
        return new RadioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        // Selection is decided at bind time, so a row only changes its look once it is rebound.
        holder.bind(getItem(position), position == selectedPosition);
    }

    /**
     * An inner class so the click handler can call the adapter's getItem and read its listener.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public View liveDot;
        public ProgressBar loadingBar;

        public RadioViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.ouvir_radios_item_image);
            nameView = view.findViewById(R.id.ouvir_radios_item_name);
            liveDot = view.findViewById(R.id.ouvir_radios_item_live_dot);
            loadingBar = view.findViewById(R.id.ouvir_radios_item_loading);

            // Set once per holder; getBindingAdapterPosition is read at tap time, so a recycled
            // holder reports the row it shows now.
            view.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                // NO_POSITION is returned while the holder is not bound to a row, for example
                // while its item is being removed.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onRadioClick(getItem(position), position);
                }
            });
        }

        public void bind(DbRadio radio, boolean selected) {
            nameView.setText(radio.getRadioName());
            // A radio with an image name loads its "_on" logo from the station's asset path,
            // showing the default radio icon until it arrives; without one the icon is set
            // directly.
            if (radio.getRadioImage() != null && !radio.getRadioImage().isEmpty()) {
                Picasso.get()
                        .load("https://assets.example/app/station/android/drawable-hdpi/" + radio.getRadioImage() + "_on.png")
                        .placeholder(R.drawable.ic_icon_radio)
                        .into(logoView);
            } else {
                logoView.setImageResource(R.drawable.ic_icon_radio);
            }
            itemView.setSelected(selected);
            // INVISIBLE keeps the dot's space so rows line up whether or not they are selected;
            // GONE removes the bar from the layout.
            liveDot.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            loadingBar.setVisibility(selected && loading ? View.VISIBLE : View.GONE);
        }
    }
}
