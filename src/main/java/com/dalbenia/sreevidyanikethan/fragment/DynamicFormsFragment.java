package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Student Forms" page is plain, a Fragment with no view.
 */
public class DynamicFormsFragment extends Fragment {
}
