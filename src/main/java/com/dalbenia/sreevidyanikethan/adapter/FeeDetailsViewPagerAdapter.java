package com.dalbenia.sreevidyanikethan.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbenia.sreevidyanikethan.fragment.FeeDetailsFragment;
import com.dalbenia.sreevidyanikethan.fragment.FeeTransactionDetailsFragment;
import com.dalbenia.sreevidyanikethan.fragment.FeeTransactionStatusFragment;
import com.dalbenia.sreevidyanikethan.fragment.MakePaymentFragment;

/**
 * Pages of the fee screen's tabs: 0 "Fee Details", 1 "Make Payment", 2 "Transactions",
 * 3 "Online Transactions Status". A new adapter creates new pages, so each page reads the
 * selected year again.
 */
public class FeeDetailsViewPagerAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;

    public FeeDetailsViewPagerAdapter(FragmentManager fm, int NumbOfTabs) {
        super(fm);
        this.NumbOfTabs = NumbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FeeDetailsFragment();
            case 1:
                return new MakePaymentFragment();
            case 2:
                return new FeeTransactionDetailsFragment();
            default:
                return new FeeTransactionStatusFragment();
        }
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
