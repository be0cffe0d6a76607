package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Objective Exams" page is plain, a Fragment with no view.
 */
public class ObjectiveFragment extends Fragment {
}
