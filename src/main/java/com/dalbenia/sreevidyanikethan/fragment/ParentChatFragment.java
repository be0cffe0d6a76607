package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Chat" page is plain, a Fragment with no view.
 */
public class ParentChatFragment extends Fragment {
}
