package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Library" page is plain, a Fragment with no view.
 */
public class LibraryClassFragment extends Fragment {
}
