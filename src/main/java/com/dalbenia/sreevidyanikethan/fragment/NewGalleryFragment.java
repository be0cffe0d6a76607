package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Photo Gallery" page is plain, a Fragment with no view.
 */
public class NewGalleryFragment extends Fragment {
}
