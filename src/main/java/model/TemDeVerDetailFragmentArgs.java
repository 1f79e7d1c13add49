package model;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The arguments of the article detail destination, as the navigation graph declares them:
 * temDeVerId, an integer that defaults to -1.
 */
public class TemDeVerDetailFragmentArgs {
  private final int temDeVerId;

  private TemDeVerDetailFragmentArgs(int temDeVerId) {
    this.temDeVerId = temDeVerId;
  }

  @NonNull
  public static TemDeVerDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // The class loader is set before any read so parcelable values can be unpacked.
    bundle.setClassLoader(TemDeVerDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("temDeVerId")) {
      return new TemDeVerDetailFragmentArgs(bundle.getInt("temDeVerId"));
    }
    // A missing key gives -1, the graph's default.
    return new TemDeVerDetailFragmentArgs(-1);
  }

  public int getTemDeVerId() {
    return temDeVerId;
  }
}
