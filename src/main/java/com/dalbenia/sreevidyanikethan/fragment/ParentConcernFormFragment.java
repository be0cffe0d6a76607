package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Parent Concern Form" page is plain, a Fragment with no view.
 */
public class ParentConcernFormFragment extends Fragment {
}
