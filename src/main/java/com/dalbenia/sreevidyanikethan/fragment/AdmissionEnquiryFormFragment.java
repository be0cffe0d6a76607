package com.dalbenia.sreevidyanikethan.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in: the "Sibling Enquiry" page is plain, a Fragment with no view.
 */
public class AdmissionEnquiryFormFragment extends Fragment {
}
