/*
 * Binds the lyric layout: it finds seven required child views by id and keeps them with the root,
 * which serves as both root and container. bind stops at the first view not found and throws a
 * NullPointerException that names it. inflate builds the layout unattached and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentLyricBinding {
   public final ImageView albumCoverImageView;
   public final AppCompatTextView artistNameTextView;
   /**
    * Same object as root, because bind fills both fields from the cast rootView.
    */
   public final ConstraintLayout container;
   public final LinearLayoutCompat linearLayout5;
   public final ImageButton lyricActivityCloseButton;
   public final AppCompatTextView lyricTextTextView;
   public final NestedScrollView nestedScrollView;
   public final ConstraintLayout root;
   public final AppCompatTextView songNameTextView;

   /**
    * The first parameter becomes root. bind passes the root view here and again in the container
    * slot.
    */
   public FragmentLyricBinding(ConstraintLayout root, ImageView albumCoverImageView, AppCompatTextView artistNameTextView, ConstraintLayout container, LinearLayoutCompat linearLayout5, ImageButton lyricActivityCloseButton, AppCompatTextView lyricTextTextView, NestedScrollView nestedScrollView, AppCompatTextView songNameTextView) {
      this.root = root;
      this.albumCoverImageView = albumCoverImageView;
      this.artistNameTextView = artistNameTextView;
      this.container = container;
      this.linearLayout5 = linearLayout5;
      this.lyricActivityCloseButton = lyricActivityCloseButton;
      this.lyricTextTextView = lyricTextTextView;
      this.nestedScrollView = nestedScrollView;
      this.songNameTextView = songNameTextView;
   }

   public static FragmentLyricBinding bind(View rootView) {
      // id is reassigned before each lookup, so the failure message names the view that was not
      // found.
      int id = R.id.album_cover_imageView;
      ImageView albumCoverImageView = ViewBindings.findChildViewById(rootView, R.id.album_cover_imageView);
      if (albumCoverImageView != null) {
         id = R.id.artistNameTextView;
         AppCompatTextView artistNameTextView = ViewBindings.findChildViewById(rootView, R.id.artistNameTextView);
         if (artistNameTextView != null) {
            // This is a cast, not a lookup, so id keeps the previous value. It runs after two
            // lookups, so a root that is not a ConstraintLayout gets past those and then throws
            // ClassCastException here.
            ConstraintLayout container = (ConstraintLayout)rootView;
            id = R.id.linearLayout5;
            LinearLayoutCompat linearLayout5 = ViewBindings.findChildViewById(rootView, R.id.linearLayout5);
            if (linearLayout5 != null) {
               id = R.id.lyricActivityCloseButton;
               ImageButton lyricActivityCloseButton = ViewBindings.findChildViewById(rootView, R.id.lyricActivityCloseButton);
               if (lyricActivityCloseButton != null) {
                  id = R.id.lyricTextTextView;
                  AppCompatTextView lyricTextTextView = ViewBindings.findChildViewById(rootView, R.id.lyricTextTextView);
                  if (lyricTextTextView != null) {
                     id = R.id.nestedScrollView;
                     NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, R.id.nestedScrollView);
                     if (nestedScrollView != null) {
                        id = R.id.songNameTextView;
                        AppCompatTextView songNameTextView = ViewBindings.findChildViewById(rootView, R.id.songNameTextView);
                        if (songNameTextView != null) {
                           // Reached only when all seven lookups return non-null views.
                           return new FragmentLyricBinding(container, albumCoverImageView, artistNameTextView, container, linearLayout5, lyricActivityCloseButton, lyricTextTextView, nestedScrollView, songNameTextView);
                        }
                     }
                  }
               }
            }
         }
      }

      // For example, a layout that lacks nestedScrollView but has all the earlier views leaves id
      // at R.id.nestedScrollView, and the message ends with its resource name.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static FragmentLyricBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Here parent only supplies layout params. Attaching is done by hand below, so bind sees the
      // layout's own root.
      View view = inflater.inflate(R.layout.fragment_lyric, parent, false);
      if (attachToParent) {
         // With attachToParent true, parent must be non-null.
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Returns the root, which is also the object held in the container field.
    */
   public ConstraintLayout getRoot() {
      return this.root;
   }
}
