package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Health" page is plain, a Fragment with no view.
 */
public class HealthTabsFragment extends Fragment {
}
