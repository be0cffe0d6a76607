package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Circular" page is plain, a Fragment with no view.
 */
public class CircularFragment extends Fragment {
}
