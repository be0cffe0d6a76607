package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Timetable" page is plain, a Fragment with no view.
 */
public class TimetableFragment extends Fragment {
}
