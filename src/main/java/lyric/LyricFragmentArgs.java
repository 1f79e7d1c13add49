package lyric;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The lyric screen's arguments, read from its bundle with the nav graph's defaults: a song id of
 * -1 (no song chosen) and a cover of a single space (no cover).
 */
public class LyricFragmentArgs {
  private int songId = -1;
  private String albumCover = " ";

  private LyricFragmentArgs() {
  }

  @NonNull
  public static LyricFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LyricFragmentArgs __result = new LyricFragmentArgs();
    // The class loader is set before any read so parcelable values in the bundle can be unpacked.
    bundle.setClassLoader(LyricFragmentArgs.class.getClassLoader());
    // A missing key keeps the default of -1.
    if (bundle.containsKey("songId")) {
      __result.songId = bundle.getInt("songId");
    }
    // The cover is nullable: a null stored by the action stays null.
    if (bundle.containsKey("albumCover")) {
      __result.albumCover = bundle.getString("albumCover");
    }
    return __result;
  }

  public int getSongId() {
    return songId;
  }

  public String getAlbumCover() {
    return albumCover;
  }
}
