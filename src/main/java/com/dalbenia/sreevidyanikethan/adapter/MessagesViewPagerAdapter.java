/*
 * Supplies the pages of a messages pager: position 0 builds an SMSMessagesFragment and every other
 * position a MessagesFragment. The page count is whatever number was passed to the constructor. As
 * a FragmentStatePagerAdapter, it creates a fresh fragment from getItem whenever a page has to be
 * built.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbenia.sreevidyanikethan.fragment.MessagesFragment;
import com.dalbenia.sreevidyanikethan.fragment.SMSMessagesFragment;

public class MessagesViewPagerAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;

    public MessagesViewPagerAdapter(FragmentManager fm, int NumbOfTabs) {
        super(fm);
        this.NumbOfTabs = NumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                SMSMessagesFragment tab1 = new SMSMessagesFragment();
                return tab1;
            case 1:
                MessagesFragment tab2 = new MessagesFragment();
                return tab2;
            default:
                MessagesFragment tabs = new MessagesFragment();
                return tabs;
        }
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
