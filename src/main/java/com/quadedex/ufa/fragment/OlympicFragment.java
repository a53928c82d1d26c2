package com.quadedex.ufa.fragment;

/**
 * Shows the Olympic site as SiteTermsFragment shows its page: in a WebView with a progress bar, back
 * walking the page history before leaving.
 */
public class OlympicFragment extends SiteTermsFragment {

    @Override
    String pageUrl() {
        return "http://www.olympic.org/";
    }
}
