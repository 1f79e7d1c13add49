/*
 * Describes the navigation action from the video list to the video detail screen, carrying the
 * temDeVerId argument. Values set on the action are kept in a map and turned into a Bundle by
 * getArguments, which writes -1 when no id was set. equals, hashCode and toString all read through
 * getTemDeVerId and getActionId.
 */
package com.evravio.ui.temdever;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evravio.R;

import java.util.HashMap;

public abstract class TemDeVerFragmentDirections {
  public static ActionToTemDeVerDetailFragment actionToTemDeVerDetailFragment() {
    return new ActionToTemDeVerDetailFragment();
  }

  public static class ActionToTemDeVerDetailFragment implements NavDirections {
    /**
     * Raw map holding the id as a boxed Integer under the same key that getArguments writes to the
     * Bundle.
     */
    public final HashMap arguments = new HashMap();

    public ActionToTemDeVerDetailFragment() {
    }

    /**
     * Returns this so calls can be chained; a second call overwrites the earlier id.
     */
    public ActionToTemDeVerDetailFragment setTemDeVerId(int temDeVerId) {
      arguments.put("temDeVerId", temDeVerId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("temDeVerId")) {
        int temDeVerId = (Integer) arguments.get("temDeVerId");
        __result.putInt("temDeVerId", temDeVerId);
      } else {
        __result.putInt("temDeVerId", -1);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_navigation_temdever_to_temDeVerDetailFragment;
    }

    @SuppressWarnings("unchecked")
    public int getTemDeVerId() {
      // Falls back to -1 if setTemDeVerId was never called, as getArguments does.
      return (int) (arguments.containsKey("temDeVerId") ? arguments.get("temDeVerId") : -1);
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToTemDeVerDetailFragment that = (ActionToTemDeVerDetailFragment) object;
      // An unset id and an explicit -1 give the same getTemDeVerId value, so key presence is
      // compared first to keep them apart.
      if (arguments.containsKey("temDeVerId") != that.arguments.containsKey("temDeVerId")) {
        return false;
      }
      if (getTemDeVerId() != that.getTemDeVerId()) {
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
      // Combines with the 31 multiplier: for id 5 the result is 31 * (31 + 5) + actionId = 1116 +
      // actionId. An unset id hashes like -1, which still agrees with equals because equal objects
      // get equal values.
      result = 31 * result + getTemDeVerId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavigationTemdeverToTemDeVerDetailFragment(actionId=" + getActionId() + "){"
          + "temDeVerId=" + getTemDeVerId()
          + "}";
    }
  }
}
