package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Assignments" page is plain, a Fragment with no view.
 */
public class AssignmentTabsFragment extends Fragment {
}
