/*
 * Binds the big-player layout by finding six required child views by id and storing them with the
 * root, which must be a ConstraintLayout. bind checks the views in a fixed order and throws a
 * NullPointerException naming the first missing id. inflate creates the layout unattached and then
 * binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentBigPlayerBinding {
   public final ImageView albumCoverImageView;
   public final ImageView bgCoverImage;
   public final ImageButton bigPlayerActivityCloseButton;
   public final LinearLayoutCompat helpButtons;
   public final ImageButton lyricButton;
   public final ConstraintLayout root;
   public final ImageView topLogo;

   public FragmentBigPlayerBinding(ConstraintLayout root, ImageView albumCoverImageView, ImageView bgCoverImage, ImageButton bigPlayerActivityCloseButton, LinearLayoutCompat helpButtons, ImageButton lyricButton, ImageView topLogo) {
      this.root = root;
      this.albumCoverImageView = albumCoverImageView;
      this.bgCoverImage = bgCoverImage;
      this.bigPlayerActivityCloseButton = bigPlayerActivityCloseButton;
      this.helpButtons = helpButtons;
      this.lyricButton = lyricButton;
      this.topLogo = topLogo;
   }

   public static FragmentBigPlayerBinding bind(View rootView) {
      // id is advanced before each lookup, so the exception reports the view whose lookup came
      // back null.
      int id = R.id.album_cover_imageView;
      // Lookups start from rootView every time, so each view may sit at any depth beneath it.
      ImageView albumCoverImageView = ViewBindings.findChildViewById(rootView, R.id.album_cover_imageView);
      if (albumCoverImageView != null) {
         id = R.id.bgCoverImage;
         ImageView bgCoverImage = ViewBindings.findChildViewById(rootView, R.id.bgCoverImage);
         if (bgCoverImage != null) {
            id = R.id.bigPlayerActivityCloseButton;
            ImageButton bigPlayerActivityCloseButton = ViewBindings.findChildViewById(rootView, R.id.bigPlayerActivityCloseButton);
            if (bigPlayerActivityCloseButton != null) {
               id = R.id.helpButtons;
               LinearLayoutCompat helpButtons = ViewBindings.findChildViewById(rootView, R.id.helpButtons);
               if (helpButtons != null) {
                  id = R.id.lyric_button;
                  ImageButton lyricButton = ViewBindings.findChildViewById(rootView, R.id.lyric_button);
                  if (lyricButton != null) {
                     id = R.id.toplogo;
                     ImageView topLogo = ViewBindings.findChildViewById(rootView, R.id.toplogo);
                     if (topLogo != null) {
                        // The root cast happens only here, after every lookup. A root that is not
                        // a ConstraintLayout throws ClassCastException instead of the missing-view
                        // error.
                        return new FragmentBigPlayerBinding((ConstraintLayout)rootView, albumCoverImageView, bgCoverImage, bigPlayerActivityCloseButton, helpButtons, lyricButton, topLogo);
                     }
                  }
               }
            }
         }
      }

      // For example, with every view present except the lyric button, id is R.id.lyric_button and
      // the message ends with that resource's name.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static FragmentBigPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated unattached so that bind receives the layout root rather than parent. A non-null
      // parent still supplies the root's layout params.
      View view = inflater.inflate(R.layout.fragment_big_player, parent, false);
      // Passing true requires a non-null parent, since addView is called on it before bind runs.
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public ConstraintLayout getRoot() {
      return this.root;
   }
}
