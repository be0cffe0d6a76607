package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Attendance" page is plain, a Fragment with no view.
 */
public class AttendanceFragment extends Fragment {
}
