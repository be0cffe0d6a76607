package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Impress Account" page is plain, a Fragment with no view.
 */
public class ImpressAccountFragment extends Fragment {
}
