/*
 * Shows an article body's videos as rows of image, title and description. The lifecycle given to
 * the constructor serves two roles: an observer on it pauses, resumes and cancels Picasso
 * requests, and each image request in onBindViewHolder is tagged with that same lifecycle object,
 * so those calls reach exactly these loads. setBody swaps in the body's list and redraws all rows,
 * and getItemCount treats a missing list as zero rows.
 */
package adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.evravio.api.ApiTemDeVerBody;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The videos of one article body: image, title and description. Image loads are tagged with the
 * lifecycle they were made for: paused while it is stopped and cancelled when it is destroyed.
 */
public class TemDeVerDetailAdapter extends RecyclerView.Adapter<TemDeVerDetailAdapter.VideoViewHolder> {

    /**
     * Used as the Picasso tag; the observer and the image requests must use this same object for
     * pause, resume and cancel to match.
     */
    public Lifecycle lifecycle;
    public int orientation;
    public List<ApiTemDeVerBody.ApiVideoItem> items;

    public TemDeVerDetailAdapter(Lifecycle lifecycle, int orientation) {
        this.lifecycle = lifecycle;
        this.orientation = orientation;
        // Registered in the constructor, so the adapter must be built with the lifecycle whose
        // state should control its image loads.
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    Picasso.get().resumeTag(TemDeVerDetailAdapter.this.lifecycle);
                } else if (event == Lifecycle.Event.ON_STOP) {
                    Picasso.get().pauseTag(TemDeVerDetailAdapter.this.lifecycle);
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    Picasso.get().cancelTag(TemDeVerDetailAdapter.this.lifecycle);
                    // After cancelling, the observer removes itself so the destroyed lifecycle
                    // keeps no reference to the adapter.
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * Shows the body's videos; a body without videos shows none.
     */
    public void setBody(ApiTemDeVerBody body) {
        // The body's list is kept as given; a null list makes getItemCount report zero rows.
        items = body.getApiVideoItemList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Guards the time before setBody is called as well as bodies without videos.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tem_de_ver_detail_list_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Only called for positions below getItemCount, so items is set here.
        ApiTemDeVerBody.ApiVideoItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
        Picasso.get()
                .load("https://station.example/upload/" + item.getImageFilename())
                .placeholder(orientation == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.default_cover_land : R.drawable.default_cover)
                .tag(lifecycle)
                .into(holder.imageView);
    }

    /**
     * Static because the holder only finds its views and needs no adapter state.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView descriptionView;

        public VideoViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.tem_de_ver_detail_item_image);
            titleView = view.findViewById(R.id.tem_de_ver_detail_item_title);
            descriptionView = view.findViewById(R.id.tem_de_ver_detail_item_description);
        }
    }
}
