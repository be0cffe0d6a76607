package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "IPE Exams" page is plain, a Fragment with no view.
 */
public class IPEFragment extends Fragment {
}
