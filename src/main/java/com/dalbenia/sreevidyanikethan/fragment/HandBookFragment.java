package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Hand Book" page is plain, a Fragment with no view.
 */
public class HandBookFragment extends Fragment {
}
