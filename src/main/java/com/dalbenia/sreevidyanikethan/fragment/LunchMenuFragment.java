package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Lunch Menu" page is plain, a Fragment with no view.
 */
public class LunchMenuFragment extends Fragment {
}
