package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Event Calendar" page is plain, a Fragment with no view.
 */
public class EventCalendarTabsFragment extends Fragment {
}
