/*
 * Supplies the profile screen's tab fragments: position 0 gets a new PersonalDetailsFragment and
 * every other position gets a new ParentFragment. The tab count is fixed by the caller at
 * construction.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbenia.sreevidyanikethan.fragment.ParentFragment;
import com.dalbenia.sreevidyanikethan.fragment.PersonalDetailsFragment;

/**
 * Pages of the profile screen: 0 "Personal Details", 1 "Parent Details".
 */
public class ProfileViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Set once by the constructor; with a value of 3, positions 1 and 2 would both be
     * ParentFragment pages.
     */
    int NumbOfTabs;

    public ProfileViewPagerAdapter(FragmentManager fm, int NumbOfTabs) {
        super(fm);
        this.NumbOfTabs = NumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A fresh fragment each call; FragmentStatePagerAdapter calls this only when it has no
            // saved fragment for the position.
            return new PersonalDetailsFragment();
        }
        return new ParentFragment();
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
