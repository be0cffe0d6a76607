package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Discipline" page is plain, a Fragment with no view.
 */
public class DisciplineFragment extends Fragment {
}
