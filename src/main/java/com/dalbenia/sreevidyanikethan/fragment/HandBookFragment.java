package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Hand Book" page is plain (GAPS rule 3), a Fragment with no view.
 */
public class HandBookFragment extends Fragment {
}
