package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Report Card" page is plain, a Fragment with no view.
 */
public class ReportCardFragment extends Fragment {
}
