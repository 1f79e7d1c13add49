/*
 * Binds the main activity layout to typed fields. It takes an inflated root, or inflates one, then
 * looks up twenty-three required child views by id and keeps them in final fields together with
 * the root. bind checks the views in one fixed order through nested null tests. The first view not
 * found ends the search with a NullPointerException that names its resource. The root itself must
 * be a ConstraintLayout and fills both root and contentLayout, and getRoot hands that same object
 * back to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evravio.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances hold views found once, at bind time. The fields are final and are not looked up again
 * afterwards.
 */
public final class ActivityMainBinding {
   public final AppBarLayout appBarLayout;
   public final LinearLayoutCompat bottomPlayer;
   public final AppCompatTextView bottomPlayerArtistName;
   public final AppCompatTextView bottomPlayerAudioPosition;
   public final AppCompatTextView bottomPlayerDot;
   public final ContentLoadingProgressBar bottomPlayerLoading;
   public final AppCompatTextView bottomPlayerNoArText;
   public final ImageButton bottomPlayerPlayPauseButton;
   /**
    * Typed as a plain View, so a view of any type with this id satisfies the lookup.
    */
   public final View bottomPlayerRedCircle;
   public final SeekBar bottomPlayerSeekbar;
   public final ImageButton bottomPlayerShareButton;
   public final AppCompatTextView bottomPlayerShowName;
   public final AppCompatTextView bottomPlayerSongName;
   public final CollapsingToolbarLayout collapsingToolbar;
   /**
    * Holds the same object as root, the inflated top-level view, not a child found by id.
    */
   public final ConstraintLayout contentLayout;
   public final LinearLayoutCompat linearLayout;
   public final FragmentContainerView navHostFragment;
   public final BottomNavigationView navView;
   /**
    * A CoordinatorLayout found by id among the descendants, which is a different object from root
    * despite the name.
    */
   public final CoordinatorLayout rootLayout;
   /**
    * Returned by getRoot. bind fills it with rootView cast to ConstraintLayout.
    */
   public final ConstraintLayout root;
   public final ImageView settingsImageView;
   public final Toolbar toolbar;
   public final ImageView toolbarImage;
   public final ImageView toolbarImageDefault;
   public final View topLogoScrim;

   /**
    * Parameter order matters because bind passes its arguments by position. Neighbouring slots of
    * the same type, such as the many AppCompatTextView, ImageButton and ImageView parameters,
    * would swap silently if reordered.
    */
   public ActivityMainBinding(ConstraintLayout root, AppBarLayout appBarLayout, LinearLayoutCompat bottomPlayer, AppCompatTextView bottomPlayerArtistName, AppCompatTextView bottomPlayerAudioPosition, AppCompatTextView bottomPlayerDot, ContentLoadingProgressBar bottomPlayerLoading, AppCompatTextView bottomPlayerNoArText, ImageButton bottomPlayerPlayPauseButton, View bottomPlayerRedCircle, SeekBar bottomPlayerSeekbar, ImageButton bottomPlayerShareButton, AppCompatTextView bottomPlayerShowName, AppCompatTextView bottomPlayerSongName, CollapsingToolbarLayout collapsingToolbar, ConstraintLayout contentLayout, LinearLayoutCompat linearLayout, FragmentContainerView navHostFragment, BottomNavigationView navView, CoordinatorLayout rootLayout, ImageView settingsImageView, Toolbar toolbar, ImageView toolbarImage, ImageView toolbarImageDefault, View topLogoScrim) {
      this.root = root;
      this.appBarLayout = appBarLayout;
      this.bottomPlayer = bottomPlayer;
      this.bottomPlayerArtistName = bottomPlayerArtistName;
      this.bottomPlayerAudioPosition = bottomPlayerAudioPosition;
      this.bottomPlayerDot = bottomPlayerDot;
      this.bottomPlayerLoading = bottomPlayerLoading;
      this.bottomPlayerNoArText = bottomPlayerNoArText;
      this.bottomPlayerPlayPauseButton = bottomPlayerPlayPauseButton;
      this.bottomPlayerRedCircle = bottomPlayerRedCircle;
      this.bottomPlayerSeekbar = bottomPlayerSeekbar;
      this.bottomPlayerShareButton = bottomPlayerShareButton;
      this.bottomPlayerShowName = bottomPlayerShowName;
      this.bottomPlayerSongName = bottomPlayerSongName;
      this.collapsingToolbar = collapsingToolbar;
      this.contentLayout = contentLayout;
      this.linearLayout = linearLayout;
      this.navHostFragment = navHostFragment;
      this.navView = navView;
      this.rootLayout = rootLayout;
      this.settingsImageView = settingsImageView;
      this.toolbar = toolbar;
      this.toolbarImage = toolbarImage;
      this.toolbarImageDefault = toolbarImageDefault;
      this.topLogoScrim = topLogoScrim;
   }

