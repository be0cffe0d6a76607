package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the online classes page. The meeting SDK it would host is not part of this build, so
 * the page is plain (a Fragment with no view) and only keeps the SDK key and secret it is given.
 */
public class OnlineZoomClassesFragment extends Fragment {

    String sdkKey, sdkSecret;

    public OnlineZoomClassesFragment() {
        // Required empty public constructor
    }

    public OnlineZoomClassesFragment(String sdkKey, String sdkSecret) {
        this.sdkKey = sdkKey;
        this.sdkSecret = sdkSecret;
    }
}
