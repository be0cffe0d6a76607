package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Transport" page is plain, a Fragment with no view.
 */
public class TransportInfoFragment extends Fragment {
}
