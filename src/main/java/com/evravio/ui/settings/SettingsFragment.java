/*
 * Builds the settings screen from its binding and gives each row and its button one shared click
 * listener, so either one opens the same page, store link or consent action. Every consent change,
 * whether from the form, the delete action or either switch, is written to the Repository's EU
 * consent and shown on both switches through showConsent. The binding lives from onCreateView to
 * onDestroyView, and the consent form's answer, which can come later, checks it for null before
 * touching views.
 */
package com.evravio.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evravio.MainActivity;

import app.data.Repository;
import app.ui.binding.SettingsBinding;

import consent.ConsentProvider;

/**
 * The settings screen: the privacy policy and terms pages, the store link, the ad consent (its form,
 * deleting it, and the switches that give or withdraw it) and the app version.
 */
public class SettingsFragment extends Fragment {
    public SettingsBinding binding;
    public Repository repository;
    public ConsentProvider consentProvider;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        repository = Repository.getInstance();
        consentProvider = ConsentProvider.getInstance(requireContext());
        binding = SettingsBinding.inflate(inflater, container, false);

        // Observed with the view's lifecycle owner, so updates stop once the view is destroyed.
        repository.getAppVersion().observe(getViewLifecycleOwner(), version -> binding.appVersionTextView.setText(version));

        View.OnClickListener privacyPolicy = v -> showWebPage("privacidade.html", binding.privacyPolicyTitleTextView.getText());
        binding.privacyPolicyRow.setOnClickListener(privacyPolicy);
        binding.privacyPolicyButton.setOnClickListener(privacyPolicy);

        View.OnClickListener terms = v -> showWebPage("termos.html", binding.termsAndConditionsTitleTextView.getText());
        binding.termsAndConditionsRow.setOnClickListener(terms);
        binding.termsAndConditionsButton.setOnClickListener(terms);

        View.OnClickListener store = v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
        binding.androidStoreRow.setOnClickListener(store);
        binding.androidStoreButton.setOnClickListener(store);

        // The provider's form answers later; the progress bar shows until it does.
        View.OnClickListener consentForm = v -> {
            binding.consentShowProgressBar.setVisibility(View.VISIBLE);
            // The answer is stored in the Repository even when the view is gone; only the view
            // update is skipped.
            consentProvider.showConsentForm(requireActivity(), consent -> {
                repository.setEuConsent(consent);
                if (binding != null) {
                    binding.consentShowProgressBar.setVisibility(View.GONE);
                    showConsent(consent);
                }
            });
        };
        binding.consentRow.setOnClickListener(consentForm);
        binding.consentButton.setOnClickListener(consentForm);

        View.OnClickListener consentDelete = v -> {
            consentProvider.reset();
            // The provider is asked for its consent after the reset, so whatever state it reports
            // is what gets stored and shown.
            storeConsent(consentProvider.getConsent());
        };
        binding.consentDeleteRow.setOnClickListener(consentDelete);
        binding.consentDeleteButton.setOnClickListener(consentDelete);

        // Both switches give or withdraw the same EU consent, so they always show the same state.
        showConsent(repository.getEuConsent());
        // Toggling one switch makes showConsent flip the other, which runs this listener once more
        // with the same value; that second pass changes neither switch, because setChecked with an
        // unchanged state does not notify, so the loop ends there.
        CompoundButton.OnCheckedChangeListener consentSwitch = (button, checked) -> {
            consentProvider.setConsent(checked);
            storeConsent(consentProvider.getConsent());
        };
        // The listeners are attached only after the first showConsent, so setting the stored state
        // does not call setConsent.
        binding.consentSwitch.setOnCheckedChangeListener(consentSwitch);
        binding.privacySwitch.setOnCheckedChangeListener(consentSwitch);

        return binding.getRoot();
    }

    private void storeConsent(String consent) {
        repository.setEuConsent(consent);
        showConsent(consent);
    }

    private void showConsent(String consent) {
        // Any other value, including null, shows both switches off.
        boolean given = ConsentProvider.CONSENT_GIVEN.equals(consent);
        binding.consentSwitch.setChecked(given);
        binding.privacySwitch.setChecked(given);
    }

    /**
     * Fetches the page from the backend and shows it in a dialog under the row's title.
     */
    private void showWebPage(String page, CharSequence title) {
        // Every tap starts a new fetch, and a dialog opens each time the returned LiveData
        // delivers while the view is alive.
        repository.fetchWebPageContent(page).observe(getViewLifecycleOwner(), html -> {
            WebView webView = new WebView(requireContext());
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            new AlertDialog.Builder(requireContext())
                    .setTitle(title)
                    .setView(webView)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The views are dropped when they are destroyed, so the consent form's later answer finds
        // null and skips its view update.
        binding = null;
    }

    @Override
    public void onResume() {
        // This runs on every return to the screen, so the screen view is recorded and the header,
        // settings button and bottom player are set again each time. The host must be
        // MainActivity, or the casts throw.
        super.onResume();

        ((MainActivity) requireActivity()).trackScreenView("Definições", "SettingsFragment");

        ((MainActivity) requireActivity()).hideSettingsButton();
        ((MainActivity) requireActivity()).showBottomPlayer();
        ((MainActivity) requireActivity()).showHeaderWithHeight(null, " ", 0);
    }
}
