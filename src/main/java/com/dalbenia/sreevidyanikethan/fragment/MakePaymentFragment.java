/*
 * Shows the fee screen's payment tab, whose only action is a button that starts the gateway choice
 * screen. Nothing is passed to that screen and no result is read back.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.SelectPaymentGateWayActivity;

/**
 * "Make Payment" tab of the fee screen: one "Pay Online" button that opens
 * SelectPaymentGateWayActivity.
 */
public class MakePaymentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_make_payment, container, false);
        view.findViewById(R.id.btn_pay_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is non-null here, since the click can only reach a view shown while
                // the fragment is attached.
                startActivity(new Intent(getActivity(), SelectPaymentGateWayActivity.class));
            }
        });
        return view;
    }
}
