/*
 * Builds navigation actions that leave the listen screen. One action opens the big player and
 * carries no arguments. The other opens the lyric screen and carries an optional song id and album
 * cover. Its setters record only the keys that were actually set, and getArguments fills any
 * missing key with a default, -1 for the id and a single space for the cover. equals and hashCode
 * compare those arguments together with the action id.
 */
package com.evravio.ui.ouvir;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.evravio.R;

import java.util.HashMap;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public abstract class OuvirFragmentDirections {
  @NonNull
  public static ActionOuvirToLyricFragment toLyricFragment() {
    return new ActionOuvirToLyricFragment();
  }

  @NonNull
  public static NavDirections toBigPlayerFragment() {
    return new ActionOnlyNavDirections(R.id.action_navigation_ouvir_to_bigPlayerFragment);
  }

  public static class ActionOuvirToLyricFragment implements NavDirections {
    /**
     * The presence of a key records that its setter was called; values are stored boxed and cast
     * back on read.
     */
    public final HashMap arguments = new HashMap();

    public ActionOuvirToLyricFragment() {
    }

    @NonNull
    public ActionOuvirToLyricFragment setSongId(int songId) {
      this.arguments.put("songId", songId);
      return this;
    }

    @NonNull
    public ActionOuvirToLyricFragment setAlbumCover(String albumCover) {
      this.arguments.put("albumCover", albumCover);
      return this;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("songId")) {
        int songId = (int) arguments.get("songId");
        __result.putInt("songId", songId);
      } else {
        __result.putInt("songId", -1);
      }
      if (arguments.containsKey("albumCover")) {
        String albumCover = (String) arguments.get("albumCover");
        __result.putString("albumCover", albumCover);
      } else {
        __result.putString("albumCover", " ");
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_navigation_ouvir_to_lyricFragment;
    }

    /**
     * An unset song id reads as -1, as getArguments sends it.
     */
    @SuppressWarnings("unchecked")
    public int getSongId() {
      return (int) (arguments.containsKey("songId") ? arguments.get("songId") : -1);
    }

    @SuppressWarnings("unchecked")
    public String getAlbumCover() {
      // Returns null when unset, unlike getArguments, which sends a single space.
      return (String) arguments.get("albumCover");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionOuvirToLyricFragment that = (ActionOuvirToLyricFragment) object;
      // getSongId reads both an unset id and an explicit -1 as -1, so key presence is compared
      // first to tell those two cases apart.
      if (arguments.containsKey("songId") != that.arguments.containsKey("songId")) {
        return false;
      }
      if (getSongId() != that.getSongId()) {
        return false;
      }
      if (arguments.containsKey("albumCover") != that.arguments.containsKey("albumCover")) {
        return false;
      }
      // The comparison is null-aware: two unset covers are equal, and an unset cover never equals
      // a set one.
      if (getAlbumCover() != null ? !getAlbumCover().equals(that.getAlbumCover()) : that.getAlbumCover() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The hash uses the same getters as equals, so objects that equals treats as equal always
      // hash equally. An unset id and an explicit -1 also collide, which is allowed.
      result = 31 * result + getSongId();
      result = 31 * result + (getAlbumCover() != null ? getAlbumCover().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavigationOuvirToLyricFragment(actionId=" + getActionId() + "){"
          + "songId=" + getSongId()
          + ", albumCover=" + getAlbumCover()
          + "}";
    }
  }
}
