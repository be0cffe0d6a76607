package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Learning" page is plain, a Fragment with no view.
 */
public class LearningFragment extends Fragment {
}
