/*
 * Builds the typed navigation action from the big player to the lyric screen. Arguments are stored
 * only when a setter is called, and getArguments turns them into a Bundle, filling unset ones with
 * defaults: songId -1 and albumCover a single space. Equality and hashing cover both arguments and
 * the action id, so two actions with the same values compare equal.
 */
package com.evravio.ui.bigplayer;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evravio.R;

import java.util.HashMap;

public class BigPlayerFragmentDirections {
  private BigPlayerFragmentDirections() {
  }

  @NonNull
  public static ActionToLyricFragment actionToLyricFragment() {
    return new ActionToLyricFragment();
  }

  public static class ActionToLyricFragment implements NavDirections {
    /**
     * Raw map keyed by argument name. Whether a key is present, not its value, records whether a
     * setter was called, so an explicit null album cover differs from an unset one.
     */
    private final HashMap arguments = new HashMap();

    private ActionToLyricFragment() {
    }

    @NonNull
    public ActionToLyricFragment setSongId(int songId) {
      this.arguments.put("songId", songId);
      return this;
    }

    @NonNull
    public ActionToLyricFragment setAlbumCover(String albumCover) {
      this.arguments.put("albumCover", albumCover);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // An explicit null cover is written as null, and only a missing key gets the single-space
      // default.
      Bundle __result = new Bundle();
      if (arguments.containsKey("songId")) {
        int songId = (Integer) arguments.get("songId");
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
      return R.id.action_bigPlayerFragment_to_lyricFragment;
    }

    @SuppressWarnings("unchecked")
    public int getSongId() {
      // An unset id reads as the bundle default.
      return (int) (arguments.containsKey("songId") ? arguments.get("songId") : -1);
    }

    @SuppressWarnings("unchecked")
    public String getAlbumCover() {
      // Returns null when the cover is unset, unlike getArguments, which supplies a single space.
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

      ActionToLyricFragment that = (ActionToLyricFragment) object;
      // Presence is compared before values, so an unset album cover differs from one explicitly
      // set to null even though both getters return null.
      if (arguments.containsKey("songId") != that.arguments.containsKey("songId")) {
        return false;
      }
      if (getSongId() != that.getSongId()) {
        return false;
      }
      if (arguments.containsKey("albumCover") != that.arguments.containsKey("albumCover")) {
        return false;
      }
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
      // Uses values only, not presence flags; objects that are equal under equals share all three
      // values, so they still hash alike.
      int result = 1;
      result = 31 * result + getSongId();
      result = 31 * result + (getAlbumCover() != null ? getAlbumCover().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionBigPlayerFragmentToLyricFragment(actionId=" + getActionId() + "){"
          + "songId=" + getSongId()
          + ", albumCover=" + getAlbumCover()
          + "}";
    }
  }
}
