package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Conversation" page is plain, a Fragment with no view.
 */
public class ConversationGroupFragment extends Fragment {
}
