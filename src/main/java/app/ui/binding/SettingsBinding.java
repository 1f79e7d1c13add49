/*
 * Binds the fragment_settings layout to its ConstraintLayout root and twenty-two children:
 * ConstraintLayouts, ImageButtons, text views, two switches, a progress bar and two
 * LinearLayoutCompats. inflate builds the tree and hands its root to bind. bind looks the children
 * up in a fixed order, casts the root partway through, and throws on the first ID it cannot find.
 * Several fields carry names that differ from their layout IDs, so the ID used in bind is the one
 * to search for in the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evravio.R;

import androidx.viewbinding.ViewBindings;

public final class SettingsBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Bound to the ID androidStoreImageButton, not to an ID matching this field name.
   */
  @NonNull
  public final ImageButton androidStoreButton;

  @NonNull
  public final ConstraintLayout androidStoreRow;

  @NonNull
  public final AppCompatTextView androidStoreTitleTextView;

  /**
   * The ID is appversionTextView, with a lower-case v, so a case-sensitive search for the field
   * name misses it.
   */
  @NonNull
  public final AppCompatTextView appVersionTextView;

  @NonNull
  public final AppCompatTextView appVersionTitleTextView;

  /**
   * Bound to the ID consentDeleteImageButton; consentButton below uses consentImageButton, so the
   * two IDs differ only by Delete.
   */
  @NonNull
  public final ImageButton consentDeleteButton;

  @NonNull
  public final ConstraintLayout consentDeleteRow;

  @NonNull
  public final AppCompatTextView consentDeleteTitleTextView;

  @NonNull
  public final ImageButton consentButton;

  @NonNull
  public final ConstraintLayout consentRow;

  @NonNull
  public final ProgressBar consentShowProgressBar;

  @NonNull
  public final AppCompatTextView consentTitleTextView;

  /**
   * Always the same object as rootLayout, cast from the root inside bind.
   */
  @NonNull
  public final ConstraintLayout layout;

  /**
   * Found by the ID linearLayoutCompat2; secondSectionLayout uses linearLayoutCompat3.
   */
  @NonNull
  public final LinearLayoutCompat firstSectionLayout;

  @NonNull
  public final LinearLayoutCompat secondSectionLayout;

  /**
   * Bound to privacyPolicyImageButton, while privacyPolicyRow and privacyPolicyTitleTextView keep
   * IDs equal to their field names.
   */
  @NonNull
  public final ImageButton privacyPolicyButton;

  @NonNull
  public final ConstraintLayout privacyPolicyRow;

  @NonNull
  public final AppCompatTextView privacyPolicyTitleTextView;

  /**
   * Bound to the ID switch2, while privacySwitch uses switchprivacy; swapping these IDs would
   * still compile since both are SwitchCompat.
   */
  @NonNull
  public final SwitchCompat consentSwitch;

  @NonNull
  public final SwitchCompat privacySwitch;

  /**
   * The terms fields use IDs beginning termosECondicoes, such as termosECondicoesImageButton here.
   */
  @NonNull
  public final ImageButton termsAndConditionsButton;

  @NonNull
  public final ConstraintLayout termsAndConditionsRow;

  @NonNull
  public final AppCompatTextView termsAndConditionsTitleTextView;

  /**
   * Takes the root, then the children in bind's order, with layout placed where bind casts it.
   * Many parameters share a type: seven ConstraintLayouts counting both roots, seven
   * AppCompatTextViews, five ImageButtons, two SwitchCompats and two LinearLayoutCompats. A
   * swapped pair therefore compiles and silently ties fields to the wrong views.
   */
  public SettingsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageButton androidStoreButton, @NonNull ConstraintLayout androidStoreRow,
      @NonNull AppCompatTextView androidStoreTitleTextView,
      @NonNull AppCompatTextView appVersionTextView,
      @NonNull AppCompatTextView appVersionTitleTextView,
      @NonNull ImageButton consentDeleteButton, @NonNull ConstraintLayout consentDeleteRow,
      @NonNull AppCompatTextView consentDeleteTitleTextView,
      @NonNull ImageButton consentButton, @NonNull ConstraintLayout consentRow,
      @NonNull ProgressBar consentShowProgressBar,
      @NonNull AppCompatTextView consentTitleTextView, @NonNull ConstraintLayout layout,
      @NonNull LinearLayoutCompat firstSectionLayout,
      @NonNull LinearLayoutCompat secondSectionLayout, @NonNull ImageButton privacyPolicyButton,
      @NonNull ConstraintLayout privacyPolicyRow,
      @NonNull AppCompatTextView privacyPolicyTitleTextView, @NonNull SwitchCompat consentSwitch,
      @NonNull SwitchCompat privacySwitch, @NonNull ImageButton termsAndConditionsButton,
      @NonNull ConstraintLayout termsAndConditionsRow,
      @NonNull AppCompatTextView termsAndConditionsTitleTextView) {
    this.rootLayout = rootLayout;
    this.androidStoreButton = androidStoreButton;
    this.androidStoreRow = androidStoreRow;
    this.androidStoreTitleTextView = androidStoreTitleTextView;
    this.appVersionTextView = appVersionTextView;
    this.appVersionTitleTextView = appVersionTitleTextView;
    this.consentDeleteButton = consentDeleteButton;
    this.consentDeleteRow = consentDeleteRow;
    this.consentDeleteTitleTextView = consentDeleteTitleTextView;
    this.consentButton = consentButton;
    this.consentRow = consentRow;
    this.consentShowProgressBar = consentShowProgressBar;
    this.consentTitleTextView = consentTitleTextView;
    this.layout = layout;
    this.firstSectionLayout = firstSectionLayout;
    this.secondSectionLayout = secondSectionLayout;
    this.privacyPolicyButton = privacyPolicyButton;
    this.privacyPolicyRow = privacyPolicyRow;
    this.privacyPolicyTitleTextView = privacyPolicyTitleTextView;
    this.consentSwitch = consentSwitch;
    this.privacySwitch = privacySwitch;
    this.termsAndConditionsButton = termsAndConditionsButton;
    this.termsAndConditionsRow = termsAndConditionsRow;
    this.termsAndConditionsTitleTextView = termsAndConditionsTitleTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent; when
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated tree whose root is a ConstraintLayout holding all twenty-two IDs, not
   * only one made by inflate.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Always holds the ID tried last, which names the missing view once the block is left.
    int id;
    // A failed lookup breaks out of this block to the throw; only when all twenty-two children are
    // found does the return inside run. The first absent ID in this order is the one reported:
    // with consentRow and switchprivacy both missing, the message names consentRow.
    missingId: {
      id = R.id.androidStoreImageButton;
      ImageButton androidStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (androidStoreButton == null) {
        break missingId;
      }

      id = R.id.androidStoreRow;
      ConstraintLayout androidStoreRow = ViewBindings.findChildViewById(rootView, id);
      if (androidStoreRow == null) {
        break missingId;
      }

      id = R.id.androidStoreTitleTextView;
      AppCompatTextView androidStoreTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (androidStoreTitleTextView == null) {
        break missingId;
      }

      id = R.id.appversionTextView;
      AppCompatTextView appVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTextView == null) {
        break missingId;
      }

      id = R.id.appversionTitleTextView;
      AppCompatTextView appVersionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTitleTextView == null) {
        break missingId;
      }

      id = R.id.consentDeleteImageButton;
      ImageButton consentDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (consentDeleteButton == null) {
        break missingId;
      }

      id = R.id.consentDeleteRow;
      ConstraintLayout consentDeleteRow = ViewBindings.findChildViewById(rootView, id);
      if (consentDeleteRow == null) {
        break missingId;
      }

      id = R.id.consentDeleteTitleTextView;
      AppCompatTextView consentDeleteTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (consentDeleteTitleTextView == null) {
        break missingId;
      }

      id = R.id.consentImageButton;
      ImageButton consentButton = ViewBindings.findChildViewById(rootView, id);
      if (consentButton == null) {
        break missingId;
      }

      id = R.id.consentRow;
      ConstraintLayout consentRow = ViewBindings.findChildViewById(rootView, id);
      if (consentRow == null) {
        break missingId;
      }

      id = R.id.consentShowProgressBar;
      ProgressBar consentShowProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (consentShowProgressBar == null) {
        break missingId;
      }

      id = R.id.consentTitleTextView;
      AppCompatTextView consentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (consentTitleTextView == null) {
        break missingId;
      }

      // This cast sits after twelve lookups. If the root is not a ConstraintLayout, a missing view
      // among those twelve is still reported as missing. A problem with any later view is instead
      // masked by the ClassCastException thrown here.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.linearLayoutCompat2;
      LinearLayoutCompat firstSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionLayout == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat secondSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionLayout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyImageButton;
      ImageButton privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.privacyPolicyRow;
      ConstraintLayout privacyPolicyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyRow == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTitleTextView;
      AppCompatTextView privacyPolicyTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTitleTextView == null) {
        break missingId;
      }

      id = R.id.switch2;
      SwitchCompat consentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (consentSwitch == null) {
        break missingId;
      }

      id = R.id.switchprivacy;
      SwitchCompat privacySwitch = ViewBindings.findChildViewById(rootView, id);
      if (privacySwitch == null) {
        break missingId;
      }

      id = R.id.termosECondicoesImageButton;
      ImageButton termsAndConditionsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsButton == null) {
        break missingId;
      }

      id = R.id.termosECondicoesRow;
      ConstraintLayout termsAndConditionsRow = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsRow == null) {
        break missingId;
      }

      id = R.id.termosECondicoesTitleTextView;
      AppCompatTextView termsAndConditionsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsTitleTextView == null) {
        break missingId;
      }

      // Casts the root again; the same cast already succeeded above, so it cannot fail here, and
      // rootLayout and layout end up as one object.
      return new SettingsBinding((ConstraintLayout) rootView, androidStoreButton, androidStoreRow,
          androidStoreTitleTextView, appVersionTextView, appVersionTitleTextView, consentDeleteButton,
          consentDeleteRow, consentDeleteTitleTextView, consentButton, consentRow,
          consentShowProgressBar, consentTitleTextView, layout, firstSectionLayout,
          secondSectionLayout, privacyPolicyButton, privacyPolicyRow, privacyPolicyTitleTextView,
          consentSwitch, privacySwitch, termsAndConditionsButton, termsAndConditionsRow,
          termsAndConditionsTitleTextView);
    }
    // getResourceName returns the package:type/entry form, giving the exact ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Views already found are dropped; the caller gets no partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
