/*
 * Binds the fragment_passou_weekday layout, whose root is a LinearLayout, to three children: a
 * HorizontalScrollView, a LinearLayout with its own ID and a RecyclerView. inflate builds the tree
 * and hands its root to bind, which throws on the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class PassouWeekdayBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Bound to the ID spelled hours_scroolView, so a search for the field name in the layout misses
   * it.
   */
  @NonNull
  public final HorizontalScrollView hoursScrollView;

  /**
   * A separate view from rootLayout even though both are LinearLayouts; it is found by the ID
   * hours_scroolView_container.
   */
  @NonNull
  public final LinearLayout hoursScrollViewContainer;

  @NonNull
  public final RecyclerView weekdayRecyclerView;

  public PassouWeekdayBinding(@NonNull LinearLayout rootLayout,
      @NonNull HorizontalScrollView hoursScrollView,
      @NonNull LinearLayout hoursScrollViewContainer, @NonNull RecyclerView weekdayRecyclerView) {
    this.rootLayout = rootLayout;
    this.hoursScrollView = hoursScrollView;
    this.hoursScrollViewContainer = hoursScrollViewContainer;
    this.weekdayRecyclerView = weekdayRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PassouWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so inflate returns this layout's root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_passou_weekday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassouWeekdayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hours_scroolView;
      HorizontalScrollView hoursScrollView = ViewBindings.findChildViewById(rootView, id);
      if (hoursScrollView == null) {
        break missingId;
      }

      id = R.id.hours_scroolView_container;
      LinearLayout hoursScrollViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (hoursScrollViewContainer == null) {
        break missingId;
      }

      id = R.id.weekday_recyclerview;
      RecyclerView weekdayRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (weekdayRecyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new PassouWeekdayBinding((LinearLayout) rootView, hoursScrollView,
          hoursScrollViewContainer, weekdayRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