   public static ActivityMainBinding bind(View rootView) {
      // id is set just before each lookup, so after a failed null check it still names that view
      // for the exception at the end.
      int id = R.id.appBarLayout;
      // Each lookup assumes the layout declares this view type; a mismatch throws ClassCastException
      // rather than the missing-view error.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
      if (appBarLayout != null) {
         // Each level runs only when the previous view was found, so the nesting fixes the order
         // in which missing views are reported.
         id = R.id.bottom_player;
         LinearLayoutCompat bottomPlayer = ViewBindings.findChildViewById(rootView, R.id.bottom_player);
         if (bottomPlayer != null) {
            id = R.id.bottom_player_artistname_textView;
            AppCompatTextView bottomPlayerArtistName = ViewBindings.findChildViewById(rootView, R.id.bottom_player_artistname_textView);
            if (bottomPlayerArtistName != null) {
               id = R.id.bottom_player_audioposition_textview;
               AppCompatTextView bottomPlayerAudioPosition = ViewBindings.findChildViewById(rootView, R.id.bottom_player_audioposition_textview);
               if (bottomPlayerAudioPosition != null) {
                  id = R.id.bottom_player_dot_textView;
                  AppCompatTextView bottomPlayerDot = ViewBindings.findChildViewById(rootView, R.id.bottom_player_dot_textView);
                  if (bottomPlayerDot != null) {
                     id = R.id.bottom_player_loading;
                     ContentLoadingProgressBar bottomPlayerLoading = ViewBindings.findChildViewById(rootView, R.id.bottom_player_loading);
                     // Each found view only gates the next level. Nothing is read from or changed
                     // on the views while binding.
                     if (bottomPlayerLoading != null) {
                        id = R.id.bottom_player_no_ar_textview;
                        AppCompatTextView bottomPlayerNoArText = ViewBindings.findChildViewById(rootView, R.id.bottom_player_no_ar_textview);
                        if (bottomPlayerNoArText != null) {
                           id = R.id.bottom_player_playpause_button;
                           ImageButton bottomPlayerPlayPauseButton = ViewBindings.findChildViewById(rootView, R.id.bottom_player_playpause_button);
                           if (bottomPlayerPlayPauseButton != null) {
                              id = R.id.bottom_player_red_circle;
                              View bottomPlayerRedCircle = ViewBindings.findChildViewById(rootView, R.id.bottom_player_red_circle);
                              if (bottomPlayerRedCircle != null) {
                                 id = R.id.bottom_player_seekbar;
                                 SeekBar bottomPlayerSeekbar = ViewBindings.findChildViewById(rootView, R.id.bottom_player_seekbar);
                                 if (bottomPlayerSeekbar != null) {
                                    id = R.id.bottom_player_share_button;
                                    ImageButton bottomPlayerShareButton = ViewBindings.findChildViewById(rootView, R.id.bottom_player_share_button);
                                    if (bottomPlayerShareButton != null) {
                                       id = R.id.bottom_player_showname_textView;
                                       // Every lookup starts from rootView, not from bottomPlayer
                                       // or another container, so each view only needs to sit
                                       // somewhere below the root.
                                       AppCompatTextView bottomPlayerShowName = ViewBindings.findChildViewById(rootView, R.id.bottom_player_showname_textView);
                                       if (bottomPlayerShowName != null) {
                                          id = R.id.bottom_player_songname_textView;
                                          AppCompatTextView bottomPlayerSongName = ViewBindings.findChildViewById(rootView, R.id.bottom_player_songname_textView);
                                          if (bottomPlayerSongName != null) {
                                             id = R.id.collapsing_toolbar;
                                             CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, R.id.collapsing_toolbar);
                                             if (collapsingToolbar != null) {
                                                // No lookup happens here: the root itself serves as
                                                // contentLayout, so id is not advanced. A root that
                                                // is not a ConstraintLayout throws
                                                // ClassCastException at this cast, after the
                                                // fourteen lookups before it have passed.
                                                ConstraintLayout contentLayout = (ConstraintLayout)rootView;
                                                id = R.id.linearLayout;
                                                LinearLayoutCompat linearLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout);
                                                if (linearLayout != null) {
                                                   id = R.id.nav_host_fragment;
                                                   // Only the container view's presence is checked.
                                                   // Whatever it hosts is not touched here.
                                                   FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, R.id.nav_host_fragment);
                                                   if (navHostFragment != null) {
                                                      id = R.id.nav_view;
                                                      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
                                                      if (navView != null) {
                                                         // rootLayout is found by id like the other views,
                                                         // unlike contentLayout.
                                                         id = R.id.rootLayout;
                                                         CoordinatorLayout rootLayout = ViewBindings.findChildViewById(rootView, R.id.rootLayout);
                                                         if (rootLayout != null) {
                                                            id = R.id.settingsImageView;
                                                            ImageView settingsImageView = ViewBindings.findChildViewById(rootView, R.id.settingsImageView);
                                                            if (settingsImageView != null) {
                                                               id = R.id.toolbar;
                                                               // Toolbar is the androidx.appcompat class named in
                                                               // the imports, not the platform widget of the same
                                                               // simple name.
                                                               Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                                               if (toolbar != null) {
                                                                  id = R.id.toolbarImage;
                                                                  ImageView toolbarImage = ViewBindings.findChildViewById(rootView, R.id.toolbarImage);
                                                                  if (toolbarImage != null) {
                                                                     id = R.id.toolbarImageDefault;
                                                                     ImageView toolbarImageDefault = ViewBindings.findChildViewById(rootView, R.id.toolbarImageDefault);
                                                                     if (toolbarImageDefault != null) {
                                                                        id = R.id.topLogoScrim;
                                                                        // This is the last lookup. Like
                                                                        // bottomPlayerRedCircle, topLogoScrim is typed as a
                                                                        // plain View.
                                                                        View topLogoScrim = ViewBindings.findChildViewById(rootView, R.id.topLogoScrim);
                                                                        if (topLogoScrim != null) {
                                                                           // Reached only when all twenty-three lookups
                                                                           // succeed. contentLayout goes into the constructor
                                                                           // twice, as root and as contentLayout.
                                                                           return new ActivityMainBinding(contentLayout, appBarLayout, bottomPlayer, bottomPlayerArtistName, bottomPlayerAudioPosition, bottomPlayerDot, bottomPlayerLoading, bottomPlayerNoArText, bottomPlayerPlayPauseButton, bottomPlayerRedCircle, bottomPlayerSeekbar, bottomPlayerShareButton, bottomPlayerShowName, bottomPlayerSongName, collapsingToolbar, contentLayout, linearLayout, navHostFragment, navView, rootLayout, settingsImageView, toolbar, toolbarImage, toolbarImageDefault, topLogoScrim);
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName gives the package:type/entry form of the id, so the message is readable.
      // For example, if every view before the toolbar is present but the toolbar is not, id is
      // R.id.toolbar here and the message ends with that entry's full name.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Inflates without a parent, so the root gets no layout params from a container and is not
    * attached to anything.
    */
   public static ActivityMainBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   /**
    * Passing true for attachToParent requires a non-null parent, because addView is then called on
    * it.
    */
   public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Always inflates unattached, because with attachment inflate would return the parent, while
      // bind must receive the layout's own root. A non-null parent still supplies the root's
      // layout params.
      View view = inflater.inflate(R.layout.activity_main, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      // bind runs after addView. If a required view is missing, the exception comes with the view
      // already added to parent.
      return bind(view);
   }

   /**
    * Returns the same object held in contentLayout.
    */
   public ConstraintLayout getRoot() {
      return this.root;
   }
}
