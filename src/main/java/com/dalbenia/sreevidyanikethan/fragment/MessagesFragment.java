package com.dalbenia.sreevidyanikethan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.ReplyMessageAdapter;
import com.dalbenia.sreevidyanikethan.model.ReplyModelClass;

import java.util.ArrayList;

/**
 * Second messages tab: the inbox conversation, shown with ReplyMessageAdapter, which loads the
 * inbox itself (GetInBoxMessages) and reloads it after a reply.
 */
public class MessagesFragment extends Fragment {

    PullToRefreshListView mPullRefreshListView;
    ReplyMessageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same list layout as the fee transaction pages.
        return inflater.inflate(R.layout.fragment_feetransactiondetails, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.alert_message_text).setVisibility(View.GONE);
        mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.tl_feepaiddetails);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The activity as the context too: the adapter opens a downloaded file with its startActivity.
        mAdapter = new ReplyMessageAdapter(getActivity(), getActivity(),
                new ArrayList<ReplyModelClass>(), mPullRefreshListView);
        mPullRefreshListView.setAdapter(mAdapter);
        mAdapter.GetInBoxMessages();
    }
}
