package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Feedback Forms" page is plain, a Fragment with no view.
 */
public class FeedbackFormsFragment extends Fragment {
}
