/*
 * Binds the fragment_temdever layout to its ConstraintLayout root and one RecyclerView; inflate
 * builds the tree and bind finds the RecyclerView or throws naming the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class TemDeVerBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Found by the ID temdeverRecycleView, spelled as in the layout and unlike the field name.
   */
  @NonNull
  public final RecyclerView temDeVerRecyclerView;

  public TemDeVerBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView temDeVerRecyclerView) {
    this.rootLayout = rootLayout;
    this.temDeVerRecyclerView = temDeVerRecyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TemDeVerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Unattached inflation returns the layout root; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_temdever, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemDeVerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.temdeverRecycleView;
      RecyclerView temDeVerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (temDeVerRecyclerView == null) {
        break missingId;
      }
      // The cast follows the lookup, so a missing RecyclerView is reported even under a root of
      // another type.
      return new TemDeVerBinding((ConstraintLayout) rootView, temDeVerRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
