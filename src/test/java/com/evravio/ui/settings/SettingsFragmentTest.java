/*
 * Opens the settings screen by clicking the settings button in setUp, then checks the version
 * label, the store link, the privacy page dialog and the consent controls. screen() returns the
 * binding of the fragment the nav host shows, so tests read the live views. tearDown resets the
 * ConsentProvider instance after each test, so a consent given in one test does not carry into the
 * next.
 */
package com.evravio.ui.settings;

import static com.evravio.StubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.Repository;
import app.ui.binding.SettingsBinding;
import consent.ConsentProvider;

/**
 * The settings screen opened from the app's settings button, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Rule
    public final StubApp stubApp = new StubApp();
    private MainActivity activity;

    @Before
    public void openSettings() throws Exception {
        activity = stubApp.launch();
        // The wait ends once the version view is in the hierarchy, which can be before it has
        // text.
        activity.findViewById(R.id.settingsImageView).performClick();
        waitFor(() -> activity.findViewById(R.id.appversionTextView) != null);
    }

    @After
    public void tearDown() {
        ConsentProvider.getInstance(activity).reset();
    }

    private SettingsBinding screen() {
        return ((SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment()).binding;
    }

    @Test
    public void settingsButtonOpensTheScreenWithTheVersionAndStoreLink() throws Exception {
        assertEquals(R.id.settingsFragment, activity.getNavController().getCurrentDestination().getId());
        // The settings button is hidden while the settings screen is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.settingsImageView).getVisibility());
        waitFor(() -> screen().appVersionTextView.getText().length() > 0);
        // the stub's content version and the manifest's versionName
        assertEquals("12-1.0", screen().appVersionTextView.getText().toString());

        // The store row starts an ACTION_VIEW activity on the store page for the app's package.
        screen().androidStoreRow.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.evravio", store.getDataString());
    }

    @Test
    public void privacyRowShowsTheServedPage() throws Exception {
        screen().privacyPolicyRow.performClick();
        // The dialog appears asynchronously, so the test polls for it and then searches its decor
        // view for the WebView.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = findWebView(dialog.getWindow().getDecorView());
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the served
        // HTML can be checked for its heading.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Política de Privacidade</h1>"));
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void consentIsStoredWhereRepositoryReadsIt() throws Exception {
        SettingsBinding screen = screen();
        // Consent starts off because tearDown resets it after every test.
        assertFalse(screen.consentSwitch.isChecked());

        // the provider's form answers "no consent" until the user gives it
        screen.consentRow.performClick();
        // The row's progress bar hides once the form has answered.
        waitFor(() -> screen.consentShowProgressBar.getVisibility() == View.GONE);
        assertEquals(ConsentProvider.NO_CONSENT, Repository.getInstance().getEuConsent());

        // Turning consent on also checks the privacy switch. It stores CONSENT_GIVEN under
        // EU_CONSENT in the app's preference file, the same value Repository then returns.
        screen.consentSwitch.performClick();
        assertTrue(screen.privacySwitch.isChecked());
        assertEquals(ConsentProvider.CONSENT_GIVEN, activity.getSharedPreferences(activity.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE).getString("EU_CONSENT", ""));
        assertEquals(ConsentProvider.CONSENT_GIVEN, Repository.getInstance().getEuConsent());

        // The delete row sets consent back to NO_CONSENT and unchecks both switches.
        screen.consentDeleteRow.performClick();
        assertEquals(ConsentProvider.NO_CONSENT, Repository.getInstance().getEuConsent());
        assertFalse(screen.consentSwitch.isChecked());
        assertFalse(screen.privacySwitch.isChecked());
    }
}
