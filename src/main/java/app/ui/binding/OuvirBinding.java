/*
 * Collects typed references to the views of the fragment_ouvir layout. inflate builds that layout
 * and hands its root to bind. bind looks up sixteen child views by ID in a fixed order. It then
 * either passes them all, with the root, to the constructor, or throws on the first one it cannot
 * find. Every field is final and set once by the constructor, so an instance stays tied to the
 * single view tree it was built from, and a newly inflated tree needs a new instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class OuvirBinding {
  /**
   * Is the very view given to bind, cast to ConstraintLayout, and is what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialCardView albumCoverCardView;

  @NonNull
  public final ImageView albumCoverImageView;

  @NonNull
  public final AppCompatTextView artistNameTextView;

  @NonNull
  public final AppCompatTextView noArTextView;

  @NonNull
  public final ImageButton ouvirLyricButton;

  @NonNull
  public final RecyclerView ouvirPassouHorizontalGridView;

  @NonNull
  public final AppCompatTextView ouvirPassouTitle;

  @NonNull
  public final LinearLayoutCompat ouvirPlayerLinearLayout;

  @NonNull
  public final ImageButton ouvirPlayPauseButton;

  @NonNull
  public final RecyclerView ouvirPodcastsHorizontalGridView;

  @NonNull
  public final RecyclerView ouvirRadiosHorizontalGridView;

  @NonNull
  public final ContentLoadingProgressBar playButtonLoading;

  /**
   * Bound to the ID scrollView3, so searching the layout for the field name does not find it.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final AppCompatTextView showNameTextView;

  @NonNull
  public final AppCompatTextView songNameTextView;

  /**
   * Takes the root first and then the sixteen children in the order bind finds them. Several
   * parameters share a type: five AppCompatTextViews, three ImageButtons and three RecyclerViews.
   * Swapping two of them still compiles but ties each field to the other's view.
   */
  public OuvirBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MaterialCardView albumCoverCardView, @NonNull ImageView albumCoverImageView,
      @NonNull AppCompatTextView artistNameTextView,
      @NonNull AppCompatTextView noArTextView, @NonNull ImageButton ouvirLyricButton,
      @NonNull RecyclerView ouvirPassouHorizontalGridView,
      @NonNull AppCompatTextView ouvirPassouTitle,
      @NonNull LinearLayoutCompat ouvirPlayerLinearLayout,
      @NonNull ImageButton ouvirPlayPauseButton,
      @NonNull RecyclerView ouvirPodcastsHorizontalGridView,
      @NonNull RecyclerView ouvirRadiosHorizontalGridView,
      @NonNull ContentLoadingProgressBar playButtonLoading, @NonNull ScrollView scrollView,
      @NonNull ImageButton shareButton, @NonNull AppCompatTextView showNameTextView,
      @NonNull AppCompatTextView songNameTextView) {
    this.rootLayout = rootLayout;
    this.albumCoverCardView = albumCoverCardView;
    this.albumCoverImageView = albumCoverImageView;
    this.artistNameTextView = artistNameTextView;
    this.noArTextView = noArTextView;
    this.ouvirLyricButton = ouvirLyricButton;
    this.ouvirPassouHorizontalGridView = ouvirPassouHorizontalGridView;
    this.ouvirPassouTitle = ouvirPassouTitle;
    this.ouvirPlayerLinearLayout = ouvirPlayerLinearLayout;
    this.ouvirPlayPauseButton = ouvirPlayPauseButton;
    this.ouvirPodcastsHorizontalGridView = ouvirPodcastsHorizontalGridView;
    this.ouvirRadiosHorizontalGridView = ouvirRadiosHorizontalGridView;
    this.playButtonLoading = playButtonLoading;
    this.scrollView = scrollView;
    this.shareButton = shareButton;
    this.showNameTextView = showNameTextView;
    this.songNameTextView = songNameTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static OuvirBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, because LayoutInflater.inflate then returns the
    // layout's own root instead of parent, and bind needs that root; passing parent still lets the
    // root get layout parameters from it.
    View root = inflater.inflate(R.layout.fragment_ouvir, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true, parent must not be
    // null, or addView throws NullPointerException before anything is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is a ConstraintLayout holding all sixteen IDs below it,
   * not only one made by inflate.
   */
  @NonNull
  public static OuvirBinding bind(@NonNull View rootView) {
    // Holds the ID tried last, so when the block below is left early it names the view that was
    // absent.
    int id;
    // Each failed lookup breaks out of this labeled block and falls through to the throw after it;
    // only a complete set reaches the return inside. With several views absent, the first in this
    // order is reported: if both album_cover_imageView and songNameTextView are missing, the
    // message names album_cover_imageView.
    missingId: {
      id = R.id.album_cover_cardView;
      // The lookup is unchecked until run time. A view with this ID but a different type throws
      // ClassCastException, not the missing-view exception.
      MaterialCardView albumCoverCardView = ViewBindings.findChildViewById(rootView, id);
      if (albumCoverCardView == null) {
        break missingId;
      }

      id = R.id.album_cover_imageView;
      ImageView albumCoverImageView = ViewBindings.findChildViewById(rootView, id);
      if (albumCoverImageView == null) {
        break missingId;
      }

      id = R.id.artistNameTextView;
      AppCompatTextView artistNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistNameTextView == null) {
        break missingId;
      }

      id = R.id.noArTextView;
      AppCompatTextView noArTextView = ViewBindings.findChildViewById(rootView, id);
      if (noArTextView == null) {
        break missingId;
      }

      id = R.id.ouvir_lyric_button;
      ImageButton ouvirLyricButton = ViewBindings.findChildViewById(rootView, id);
      if (ouvirLyricButton == null) {
        break missingId;
      }

      id = R.id.ouvir_passou_horizontal_grid_view;
      RecyclerView ouvirPassouHorizontalGridView = ViewBindings.findChildViewById(rootView, id);
      if (ouvirPassouHorizontalGridView == null) {
        break missingId;
      }

      id = R.id.ouvir_passou_title;
      AppCompatTextView ouvirPassouTitle = ViewBindings.findChildViewById(rootView, id);
      if (ouvirPassouTitle == null) {
        break missingId;
      }

      id = R.id.ouvir_player_linearlayout;
      LinearLayoutCompat ouvirPlayerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (ouvirPlayerLinearLayout == null) {
        break missingId;
      }

      id = R.id.ouvir_playpause_button;
      ImageButton ouvirPlayPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (ouvirPlayPauseButton == null) {
        break missingId;
      }

      id = R.id.ouvir_podcasts_horizontal_grid_view;
      RecyclerView ouvirPodcastsHorizontalGridView = ViewBindings.findChildViewById(rootView, id);
      if (ouvirPodcastsHorizontalGridView == null) {
        break missingId;
      }

      id = R.id.ouvir_radios_horizontal_grid_view;
      RecyclerView ouvirRadiosHorizontalGridView = ViewBindings.findChildViewById(rootView, id);
      if (ouvirRadiosHorizontalGridView == null) {
        break missingId;
      }

      id = R.id.playbutton_loading;
      ContentLoadingProgressBar playButtonLoading = ViewBindings.findChildViewById(rootView, id);
      if (playButtonLoading == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.showNameTextView;
      AppCompatTextView showNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (showNameTextView == null) {
        break missingId;
      }

      id = R.id.songNameTextView;
      AppCompatTextView songNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (songNameTextView == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes. A root of another type with a missing
      // child therefore reports the missing child, while a complete tree under another root type
      // throws ClassCastException here.
      return new OuvirBinding((ConstraintLayout) rootView, albumCoverCardView, albumCoverImageView,
          artistNameTextView, noArTextView, ouvirLyricButton,
          ouvirPassouHorizontalGridView, ouvirPassouTitle, ouvirPlayerLinearLayout,
          ouvirPlayPauseButton, ouvirPodcastsHorizontalGridView, ouvirRadiosHorizontalGridView,
          playButtonLoading, scrollView, shareButton, showNameTextView, songNameTextView);
    }
    // getResourceName yields the full package:type/entry name, so the message shows exactly which
    // layout ID was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned; views already found are dropped with the block's locals.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
