/*
 * Builds the two-tab messages page: a TabLayout with "SMS" and "Messages" tabs over a ViewPager
 * fed by MessagesViewPagerAdapter. onCreateView inflates the layout, then onActivityCreated adds
 * the tabs, attaches the adapter and links the two widgets in both directions, so a swipe moves
 * the tab indicator and a tap on a tab turns the page. Tab positions are passed straight across as
 * page positions, so the tab order must match the adapter's page order.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.MessagesViewPagerAdapter;

/**
 * Messages page: two tabs over MessagesViewPagerAdapter, "SMS" (SMSMessagesFragment) and
 * "Messages" (MessagesFragment).
 */
public class MessagesTabsFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintabs_new, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("SMS"));
        tabLayout.addTab(tabLayout.newTab().setText("Messages"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // The 2 is the page count the adapter is built with, equal to the two tabs added above;
        // the child fragment manager nests the pages under this fragment.
        viewPager.setAdapter(new MessagesViewPagerAdapter(getChildFragmentManager(), 2));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
