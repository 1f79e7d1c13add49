/*
 * Binds the fragment_tem_de_ver_detail layout to its LinearLayoutCompat root, a RecyclerView, a
 * text view and an ImageButton. inflate builds the tree and hands its root to bind, which looks up
 * the three children in order and throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class TemDeVerDetailBinding {
  @NonNull
  public final LinearLayoutCompat rootLayout;

  /**
   * Found by the ID recyclerView; the lookup searches only below the given root, so the same ID
   * name outside this tree does not interfere.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final ImageButton videoShareButton;

  public TemDeVerDetailBinding(@NonNull LinearLayoutCompat rootLayout,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView textView,
      @NonNull ImageButton videoShareButton) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.videoShareButton = videoShareButton;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TemDeVerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned; parent must not be null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tem_de_ver_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemDeVerDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Searched after recyclerView, so when both are absent the message names recyclerView.
      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.video_share_button;
      ImageButton videoShareButton = ViewBindings.findChildViewById(rootView, id);
      if (videoShareButton == null) {
        break missingId;
      }

      // The root is cast only after all three lookups, so missing children are reported before a
      // wrong root type.
      return new TemDeVerDetailBinding((LinearLayoutCompat) rootView, recyclerView, textView,
          videoShareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
