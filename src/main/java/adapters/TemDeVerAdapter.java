/*
 * Shows the article list through ListAdapter: setItems hands a new list to submitList, and the
 * diff decides which rows change using Article.DIFF_CALLBACK. Each row shows the image, title and
 * short text, and its click listeners send the row's article to the adapter's listener, the whole
 * row for opening and the share button for sharing. The orientation is stored once and only
 * chooses which placeholder image is shown while an image loads.
 */
package adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.data.Article;

/**
 * The Tem de ver articles, newest first: image, title and short text. Tapping a row or its share
 * button goes to the listener; the orientation picks the image placeholder.
 */
public class TemDeVerAdapter extends ListAdapter<Article, TemDeVerAdapter.TemDeVerViewHolder> {

    public interface OnItemActionListener {
        void onItemClick(Article temDeVer, int pos);

        void onItemShare(Article temDeVer);
    }

    /**
     * Read at bind time; changing it affects only rows bound afterwards.
     */
    public int orientation;
    public OnItemActionListener listener;

    @SuppressWarnings("unchecked")
    public TemDeVerAdapter(int orientation, OnItemActionListener listener) {
        // Article.DIFF_CALLBACK is used unchecked, hence the warning suppression above.
        super(Article.DIFF_CALLBACK);
        this.orientation = orientation;
        this.listener = listener;
    }

    public void setItems(List<Article> items) {
        // ListAdapter diffs the new list against the current one in the background and then
        // updates only the changed rows.
        submitList(items);
    }

    @NonNull
    @Override
    public TemDeVerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.temdever_list_item, parent, false);
        return new TemDeVerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemDeVerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class TemDeVerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView smallTextView;
        public ImageButton shareButton;

        public TemDeVerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.temdever_item_image);
            titleView = view.findViewById(R.id.temdever_item_title);
            smallTextView = view.findViewById(R.id.temdever_item_small_text);
            shareButton = view.findViewById(R.id.temdever_item_share_button);
        }

        public void bind(final Article article) {
            titleView.setText(article.getTitle());
            smallTextView.setText(article.getSmallText());
            // The image path is appended to the station's upload address as it is stored on the
            // article.
            Picasso.get()
                    .load("https://station.example/upload/" + article.getImageUrl())
                    .placeholder(orientation == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.default_cover_land : R.drawable.default_cover)
                    .into(imageView);

            // Both listeners are set on every bind so they capture the article now shown; the
            // adapter's listener field is read at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(article, getBindingAdapterPosition());
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemShare(article);
                }
            });
        }
    }
}
