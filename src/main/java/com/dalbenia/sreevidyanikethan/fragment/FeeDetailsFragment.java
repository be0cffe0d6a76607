package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Fee Details" page is plain, a Fragment with no view.
 */
public class FeeDetailsFragment extends Fragment {
}
