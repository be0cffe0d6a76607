package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Anecdotes" page is plain, a Fragment with no view.
 */
public class AnecdotesFragment extends Fragment {
}
