/*
 * Binds the fragment_podcast_detail layout to its LinearLayoutCompat root, a RecyclerView and the
 * text view with ID sinopseTextView. inflate builds the tree and bind looks up both children,
 * throwing on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class PodcastDetailBinding {
  @NonNull
  public final LinearLayoutCompat rootLayout;

  /**
   * Same object as rootLayout; bind passes the cast root twice.
   */
  @NonNull
  public final LinearLayoutCompat layout;

  @NonNull
  public final RecyclerView podcastEpisodesRecyclerView;

  @NonNull
  public final AppCompatTextView sinopseTextView;

  public PodcastDetailBinding(@NonNull LinearLayoutCompat rootLayout,
      @NonNull LinearLayoutCompat layout, @NonNull RecyclerView podcastEpisodesRecyclerView,
      @NonNull AppCompatTextView sinopseTextView) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.podcastEpisodesRecyclerView = podcastEpisodesRecyclerView;
    this.sinopseTextView = sinopseTextView;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PodcastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the layout root is returned; parent must not be null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_podcast_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before the lookups, so a root that is not a LinearLayoutCompat fails with
      // ClassCastException whatever the children are.
      LinearLayoutCompat layout = (LinearLayoutCompat) rootView;
      id = R.id.podcastEpisodesrecyclerView;
      RecyclerView podcastEpisodesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodesRecyclerView == null) {
        break missingId;
      }
      // Looked up second: with both children absent, the message names
      // podcastEpisodesrecyclerView, spelled as in the layout.
      id = R.id.sinopseTextView;
      AppCompatTextView sinopseTextView = ViewBindings.findChildViewById(rootView, id);
      if (sinopseTextView == null) {
        break missingId;
      }
      return new PodcastDetailBinding(layout, layout, podcastEpisodesRecyclerView, sinopseTextView);
    }
    // id still holds the ID whose lookup failed, so its resource name pins down the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
